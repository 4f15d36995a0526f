/*
 * Recurring job that pushes finished graduations to the academic system and, when enabled, to a
 * central degree server. Each graduation whose request is FINALIZADO and whose
 * dadosAcademicosIntegrados flag is false goes through both steps. The flag is set only when both
 * report success, so a graduation keeps being retried on later runs until then. Each graduation
 * runs in its own try block, so one failure is printed and the loop moves on.
 */
package pt.bratevex.degree.business.jobs;

import java.util.List;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.config.DeGreeIntegracaoCentralConfiguration;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.utils.jobs.RecurrentJob;
import pt.bratevex.utils.common.HttpUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Job para integrar os dados de grau das graduações finalizadas<br/>
 * no sistema académico e no DeGree central
 *
 */
public class IntegrarNumeroGrauJob extends RecurrentJob {


	public IntegrarNumeroGrauJob() {
		super("SIGES","DeGree: Sincronizador de dados do grau dos alunos");
		setDescription("Irá atualizar os dados de grau dos alunos no sistema académico");
	}

	@Override
	protected boolean executeEachTime() throws Exception {

		IDeGreeService deGreeService = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
		

		Query<Graduacao> queryGraduacao = deGreeService.getGraduacaoDataSet().query();
		queryGraduacao.equals("dadosAcademicosIntegrados", Boolean.FALSE.toString());
		queryGraduacao.equals(Graduacao.FK().pedidoRegistoGrau().tableEstadoRegistoGrau().ID(),	EstadoRegistoGrau.FINALIZADO.getId().toString());
		// Institution and person are joined because the loop reads both from each graduation.
		queryGraduacao.addJoin(Graduacao.FK().grauCurso().curso().instituicao(), JoinType.NORMAL);
		queryGraduacao.addJoin(Graduacao.FK().pessoa(), JoinType.NORMAL);
		List<Graduacao> graduacoesPorIntegrar = queryGraduacao.asList();
		
		for (Graduacao graduacao : graduacoesPorIntegrar) {
			try {
				Pessoa pessoa = graduacao.getPessoa();
				Instituicao instituicao = graduacao.getGrauCurso().getCurso().getInstituicao();
				boolean sucessoIntegracaoAcademica = false;
				
				//Grava o numero do grau no sistema académico
				if("D".equalsIgnoreCase(DeGreeRegistoGrauConfiguration.getInstance().getNumeroGrauAtribuidoPor())) {
					// With no integrator id, the academic flag stays false and the graduation is
					// retried next run.
					if (StringUtils.isNotBlank(instituicao.getIdIntegradorAcademico())) {
						IIntegradorAcademico integradorAcademico = DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class,instituicao.getIdIntegradorAcademico());
						sucessoIntegracaoAcademica = integradorAcademico.gravarNumeroGrau(instituicao, graduacao);
					}
				} else {
					sucessoIntegracaoAcademica = true;
				}
	

				boolean sucessoIntegracaoCentral = false;
				if (DeGreeIntegracaoCentralConfiguration.getInstance().isModoCentralActivo()) {
					// The remote institution and person codes go into the URL as query parameters.
					String url = DeGreeIntegracaoCentralConfiguration.getInstance().getDeGreeCentralURL() + "/ajax/registarpedidointegracao/regPedRequestAjaxHandlerId?codigoRemotoInstituicao=" + 
							 instituicao.getCodigoRemoto() + "&codigoRemotoPessoa=" + pessoa.getCodigoRemoto();
					String result = HttpUtils.makeHttpRequest(url, "POST", null, null).getResponse();
					JSONObject resultJSON = (JSONObject) JSONSerializer.toJSON(result);
					// Success is the boolean result field of the JSON reply. A reply lacking that
					// field throws, and the catch below prints the error.
					sucessoIntegracaoCentral = resultJSON.getBoolean("result");		
				} else {
					sucessoIntegracaoCentral = true;
				}
				
				// Example: the academic write succeeds but the central reply is {"result":false}.
				// Nothing is saved, so the next run calls gravarNumeroGrau again for this
				// graduation.
				if(sucessoIntegracaoCentral && sucessoIntegracaoAcademica) {
					graduacao.setDadosAcademicosIntegrados(true);
					deGreeService.getGraduacaoDataSet().update(graduacao);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}		
	

		return true;
	}


	@Override
	protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {
		return DeGreeRegistoGrauConfiguration.getInstance().getIntegrarNumeroGrauIntervaloSegundosJob();
	}
	

}
