/*
 * Maps a shared graduate situation with a generated id and a description; Graduacao,
 * PedidoRegistoGrau and SituacaoGraduadoInstituicao refer to it.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Graduate situation, shared by the institutions.
 */
@Entity
public class TableSituacaoGraduado implements IBeanAttributes {

	@Id
	@GeneratedValue
	private Long id;

	private String descricao;

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
