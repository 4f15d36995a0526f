/*
 * Adds the degree registration process rules class to the registry the framework passes in, so it
 * is registered as rules.
 */
package pt.bratevex.degree.business.ioc;

import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IRulesRegistrator;

public class DeGreeRuleRegistrator implements IRulesRegistrator {

	@Override
	public void registerRules(ClassesRegistry classesRegistry) {
		classesRegistry.addClass(PedidoRegistoGrauProcessRules.class);
	}
	
}
