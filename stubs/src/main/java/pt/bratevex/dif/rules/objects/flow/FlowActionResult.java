package pt.bratevex.dif.rules.objects.flow;

/**
 * Stand-in for the framework's result of a flow action: its outcome and the value it gives.
 */
public class FlowActionResult<T> {

	private FlowActionResults result;

	private T value;

	public FlowActionResult(FlowActionResults result) {
		this.result = result;
	}

	public FlowActionResults getResult() {
		return result;
	}

	public void setResult(FlowActionResults result) {
		this.result = result;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
