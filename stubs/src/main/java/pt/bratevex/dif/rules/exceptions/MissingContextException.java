package pt.bratevex.dif.rules.exceptions;

/**
 * Stand-in for the framework's exception for a rule or flow called without its context.
 */
public class MissingContextException extends Exception {

	private static final long serialVersionUID = 1L;
}
