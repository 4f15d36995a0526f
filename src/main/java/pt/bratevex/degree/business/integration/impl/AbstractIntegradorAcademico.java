/*
 * Supplies shared machinery for academic integration plug-ins: per-institution settings read
 * through the IConfigurations implementation and cached in memory, and merge routines that turn
 * remote course, degree, status and graduate data into local records. Subclasses supply getName,
 * getConfigurations() and the update methods, and isConfigurationReady checks the stored
 * properties against the getConfigurations() keys. mergeDadosPessoa calls mergeDadosCursoGrau
 * first, then handles the person, the graduate status, the Graduacao and any pending
 * PedidoRegistoGrau in that order, because each step needs ids the previous one produced. Existing
 * course and degree fields are filled only when empty, while an existing Graduacao's date, grade
 * and status are overwritten.
 */
package pt.bratevex.degree.business.integration.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.SituacaoGraduadoInstituicao;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.degree.model.data.TableSituacaoGraduado;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;

/**
 * 
 * The abstract class that provides the plug-in basics for all plug-ins
 *
 */
public abstract class AbstractIntegradorAcademico implements IIntegradorAcademico {

	/**
	 * Prefix of the configuration section; the full section is this, the plug-in name and the
	 * institution id joined by slashes, e.g. Config/IntegradorAcademico/<name>/42 for institution
	 * 42.
	 */
	public static final String		CONFIG_BASE_SECTION_ID		= "Config/IntegradorAcademico";
	/**
	 * Configuration group passed with every read and write of plug-in settings.
	 */
	public static final String		CONFIG_GROUP_ID				= "degree";
	public static final String		IGNORE_VALUE				= "«IGNORE»";
	/**
	 * Shared by every subclass that does not override getOptionalConfigurations; being static and
	 * mutable, anything added here makes that key optional for all of them. It starts empty, so by
	 * default every key is required.
	 */
	public static final List<String> defaultOptionalConfigurations = new ArrayList<String>();

	/**
	 * Cache of institution settings keyed by institution id alone, not by name; an entry stays
	 * until writeConfiguration removes it.
	 */
	private Map<String, Properties> configurations = new HashMap<String, Properties>();

	/**
	 * Filled lazily by getDeGreeService; use that accessor rather than the field.
	 */
	private IDeGreeService degreeService;

	public AbstractIntegradorAcademico() {
			}

	/**
	 * Returns the cached Properties for the institution, reading the section for this name and id
	 * from IConfigurations only when no entry exists for the id; whatever the read returns is
	 * cached as is.
	 */
	@Override
	public Properties getConfigurations(Instituicao instituicao, String name) throws ConfigurationException {

		String id = instituicao.getId().toString();

		if (!configurations.containsKey(id)) {

			 Properties properties = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class).readConfiguration(CONFIG_GROUP_ID, CONFIG_BASE_SECTION_ID + "/" + name + "/" + id);

			configurations.put(id, properties);
		}

