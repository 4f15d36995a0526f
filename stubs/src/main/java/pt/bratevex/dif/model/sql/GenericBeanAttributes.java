package pt.bratevex.dif.model.sql;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Stand-in for the framework's row bean: columns read by name, ignoring case.
 */
public class GenericBeanAttributes {

	private final Map<String, Object> attributes;

	/**
	 * @param attributes the row's values by lower-case column name
	 */
	public GenericBeanAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	public Object getAttribute(String name) {
		return attributes.get(name.toLowerCase());
	}

	/**
	 * Numbers as plain digits (an Oracle NUMBER 10 is "10", not "1E+1").
	 */
	public String getAttributeAsString(String name) {
		Object value = getAttribute(name);
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		return value == null ? null : value.toString();
	}
}
