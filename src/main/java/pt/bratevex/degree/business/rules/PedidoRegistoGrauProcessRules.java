/*
 * Holds the rule group for degree registration requests. Evaluation rules decide, from a request's
 * state and configuration, whether it may be created, updated, cancelled, invalidated or
 * finalized. Execution rules push a person's academic data to an integrator chosen by the
 * institution, build a degree number from a configured formula, and queue a mail carrying that
 * number. getEstadoPedido derives a request's state from its number, graduation date and grade,
 * and asks an IDeGreeProcessor about documents when one is registered and active. Instances come
 * from the rules manager, which a static block looks up once; the service lookup is lazy and
 * cached per instance.
 */
package pt.bratevex.degree.business.rules;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.config.DeGreeIntegracaoCentralConfiguration;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.degree.model.degreeFactory;
import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.persistentactions.pool.mail.MailPersistentPool;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.annotations.RuleEvaluation;
import pt.bratevex.dif.rules.annotations.RuleExecution;
import pt.bratevex.dif.rules.annotations.RuleGroup;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.rules.AbstractRuleGroup;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.inspection.Named;

@RuleGroup (name="RegistoPedidoGrauProcessRules")

public abstract class PedidoRegistoGrauProcessRules extends AbstractRuleGroup {
	
	// Shared by all instances and set once at class load; getInstance depends on it being
	// resolved.
	protected static IRulesManager ruleManager;

	static {
		ruleManager	=	DIFIoCRegistry.getRegistry().getImplementation(IRulesManager.class);
	}

	private IDeGreeService deGreeService = null;
	
	public static  PedidoRegistoGrauProcessRules getInstance() throws MissingContextException, RuleGroupException {
		// The class is abstract, so it cannot be built with new; the cast relies on the manager
		// returning an instance of this group.
		return (PedidoRegistoGrauProcessRules) ruleManager.getRuleGroupInstance(PedidoRegistoGrauProcessRules.class);
	}

	@RuleExecution(description="Atualiza dados acad\u00e9micos de uma pessoa", name="atualizarPessoa")
	public void atualizarPessoa(@Named("user") IDIFUser user, @Named("pessoa") Pessoa pessoa) throws Exception {
		// Passes a null degree, so the integrator updates the person without a specific degree.
		atualizarPessoaGrau( user,  pessoa, null);
	}
	