		return configurations.get(id);
	}

	/**
	 * Looks the service up in the IoC registry on first use and reuses it afterwards.
	 */
	protected IDeGreeService getDeGreeService() {
		if (degreeService == null) {
			degreeService = DIFIoCRegistry.getRegistry().getImplementation(
					IDeGreeService.class);
		}
		return degreeService;
	}

	/**
	 * The default is the shared static list; override to exempt plug-in specific keys.
	 */
	@Override
	public List<String> getOptionalConfigurations() {
		return defaultOptionalConfigurations;
	}

	/**
	 * Ready means every key of getConfigurations() either has a value in the stored properties or
	 * is optional. Example: keys url and user with user optional and stored {url=x} gives true;
	 * stored {} gives false at url. An empty key map gives true.
	 */
	@Override
	public boolean isConfigurationReady(Instituicao instituicao) throws ConfigurationException {
		boolean result = true;

		Properties conf = getConfigurations(instituicao, getName());
		
		List<String> optionalConfs = getOptionalConfigurations();
		
		Iterator<String> i = getConfigurations().keySet().iterator();
		while (i.hasNext()) {
			String propId = i.next();
			// The loop stops at the first required key with no value, since one is enough to fail.
			if (conf.get(propId) == null && !optionalConfs.contains(propId)) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Finds or creates the course and its degree for the institution and returns the GrauCurso
	 * linking them; the course must exist first, since both GrauCurso lookups filter by its id.
	 */
	protected GrauCurso mergeDadosCursoGrau(Instituicao instituicao, String codigoCurso, String descricaoCurso, String abreviaturaCurso, String codigoGrau, String descricaoGrau, String abreviaturaGrau, Long ciclo, boolean parcial) throws DataSetException, MissingContextException, RuleGroupException {
		//CURSO
		Query<Curso> queryCurso = getDeGreeService().getCursoDataSet().query();
		// Courses are matched by institution and remote code, so the same code in two institutions
		// gives two courses.
		queryCurso.equals(Curso.FK().instituicao().ID(), instituicao.getId().toString());
		queryCurso.equals("codigoRemoto", codigoCurso);
		
		Curso curso = queryCurso.singleValue();
		
		if (curso == null) {
			curso = new Curso(instituicao);
			curso.setDescricao(descricaoCurso);
			// A new abbreviation over 30 characters is cut to its first 30.
			if(abreviaturaCurso != null && abreviaturaCurso.length() > 30) 
				abreviaturaCurso = abreviaturaCurso.substring(0, 30); // Não deixa mais que 30
			curso.setAbreviatura(abreviaturaCurso);
			curso.setCodigoRemoto(codigoCurso);
			curso = getDeGreeService().getCursoDataSet().insert(curso);
		}else {
			boolean cursoChange = false;
			if(curso.getDescricao() == null && StringUtils.isNotBlank(descricaoCurso)) {
				curso.setDescricao(descricaoCurso);
				cursoChange = true;
			}
			if(curso.getAbreviatura() == null && StringUtils.isNotBlank(abreviaturaCurso)) {
				// The same 30-character cut applies before filling an empty abbreviation; e.g. a
				// 45-character value keeps characters 0 to 29.
				if(abreviaturaCurso.length() > 30) 
					abreviaturaCurso = abreviaturaCurso.substring(0, 30); // Não deixa mais que 30
				curso.setAbreviatura(abreviaturaCurso);
				cursoChange = true;
			}
			if(cursoChange)
				curso = getDeGreeService().getCursoDataSet().update(curso);
		}			
		
		
		
		//GRAU
		Query<GrauCurso> queryGrauCurso = getDeGreeService().getGrauCursoDataSet().query();
		// A degree already linked to this course under the remote code is returned at once,
		// without touching its TableGrau or ciclo.
		queryGrauCurso.equals("codigoRemoto", codigoGrau);
		queryGrauCurso.equals(GrauCurso.FK().curso().ID(),curso.getId().toString());
		
		GrauCurso grauCurso = queryGrauCurso.singleValue();
		
		if(grauCurso == null) {
			
			// Degree types are not tied to a course or institution and are matched by description
			// ignoring case, so 'Licenciatura' and 'LICENCIATURA' resolve to one row.
			Query<TableGrau> queryGrau = getDeGreeService().getTableGrauDataSet().query().equalsInsensitive("descricao", descricaoGrau);
			TableGrau grau = queryGrau.singleValue();
			if(grau == null) {
				grau = new TableGrau();
				
				grau.setDescricao(descricaoGrau);
				// A new degree's abbreviation gets the same 30-character cut.
				if(abreviaturaGrau != null && abreviaturaGrau.length() > 30) 
					abreviaturaGrau = abreviaturaGrau.substring(0, 30); // Não deixa mais que 30
				grau.setAbreviatura(abreviaturaGrau);
				grau = getDeGreeService().getTableGrauDataSet().insert(grau);
			}else {
				boolean grauChanged = false;
				if(grau.getDescricao() == null && StringUtils.isNotBlank(descricaoGrau)) {
					grau.setDescricao(descricaoGrau);
					grauChanged = true;
				}
				if(grau.getAbreviatura() == null && StringUtils.isNotBlank(abreviaturaGrau)) {
					if(abreviaturaGrau.length() > 30) 
						abreviaturaGrau = abreviaturaGrau.substring(0, 30); // Não deixa mais que 30
					grau.setAbreviatura(abreviaturaGrau);
					grauChanged = true;
				}
				if(grauChanged)
					grau = getDeGreeService().getTableGrauDataSet().update(grau);
			}
			
			// A link between this degree and course may already exist under another remote code;
			// it is then returned unchanged and no second link is made.
			queryGrauCurso = getDeGreeService().getGrauCursoDataSet().query();
			queryGrauCurso.equals(GrauCurso.FK().tableGrau().ID(), grau.getId().toString());
			queryGrauCurso.equals(GrauCurso.FK().curso().ID(), curso.getId().toString());
			
			grauCurso = queryGrauCurso.singleValue();
			
			if (grauCurso == null) {
				grauCurso = new GrauCurso(grau, curso);
				grauCurso.setCodigoRemoto(codigoGrau);
				// ciclo is stored only when the link is created.
				grauCurso.setCiclo(ciclo);

				grauCurso = getDeGreeService().getGrauCursoDataSet().insert(grauCurso);
			}
			
		}
		
		return grauCurso;
	}
	
	/**
	 * Brings one graduate's remote data into the local records; the person must already be
	 * persisted, as its id is used in the Graduacao lookup.
	 */
	protected void mergeDadosPessoa(Instituicao instituicao, Pessoa pessoa, String codigoCurso, String descricaoCurso, String abreviaturaCurso, String codigoGrau, String descricaoGrau, String abreviaturaGrau, Long ciclo, boolean parcial, 
									String codigoSituacao, String descricaoSituacao, String codigoRemotoPessoa, 
									String codigoEstudante, String nomeAluno, Date dataGraduacao, BigDecimal notaGraduacao, String numeroGrau) throws DataSetException, MissingContextException, RuleGroupException, ConfigurationException { 
		

		
		GrauCurso grauCurso = mergeDadosCursoGrau(instituicao, codigoCurso, descricaoCurso, abreviaturaCurso, codigoGrau, descricaoGrau, abreviaturaGrau, ciclo, parcial);
		
		boolean updatePessoa = false;
		if (StringUtils.isBlank(pessoa.getCodigoRemoto())) {
			pessoa.setCodigoRemoto(codigoRemotoPessoa);
			updatePessoa = true;
		}
		// The name is replaced only when it differs beyond letter case: a stored 'ana silva'
		// against 'Ana Silva' keeps the stored value.
		if (pessoa.getNome() == null || !pessoa.getNome().equalsIgnoreCase(nomeAluno)) {
			pessoa.setNome(nomeAluno);
			updatePessoa = true;
		}

		if (updatePessoa) {
			// Reassigned so the later Graduacao lookup uses the instance the data set returns.
			pessoa = getDeGreeService().getPessoaDataSet().update(pessoa);
		}
		
		//Vamos apurar a situação do aluno
		Query<SituacaoGraduadoInstituicao> querySituacaoInstituicao = getDeGreeService().getSituacaoGraduadoInstituicaoDataSet().query();
		// Status codes are per institution; an unknown code gets a new mapping, reusing a
		// TableSituacaoGraduado whose description matches ignoring case, or creating one.
		querySituacaoInstituicao.equals("codigoRemoto", codigoSituacao);
		querySituacaoInstituicao.equals(SituacaoGraduadoInstituicao.FK().instituicao().ID(), instituicao.getId().toString());
		
		SituacaoGraduadoInstituicao situacaoGraduadoInstituicao = querySituacaoInstituicao.singleValue();
		
		if (situacaoGraduadoInstituicao == null) {
			Query<TableSituacaoGraduado> querySituacaoGraduado = getDeGreeService().getTableSituacaoGraduadoDataSet().query();
			querySituacaoGraduado.equalsInsensitive("descricao",descricaoSituacao);
			
			TableSituacaoGraduado situacaoGraduado = querySituacaoGraduado.singleValue();
			
			if (situacaoGraduado == null) {
				situacaoGraduado = new TableSituacaoGraduado();
				situacaoGraduado.setDescricao(descricaoSituacao);
				situacaoGraduado = getDeGreeService().getTableSituacaoGraduadoDataSet().insert(situacaoGraduado);
			}
				situacaoGraduadoInstituicao = new SituacaoGraduadoInstituicao();
				situacaoGraduadoInstituicao.setInstituicao(instituicao);
				situacaoGraduadoInstituicao.setTableSituacaoGraduado(situacaoGraduado);
				situacaoGraduadoInstituicao.setCodigoRemoto(codigoSituacao);
				
				situacaoGraduadoInstituicao = getDeGreeService().getSituacaoGraduadoInstituicaoDataSet().insert(situacaoGraduadoInstituicao);
		}
		
		Query<Graduacao> queryGraduacao = getDeGreeService().getGraduacaoDataSet().query();
		queryGraduacao.equals(Graduacao.FK().pessoa().ID(), pessoa.getId().toString());
		queryGraduacao.equals(Graduacao.FK().grauCurso().ID(), grauCurso.getId().toString());
		// One Graduacao per person and GrauCurso; this pair decides between insert and update.
		Graduacao graduacao = queryGraduacao.singleValue();

		if (graduacao == null) {		
			graduacao = new Graduacao(pessoa, grauCurso, parcial, false);
			graduacao.setCodigoEstudante(codigoEstudante);
			graduacao.setDataGraduacao(dataGraduacao);
			graduacao.setNotaGraduacao(notaGraduacao);
			graduacao.setParcial(parcial);
			// The degree number is taken from the input unless getNumeroGrauAtribuidoPor returns
			// D, compared ignoring case; a null setting counts as not D, so the number is set.
			if (!"D".equalsIgnoreCase(DeGreeRegistoGrauConfiguration.getInstance().getNumeroGrauAtribuidoPor())){
				graduacao.setNumeroGrau(numeroGrau);
			}
			graduacao.setTableSituacaoGraduado(situacaoGraduadoInstituicao.getTableSituacaoGraduado());
			graduacao = getDeGreeService().getGraduacaoDataSet().insert(graduacao);
		}else {
			//Graduacao ja existe... vamos actualizar os estados envolvidos
			graduacao.setTableSituacaoGraduado(situacaoGraduadoInstituicao.getTableSituacaoGraduado());
			
			// On update, status, date, grade and degree number are overwritten, while
			// codigoEstudante and parcial keep their stored values.
			graduacao.setDataGraduacao(dataGraduacao);
			graduacao.setNotaGraduacao(notaGraduacao);
			if (!"D".equalsIgnoreCase(DeGreeRegistoGrauConfiguration.getInstance().getNumeroGrauAtribuidoPor())){
				graduacao.setNumeroGrau(numeroGrau);
			}
			graduacao = getDeGreeService().getGraduacaoDataSet().update(graduacao);
			
			// Only a linked request still in PENDENTE_GRADUACAO or PENDENTE_NUMERO_GRAU is
			// refreshed; requests in any other state are left as they are.
			if (graduacao.getPedidoRegistoGrau() != null) {
				// Reloaded by id so its current state is read before being checked.
				PedidoRegistoGrau pedidoRegistoGrau = getDeGreeService().getPedidoRegistoGrauDataSet().get(graduacao.getPedidoRegistoGrau().getId().toString());
				//Existe um pedido neste grau... vamos actualizar o estado do pedido
				if ( EstadoRegistoGrau.PENDENTE_GRADUACAO.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId()) || 
					 EstadoRegistoGrau.PENDENTE_NUMERO_GRAU.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId())) {
					
					// Copies the same values just written to the Graduacao, so the request agrees
					// with it before PedidoRegistoGrauProcessRules works out the new state.
					pedidoRegistoGrau.setTableSituacaoGraduado(situacaoGraduadoInstituicao.getTableSituacaoGraduado());
					
					pedidoRegistoGrau.setDataGraduacao(dataGraduacao);
					pedidoRegistoGrau.setNotaGraduacao(notaGraduacao);
					if (!"D".equalsIgnoreCase(DeGreeRegistoGrauConfiguration.getInstance().getNumeroGrauAtribuidoPor())){
						pedidoRegistoGrau.setNumeroGrau(numeroGrau);
					}
					
					//Apura o estado em que fica o pedido
					pedidoRegistoGrau.setTableEstadoRegistoGrau(PedidoRegistoGrauProcessRules.getInstance().getEstadoPedido(pedidoRegistoGrau));
					
					//Grava
					getDeGreeService().getPedidoRegistoGrauDataSet().update(pedidoRegistoGrau);
					
					
				}
			}
			
		}
		
		
	}

	/**
	 * Writes the section for this name and institution, then drops the cached entry so the next
	 * getConfigurations reads it again; if the write throws, the old entry stays cached.
	 */
	@Override
	public void writeConfiguration(Instituicao instituicao, String name, Properties properties) throws ConfigurationException {
		
		String id = instituicao.getId().toString();
		
		 DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class).writeConfiguration(CONFIG_GROUP_ID, CONFIG_BASE_SECTION_ID + "/" + name + "/" + id, properties);
		
		configurations.remove(id);
	}
}
