/*
 * Maps a request dated at construction and later tied to a Pessoa. Its registration requests are
 * reached through the inverse pedidoRegistoGraus collection, which Path exposes for dotted
 * queries.
 */
package pt.bratevex.degree.model.data;

import java.util.Date;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Request made by a person.
 */
@Entity
public class Pedido implements IBeanAttributes {

	@Id
	@GeneratedValue
	private Long id;

	private Date dataPedido;

	@ManyToOne
	private Pessoa pessoa;

	/**
	 * This is the inverse side, owned by PedidoRegistoGrau.pedido; the foreign key is written from
	 * that field, so adding to this set alone stores nothing.
	 */
	@OneToMany(mappedBy = "pedido")
	private Set<PedidoRegistoGrau> pedidoRegistoGraus;

	protected Pedido() {
	}

	public Pedido(Date dataPedido) {
		this.dataPedido = dataPedido;
	}

	public void setPessoa(Pessoa pessoa) {
		this.pessoa = pessoa;
	}

	/**
	 * Attribute paths through the relations of Pedido.
	 */
	public static class Path extends AttributePath {

		public Path(String path) {
			super(path);
		}

		public PedidoRegistoGrau.Path pedidoRegistoGraus() {
			return new PedidoRegistoGrau.Path(step("pedidoRegistoGraus"));
		}
	}
}
