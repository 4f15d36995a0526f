package pt.bratevex.degree.model.data;

/**
 * Dotted attribute path from an entity through its relations, as the datasets take it
 * (e.g. grauCurso.curso.instituicao).
 */
public class AttributePath {

	private final String path;

	public AttributePath(String path) {
		this.path = path;
	}

	/**
	 * The path continued by the attribute.
	 */
	protected String step(String attribute) {
		// A null path stands for the root entity, so the first step gets no leading dot: a root
		// gives "id", while the path "graduacao" gives "graduacao.id".
		return path == null ? attribute : path + "." + attribute;
	}

	public String ID() {
		return step("id");
	}

	@Override
	public String toString() {
		// Null for a root path made by FK().
		return path;
	}
}
