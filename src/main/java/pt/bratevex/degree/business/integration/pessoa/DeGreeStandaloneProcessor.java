/*
 * Processor used when the degree application runs on its own. It finds the logged-in user's
 * institution by matching the user's directory name against each institution's authentication id.
 * It hands remote person codes to the academic integrator configured for that institution.
 * initApplication adds the application's stylesheet and then registers the three recurring jobs.
 */
package pt.bratevex.degree.business.integration.pessoa;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.jobs.ImportarDadosAcademicosJob;
import pt.bratevex.degree.business.jobs.IntegrarNumeroGrauJob;
import pt.bratevex.degree.business.jobs.ProcessarPedidoIntegracaoJob;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Degree standalone processor.
 *
 */
public class DeGreeStandaloneProcessor extends AbstractDeGreeProcessor { 

		

	@Override
	public String getCodigoRemotoPessoa(Instituicao instituicao, IDIFContext context) throws Exception {
		String result = null;
		
		// Institutions without an integrator id get null, with no registry lookup.
		if (StringUtils.isNotBlank(instituicao.getIdIntegradorAcademico())) {
			// The integrator is looked up by the institution's stored id, so that id must match
			// the id an implementation was bound under.
			IIntegradorAcademico integradorAcademico = DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class, instituicao.getIdIntegradorAcademico());
			result = integradorAcademico.getCodigoRemotoPessoa(instituicao, context);
		}
		
		return result;
	}
	
	
	@Override
	public Instituicao getInstituicaoPessoa(IDIFContext context) throws Exception {
		IDIFUser user = context.getSession().getUser();
		String dn = (String) user.getAttribute("distinguishedname");
		// The distinguishedname attribute wins, and domainname is read only when it is absent.
		if (dn == null) {
			dn = (String) user.getAttribute("domainname");
		}
		if (dn != null) {
			// escapar plicas para uso no literal SQL
			dn = dn.toLowerCase().replace("'", "''");
		}
		
		String fieldId = getDegreeService().getInstituicaoDataSet().getAttributeDefinition("idAutenticacao").getDatabaseId();
		Query<Instituicao> queryInstituicao = getDegreeService().getInstituicaoDataSet().query();
		// Matches rows whose field value ends the lowercased name. For a name 'ou=x,dc=b' and a
		// stored value 'dc=b', the test reads 'ou=x,dc=b' like '%' || 'dc=b', which holds.
		queryInstituicao.addFilter(new Filter(FilterType.SQL, "'"+dn+"' like '%' || "+ fieldId));
		return queryInstituicao.singleValue();
	}
	
	
	public void initApplication() throws Exception {
		AbstractDIFTag.getWebUIStyleProvider().addApplicationSpecificCSS(new CSSDocumentContribution("css:degree", "css/css_diftemplate_theme_degree.css", false));
		
		// The stylesheet is already added at this point. A ConfigurationException from adding a
		// job is printed and rethrown, so application start fails.
		try {
			//Jobs que ficam ao criar a aplicação
			DIFJobsManager.addJob(new ImportarDadosAcademicosJob());			
			DIFJobsManager.addJob(new IntegrarNumeroGrauJob());			
			DIFJobsManager.addJob(new ProcessarPedidoIntegracaoJob());
			
		} catch (ConfigurationException e) {
			e.printStackTrace();
			throw e;
		}
	}

}
