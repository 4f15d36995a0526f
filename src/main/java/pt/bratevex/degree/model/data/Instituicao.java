/*
 * Maps an institution with only scalar columns: remote code, academic integrator id,
 * authentication id, description and abbreviation. All of them are set through setters after the
 * implicit public constructor. Courses, people and situation codes refer to it, but it holds no
 * links back.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Institution whose academic system feeds DeGree.
 */
@Entity
public class Instituicao implements IBeanAttributes {

	/**
	 * Generated on persist; paths from other entities that end in "instituicao.id" match against
	 * this value.
	 */
	@Id
	@GeneratedValue
	private Long id;

	private String codigoRemoto;

	private String idIntegradorAcademico;

	private String idAutenticacao;

	private String descricao;

	private String abreviatura;

	public Long getId() {
		return id;
	}

	public String getCodigoRemoto() {
		return codigoRemoto;
	}

	public void setCodigoRemoto(String codigoRemoto) {
		this.codigoRemoto = codigoRemoto;
	}

	public String getIdIntegradorAcademico() {
		return idIntegradorAcademico;
	}

	public void setIdIntegradorAcademico(String idIntegradorAcademico) {
		this.idIntegradorAcademico = idIntegradorAcademico;
	}

	public void setIdAutenticacao(String idAutenticacao) {
		this.idAutenticacao = idAutenticacao;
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
}
