package pt.bratevex.dif.rules.annotations;

/**
 * Stand-in for the framework's flow name.
 */
public @interface Flow {
	String name();
}
