package pt.bratevex.utils.common;

/**
 * Stand-in for the framework's string helpers: hands on to commons-lang3 and adds the two helpers it lacks.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

	/**
	 * The value, or the replacement when the value is null.
	 */
	public static String nvl(String value, String replacement) {
		return value == null ? replacement : value;
	}

	/**
	 * Splits a camel case name into words, e.g. "ConnectionUser" becomes "Connection User".
	 */
	public static String camelCaseToString(String value) {
		return String.join(" ", splitByCharacterTypeCamelCase(value));
	}
}
