/*
 * Maps a degree registration request that belongs to a Pedido and a Graduacao. It holds its own
 * grade, date, situation, degree number and document-request ids, plus a state row from
 * TableEstadoRegistoGrau. Every link is many-to-one and is set through a setter after the implicit
 * public constructor. The flow drives the request by swapping the state row, and Path lets queries
 * reach the state or the graduation.
 */
package pt.bratevex.degree.model.data;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Degree registration request of a graduation.
 */
@Entity
public class PedidoRegistoGrau implements IBeanAttributes {

	@Id
	@GeneratedValue
	private Long id;

	@ManyToOne
	private Pedido pedido;

	@ManyToOne
	private Graduacao graduacao;

	/**
	 * Compare grades with compareTo, as FlowTest does: BigDecimal.equals also checks scale, so
	 * 14.5 and 14.50 are not equal under it.
	 */
	private BigDecimal notaGraduacao;

	private Date dataGraduacao;

	@ManyToOne
	private TableSituacaoGraduado tableSituacaoGraduado;

	private String pedidosDocumentosIds;

	private String numeroGrau;

	/**
	 * Tests compare this state by getId(), because TableEstadoRegistoGrau does not override
	 * equals.
	 */
	@ManyToOne
	private TableEstadoRegistoGrau tableEstadoRegistoGrau;

	/**
	 * FK().graduacao().ID() yields "graduacao.id", the key FlowTest uses to count requests per
	 * graduation.
	 */
	public static Path FK() {
		return new Path(null);
	}

	public Long getId() {
		return id;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}

	public Graduacao getGraduacao() {
		return graduacao;
	}

	public void setGraduacao(Graduacao graduacao) {
		this.graduacao = graduacao;
	}

	public BigDecimal getNotaGraduacao() {
		return notaGraduacao;
	}

	public void setNotaGraduacao(BigDecimal notaGraduacao) {
		this.notaGraduacao = notaGraduacao;
	}

	public Date getDataGraduacao() {
		return dataGraduacao;
	}

	public void setDataGraduacao(Date dataGraduacao) {
		this.dataGraduacao = dataGraduacao;
	}

	public void setTableSituacaoGraduado(TableSituacaoGraduado tableSituacaoGraduado) {
		this.tableSituacaoGraduado = tableSituacaoGraduado;
	}

	public String getPedidosDocumentosIds() {
		return pedidosDocumentosIds;
	}

	public void setPedidosDocumentosIds(String pedidosDocumentosIds) {
		this.pedidosDocumentosIds = pedidosDocumentosIds;
	}

	public String getNumeroGrau() {
		return numeroGrau;
	}

	public void setNumeroGrau(String numeroGrau) {
		this.numeroGrau = numeroGrau;
	}

	public TableEstadoRegistoGrau getTableEstadoRegistoGrau() {
		return tableEstadoRegistoGrau;
	}

	public void setTableEstadoRegistoGrau(TableEstadoRegistoGrau tableEstadoRegistoGrau) {
		this.tableEstadoRegistoGrau = tableEstadoRegistoGrau;
	}

	/**
	 * Attribute paths through the relations of PedidoRegistoGrau.
	 */
	public static class Path extends AttributePath {

		public Path(String path) {
			super(path);
		}

		public AttributePath tableEstadoRegistoGrau() {
			return new AttributePath(step("tableEstadoRegistoGrau"));
		}

		public AttributePath graduacao() {
			return new AttributePath(step("graduacao"));
		}
	}
}
