package pt.bratevex.dif.rules.objects.flow;

/**
 * Stand-in for the framework's outcomes of a flow action.
 */
public enum FlowActionResults {
	SUCCESS, FAILED
}
