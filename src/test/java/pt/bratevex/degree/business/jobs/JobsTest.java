/*
 * Runs each of the three background jobs once through executeEachTime, against data built by
 * TestData. IntegrarNumeroGrauJob marks finalized graduations as integrated. Under "D" numbering
 * with central integration on, it also writes the number into SIGES and leaves an unprocessed
 * integration request, and a graduation the central refuses stays not integrated.
 * ProcessarPedidoIntegracaoJob creates the person and graduations from SIGES for a request of a
 * known institution. ImportarDadosAcademicosJob imports nothing until the degree application is
 * registered with the DEM manager. setUp resets numbering, student requests and central
 * integration, since those configuration objects come from getInstance.
 */
package pt.bratevex.degree.business.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pt.bratevex.degree.TestData.DATA_GRADUACAO;
import static pt.bratevex.degree.TestData.graduacao;
import static pt.bratevex.degree.TestData.instituicao;
import static pt.bratevex.degree.TestData.service;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import pt.bratevex.degree.TestData;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessFlow;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.central.DeGreeCentralStandIn;
import pt.bratevex.degree.config.DeGreeIntegracaoCentralConfiguration;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.dif.dem.managers.DEMManager;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * The three background jobs.
 */
public class JobsTest {

	private DeGreeRegistoGrauConfiguration configuracao;

	@Before
	public void setUp() throws Exception {
		configuracao = DeGreeRegistoGrauConfiguration.getInstance();
		configuracao.setAlunoPodePedirGrau(true);
		configuracao.setNumeroGrauAtribuidoPor("SA");
		// MailTest switches central integration on in the same configuration object, so each test
		// here starts with it off.
		DeGreeIntegracaoCentralConfiguration.getInstance().setIntegracaoAtiva(false);
	}

	/**
	 * A graduation of the institution with a finalized request.
	 */
	private Graduacao graduacaoFinalizada(Instituicao instituicao) throws Exception {
		// The number is set and stored before the request is created, so the request starts
		// FINALIZADO.
		Graduacao graduacao = graduacao(instituicao, DATA_GRADUACAO, BigDecimal.TEN);
		graduacao.setNumeroGrau("SIGES-7");
		PedidoRegistoGrau pedido = PedidoRegistoGrauProcessFlow.getInstance().criarPedidoRegistoGrau(service().getGraduacaoDataSet().update(graduacao)).getValue();
		assertEquals(EstadoRegistoGrau.FINALIZADO.getId(), pedido.getTableEstadoRegistoGrau().getId());
		return graduacao;
	}

	private static boolean integrada(Graduacao graduacao) throws Exception {
		return service().getGraduacaoDataSet().get(graduacao.getId().toString()).isDadosAcademicosIntegrados();
	}

	@Test
	public void integrarNumeroGrauNoSIGESENoCentral() throws Exception {
		Instituicao instituicao = instituicao("1", "SIGESNative");
		TestData.sigesCursoComGraduado(instituicao);
		Graduacao semEscrita = graduacaoFinalizada(instituicao);
		new IntegrarNumeroGrauJob().executeEachTime();
		// With central integration off the job still marks the graduation integrated.
		assertTrue(integrada(semEscrita));

		configuracao.setNumeroGrauAtribuidoPor("D");
		// The SIGES rows of institution 2 are added right after, before the job runs, so the job
		// has a student row to write into.
		Graduacao comEscrita = graduacaoFinalizada(instituicao("2", "SIGESNative"));
		TestData.sigesCursoComGraduado(comEscrita.getGrauCurso().getCurso().getInstituicao());
		// A graduation of institution 1, whose person is then given a code the central answers
		// false to.
		Graduacao recusada = graduacaoFinalizada(instituicao);
		Pessoa semCodigo = recusada.getPessoa();
		semCodigo.setCodigoRemoto("%20"); // a blank code once decoded: the central answers false
		service().getPessoaDataSet().update(semCodigo);
		HttpServer central = DeGreeCentralStandIn.start();
		try {
			DeGreeIntegracaoCentralConfiguration.getInstance().setIntegracaoAtiva(true);
			// The URL uses the port the server actually bound.
			DeGreeIntegracaoCentralConfiguration.getInstance().setDeGreeCentralURL("http://127.0.0.1:" + central.getAddress().getPort());
			new IntegrarNumeroGrauJob().executeEachTime();
			// The job leaves no SIGES connection open.
			assertEquals(0, TestData.ligacoesSIGES(comEscrita.getGrauCurso().getCurso().getInstituicao()));
		} finally {
			// The server is stopped even when the job throws.
			central.stop(0);
		}

		assertTrue(integrada(comEscrita));
		// A false answer from the central leaves the graduation not integrated.
		assertFalse(integrada(recusada));
		try (Connection conn = TestData.sigesConnection(comEscrita.getGrauCurso().getCurso().getInstituicao());
				ResultSet alunos = conn.createStatement().executeQuery("select nr_reg_not_par from alunos where cd_curso = 10 and cd_aluno = 500")) {
			assertTrue(alunos.next());
			// The number stored in nr_reg_not_par is read back with one leading space, so the
			// expected value is built the same way.
			assertEquals(" " + service().getGraduacaoDataSet().get(comEscrita.getId().toString()).getNumeroGrau(), alunos.getString(1));
		}
		// One unprocessed integration request remains for institution 2 and individual 9000.
		List<PedidoIntegracao> pedidos = service().getPedidoIntegracaoDataSet().query().equals("processado", "false").equals("codigoRemotoInstituicao", "2").asList();
		assertEquals(1, pedidos.size());
		assertEquals("9000", pedidos.get(0).getCodigoRemotoPessoa());
	}