	@RuleExecution(description="Atualiza dados acad\u00e9micos de uma pessoa", name="atualizarPessoaGrau")
	public void atualizarPessoaGrau(@Named("user") IDIFUser user, @Named("pessoa") Pessoa pessoa, @Named("grau") TableGrau grau) throws Exception {
		// Both pessoa and its institution must be non-null, or this line or the next throws a
		// NullPointerException.
		Instituicao instituicao = pessoa.getInstituicao();
		// Does nothing when the institution has no integrator id, or when no implementation is
		// registered under that id.
		if(StringUtils.isNotBlank(instituicao.getIdIntegradorAcademico())){
			IIntegradorAcademico integradorAcademico = DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class, instituicao.getIdIntegradorAcademico());
			if(integradorAcademico != null){
				integradorAcademico.atualizarPessoa(instituicao, pessoa, user, grau);
			}
		}
	}

	@RuleExecution(description="Calcula o numero grau", name="calcularNumeroGrau")
	public String calcularNumeroGrau(@Named("graduacaoID") Long graduacaoID) throws Exception {
		
		String result = null;
		// Builds a number only when numbers are assigned by "D" (compared ignoring case);
		// otherwise returns null, so callers must handle null.
		if("D".equalsIgnoreCase(DeGreeRegistoGrauConfiguration.getInstance().getNumeroGrauAtribuidoPor())){
			
			// The formula is a template whose {placeholder} tokens are replaced below, e.g.
			// "{descricaoAbreviadaInstituicao}-{numeroSequencial}" with abbreviation "ABC" and
			// sequence value 57 gives "ABC-57".
			result = DeGreeRegistoGrauConfiguration.getInstance().getFormulaNumeroGrau();
			
			// The joins load the course, institution and degree table in the same query so the
			// replacements below can read their descriptions; a null graduacaoID throws at
			// toString.
			Query<Graduacao> queryGraduacao = getDeGreeService().getGraduacaoDataSet().query();
			queryGraduacao.equals("id", graduacaoID.toString());
			queryGraduacao.addJoin(Graduacao.FK().grauCurso().tableGrau(), JoinType.NORMAL);
			queryGraduacao.addJoin(Graduacao.FK().grauCurso().curso().instituicao(), JoinType.NORMAL);
			Graduacao graduacao = queryGraduacao.singleValue();

			Calendar dataGraduacao = Calendar.getInstance();
			dataGraduacao.setTime(graduacao.getDataGraduacao());
			// The year is read in the JVM's default time zone.
			Integer anoCivil = dataGraduacao.get(Calendar.YEAR);
			String numeroSequencial = null;
			
			// The database sequence is advanced only when the formula uses it, so formulas without
			// it consume no numbers.
			if(result.contains("{numeroSequencial}")){
				// Commits only when openTransaction reports that no transaction was already
				// active, so an enclosing transaction started by a caller is left for that caller
				// to finish.
				boolean wasActive = degreeFactory.openTransaction();
				try{
					numeroSequencial = degreeFactory.getSession().createSQLQuery("SELECT DEGREE.DEGREE_NUM_REGISTO_GRAU_SEQ.NEXTVAL VALOR FROM DUAL ").uniqueResult().toString();
				}finally{
					if(!wasActive){
						degreeFactory.getSession().getTransaction().commit();
					}
				}
			}
			
			// Each replace substitutes every occurrence of its token; tokens absent from the
			// formula leave it unchanged.
			result = result.replace("{numeroSequencial}", StringUtils.nvl(numeroSequencial, ""));
			result = result.replace("{anoGraduacao}", anoCivil + "");
			result = result.replace("{descricaoInstituicao}", graduacao.getGrauCurso().getCurso().getInstituicao().getDescricao());
			result = result.replace("{descricaoAbreviadaInstituicao}", graduacao.getGrauCurso().getCurso().getInstituicao().getAbreviatura());
			result = result.replace("{descricaoCurso}", graduacao.getGrauCurso().getCurso().getDescricao());
			result = result.replace("{descricaoAbreviadaCurso}", graduacao.getGrauCurso().getCurso().getAbreviatura());
			result = result.replace("{descricaoGrau}", graduacao.getGrauCurso().getTableGrau().getDescricao());
			result = result.replace("{descricaoAbreviadaGrau}", graduacao.getGrauCurso().getTableGrau().getAbreviatura());
			result = result.replace("{numeroAluno}", graduacao.getCodigoEstudante());
			
		}

		return result;
		
	}	

	/*
	 * Rules Evaluation
	 */
	
	@RuleEvaluation(description="Verifica se \u00E9 possivel atualizar um pedido registo de grau", name="canAtualizarPedidoRegistoGrau")
	public Boolean canAtualizarPedidoRegistoGrau(@Named("pedidoRegistoGrau") PedidoRegistoGrau pedidoRegistoGrau) {
		// True only for requests pending graduation or pending a degree number; a null request
		// gives false, while a request with no state table throws.
		return pedidoRegistoGrau != null && (EstadoRegistoGrau.PENDENTE_GRADUACAO.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId()) || EstadoRegistoGrau.PENDENTE_NUMERO_GRAU.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId()));
	}
	
	@RuleEvaluation(description="Verifica se \u00E9 possivel cancelar um pedido registo de grau", name="canCancelarPedidoRegistoGrau")
	public Boolean canCancelarPedidoRegistoGrau(@Named("pedidoRegistoGrau") PedidoRegistoGrau pedidoRegistoGrau) throws ConfigurationException {
		boolean result = false;
		// Cancelling allows the same states as updating, but only when the configuration lets
		// students request degrees; otherwise it is always false.
		if(DeGreeRegistoGrauConfiguration.getInstance().getAlunoPodePedirGrau()){
			result = pedidoRegistoGrau != null && (EstadoRegistoGrau.PENDENTE_GRADUACAO.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId()) || EstadoRegistoGrau.PENDENTE_NUMERO_GRAU.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId()));
		}
		return result;
	}
	
	@RuleEvaluation(description="Verifica se \u00E9 possivel criar um pedido registo de grau", name="canCriarPedidoRegistoGrau")
	public Boolean canCriarPedidoRegistoGrau(@Named("graduacao") Graduacao graduacao) throws ConfigurationException {
		boolean result = false;
		if(DeGreeRegistoGrauConfiguration.getInstance().getAlunoPodePedirGrau()){
			// Allowed when the graduation has no request yet or its request was cancelled or
			// marked invalid; graduacao itself must be non-null.
			result = graduacao.getPedidoRegistoGrau() == null || (graduacao.getPedidoRegistoGrau() != null && (EstadoRegistoGrau.CANCELADO.getId().equals(graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getId()) || EstadoRegistoGrau.INVALIDO.getId().equals(graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getId())));
		}
		return result;
	}
	
	@RuleEvaluation(description="Verifica se \u00E9 possivel finalizar um pedido registo de grau", name="canFinalizarPedidoRegistoGrau")
	public Boolean canFinalizarPedidoRegistoGrau(@Named("pedidoRegistoGrau") PedidoRegistoGrau pedidoRegistoGrau) throws ConfigurationException {
		boolean result = pedidoRegistoGrau != null && EstadoRegistoGrau.PENDENTE_DOCUMENTOS.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId());
		// The && short-circuits, so the document processor is consulted only for requests pending
		// documents.
		result = result && isPedidoDocumentoFimCursoFinalizado(pedidoRegistoGrau);
		return result;
	}
	
	@RuleEvaluation(description="Verifica se \u00E9 possivel invalidar um pedido registo de grau", name="canInvalidarPedidoRegistoGrau")
	public Boolean canInvalidarPedidoRegistoGrau(@Named("pedidoRegistoGrau") PedidoRegistoGrau pedidoRegistoGrau) {
		// Same states as updating, with no configuration check.
		return pedidoRegistoGrau != null && (EstadoRegistoGrau.PENDENTE_GRADUACAO.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId()) || EstadoRegistoGrau.PENDENTE_NUMERO_GRAU.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId()));
	}

	@RuleExecution (description="Envia mail de informa\u00e7\u00e3o com o n\u00famero registo grau", name="enviarEmailNumeroGrau")
	public boolean enviarEmailNumeroGrau(@Named("context") IDIFContext context, @Named("graduacao") Graduacao graduacao, @Named("mailSubject") String mailSubject, @Named("mailTo") String mailTo, @Named("incluirDocs") Boolean incluirDocs) {
		boolean result = false;
		// Returns false without queuing anything when there is no degree number; any exception
		// below is printed and also yields false.
		if(StringUtils.isNotBlank(graduacao.getNumeroGrau())){
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("nome", graduacao.getPessoa().getNome());
				params.put("numeroGrau", graduacao.getNumeroGrau());
				params.put("instituicao", graduacao.getGrauCurso().getCurso().getInstituicao().getDescricao());
				String url = HttpUtils.getRequestURL(context);
				// In central mode the link points at the central site plus this listener's name
				// instead of the URL of the current request.
				if(DeGreeIntegracaoCentralConfiguration.getInstance().isModoCentralActivo()){
					url = DeGreeIntegracaoCentralConfiguration.getInstance().getDeGreeCentralURL() + "/" + HTTPControllerConfiguration.getInstance().getListenerName();
				}
				params.put("baseURL", url);
				// The degree number is URL-encoded because a formula may put reserved characters
				// in it, e.g. "ABC/57" becomes "ABC%2F57".
				String validationURL = url + "?stage=pesquisagrau&numeroGrau=" + URLEncoder.encode(graduacao.getNumeroGrau(), "UTF-8");
				params.put("validationURL", validationURL);
				StringBuffer mailBody = TemplateUtils.getTemplateContent(DeGreeRegistoGrauConfiguration.getInstance().getEnvioNumeroGrauEmailTemplate(), context.getLanguage(), params);
				MailAction mail = new MailAction();
				mail.setSubject(mailSubject);
				mail.setBody(mailBody.toString());
				mail.setType(MailType.HTML);
				mail.setAddressTo(mailTo);
				if(incluirDocs){
					IDeGreeProcessor deGreeProcessor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);
					// Attachments are added only when a processor is registered, documents are
					// active and the request lists document request ids.
					if(deGreeProcessor != null && deGreeProcessor.isDocumentoActivos() && graduacao.getPedidoRegistoGrau() != null && graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds() != null){
						// The ids are stored as one comma-separated string.
						List<String> pedidosDocsIDs = Arrays.asList(StringUtils.nvl(graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds(), "").split(","));
						Map<Long, String> docs = deGreeProcessor.getEstadoConsultarPedidoDocumentoFimCurso(pedidosDocsIDs, IDeGreeProcessor.DOC_BRATEVEX_ID);
						IDocumentRepositoryManager repositoryManager = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
						List<DocumentRepositoryEntry> documentRepositoryEntries = new ArrayList<DocumentRepositoryEntry>();
						// The map values are repository document ids; Long.valueOf throws on a
						// non-numeric id, which ends in the catch with false, and ids with no
						// repository entry are skipped.
						for (String docID : docs.values()) {
							DocumentRepositoryEntry documentRepositoryEntry = repositoryManager.getDocument(Long.valueOf(docID), false);
							if(documentRepositoryEntry != null){
								documentRepositoryEntries.add(documentRepositoryEntry);	
							}
						}
						mail.setDocumentRepositoryEntries(documentRepositoryEntries);
					}
				}
				// The mail is queued in the persistent pool, not sent here, so true means queued
				// rather than delivered.
				MailPersistentPool.getPool().addAction(mail);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// Looked up on first use and cached in the field for later calls on this instance.
	private IDeGreeService getDeGreeService(){
		if(deGreeService == null){
			deGreeService = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
		}
		return deGreeService;
	}
	
	public TableEstadoRegistoGrau getEstadoPedido(PedidoRegistoGrau pedidoRegistoGrau){
		// Starts as pending graduation and stays there until both graduation date and grade are
		// present.
		TableEstadoRegistoGrau result = EstadoRegistoGrau.PENDENTE_GRADUACAO;
		// With date and grade but no number the request waits for a degree number; with no date or
		// no grade neither branch applies.
		if ((pedidoRegistoGrau.getNumeroGrau() == null) && (pedidoRegistoGrau.getDataGraduacao() != null && pedidoRegistoGrau.getNotaGraduacao() != null)){
			result = EstadoRegistoGrau.PENDENTE_NUMERO_GRAU;
		}else if ((pedidoRegistoGrau.getNumeroGrau() != null) && (pedidoRegistoGrau.getDataGraduacao() != null && pedidoRegistoGrau.getNotaGraduacao() != null)){
			// With a number, date and grade the request is finalized only when the documents are,
			// e.g. when no document processor is active the result is FINALIZADO.
			if(!isPedidoDocumentoFimCursoFinalizado(pedidoRegistoGrau)){
				result = EstadoRegistoGrau.PENDENTE_DOCUMENTOS;
			} else {
				result = EstadoRegistoGrau.FINALIZADO;
			}
		}
		
		return result;
	}
	
	@RuleEvaluation(description="Verifica se est\u00E1 graduado, bastando este ter data e nota de gradua\u00E7\u00E3o", name="isGraduado")
	public boolean isGraduado(@Named("graduacao") Graduacao graduacao){
		// Both date and grade must be present; a null graduacao gives false.
		return graduacao != null && graduacao.getDataGraduacao() != null && graduacao.getNotaGraduacao() != null;
	}
	
	private boolean isPedidoDocumentoFimCursoFinalizado(PedidoRegistoGrau pedidoRegistoGrau){
		
		boolean result = false;
		
		IDeGreeProcessor deGreeProcessor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);
		// With no processor or inactive documents the documents count as finalized, so they never
		// block a request.
		if(deGreeProcessor != null && deGreeProcessor.isDocumentoActivos()){
			// When documents are active but the request lists no ids the result stays false,
			// keeping the request pending documents.
			if(pedidoRegistoGrau.getPedidosDocumentosIds() != null){
				String pedidosDocsIDsArray[] = pedidoRegistoGrau.getPedidosDocumentosIds().split(",");
				result = deGreeProcessor.getPedidoDocumentoFimCursoFinalizado(Arrays.asList(pedidosDocsIDsArray));
			}
		} else{
			result = true;
		}
		
		return result;
	}
	
}
