/*
 * Recurring job that refreshes academic data through each institution's integrator, and it does
 * work only when the degree application is registered. First, every institution with an integrator
 * id gets its courses, degrees and persons updated. Then each person with a degree registration
 * request pending graduation is updated individually. Nothing catches exceptions, so a failure at
 * one institution or person ends that run.
 */
package pt.bratevex.degree.business.jobs;

import java.util.List;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.utils.jobs.RecurrentJob;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Job para importar dados académicos das instituições
 *
 */
public class ImportarDadosAcademicosJob extends RecurrentJob {

	public ImportarDadosAcademicosJob() {
		super("SIGES","DeGree: Sincronizador de instituições e cursos");
		setDescription("Irá obter do sistema académico das instituições e cursos para os manter atualizados");
	}

	@Override
	protected boolean executeEachTime() throws Exception {
		
		IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		IApplication deGreeApplication = demManager.getApplication("degree");
		
		// When the application is missing or unregistered, the run does nothing and still returns
		// true.
		if (deGreeApplication != null && deGreeApplication.isRegistered()) {
			IDeGreeService deGreeService = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
			IIntegradorAcademico integradorAcademico;
			
			List<Instituicao> instituicoesList = deGreeService.getInstituicaoDataSet().query().asList();
			for (Instituicao instituicao : instituicoesList) {
				if (StringUtils.isNotBlank(instituicao.getIdIntegradorAcademico())) {
					// For each institution, courses and degrees are refreshed before persons.
					integradorAcademico = DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class,instituicao.getIdIntegradorAcademico());
					integradorAcademico.atualizarCursosGraus(instituicao);
					integradorAcademico.atualizarPessoas(instituicao);
				}
			}

			
			Query<Pessoa> queryPessoas = deGreeService.getPessoaDataSet().query();
			// Keeps persons with at least one registration request whose state id equals
			// PENDENTE_GRADUACAO's id.
			queryPessoas.equals(Pessoa.FK().pedidos().pedidoRegistoGraus().tableEstadoRegistoGrau().ID(), 
								EstadoRegistoGrau.PENDENTE_GRADUACAO.getId().toString());
			// Joins the institution that the loop below reads from each person.
			queryPessoas.addJoin(Pessoa.FK().instituicao(), JoinType.NORMAL);
			// Without this, a person with several pending requests would appear once per request
			// and be updated repeatedly.
			queryPessoas.setDistinctEntities(true);
			List<Pessoa> pessoas = queryPessoas.asList();
			
			for (Pessoa pessoa : pessoas) {
				Instituicao instituicao = pessoa.getInstituicao();
				if (StringUtils.isNotBlank(instituicao.getIdIntegradorAcademico())) {
					integradorAcademico = DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class,instituicao.getIdIntegradorAcademico());
					// Only the institution and person are passed, and the other two arguments are
					// null.
					integradorAcademico.atualizarPessoa(instituicao, pessoa, null, null);
				}
			}

		}
		return true;
	}


	@Override
	protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {
		return DeGreeRegistoGrauConfiguration.getInstance().getImportarDadosAcademicosIntervaloSegundosJob();
	}
	

}
