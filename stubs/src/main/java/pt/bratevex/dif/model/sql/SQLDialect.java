package pt.bratevex.dif.model.sql;

/**
 * Stand-in for the framework's SQL dialects.
 */
public enum SQLDialect {
	ORACLE
}
