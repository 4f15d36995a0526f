/*
 * Maps a graduation: which Pessoa finished which GrauCurso, both fixed by the constructor, plus a
 * student code, date, grade, degree number and situation filled in later through setters. It
 * points at its registration request, while PedidoRegistoGrau points back through its own
 * graduacao field, so setting one side leaves the other unchanged. The nested Path extends
 * attribute strings into the request, the course degree and the person.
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
 * Graduation of a person in a course degree, as the academic system gives it.
 */
@Entity
public class Graduacao implements IBeanAttributes {

	/**
	 * Stays null until the provider assigns it on persist, and callers use getId().toString() as a
	 * key, which throws on an unsaved graduation.
	 */
	@Id
	@GeneratedValue
	private Long id;

	@ManyToOne
	private Pessoa pessoa;

	@ManyToOne
	private GrauCurso grauCurso;

	private boolean parcial;

	/**
	 * FlowTest waits for this flag to turn true after the integration job runs, and expects
	 * invalidation to reset it to false.
	 */
	private boolean dadosAcademicosIntegrados;

	private String codigoEstudante;

	private Date dataGraduacao;

	private BigDecimal notaGraduacao;

	private String numeroGrau;

	@ManyToOne
	private TableSituacaoGraduado tableSituacaoGraduado;

	/**
	 * This link and PedidoRegistoGrau.graduacao are separate owning sides, each stored on its own;
	 * FlowTest checks that creating a request sets this one too.
	 */
	@ManyToOne
	private PedidoRegistoGrau pedidoRegistoGrau;

	protected Graduacao() {
	}

	public Graduacao(Pessoa pessoa, GrauCurso grauCurso, boolean parcial, boolean dadosAcademicosIntegrados) {
		this.pessoa = pessoa;
		this.grauCurso = grauCurso;
		this.parcial = parcial;
		this.dadosAcademicosIntegrados = dadosAcademicosIntegrados;
	}

	/**
	 * Graduacao.FK().grauCurso().curso().instituicao().ID() walks GrauCurso.Path and Curso.Path to
	 * give "grauCurso.curso.instituicao.id".
	 */
	public static Path FK() {
		return new Path(null);
	}

	public Long getId() {
		return id;
	}

	public Pessoa getPessoa() {
		return pessoa;
	}

	public GrauCurso getGrauCurso() {
		return grauCurso;
	}

	public boolean isParcial() {
		return parcial;
	}

	public void setParcial(boolean parcial) {
		this.parcial = parcial;
	}

	public boolean isDadosAcademicosIntegrados() {
		return dadosAcademicosIntegrados;
	}

	public void setDadosAcademicosIntegrados(boolean dadosAcademicosIntegrados) {
		this.dadosAcademicosIntegrados = dadosAcademicosIntegrados;
	}

	public String getCodigoEstudante() {
		return codigoEstudante;
	}

	public void setCodigoEstudante(String codigoEstudante) {
		this.codigoEstudante = codigoEstudante;
	}

	public Date getDataGraduacao() {
		return dataGraduacao;
	}

	public void setDataGraduacao(Date dataGraduacao) {
		this.dataGraduacao = dataGraduacao;
	}

	public BigDecimal getNotaGraduacao() {
		return notaGraduacao;
	}

	public void setNotaGraduacao(BigDecimal notaGraduacao) {
		this.notaGraduacao = notaGraduacao;
	}

	public String getNumeroGrau() {
		return numeroGrau;
	}

	public void setNumeroGrau(String numeroGrau) {
		this.numeroGrau = numeroGrau;
	}

	public TableSituacaoGraduado getTableSituacaoGraduado() {
		return tableSituacaoGraduado;
	}

	public void setTableSituacaoGraduado(TableSituacaoGraduado tableSituacaoGraduado) {
		this.tableSituacaoGraduado = tableSituacaoGraduado;
	}

	public PedidoRegistoGrau getPedidoRegistoGrau() {
		return pedidoRegistoGrau;
	}

	public void setPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		this.pedidoRegistoGrau = pedidoRegistoGrau;
	}

	/**
	 * Attribute paths through the relations of Graduacao.
	 */
	public static class Path extends AttributePath {

		public Path(String path) {
			super(path);
		}

		public PedidoRegistoGrau.Path pedidoRegistoGrau() {
			return new PedidoRegistoGrau.Path(step("pedidoRegistoGrau"));
		}

		public GrauCurso.Path grauCurso() {
			return new GrauCurso.Path(step("grauCurso"));
		}

		/**
		 * Returns a plain AttributePath, so from here only ID() can follow, giving "pessoa.id".
		 */
		public AttributePath pessoa() {
			return new AttributePath(step("pessoa"));
		}
	}
}
