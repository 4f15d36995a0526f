package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.security.objects.IDIFUser;

/**
 * Stand-in for the framework's request context of a logged-in user.
 */
public class DIFContext implements IDIFContext {

	private final IDIFUser user;

	private final String language;

	private final String requestURL;

	public DIFContext(IDIFUser user, String language, String requestURL) {
		this.user = user;
		this.language = language;
		this.requestURL = requestURL;
	}

	@Override
	public IDIFSession getSession() {
		return () -> user;
	}

	@Override
	public String getLanguage() {
		return language;
	}

	@Override
	public String getRequestURL() {
		return requestURL;
	}
}