	@Test
	public void processarPedidoIntegracaoCriaAPessoaDoSIGES() throws Exception {
		Instituicao instituicao = instituicao("3", "SIGESNative");
		TestData.sigesCursoComMestrado(instituicao);
		PedidoIntegracao conhecida = new PedidoIntegracao();
		conhecida.setCodigoRemotoInstituicao("3");
		conhecida.setCodigoRemotoPessoa("9000");
		conhecida = service().getPedidoIntegracaoDataSet().insert(conhecida);
		PedidoIntegracao desconhecida = new PedidoIntegracao();
		// No institution has code 99, so this request cannot be processed.
		desconhecida.setCodigoRemotoInstituicao("99");
		desconhecida.setCodigoRemotoPessoa("9000");
		desconhecida = service().getPedidoIntegracaoDataSet().insert(desconhecida);

		new ProcessarPedidoIntegracaoJob().executeEachTime();

		Pessoa pessoa = service().getPessoaDataSet().query().equals(Pessoa.FK().instituicao().ID(), instituicao.getId().toString()).equals("codigoRemoto", "9000").singleValue();
		assertEquals("Ana Silva", pessoa.getNome());
		// Both graduations of sigesCursoComMestrado are stored for the new person.
		assertEquals(2, service().getGraduacaoDataSet().query().equals(Graduacao.FK().pessoa().ID(), pessoa.getId().toString()).asList().size());
		assertTrue(service().getPedidoIntegracaoDataSet().get(conhecida.getId().toString()).isProcessado());
		assertFalse(service().getPedidoIntegracaoDataSet().get(desconhecida.getId().toString()).isProcessado());
	}

	@Test
	public void importarSoComAAplicacaoRegistada() throws Exception {
		Instituicao instituicao = instituicao("4", "SIGESNative");
		TestData.sigesCursoComGraduado(instituicao);
		Graduacao graduacao = graduacao(instituicao, null, null);
		// The request starts PENDENTE_GRADUACAO because the graduation has neither date nor grade.
		PedidoRegistoGrau pedido = PedidoRegistoGrauProcessFlow.getInstance().criarPedidoRegistoGrau(graduacao).getValue();
		// Course 11 is new to SIGES, so its presence shows whether an import ran.
		TestData.siges(instituicao, "insert into cursos values (11, 'Gestao', 'GES', 1, null, 4, 'S', 'S', 'S')");

		new ImportarDadosAcademicosJob().executeEachTime();
		// While the application is not registered the job imports nothing and leaves the request
		// unchanged.
		assertNull(service().getCursoDataSet().query().equals("codigoRemoto", "11").singleValue());
		assertEquals(EstadoRegistoGrau.PENDENTE_GRADUACAO.getId(), service().getPedidoRegistoGrauDataSet().get(pedido.getId().toString()).getTableEstadoRegistoGrau().getId());

		IDEMManager dem = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
		((DEMManager.Application) dem.getApplication("degree")).setRegistered(true);
		new ImportarDadosAcademicosJob().executeEachTime();
		Curso gestao = service().getCursoDataSet().query().equals("codigoRemoto", "11").singleValue();
		assertEquals(instituicao.getId(), gestao.getInstituicao().getId());
		assertEquals(EstadoRegistoGrau.FINALIZADO.getId(), service().getPedidoRegistoGrauDataSet().get(pedido.getId().toString()).getTableEstadoRegistoGrau().getId());
	}
}
