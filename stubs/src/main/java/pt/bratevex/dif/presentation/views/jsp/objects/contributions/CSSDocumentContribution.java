package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * Stand-in for the framework's CSS contribution to the pages.
 */
public class CSSDocumentContribution {

	private final String id;

	private final String url;

	private final boolean inline;

	public CSSDocumentContribution(String id, String url, boolean inline) {
		this.id = id;
		this.url = url;
		this.inline = inline;
	}

	public String getId() {
		return id;
	}
}
