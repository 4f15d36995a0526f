/*
 * Maps a degree type with a description and abbreviation, shared across institutions and
 * referenced from GrauCurso.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Degree (licenciatura, mestrado, ...), shared by the institutions.
 */
@Entity
public class TableGrau implements IBeanAttributes {

	/**
	 * Generated on persist, unlike the state table, whose ids are assigned explicitly.
	 */
	@Id
	@GeneratedValue
	private Long id;

	private String descricao;

	private String abreviatura;

	public Long getId() {
		return id;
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
