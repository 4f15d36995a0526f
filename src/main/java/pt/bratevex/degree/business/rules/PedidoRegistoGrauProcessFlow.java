/*
 * Runs the lifecycle actions of a degree registration request (create, update, finalize, cancel,
 * invalidate) as flow actions, each gated by a condition rule named in its annotation. Each action
 * starts from a FAILED result, persists its changes through the DeGree service data sets and
 * switches to SUCCESS only once the writes succeed. When a request belongs to a graduate and the
 * configuration says "D", the grade number is computed here and written to both the request and
 * its graduation. After that, the grade number integration job is woken. Its job ID is cached in a
 * static field shared by all instances.
 */
package pt.bratevex.degree.business.rules;

import java.util.Date;
import java.util.Map;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.jobs.IntegrarNumeroGrauJob;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pedido;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.degreeFactory;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.utils.TransactionExecuter;
import pt.bratevex.dif.rules.IFlowManager;
import pt.bratevex.dif.rules.annotations.Flow;
import pt.bratevex.dif.rules.annotations.FlowAction;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.flow.AbstractFlow;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.inspection.Named;

/**
 * Process flow for handling the lifecycle of a degree registration request.
 *  
 */

@Flow(name = "RegistoPedidoGrauProcessFlow")
public abstract class PedidoRegistoGrauProcessFlow extends AbstractFlow {

	/**
	 * Handle to the flow manager.
	 */
	private static IFlowManager 	flowManager = 			DIFIoCRegistry.getRegistry().getImplementation(IFlowManager.class);
	
	/**
	 * ID of the IntegrarNumeroGrauJob.
	 */
	private static Long integrarNumeroGrauJobID = null;

	/*
	 * Startup methods. The flow rules are only available though a Flow Instance.
	 */
	
	/**
	 * Gets the flow instance from the flow manager.
	 *
	 * @return Flow instance.
	 * @throws MissingContextException
	 * @throws FlowException
	 */
	public static PedidoRegistoGrauProcessFlow getInstance() throws MissingContextException, FlowException {

		// The flow is only reached through the flow manager, and the cast assumes the manager
		// returns an instance of this flow class for this class key.
		return (PedidoRegistoGrauProcessFlow) flowManager.getFlowInstance(PedidoRegistoGrauProcessFlow.class);

	}
	
	/**
	 * Notificar o job de integracao do numero de grau para que seja executado.
	 */
	private static void notificarIntegrarNumeroGrauJob() {
		
		// The job ID is looked up once by scanning the registered jobs, and the first
		// IntegrarNumeroGrauJob found wins. If none is registered, the field stays null, the scan
		// repeats on the next call, and no job is woken.
		if (integrarNumeroGrauJobID == null) {
			for (Map.Entry<Long, DIFJob> jobEntry : DIFJobsManager.getJobs().entrySet()) {
				if (jobEntry.getValue() instanceof IntegrarNumeroGrauJob) {
					integrarNumeroGrauJobID = jobEntry.getKey();
					break;
				}
			}
		}
		if (integrarNumeroGrauJobID != null) {
			// The job is fetched again by the cached ID on every call and its worker is woken, so
			// it can pick up the newly assigned grade numbers.
			DIFJobsManager.getJobs().get(integrarNumeroGrauJobID).wakeupWorker();
		}
	}

	// Flow Actions definitions
	// ------------------------------------------------------------------------

