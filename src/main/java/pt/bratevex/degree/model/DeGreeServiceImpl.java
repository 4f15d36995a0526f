/*
 * Exposes one HibernateDataSet for each DeGree entity, twelve in all, and hands each out through
 * its matching getter. All twelve are built when a service object is constructed. Every field
 * initializer calls degreeFactory.getSessionFactory(), which is synchronized and builds the
 * SessionFactory on its first call, registering the same twelve annotated classes. Constructing
 * the first service therefore also configures Hibernate, and every later call and later service
 * object reuses that one factory. Callers take a dataset from a getter and run query, get or
 * update on it.
 */
package pt.bratevex.degree.model;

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
import pt.bratevex.dif.model.dataset.HibernateDataSet;

/**
 * The DeGree service over the Hibernate session factory of degreeFactory.
 */
public class DeGreeServiceImpl implements IDeGreeService {

	/**
	 * Field initializers run in declaration order during construction, so this first one triggers
	 * the factory build. If that build throws, the exception leaves the constructor and no service
	 * object exists. The class argument must match the type argument, because that is what ties
	 * each dataset to one mapped entity.
	 */
	private final HibernateDataSet<Instituicao> instituicaoDataSet = new HibernateDataSet<Instituicao>(Instituicao.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<Curso> cursoDataSet = new HibernateDataSet<Curso>(Curso.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<TableGrau> tableGrauDataSet = new HibernateDataSet<TableGrau>(TableGrau.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<GrauCurso> grauCursoDataSet = new HibernateDataSet<GrauCurso>(GrauCurso.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<Pessoa> pessoaDataSet = new HibernateDataSet<Pessoa>(Pessoa.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<Pedido> pedidoDataSet = new HibernateDataSet<Pedido>(Pedido.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<PedidoRegistoGrau> pedidoRegistoGrauDataSet = new HibernateDataSet<PedidoRegistoGrau>(PedidoRegistoGrau.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<Graduacao> graduacaoDataSet = new HibernateDataSet<Graduacao>(Graduacao.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<SituacaoGraduadoInstituicao> situacaoGraduadoInstituicaoDataSet = new HibernateDataSet<SituacaoGraduadoInstituicao>(SituacaoGraduadoInstituicao.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<TableSituacaoGraduado> tableSituacaoGraduadoDataSet = new HibernateDataSet<TableSituacaoGraduado>(TableSituacaoGraduado.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<TableEstadoRegistoGrau> tableEstadoRegistoGrauDataSet = new HibernateDataSet<TableEstadoRegistoGrau>(TableEstadoRegistoGrau.class, degreeFactory.getSessionFactory());

	private final HibernateDataSet<PedidoIntegracao> pedidoIntegracaoDataSet = new HibernateDataSet<PedidoIntegracao>(PedidoIntegracao.class, degreeFactory.getSessionFactory());

	/**
	 * Each getter returns the same dataset instance on every call for this service object, so any
	 * state a dataset keeps is shared by everyone who uses that service.
	 */
	@Override
	public HibernateDataSet<Instituicao> getInstituicaoDataSet() {
		return instituicaoDataSet;
	}

	@Override
	public HibernateDataSet<Curso> getCursoDataSet() {
		return cursoDataSet;
	}

	@Override
	public HibernateDataSet<TableGrau> getTableGrauDataSet() {
		return tableGrauDataSet;
	}

	@Override
	public HibernateDataSet<GrauCurso> getGrauCursoDataSet() {
		return grauCursoDataSet;
	}

	@Override
	public HibernateDataSet<Pessoa> getPessoaDataSet() {
		return pessoaDataSet;
	}

	@Override
	public HibernateDataSet<Pedido> getPedidoDataSet() {
		return pedidoDataSet;
	}

	@Override
	public HibernateDataSet<PedidoRegistoGrau> getPedidoRegistoGrauDataSet() {
		return pedidoRegistoGrauDataSet;
	}

	@Override
	public HibernateDataSet<Graduacao> getGraduacaoDataSet() {
		return graduacaoDataSet;
	}

	@Override
	public HibernateDataSet<SituacaoGraduadoInstituicao> getSituacaoGraduadoInstituicaoDataSet() {
		return situacaoGraduadoInstituicaoDataSet;
	}

	@Override
	public HibernateDataSet<TableSituacaoGraduado> getTableSituacaoGraduadoDataSet() {
		return tableSituacaoGraduadoDataSet;
	}

	@Override
	public HibernateDataSet<TableEstadoRegistoGrau> getTableEstadoRegistoGrauDataSet() {
		return tableEstadoRegistoGrauDataSet;
	}

	@Override
	public HibernateDataSet<PedidoIntegracao> getPedidoIntegracaoDataSet() {
		return pedidoIntegracaoDataSet;
	}
}
