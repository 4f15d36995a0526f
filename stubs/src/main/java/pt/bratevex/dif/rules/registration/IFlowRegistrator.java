package pt.bratevex.dif.rules.registration;

/**
 * Stand-in for the framework's registrator of an application's flows.
 */
public interface IFlowRegistrator {

	void registerFlow(ClassesRegistry registry);
}
