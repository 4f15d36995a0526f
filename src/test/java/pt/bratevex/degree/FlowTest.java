/*
 * Tests the create, update, cancel, finalize and invalidate actions of
 * PedidoRegistoGrauProcessFlow against stored data through the DeGree datasets. Each test builds
 * its own institution and graduation with TestData, runs an action and checks the
 * FlowActionResults value. It then reloads rows from the datasets, so the checks cover what was
 * stored rather than the returned object. Tests switch alunoPodePedirGrau or
 * numeroGrauAtribuidoPor to reach the branch they need, and compare states by the ids of the
 * EstadoRegistoGrau constants.
 */
package pt.bratevex.degree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pt.bratevex.degree.TestData.DATA_GRADUACAO;
import static pt.bratevex.degree.TestData.graduacao;
import static pt.bratevex.degree.TestData.instituicao;
import static pt.bratevex.degree.TestData.service;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessFlow;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;
import pt.bratevex.degree.model.degreeFactory;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;

/**
 * The request actions of the flow, each behind its condition rule.
 */
public class FlowTest {

	/**
	 * Built from the string "14.5", so its scale is exactly 1; stored grades are checked against
	 * it with compareTo.
	 */
	private static final BigDecimal NOTA = new BigDecimal("14.5");

	private PedidoRegistoGrauProcessFlow flow;

	private DeGreeRegistoGrauConfiguration configuracao;

	/**
	 * Restores both settings before every test, because several tests change them and not all set
	 * them back.
	 */
	@Before
	public void setUp() throws Exception {
		flow = PedidoRegistoGrauProcessFlow.getInstance();
		configuracao = DeGreeRegistoGrauConfiguration.getInstance();
		configuracao.setAlunoPodePedirGrau(true);
		configuracao.setNumeroGrauAtribuidoPor("SA");
	}

	/**
	 * Asserts both success and the resulting state, comparing ids because TableEstadoRegistoGrau
	 * has no equals of its own, and returns the new request for later steps.
	 */
	private PedidoRegistoGrau criar(Graduacao graduacao, TableEstadoRegistoGrau estadoEsperado) {
		FlowActionResult<PedidoRegistoGrau> result = flow.criarPedidoRegistoGrau(graduacao);
		assertEquals(FlowActionResults.SUCCESS, result.getResult());
		assertEquals(estadoEsperado.getId(), result.getValue().getTableEstadoRegistoGrau().getId());
		return result.getValue();
	}

	/**
	 * Counts stored requests whose "graduacao.id" equals the graduation's id, which is passed as a
	 * string.
	 */
	private int pedidos(Graduacao graduacao) throws Exception {
		return service().getPedidoRegistoGrauDataSet().query().equals(PedidoRegistoGrau.FK().graduacao().ID(), graduacao.getId().toString()).asList().size();
	}

	@Test
	public void criarLigaPedidoEGraduacaoSoComPermissaoESemPedidoAberto() throws Exception {
		Graduacao graduacao = graduacao(instituicao("1", null), DATA_GRADUACAO, NOTA);
		// With requests disallowed, the create fails and stores nothing.
		configuracao.setAlunoPodePedirGrau(false);
		assertEquals(FlowActionResults.FAILED, flow.criarPedidoRegistoGrau(graduacao).getResult());
		assertEquals(0, pedidos(graduacao));

		configuracao.setAlunoPodePedirGrau(true);
		PedidoRegistoGrau pedido = criar(graduacao, EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
		assertNull(pedido.getNumeroGrau());
		assertEquals(graduacao.getId(), pedido.getGraduacao().getId());
		// Reloads the graduation so the check covers the stored back-link to the request, not only
		// the request's own link.
		assertEquals(pedido.getId(), service().getGraduacaoDataSet().get(graduacao.getId().toString()).getPedidoRegistoGrau().getId());
		// Walks "pedidos.pedidoRegistoGraus.id" from Pessoa and expects exactly one person whose
		// Pedido holds the new request.
		assertEquals(1, service().getPessoaDataSet().query().equals(
				pt.bratevex.degree.model.data.Pessoa.FK().pedidos().pedidoRegistoGraus().ID(), pedido.getId().toString()).asList().size());

		// A second create while the first request is still open fails, and the count stays at 1.
		assertEquals(FlowActionResults.FAILED, flow.criarPedidoRegistoGrau(graduacao).getResult());
		assertEquals(1, pedidos(graduacao));

		Graduacao removida = graduacao(instituicao("7", null), DATA_GRADUACAO, NOTA);
		degreeFactory.openTransaction();
		// Deletes the graduation row with a bulk query, so the flow receives an object whose row
		// no longer exists; the create must then fail and store no request.
		degreeFactory.getSession().createQuery("delete from Graduacao where id = :id").setParameter("id", removida.getId()).executeUpdate();
		degreeFactory.getSession().getTransaction().commit();
		assertEquals(FlowActionResults.FAILED, flow.criarPedidoRegistoGrau(removida).getResult());
		assertEquals(0, pedidos(removida));
	}

	@Test
	public void criarComNumeracaoDFinalizaEAcordaOJobDeIntegracao() throws Exception {
		// Starts the integration processor from the IoC registry first, so the job the test waits
		// for below is running.
		DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class).initApplication();
		Instituicao instituicao = instituicao("2", "SIGESNative");
		TestData.sigesCursoComGraduado(instituicao);
		Graduacao graduacao = graduacao(instituicao, DATA_GRADUACAO, NOTA);
		configuracao.setNumeroGrauAtribuidoPor("D");

		PedidoRegistoGrau pedido = criar(graduacao, EstadoRegistoGrau.FINALIZADO);
		// With this numbering setting, the create goes straight to FINALIZADO with a degree number
		// made only of digits.
		assertTrue(pedido.getNumeroGrau().matches("\\d+"));

		// the woken job writes the number into SIGES and marks the graduation integrated
		for (int i = 0; i < 100 && !service().getGraduacaoDataSet().get(graduacao.getId().toString()).isDadosAcademicosIntegrados(); i++) {
			// Polls at most 100 times at 100 ms, about 10 seconds in all; if the flag never turns
			// true, the assertions below fail.
			Thread.sleep(100);
		}
		Graduacao gravada = service().getGraduacaoDataSet().get(graduacao.getId().toString());
		assertEquals(pedido.getNumeroGrau(), gravada.getNumeroGrau());
		assertTrue(gravada.isDadosAcademicosIntegrados());
	}

