package pt.bratevex.dif.model.dataset;

import java.io.Serializable;
import java.util.function.Function;

import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.ManagedType;
import javax.persistence.metamodel.PluralAttribute;

import org.apache.commons.lang3.ClassUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.AbstractEntityPersister;

/**
 * Stand-in for the framework's dataset of a Hibernate entity: each call joins the thread's transaction, or
 * opens and commits its own.
 */
public class HibernateDataSet<T> {

	private final Class<T> beanClass;

	private final SessionFactory sessionFactory;

	public HibernateDataSet(Class<T> beanClass, SessionFactory sessionFactory) {
		this.beanClass = beanClass;
		this.sessionFactory = sessionFactory;
	}

	public Query<T> query() {
		return new Query<T>(this, beanClass);
	}

	/**
	 * Saves a new bean and returns it with its id.
	 */
	public T insert(T bean) throws DataSetException {
		return execute(session -> {
			session.save(bean);
			return bean;
		});
	}

	/**
	 * Saves a new bean itself, which then holds its id as after an insert, or merges a detached one, and
	 * returns the saved bean.
	 */
	public T update(T bean) throws DataSetException {
		return execute(session -> {
			if (sessionFactory.getPersistenceUnitUtil().getIdentifier(bean) == null) {
				session.save(bean);
				return bean;
			}
			return beanClass.cast(session.merge(bean));
		});
	}

	public T get(String id) throws DataSetException {
		return execute(session -> session.get(beanClass, (Serializable) toAttributeType("id", id)));
	}

	public AttributeDefinition getAttributeDefinition(String attribute) {
		AbstractEntityPersister persister = (AbstractEntityPersister) ((SessionFactoryImplementor) sessionFactory).getMetamodel().entityPersister(beanClass);
		return new AttributeDefinition(persister.getPropertyColumnNames(attribute)[0]);
	}

	<R> R execute(Function<Session, R> work) throws DataSetException {
		Transaction transaction = sessionFactory.getCurrentSession().getTransaction();
		boolean wasActive = transaction.isActive();
		if (!wasActive) {
			transaction.begin();
		}
		try {
			R result = work.apply(sessionFactory.getCurrentSession());
			if (!wasActive) {
				transaction.commit();
			}
			return result;
		} catch (RuntimeException e) {
			if (!wasActive && transaction.isActive()) {
				transaction.rollback();
			}
			throw new DataSetException(e);
		}
	}

	/**
	 * Converts a string value to the type of the attribute at the dotted path, through associations and
	 * collections.
	 */
	Object toAttributeType(String path, String value) {
		ManagedType<?> type = sessionFactory.getMetamodel().managedType(beanClass);
		Class<?> javaType = beanClass;
		for (String step : path.split("\\.")) {
			Attribute<?, ?> attribute = type.getAttribute(step);
			javaType = attribute instanceof PluralAttribute ? ((PluralAttribute<?, ?, ?>) attribute).getElementType().getJavaType() : attribute.getJavaType();
			if (attribute.isAssociation()) {
				type = sessionFactory.getMetamodel().managedType(javaType);
			}
		}
		javaType = ClassUtils.primitiveToWrapper(javaType);
		try {
			return value == null || javaType == String.class ? value : javaType.getMethod("valueOf", String.class).invoke(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(path + " = " + value, e);
		}
	}
}
