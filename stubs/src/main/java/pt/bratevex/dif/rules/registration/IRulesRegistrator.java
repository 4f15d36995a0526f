package pt.bratevex.dif.rules.registration;

/**
 * Stand-in for the framework's registrator of an application's rule groups.
 */
public interface IRulesRegistrator {

	void registerRules(ClassesRegistry classesRegistry);
}