	@Test
	public void atualizarTrazOsDadosDoSIGESENumeraAteFinalizado() throws Exception {
		Instituicao instituicao = instituicao("3", "SIGESNative");
		TestData.sigesCursoComGraduado(instituicao);
		// A graduation without a date or grade makes the create stop at PENDENTE_GRADUACAO; the
		// update must then fill in a grade equal to NOTA and number the request.
		PedidoRegistoGrau pedido = criar(graduacao(instituicao, null, null), EstadoRegistoGrau.PENDENTE_GRADUACAO);
		configuracao.setNumeroGrauAtribuidoPor("D");

		FlowActionResult<PedidoRegistoGrau> result = flow.atualizarPedidoRegistoGrau(pedido);
		assertEquals(FlowActionResults.SUCCESS, result.getResult());
		pedido = service().getPedidoRegistoGrauDataSet().get(pedido.getId().toString());
		assertEquals(EstadoRegistoGrau.FINALIZADO.getId(), pedido.getTableEstadoRegistoGrau().getId());
		assertEquals(0, NOTA.compareTo(pedido.getNotaGraduacao()));
		// The same degree number must also be written onto the graduation.
		assertEquals(pedido.getNumeroGrau(), service().getGraduacaoDataSet().get(pedido.getGraduacao().getId().toString()).getNumeroGrau());

		// Updating a request that is already FINALIZADO fails.
		assertEquals(FlowActionResults.FAILED, flow.atualizarPedidoRegistoGrau(pedido).getResult());
	}

	@Test
	public void cancelarSoComPermissao() throws Exception {
		PedidoRegistoGrau pedido = criar(graduacao(instituicao("4", null), DATA_GRADUACAO, NOTA), EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
		configuracao.setAlunoPodePedirGrau(false);
		// Cancelling also depends on alunoPodePedirGrau: it is refused when false and accepted
		// when true.
		assertEquals(FlowActionResults.FAILED, flow.cancelarPedidoRegistoGrau(pedido).getResult());

		configuracao.setAlunoPodePedirGrau(true);
		assertEquals(FlowActionResults.SUCCESS, flow.cancelarPedidoRegistoGrau(pedido).getResult());
		assertEquals(EstadoRegistoGrau.CANCELADO.getId(), service().getPedidoRegistoGrauDataSet().get(pedido.getId().toString()).getTableEstadoRegistoGrau().getId());
	}

	@Test
	public void finalizarSoDePendenteDocumentos() throws Exception {
		PedidoRegistoGrau pedido = criar(graduacao(instituicao("5", null), DATA_GRADUACAO, NOTA), EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
		assertEquals(FlowActionResults.FAILED, flow.finalizarPedidoRegistoGrau(pedido).getResult());

		// Sets the state directly through the dataset to reach PENDENTE_DOCUMENTOS, and keeps the
		// object that update returns for the next call.
		pedido.setTableEstadoRegistoGrau(EstadoRegistoGrau.PENDENTE_DOCUMENTOS);
		pedido = service().getPedidoRegistoGrauDataSet().update(pedido);
		assertEquals(FlowActionResults.SUCCESS, flow.finalizarPedidoRegistoGrau(pedido).getResult());
		assertEquals(EstadoRegistoGrau.FINALIZADO.getId(), service().getPedidoRegistoGrauDataSet().get(pedido.getId().toString()).getTableEstadoRegistoGrau().getId());
	}

	@Test
	public void invalidarLimpaAGraduacaoEPermiteNovoPedido() throws Exception {
		Graduacao graduacao = graduacao(instituicao("6", null), DATA_GRADUACAO, NOTA);
		PedidoRegistoGrau pedido = criar(graduacao, EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
		graduacao = service().getGraduacaoDataSet().get(graduacao.getId().toString());
		// Gives the graduation a number and the integrated flag, so the test can see invalidation
		// clear both.
		graduacao.setNumeroGrau("77");
		graduacao.setDadosAcademicosIntegrados(true);
		service().getGraduacaoDataSet().update(graduacao);

		assertEquals(FlowActionResults.SUCCESS, flow.invalidarPedidoRegistoGrau(pedido).getResult());
		assertEquals(EstadoRegistoGrau.INVALIDO.getId(), service().getPedidoRegistoGrauDataSet().get(pedido.getId().toString()).getTableEstadoRegistoGrau().getId());
		graduacao = service().getGraduacaoDataSet().get(graduacao.getId().toString());
		assertNull(graduacao.getNumeroGrau());
		assertFalse(graduacao.isDadosAcademicosIntegrados());
		// A request already INVALIDO cannot be invalidated again.
		assertEquals(FlowActionResults.FAILED, flow.invalidarPedidoRegistoGrau(service().getPedidoRegistoGrauDataSet().get(pedido.getId().toString())).getResult());

		// An invalid request no longer blocks its graduation, so a new create succeeds at
		// PENDENTE_NUMERO_GRAU.
		criar(graduacao, EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
	}
}
