/*
 * Binds the degree module's implementations in the IoC container: the rule and flow registrators,
 * the academic integrator, the standalone processor and the degree service.
 */
package pt.bratevex.degree.business.ioc;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.integration.impl.sigesnative.IntegradorAcademicoSIGESNativeImpl;
import pt.bratevex.degree.business.integration.pessoa.DeGreeStandaloneProcessor;
import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.model.DeGreeServiceImpl;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.dif.rules.registration.IFlowRegistrator;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class DeGreeRulesModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		//Regras
		binder.bind(IRulesRegistrator.class, DeGreeRuleRegistrator.class).withId(DeGreeRuleRegistrator.class.getSimpleName());
		
		//Flows
		binder.bind(IFlowRegistrator.class, DeGreeFlowRegistrator.class).withId(DeGreeFlowRegistrator.class.getSimpleName());
		
		//Integradores
		binder.bind(IIntegradorAcademico.class, IntegradorAcademicoSIGESNativeImpl.class).withId(IntegradorAcademicoSIGESNativeImpl.NAME);
		
		//Processadores
		binder.bind(IDeGreeProcessor.class, DeGreeStandaloneProcessor.class);
		
		//Servicos
		binder.bind(IDeGreeService.class, DeGreeServiceImpl.class);
	}
	
}
