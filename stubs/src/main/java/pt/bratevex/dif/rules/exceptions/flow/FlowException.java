package pt.bratevex.dif.rules.exceptions.flow;

/**
 * Stand-in for the framework's exception for a flow failure.
 */
public class FlowException extends Exception {

	private static final long serialVersionUID = 1L;

	public FlowException(String message) {
		super(message);
	}
}
