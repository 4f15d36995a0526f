/*
 * Maps one institution's own code for a graduate situation onto a shared TableSituacaoGraduado
 * row, so that codes from different institutions can point at the same entry.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Graduate situation as an institution codes it.
 */
@Entity
public class SituacaoGraduadoInstituicao implements IBeanAttributes {

	@Id
	@GeneratedValue
	private Long id;

	@ManyToOne
	private Instituicao instituicao;

	@ManyToOne
	private TableSituacaoGraduado tableSituacaoGraduado;

	private String codigoRemoto;

	/**
	 * FK().instituicao().ID() yields "instituicao.id", which selects the codes of one institution.
	 */
	public static Path FK() {
		return new Path(null);
	}

	public void setInstituicao(Instituicao instituicao) {
		this.instituicao = instituicao;
	}

	public TableSituacaoGraduado getTableSituacaoGraduado() {
		return tableSituacaoGraduado;
	}

	public void setTableSituacaoGraduado(TableSituacaoGraduado tableSituacaoGraduado) {
		this.tableSituacaoGraduado = tableSituacaoGraduado;
	}

	public void setCodigoRemoto(String codigoRemoto) {
		this.codigoRemoto = codigoRemoto;
	}

	/**
	 * Attribute paths through the relations of SituacaoGraduadoInstituicao.
	 */
	public static class Path extends AttributePath {

		public Path(String path) {
			super(path);
		}

		public AttributePath instituicao() {
			return new AttributePath(step("instituicao"));
		}
	}
}
