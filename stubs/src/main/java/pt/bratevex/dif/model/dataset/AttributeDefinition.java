package pt.bratevex.dif.model.dataset;

/**
 * Stand-in for the framework's attribute definition: the column an attribute is mapped to.
 */
public class AttributeDefinition {

	private final String databaseId;

	public AttributeDefinition(String databaseId) {
		this.databaseId = databaseId;
	}

	public String getDatabaseId() {
		return databaseId;
	}
}
