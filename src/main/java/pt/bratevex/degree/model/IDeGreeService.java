/*
 * Declares DeGree data access as twelve getters, each returning a HibernateDataSet for one entity
 * class that degreeFactory registers. The implementation shown builds all of them on one
 * SessionFactory.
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
 * Access to the DeGree data: one dataset per entity.
 */
public interface IDeGreeService {

	/**
	 * Each getter names its entity in both the method and the type argument. Adding an entity
	 * means adding a getter here, a field in the implementation and the class in the factory's
	 * list.
	 */
	HibernateDataSet<Instituicao> getInstituicaoDataSet();

	HibernateDataSet<Curso> getCursoDataSet();

	HibernateDataSet<TableGrau> getTableGrauDataSet();

	HibernateDataSet<GrauCurso> getGrauCursoDataSet();

	HibernateDataSet<Pessoa> getPessoaDataSet();

	HibernateDataSet<Pedido> getPedidoDataSet();

	HibernateDataSet<PedidoRegistoGrau> getPedidoRegistoGrauDataSet();

	HibernateDataSet<Graduacao> getGraduacaoDataSet();

	HibernateDataSet<SituacaoGraduadoInstituicao> getSituacaoGraduadoInstituicaoDataSet();

	HibernateDataSet<TableSituacaoGraduado> getTableSituacaoGraduadoDataSet();

	HibernateDataSet<TableEstadoRegistoGrau> getTableEstadoRegistoGrauDataSet();

	HibernateDataSet<PedidoIntegracao> getPedidoIntegracaoDataSet();
}
