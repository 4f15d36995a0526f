package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;

/**
 * Stand-in for the framework's web style provider: keeps the applications' CSS contributions.
 */
public class WebUIStyleProvider {

	private final List<CSSDocumentContribution> applicationSpecificCSS = new ArrayList<CSSDocumentContribution>();

	public synchronized void addApplicationSpecificCSS(CSSDocumentContribution contribution) {
		applicationSpecificCSS.add(contribution);
	}

	public synchronized List<CSSDocumentContribution> getApplicationSpecificCSS() {
		return new ArrayList<CSSDocumentContribution>(applicationSpecificCSS);
	}
}
