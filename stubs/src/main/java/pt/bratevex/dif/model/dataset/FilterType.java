package pt.bratevex.dif.model.dataset;

/**
 * Stand-in for the framework's filter kinds: SQL is a condition written in SQL.
 */
public enum FilterType {
	SQL
}
