package pt.bratevex.utils.config;

/**
 * Stand-in for the framework's settings failure.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(Throwable cause) {
		super(cause);
	}
}
