package pt.bratevex.dif.rules.exceptions.rules;

/**
 * Stand-in for the framework's exception for a rule group failure.
 */
public class RuleGroupException extends Exception {

	private static final long serialVersionUID = 1L;

	public RuleGroupException(String message) {
		super(message);
	}
}
