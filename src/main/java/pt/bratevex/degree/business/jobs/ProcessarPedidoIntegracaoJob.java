/*
 * Recurring job that turns unprocessed integration requests into persons. Each request names an
 * institution and a person by remote codes. The institution is searched for among those with an
 * integrator id, and the person is looked up within it or created when absent. The degree rules
 * then update the person, and only after that is the request marked processed. A request whose
 * institution is not found stays unprocessed and is seen again on the next run.
 */
package pt.bratevex.degree.business.jobs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.degree.config.DeGreeIntegracaoCentralConfiguration;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.utils.jobs.RecurrentJob;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Job para processar pedidos de integração
 *
 */
public class ProcessarPedidoIntegracaoJob extends RecurrentJob {

	/**
	 * Stored as the user id of persons created here, which have no login user linked yet.
	 */
	public final static String PESSOA_UTILIZADOR_NAO_ASSOCIADO = "«nao_associado»";


	public ProcessarPedidoIntegracaoJob() {
		super("SIGES","DeGree: Sincronizador de dados académicos dos alunos");
		setDescription("Irá obter do sistema académico os dados dos alunos para os manter atualizados");
	}

	@Override
	protected boolean executeEachTime() throws Exception {
		
		IDeGreeService deGreeService = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);		
		Query<PedidoIntegracao> query = deGreeService.getPedidoIntegracaoDataSet().query();
		query.equals("processado", Boolean.FALSE.toString());
		
		List<PedidoIntegracao> porIntegrar = query.asList(); 
		// Caches institutions by remote code for this run only, so requests sharing a code query
		// once. A miss stores null, which get cannot tell from an absent key, so a miss is queried
		// again for each request.
		Map<String, Instituicao> mapInstituicaoPorCodRemoto = new HashMap<String, Instituicao>();
		
		for (PedidoIntegracao pedido :porIntegrar) {
			Instituicao instituicao = mapInstituicaoPorCodRemoto.get(pedido.getCodigoRemotoInstituicao());
			if (instituicao == null) {
				Query<Instituicao> queryInstituicao = deGreeService.getInstituicaoDataSet().query();
				queryInstituicao.equals("codigoRemoto", pedido.getCodigoRemotoInstituicao());
				queryInstituicao.isNotNull("idIntegradorAcademico");
				
				instituicao = queryInstituicao.singleValue(); 
				
				mapInstituicaoPorCodRemoto.put(pedido.getCodigoRemotoInstituicao(), instituicao);	
			}
			
			if(instituicao!=null) {
				Query<Pessoa> queryPessoa = deGreeService.getPessoaDataSet().query();
				queryPessoa.addJoin(Pessoa.FK().instituicao(), JoinType.NORMAL);
				// Remote person codes are matched within the institution, so the same code at two
				// institutions gives two persons.
				queryPessoa.equals(Pessoa.FK().instituicao().ID(), instituicao.getId().toString());
				queryPessoa.equals("codigoRemoto", pedido.getCodigoRemotoPessoa());
				
				Pessoa pessoa = queryPessoa.singleValue();
				
				if (pessoa == null) {
					pessoa = new Pessoa();
					pessoa.setCodigoRemoto(pedido.getCodigoRemotoPessoa());
					pessoa.setInstituicao(instituicao);
					pessoa.setUtilizadorId(PESSOA_UTILIZADOR_NAO_ASSOCIADO);
				}
				
				//criar/atualizar a pessoa
				PedidoRegistoGrauProcessRules.getInstance().atualizarPessoaGrau(null, pessoa, null);
				
				// Marked only after the rules call returns. If that call throws, the run stops and
				// this request stays unprocessed for the next run.
				pedido.setProcessado(true);
				deGreeService.getPedidoIntegracaoDataSet().update(pedido);
			}

		}		
		
		return true;
	}


	@Override
	protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {
		return DeGreeIntegracaoCentralConfiguration.getInstance().getProcessarPediddosIntegracaoIntervaloSegundosJob();
	}
	

}
