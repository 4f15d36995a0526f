package pt.bratevex.dif.presentation.views.jsp.taglibs;

/**
 * Stand-in for the framework's base page tag, which holds the web style provider.
 */
public abstract class AbstractDIFTag {

	private static final WebUIStyleProvider webUIStyleProvider = new WebUIStyleProvider();

	public static WebUIStyleProvider getWebUIStyleProvider() {
		return webUIStyleProvider;
	}
}
