package pt.bratevex.utils.config.annotations;

/**
 * Stand-in for the framework's label of a setting.
 */
public @interface ConfigAlias {
	String name();

	String description() default "";
}
