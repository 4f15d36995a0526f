/*
 * Maps a course that belongs to one Instituicao through a many-to-one link fixed at construction.
 * Its remote code, description and abbreviation stay editable. The nested Path builds dotted
 * attribute strings from a course to its institution.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Course of an institution.
 */
@Entity
public class Curso implements IBeanAttributes {

	@Id
	@GeneratedValue
	private Long id;

	@ManyToOne
	private Instituicao instituicao;

	private String codigoRemoto;

	private String descricao;

	private String abreviatura;

	/**
	 * JPA needs this no-argument constructor to instantiate loaded rows; it is protected so
	 * application code must supply the institution.
	 */
	protected Curso() {
	}

	public Curso(Instituicao instituicao) {
		this.instituicao = instituicao;
	}

	/**
	 * Starts with no prefix, so FK().instituicao().ID() yields "instituicao.id". GrauCurso.Path
	 * reuses Path to continue from "curso".
	 */
	public static Path FK() {
		return new Path(null);
	}

	public Long getId() {
		return id;
	}

	public Instituicao getInstituicao() {
		return instituicao;
	}

	public String getCodigoRemoto() {
		return codigoRemoto;
	}

	public void setCodigoRemoto(String codigoRemoto) {
		this.codigoRemoto = codigoRemoto;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getAbreviatura() {
		return abreviatura;
	}

	public void setAbreviatura(String abreviatura) {
		this.abreviatura = abreviatura;
	}

	/**
	 * Attribute paths through the relations of Curso.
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
