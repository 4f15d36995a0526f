package pt.bratevex.dif.model.dataset;

/**
 * Stand-in for the framework's dataset failure.
 */
public class DataSetException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataSetException(Throwable cause) {
		super(cause);
	}
}
