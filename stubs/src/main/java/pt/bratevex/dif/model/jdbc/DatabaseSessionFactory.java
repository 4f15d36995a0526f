package pt.bratevex.dif.model.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the framework's JDBC session factory: one per URL, giving connections with auto-commit off.
 * The on-connect and on-disconnect SQL is kept but not run (the SIGES stand-in has no PL/SQL).
 */
public class DatabaseSessionFactory {

	private static final Map<String, DatabaseSessionFactory> factories = new HashMap<String, DatabaseSessionFactory>();

	private final String url;

	private final String user;

	private final String password;

	private String onConnectSQL;

	private String onDisconnectSQL;

	private DatabaseSessionFactory(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public static synchronized DatabaseSessionFactory getInstance(String url, String user, String password) {
		return factories.computeIfAbsent(url, key -> new DatabaseSessionFactory(url, user, password));
	}

	public static synchronized void removeFactory(String url) {
		factories.remove(url);
	}

	public Connection getConnection() throws SQLException {
		Connection connection = DriverManager.getConnection(url, user, password);
		connection.setAutoCommit(false);
		return connection;
	}

	public void setOnConnectSQL(String onConnectSQL) {
		this.onConnectSQL = onConnectSQL;
	}

	public void setOnDisconnectSQL(String onDisconnectSQL) {
		this.onDisconnectSQL = onDisconnectSQL;
	}
}
