/*
 * Declares the contract for per-institution academic integration plug-ins: updating courses,
 * degrees and persons, recording a degree number for a Graduacao, and reading, writing and
 * checking the Properties each institution is configured with.
 */
package pt.bratevex.degree.business.integration;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.utils.config.ConfigurationException;

public interface IIntegradorAcademico {

	void atualizarCursosGraus(Instituicao instituicao);
	
	void atualizarPessoas(Instituicao instituicao);
	
	void atualizarPessoa(Instituicao instituicao, Pessoa pessoa, IDIFUser user, TableGrau grauReferencia) throws Exception;
	
	boolean gravarNumeroGrau(Instituicao instituicao, Graduacao graduacao) throws Exception;

	/**
	 * Keys of this map are the settings isConfigurationReady in AbstractIntegradorAcademico
	 * requires, unless getOptionalConfigurations lists them.
	 */
	Map<String, String> getConfigurations();
	
	/**
	 * Implemented in AbstractIntegradorAcademico with a per-institution cache that
	 * writeConfiguration clears.
	 */
	Properties getConfigurations(Instituicao instituicao, String name) throws ConfigurationException;

	void writeConfiguration(Instituicao instituicao, String name, Properties properties) throws ConfigurationException;
	
	boolean isConfigurationReady(Instituicao instituicao) throws ConfigurationException;
	
	List<String> getOptionalConfigurations();

	String getName();
	
	boolean isSupported(Instituicao instituicao);
	
	String getCodigoRemotoPessoa(Instituicao instituicao, IDIFContext context) throws SQLException, PropertyVetoException, ConfigurationException, DataSetException;


}
