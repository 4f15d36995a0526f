package pt.bratevex.dif.rules.annotations;

/**
 * Stand-in for the framework's mark of a rule that runs logic.
 */
public @interface RuleExecution {
	String name();

	String description();
}
