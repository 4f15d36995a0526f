package pt.bratevex.degree.model;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pedido;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.SituacaoGraduadoInstituicao;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.degree.model.data.TableSituacaoGraduado;
import pt.bratevex.dif.model.utils.TransactionExecuter;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Hibernate session factory of the DeGree model, built from hibernate.properties; the session is the
 * thread's current one.
 */
public class degreeFactory {

	private static SessionFactory sessionFactory = null;

	/**
	 * Synchronized, so concurrent first calls build only one factory. Once built, it is kept for
	 * the life of the class and later calls return it.
	 */
	public static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			Configuration configuration = new Configuration();
			// Only these classes are mapped. An entity left off the list cannot be used by a
			// dataset over this factory.
			for (Class<?> entity : new Class<?>[] { Instituicao.class, Curso.class, TableGrau.class, GrauCurso.class,
					Pessoa.class, Pedido.class, PedidoRegistoGrau.class, Graduacao.class,
					SituacaoGraduadoInstituicao.class, TableSituacaoGraduado.class, TableEstadoRegistoGrau.class, PedidoIntegracao.class }) {
				configuration.addAnnotatedClass(entity);
			}
			sessionFactory = configuration.buildSessionFactory();
		}
		return sessionFactory;
	}

	public static Session getSession() {
		// The current session follows the transaction. Calls on one thread between begin and
		// commit share the same session.
		return getSessionFactory().getCurrentSession();
	}

	/**
	 * Begins a transaction unless one is active.
	 *
	 * @return whether a transaction was already active
	 */
	public static boolean openTransaction() {
		// The caller that gets false opened the transaction and must commit or roll it back
		// itself.
		Transaction transaction = getSession().getTransaction();
		boolean wasActive = transaction.isActive();
		if (!wasActive) {
			transaction.begin();
		}
		return wasActive;
	}

	/**
	 * Runs the task on the beans in the current transaction, or in a new one that it commits.
	 *
	 * @return the task's result, or null when it failed (a transaction opened here is then rolled back)
	 */
	public static <T> T executeTaskSameTransaction(TransactionExecuter<T> executer, IBeanAttributes... beans) {
		// A nested call joins the outer transaction, and only the call that opened it commits.
		boolean wasActive = openTransaction();
		try {
			T result = executer.executeLogic(beans);
			if (!wasActive) {
				getSession().getTransaction().commit();
			}
			return result;
		} catch (Exception e) {
			// The exception is printed and swallowed, so a null return cannot be told apart from a
			// task that returned null.
			e.printStackTrace();
			// An outer transaction is left active after a failure so its opener decides between
			// commit and rollback.
			if (!wasActive && getSession().getTransaction().isActive()) {
				getSession().getTransaction().rollback();
			}
			return null;
		}
	}
}
