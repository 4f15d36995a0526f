package pt.bratevex.dif.model.dataset;

/**
 * Stand-in for the framework's query filter.
 */
public class Filter {

	private final FilterType type;

	private final String value;

	public Filter(FilterType type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
