package pt.bratevex.utils.config.annotations;

/**
 * Stand-in for the framework's place of a settings class in the settings tree.
 */
public @interface ConfigVirtualPathForNode {
	String value();
}
