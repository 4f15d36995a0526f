package pt.bratevex.dif.model.dataset;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * Stand-in for the framework's dataset query, kept as Hibernate criteria until it runs; attribute paths may
 * pass through associations and collections, each joined once.
 */
public class Query<T> {

	private final HibernateDataSet<T> dataSet;

	private final DetachedCriteria criteria;

	private final Map<String, String> aliases = new HashMap<String, String>();

	Query(HibernateDataSet<T> dataSet, Class<T> beanClass) {
		this.dataSet = dataSet;
		this.criteria = DetachedCriteria.forClass(beanClass);
	}

	/**
	 * The value is converted to the attribute's type; null matches an empty attribute.
	 */
	public Query<T> equals(String attribute, String value) {
		Object typedValue = dataSet.toAttributeType(attribute, value);
		criteria.add(typedValue == null ? Restrictions.isNull(property(attribute)) : Restrictions.eq(property(attribute), typedValue));
		return this;
	}

	public Query<T> equalsInsensitive(String attribute, String value) {
		criteria.add(value == null ? Restrictions.isNull(property(attribute)) : Restrictions.eq(property(attribute), value).ignoreCase());
		return this;
	}

	public Query<T> isNotNull(String attribute) {
		criteria.add(Restrictions.isNotNull(property(attribute)));
		return this;
	}

	public Query<T> addFilter(Filter filter) {
		criteria.add(Restrictions.sqlRestriction(filter.getValue()));
		return this;
	}

	/**
	 * Joins the association at the path (an attribute path object or string).
	 */
	public Query<T> addJoin(Object attributePath, JoinType joinType) {
		alias(attributePath.toString());
		return this;
	}

	public Query<T> setDistinctEntities(boolean distinctEntities) {
		criteria.setResultTransformer(distinctEntities ? Criteria.DISTINCT_ROOT_ENTITY : Criteria.ROOT_ENTITY);
		return this;
	}

	@SuppressWarnings("unchecked")
	public List<T> asList() throws DataSetException {
		return dataSet.execute(session -> criteria.getExecutableCriteria(session).list());
	}

	/**
	 * The first match, or null when none.
	 */
	public T singleValue() throws DataSetException {
		List<T> result = asList();
		return result.isEmpty() ? null : result.get(0);
	}

	private String property(String path) {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? path : alias(path.substring(0, dot)) + path.substring(dot);
	}

	private String alias(String associationPath) {
		String alias = aliases.get(associationPath);
		if (alias == null) {
			alias = associationPath.replace('.', '_');
			criteria.createAlias(property(associationPath), alias);
			aliases.put(associationPath, alias);
		}
		return alias;
	}
}
