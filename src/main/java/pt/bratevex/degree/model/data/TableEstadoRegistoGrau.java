package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.Id;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * State of a degree registration request: rows 1 to 6 of the state table.
 */
@Entity
public class TableEstadoRegistoGrau implements IBeanAttributes {

	@Id
	private Long id;

	private String descricao;

	public Long getId() {
		return id;
	}
}
