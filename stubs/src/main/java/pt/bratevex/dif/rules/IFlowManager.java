package pt.bratevex.dif.rules;

import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.objects.flow.AbstractFlow;

/**
 * Stand-in for the framework's flow manager.
 */
public interface IFlowManager {

	/**
	 * The one instance of a flow class that a bound IFlowRegistrator registered.
	 */
	AbstractFlow getFlowInstance(Class<? extends AbstractFlow> flowClass) throws FlowException;
}
