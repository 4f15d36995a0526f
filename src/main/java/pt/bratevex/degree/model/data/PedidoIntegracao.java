/*
 * Maps an integration request that carries an institution's and a person's remote codes as plain
 * strings, plus a processado flag, with no entity links and the implicit public constructor.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Integration request that the central installation received from an institution.
 */
@Entity
public class PedidoIntegracao implements IBeanAttributes {

	@Id
	@GeneratedValue
	private Long id;

	/**
	 * These are plain string columns rather than links, so no matching local row is needed when
	 * the request is stored.
	 */
	private String codigoRemotoInstituicao;

	private String codigoRemotoPessoa;

	/**
	 * Starts false, Java's default for boolean, until setProcessado changes it.
	 */
	private boolean processado;

	public Long getId() {
		return id;
	}

	public String getCodigoRemotoInstituicao() {
		return codigoRemotoInstituicao;
	}

	public void setCodigoRemotoInstituicao(String codigoRemotoInstituicao) {
		this.codigoRemotoInstituicao = codigoRemotoInstituicao;
	}

	public String getCodigoRemotoPessoa() {
		return codigoRemotoPessoa;
	}

	public void setCodigoRemotoPessoa(String codigoRemotoPessoa) {
		this.codigoRemotoPessoa = codigoRemotoPessoa;
	}

	public boolean isProcessado() {
		return processado;
	}

	public void setProcessado(boolean processado) {
		this.processado = processado;
	}
}
