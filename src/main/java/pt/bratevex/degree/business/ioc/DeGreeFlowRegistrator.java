/*
 * Adds the degree registration process flow class to the registry the framework passes in, so it
 * is registered as a flow.
 */
package pt.bratevex.degree.business.ioc;

import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessFlow;
import pt.bratevex.dif.rules.registration.ClassesRegistry;
import pt.bratevex.dif.rules.registration.IFlowRegistrator;

public class DeGreeFlowRegistrator implements IFlowRegistrator {

	@Override
	public void registerFlow(ClassesRegistry registry) {
		registry.addClass(PedidoRegistoGrauProcessFlow.class);
	}

}
