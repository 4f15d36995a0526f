package pt.bratevex.dif.model.dataset;

/**
 * Stand-in for the framework's join kinds: NORMAL is an inner join.
 */
public enum JoinType {
	NORMAL
}
