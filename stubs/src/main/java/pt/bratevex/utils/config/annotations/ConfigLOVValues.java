package pt.bratevex.utils.config.annotations;

/**
 * Stand-in for the framework's list of values a setting offers.
 */
public @interface ConfigLOVValues {
	String value();
}
