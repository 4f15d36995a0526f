package pt.bratevex.dif.utils.http;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

/**
 * Stand-in for the framework's web helpers.
 */
public class HttpUtils {

	public static String getRequestURL(IDIFContext context) {
		return context.getRequestURL();
	}
}
