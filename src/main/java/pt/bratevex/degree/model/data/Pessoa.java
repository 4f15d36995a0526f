/*
 * Maps a person of an institution with a remote code, name and user id, all set through setters.
 * Its requests form the inverse pedidos collection. Its Path chains into Pedido.Path and then
 * PedidoRegistoGrau.Path, so a query can start at a person and end at a registration request.
 */
package pt.bratevex.degree.model.data;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Person of an institution who may request degree registrations.
 */
@Entity
public class Pessoa implements IBeanAttributes {

	@Id
	@GeneratedValue
	private Long id;

	private String codigoRemoto;

	private String nome;

	@ManyToOne
	private Instituicao instituicao;

	private String utilizadorId;

	/**
	 * Owned by Pedido.pessoa, which Pedido.setPessoa writes; changes made only to this set are not
	 * stored.
	 */
	@OneToMany(mappedBy = "pessoa")
	private Set<Pedido> pedidos;

	public static Path FK() {
		return new Path(null);
	}

	public Long getId() {
		return id;
	}

	public String getCodigoRemoto() {
		return codigoRemoto;
	}

	public void setCodigoRemoto(String codigoRemoto) {
		this.codigoRemoto = codigoRemoto;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Instituicao getInstituicao() {
		return instituicao;
	}

	public void setInstituicao(Instituicao instituicao) {
		this.instituicao = instituicao;
	}

	public void setUtilizadorId(String utilizadorId) {
		this.utilizadorId = utilizadorId;
	}

	/**
	 * Attribute paths through the relations of Pessoa.
	 */
	public static class Path extends AttributePath {

		public Path(String path) {
			super(path);
		}

		/**
		 * Pessoa.FK().pedidos().pedidoRegistoGraus().ID() gives "pedidos.pedidoRegistoGraus.id",
		 * which FlowTest uses to find the person behind a request.
		 */
		public Pedido.Path pedidos() {
			return new Pedido.Path(step("pedidos"));
		}

		public AttributePath instituicao() {
			return new AttributePath(step("instituicao"));
		}
	}
}
