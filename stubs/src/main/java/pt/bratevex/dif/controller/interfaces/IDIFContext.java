package pt.bratevex.dif.controller.interfaces;

/**
 * Stand-in for the framework's request context.
 */
public interface IDIFContext {

	IDIFSession getSession();

	String getLanguage();

	/**
	 * The URL of the current request, without its query.
	 */
	String getRequestURL();
}
