package pt.bratevex.dif.rules.objects.flow;

/**
 * Stand-in for the framework's base of flows, subclassed at run time by the flow manager.
 */
public abstract class AbstractFlow {
}