	/**
	 * Atualizar pedido registo grau. O numero de grau eh calculado no ato desta operacao quando eh atribuido pela propria aplicacao.
	 * 
	 * @return o resultado da acao
	 */
	@FlowAction(name = "atualizarPedidoRegistoGrau", description = "Atualizar pedido registo grau", conditionRule = "RegistoPedidoGrauProcessRules.canAtualizarPedidoRegistoGrau")
	public FlowActionResult<PedidoRegistoGrau> atualizarPedidoRegistoGrau(
			@Named("pedidoRegistoGrau") PedidoRegistoGrau pedidoRegistoGrau) {

		// Starts as FAILED, so a null argument, a failed transaction or any caught exception all
		// return FAILED with no value.
		FlowActionResult<PedidoRegistoGrau> result = new FlowActionResult<PedidoRegistoGrau>(FlowActionResults.FAILED);

		try {
			
			if (pedidoRegistoGrau != null) {
				// Finds the person who owns this request through the person, pedidos and
				// pedidoRegistoGraus path, joining the institution so it comes back with the
				// person.
				Query<Pessoa> queryPessoas = this.getDeGreeService().getPessoaDataSet().query();
				queryPessoas.equals(Pessoa.FK().pedidos().pedidoRegistoGraus().ID(), pedidoRegistoGrau.getId().toString());
				queryPessoas.addJoin(Pessoa.FK().instituicao(), JoinType.NORMAL);
				Pessoa pessoa = queryPessoas.singleValue();
				
				Instituicao instituicao = pessoa.getInstituicao();
				
				IIntegradorAcademico integradorAcademico = null;
				// The institution's integrator ID is used as the IoC key for the academic
				// integrator. A blank ID means no integrator, and the person is not refreshed.
				if (StringUtils.isNotBlank(instituicao.getIdIntegradorAcademico())) {
					integradorAcademico = DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class, instituicao.getIdIntegradorAcademico());
				}

				if (integradorAcademico != null) {
					// Refreshes the person's data from the academic integrator before the request
					// is reloaded below, passing null for the last two arguments.
					integradorAcademico.atualizarPessoa(instituicao, pessoa, null, null);
				}

				Query<PedidoRegistoGrau> queryPedidoRegistoGrau = this.getDeGreeService().getPedidoRegistoGrauDataSet().query();
				queryPedidoRegistoGrau.equals("id", pedidoRegistoGrau.getId().toString());
				queryPedidoRegistoGrau.addJoin(PedidoRegistoGrau.FK().graduacao(), JoinType.NORMAL);
				// Replaces the argument with the stored request plus its joined graduation, so the
				// rest of the method works on the persisted state rather than on the caller's
				// bean.
				pedidoRegistoGrau = queryPedidoRegistoGrau.singleValue();
				
				Graduacao graduacao = pedidoRegistoGrau.getGraduacao();
				
				// o numero de grau eh calculado na propria aplicacao quando a configuracao indica "D"
				if (this.getRules().isGraduado(graduacao) && "D".equalsIgnoreCase(DeGreeRegistoGrauConfiguration.getInstance().getNumeroGrauAtribuidoPor())) {
					// The number is computed from the graduation ID and set on both beans before
					// the transaction, so both rows store the same value.
					String numeroGrau = this.getRules().calcularNumeroGrau(graduacao.getId());
					pedidoRegistoGrau.setNumeroGrau(numeroGrau);
					graduacao.setNumeroGrau(numeroGrau);
					
					// Runs the two updates through degreeFactory.executeTaskSameTransaction, so the
					// request and the graduation are written in the same transaction; the job is
					// notified after it, so it can see the new grade number. The beans are passed
					// as arguments and read back by position: index 0 is the request and index 1
					// is the graduation, matching the order given after the anonymous class.
					Boolean success = degreeFactory.executeTaskSameTransaction(new TransactionExecuter<Boolean>() {
						@Override
						public Boolean executeLogic(IBeanAttributes... beans) throws Exception {
							PedidoRegistoGrau pedidoRegistoGrau = (PedidoRegistoGrau) beans[0];
							Graduacao graduacao = (Graduacao) beans[1];
							
							// The state is derived after the new grade number is set, so
							// getEstadoPedido sees the updated request.
							pedidoRegistoGrau.setTableEstadoRegistoGrau(getRules().getEstadoPedido(pedidoRegistoGrau));
							pedidoRegistoGrau = getDeGreeService().getPedidoRegistoGrauDataSet().update(pedidoRegistoGrau);
							graduacao = getDeGreeService().getGraduacaoDataSet().update(graduacao);
							
							return true;
						}
					}, pedidoRegistoGrau, graduacao);
					// A null or false outcome leaves the result FAILED and does not wake the job.
					if (success != null && success) {
						notificarIntegrarNumeroGrauJob();
						result.setResult(FlowActionResults.SUCCESS);
					}
				} else {
					// When the number is not assigned by the application, nothing is written and
					// the reloaded request is returned as a success.
					result.setResult(FlowActionResults.SUCCESS);
				}
				
				// The value is set and alerts are processed only on success, so a failed action
				// returns no value.
				if (result.getResult().equals(FlowActionResults.SUCCESS)) {
					result.setValue(pedidoRegistoGrau);
					processarAlarmistica(pedidoRegistoGrau);
				}
			}

			return result;

		} catch (Exception e) {
			// Any exception, including a missing person or institution, is printed and the action
			// returns FAILED.
			e.printStackTrace();
			return result;
		}
	}
	
	/**
	 * Cancelar pedido registo grau.
	 * 
	 * @return o resultado da acao
	 */
	@FlowAction(name = "cancelarPedidoRegistoGrau", description = "Cancelarpedido registo grau", conditionRule = "RegistoPedidoGrauProcessRules.canCancelarPedidoRegistoGrau")
	public FlowActionResult<PedidoRegistoGrau> cancelarPedidoRegistoGrau(
			@Named("pedidoRegistoGrau") PedidoRegistoGrau pedidoRegistoGrau) {

		// Cancelling only sets the CANCELADO state and persists it. The graduation and the grade
		// number are left untouched.
		FlowActionResult<PedidoRegistoGrau> result = new FlowActionResult<PedidoRegistoGrau>(FlowActionResults.FAILED);

		try {
			
			if (pedidoRegistoGrau != null) {
				pedidoRegistoGrau.setTableEstadoRegistoGrau(EstadoRegistoGrau.CANCELADO);
				pedidoRegistoGrau = this.getDeGreeService().getPedidoRegistoGrauDataSet().update(pedidoRegistoGrau);
				
				result.setResult(FlowActionResults.SUCCESS);
				result.setValue(pedidoRegistoGrau);
				processarAlarmistica(pedidoRegistoGrau);
			}

		} catch (DataSetException e) {
			// Only DataSetException is caught here, so other exceptions propagate to the caller.
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Criar pedido registo grau.
	 * 
	 * @return o resultado da acao
	 */
	@FlowAction(name = "criarPedidoRegistoGrau", description = "Criar pedido registo grau", conditionRule = "RegistoPedidoGrauProcessRules.canCriarPedidoRegistoGrau")
	public FlowActionResult<PedidoRegistoGrau> criarPedidoRegistoGrau(
			@Named("graduacao") Graduacao graduacao) {

		// Creates a new Pedido and PedidoRegistoGrau for the graduation, then links the graduation
		// to the new request.
		FlowActionResult<PedidoRegistoGrau> result = new FlowActionResult<PedidoRegistoGrau>(FlowActionResults.FAILED);

		try {

			if (graduacao != null) {
				String pedidosDocumentosIDs = null;
				// Carries over the document request IDs from the request the graduation already
				// points to. That request is fetched fresh by ID from its data set, and the value
				// stays null if there is none.
				if (graduacao.getPedidoRegistoGrau() != null) {
					PedidoRegistoGrau registoGrau = getDeGreeService().getPedidoRegistoGrauDataSet().get(graduacao.getPedidoRegistoGrau().getId().toString());
					if (registoGrau != null) {
						pedidosDocumentosIDs = registoGrau.getPedidosDocumentosIds();
					}
				}
				
				// The parent Pedido, dated now and owned by the graduation's person, is inserted
				// before the transaction below is opened.
				Pedido pedido = new Pedido(new Date());
				pedido.setPessoa(graduacao.getPessoa());
				pedido = getDeGreeService().getPedidoDataSet().insert(pedido);
				
				PedidoRegistoGrau pedidoRegistoGrau = new PedidoRegistoGrau();
				pedidoRegistoGrau.setPedido(pedido);
				pedidoRegistoGrau.setGraduacao(graduacao);
				// Copies the grade, date and graduate situation from the graduation into the
				// request.
				pedidoRegistoGrau.setNotaGraduacao(graduacao.getNotaGraduacao());
				pedidoRegistoGrau.setDataGraduacao(graduacao.getDataGraduacao());
				pedidoRegistoGrau.setTableSituacaoGraduado(graduacao.getTableSituacaoGraduado());
				pedidoRegistoGrau.setPedidosDocumentosIds(pedidosDocumentosIDs);

				// Set only when the number is computed here, so the job is woken only in that
				// case.
				boolean notificarIntegracaoNumeroGrau = false;

				// o numero de grau eh calculado na propria aplicacao quando a configuracao indica "D"
				if (this.getRules().isGraduado(graduacao) && "D".equalsIgnoreCase(DeGreeRegistoGrauConfiguration.getInstance().getNumeroGrauAtribuidoPor())) {
					notificarIntegracaoNumeroGrau = true;
					String numeroGrau = this.getRules().calcularNumeroGrau(graduacao.getId());
					pedidoRegistoGrau.setNumeroGrau(numeroGrau);
					graduacao.setNumeroGrau(numeroGrau);
				} else {
					// Otherwise the request takes the graduation's existing number, which may be
					// null.
					pedidoRegistoGrau.setNumeroGrau(graduacao.getNumeroGrau());
				}
				
				// wasActive tells whether a transaction was already open. This method commits or
				// rolls back only a transaction it opened itself and leaves an outer one to its
				// owner.
				boolean wasActive = degreeFactory.openTransaction();

				try {
					// The state is computed after the grade number has been decided, because
					// getEstadoPedido reads the request.
					pedidoRegistoGrau.setTableEstadoRegistoGrau(this.getRules().getEstadoPedido(pedidoRegistoGrau));
					
					pedidoRegistoGrau = getDeGreeService().getPedidoRegistoGrauDataSet().insert(pedidoRegistoGrau);
					// Points the graduation at the inserted request, which now carries its
					// generated ID, and persists that link in the same transaction.
					graduacao.setPedidoRegistoGrau(pedidoRegistoGrau);
					getDeGreeService().getGraduacaoDataSet().update(graduacao);

					if (!wasActive) {
						degreeFactory.getSession().getTransaction().commit();
					}
					
					// The job is woken only after the commit, so it can see the stored number.
					if (notificarIntegracaoNumeroGrau) {
						notificarIntegrarNumeroGrauJob();
					}
				} catch (Exception e) {
					e.printStackTrace();

					if (!wasActive) {
						degreeFactory.getSession().getTransaction().rollback();
					}
					// Rethrown so the outer catch leaves the result as FAILED instead of reporting
					// success.
					throw e;
				}

				result.setResult(FlowActionResults.SUCCESS);
				result.setValue(pedidoRegistoGrau);
				processarAlarmistica(pedidoRegistoGrau);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Finalizar pedido registo grau.
	 * 
	 * @return o resultado da acao
	 */
	@FlowAction(name = "finalizarPedidoRegistoGrau", description = "Finaliza pedido registo grau", conditionRule = "RegistoPedidoGrauProcessRules.canFinalizarPedidoRegistoGrau")
	public FlowActionResult<PedidoRegistoGrau> finalizarPedidoRegistoGrau(
			@Named("pedidoRegistoGrau") PedidoRegistoGrau pedidoRegistoGrau) {

		// Finalizing sets FINALIZADO and, on success, always wakes the integration job, whatever
		// the configuration.
		FlowActionResult<PedidoRegistoGrau> result = new FlowActionResult<PedidoRegistoGrau>(FlowActionResults.FAILED);

		try {
			if (pedidoRegistoGrau != null) {
				pedidoRegistoGrau.setTableEstadoRegistoGrau(EstadoRegistoGrau.FINALIZADO);
				pedidoRegistoGrau = this.getDeGreeService().getPedidoRegistoGrauDataSet().update(pedidoRegistoGrau);
				// Alerts are processed before the result is marked SUCCESS, so an exception here
				// still returns FAILED.
				processarAlarmistica(pedidoRegistoGrau);

				result.setResult(FlowActionResults.SUCCESS);
				result.setValue(pedidoRegistoGrau);
				
				notificarIntegrarNumeroGrauJob();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Helper attribute.
	 */
	private IDeGreeService deGreeService = null;

	/**
	 * Get a service interface to DeGree.
	 * 
	 * @return the DeGree service
	 */
	private IDeGreeService getDeGreeService() {
		// Resolved on first use and cached for this flow instance.
		if (deGreeService == null) {
			deGreeService = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
		}
		return deGreeService;
	}
	
	/**
	 * Gets the rules.
	 * 
	 * @return The rules.
	 * @throws MissingContextException
	 *             the missing context exception
	 * @throws RuleGroupException
	 */
	private PedidoRegistoGrauProcessRules getRules() throws MissingContextException, RuleGroupException {
		// Looked up again on every call rather than cached.
		return PedidoRegistoGrauProcessRules.getInstance();
	}

	/**
	 * Invalidar pedido registo grau.
	 * 
	 * @return o resultado da acao
	 */
	@FlowAction(name = "invalidarPedidoRegistoGrau", description = "Invalidar pedido registo grau", conditionRule = "RegistoPedidoGrauProcessRules.canInvalidarPedidoRegistoGrau")
	public FlowActionResult<PedidoRegistoGrau> invalidarPedidoRegistoGrau(
			@Named("pedidoRegistoGrau") final PedidoRegistoGrau pedidoRegistoGrau) {

		// Has no try/catch, so exceptions thrown by executeTaskSameTransaction reach the caller.
		final FlowActionResult<PedidoRegistoGrau> result = new FlowActionResult<PedidoRegistoGrau>(FlowActionResults.FAILED);

		if (pedidoRegistoGrau != null) {

			Boolean success = degreeFactory.executeTaskSameTransaction(new TransactionExecuter<Boolean>() {

				@Override
				public Boolean executeLogic(IBeanAttributes... beans) throws Exception {

					PedidoRegistoGrau pedidoRegistoGrau = (PedidoRegistoGrau) beans[0];

					// Inside one transaction, the request is marked INVALIDO and its graduation
					// has its grade number cleared and its integrated flag reset to false.
					pedidoRegistoGrau.setTableEstadoRegistoGrau(EstadoRegistoGrau.INVALIDO);

					pedidoRegistoGrau = getDeGreeService().getPedidoRegistoGrauDataSet().update(pedidoRegistoGrau);

					Query<Graduacao> queryGraduacao = getDeGreeService().getGraduacaoDataSet().query();
					queryGraduacao.equals(Graduacao.FK().pedidoRegistoGrau().ID(), pedidoRegistoGrau.getId().toString());
					// The graduation is found by its foreign key to this request. If none matches,
					// only the request is updated.
					Graduacao graduacao = queryGraduacao.singleValue();
					if (graduacao != null) {
						graduacao.setNumeroGrau(null);
						graduacao.setDadosAcademicosIntegrados(false);
						graduacao = getDeGreeService().getGraduacaoDataSet().update(graduacao);
					}

					return true;
				}

			}, pedidoRegistoGrau);
			if (success != null && success) {
				result.setResult(FlowActionResults.SUCCESS);
				// The value is the bean passed in, because the updated copy returned by the data
				// set lives only in the anonymous class's local variable.
				result.setValue(pedidoRegistoGrau);
				processarAlarmistica(pedidoRegistoGrau);
			}
		}

		return result;
	}

	/**
	 * Process alert news
	 * 
	 * @param pedidoRegistoGrau
	 */
	private void processarAlarmistica(PedidoRegistoGrau pedidoRegistoGrau) {
		
	}
}
