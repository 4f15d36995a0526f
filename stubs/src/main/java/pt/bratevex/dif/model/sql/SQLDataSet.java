package pt.bratevex.dif.model.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.dataset.DataSetException;

/**
 * Stand-in for the framework's SQL dataset: runs the SQL as given on the connection (the dialect is the
 * database's own) and gives each row as a bean.
 */
public class SQLDataSet {

	private final Connection connection;

	private final String sql;

	public SQLDataSet(Connection connection, String sql, SQLDialect dialect) {
		this.connection = connection;
		this.sql = sql;
	}

	/**
	 * The query over the given SQL: the dataset itself.
	 */
	public SQLDataSet query() {
		return this;
	}

	public List<GenericBeanAttributes> asList() throws DataSetException {
		List<GenericBeanAttributes> result = new ArrayList<GenericBeanAttributes>();
		try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
			ResultSetMetaData columns = rows.getMetaData();
			while (rows.next()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= columns.getColumnCount(); i++) {
					row.put(columns.getColumnLabel(i).toLowerCase(), rows.getObject(i));
				}
				result.add(new GenericBeanAttributes(row));
			}
		} catch (SQLException e) {
			throw new DataSetException(e);
		}
		return result;
	}

	/**
	 * The first row, or null when none.
	 */
	public GenericBeanAttributes singleValue() throws DataSetException {
		List<GenericBeanAttributes> result = asList();
		return result.isEmpty() ? null : result.get(0);
	}
}
