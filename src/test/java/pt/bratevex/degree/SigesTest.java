/*
 * Drives the SIGESNative academic integrator against an in-memory H2 database that
 * TestData.instituicao names after each new institution's id, so tests do not share SIGES rows.
 * Rows are put in through TestData.siges. The tests cover readiness by SIGES release and
 * connection settings, and the import of courses and degrees. They cover refreshing a person's
 * name, graduations and user group from the student rows, restricting that to one degree, and
 * leaving out a configured situation. They also cover advancing a pending request with the SIGES
 * number, and finding a person's remote code from the session or from SIGES. setUp resets
 * numbering to "SA" and lets students request degrees, since these configuration objects come from
 * getInstance.
 */
package pt.bratevex.degree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static pt.bratevex.degree.TestData.DATA_GRADUACAO;
import static pt.bratevex.degree.TestData.context;
import static pt.bratevex.degree.TestData.instituicao;
import static pt.bratevex.degree.TestData.integrador;
import static pt.bratevex.degree.TestData.service;
import static pt.bratevex.degree.TestData.siges;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

import pt.bratevex.degree.business.integration.impl.sigesnative.IntegradorAcademicoSIGESNativeImpl;
import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessFlow;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * The SIGES integration, against the SIGES stand-in.
 */
public class SigesTest {

	private DeGreeRegistoGrauConfiguration configuracao;

	@Before
	public void setUp() throws Exception {
		configuracao = DeGreeRegistoGrauConfiguration.getInstance();
		// "SA" is the mode in which the SIGES number is carried into graduations and requests; the
		// pending-request test shows "D" leaving it null.
		configuracao.setNumeroGrauAtribuidoPor("SA");
		configuracao.setAlunoPodePedirGrau(true);
	}

	/**
	 * The person gets only a remote code and an institution, so the name and graduations the tests
	 * check must come from SIGES.
	 */
	private static Pessoa pessoa(Instituicao instituicao, String codigoRemoto) throws Exception {
		Pessoa pessoa = new Pessoa();
		pessoa.setCodigoRemoto(codigoRemoto);
		pessoa.setInstituicao(instituicao);
		return service().getPessoaDataSet().insert(pessoa);
	}

	private static List<Graduacao> graduacoes(Pessoa pessoa) throws Exception {
		// Graduations are selected by the person's id along the pessoa foreign key.
		return service().getGraduacaoDataSet().query().equals(Graduacao.FK().pessoa().ID(), pessoa.getId().toString()).asList();
	}

	private static boolean pronta(Instituicao instituicao) throws Exception {
		return new IntegradorAcademicoSIGESNativeImpl().isConfigurationReady(instituicao);
	}

	@Test
	public void configuracaoPorInstituicaoEVersaoDoSIGES() throws Exception {
		Instituicao instituicao = instituicao("1", "SIGESNative");
		// The user written by TestData.instituicao is read back from the per-institution settings.
		assertEquals("sa", integrador().getConfigurations(instituicao, "SIGESNative").getProperty("ConnectionUser"));
		// Releases 11.7.0 and 11.6.2-15 are accepted and 11.6.2-14 is not, so the cut-off lies
		// between those two patch levels.
		siges(instituicao, "insert into parametros values ('SIGES', '11.7.0')");
		assertTrue(pronta(instituicao));
		siges(instituicao, "update parametros set nr_release = ?", "11.6.2-15");
		assertTrue(pronta(instituicao));
		siges(instituicao, "update parametros set nr_release = ?", "11.6.2-14");
		IntegradorAcademicoSIGESNativeImpl integradorAntigo = new IntegradorAcademicoSIGESNativeImpl();
		assertFalse(integradorAntigo.isConfigurationReady(instituicao));
		// The same instance is asked twice and stays false, so a rejected release is not accepted
		// on a later call.
		assertFalse(integradorAntigo.isConfigurationReady(instituicao));

		siges(instituicao, "update parametros set nr_release = ?", "11.7.0");
		// A wrong password written to the settings must be seen by the very next SIGES call, which
		// then fails with SQLException.
		Properties passwordErrada = integrador().getConfigurations(instituicao, "SIGESNative");
		passwordErrada.setProperty("ConnectionPassword", "errada");
		integrador().writeConfiguration(instituicao, "SIGESNative", passwordErrada);
		try {
			// The cd_curso and cd_aluno attributes make the integrator query SIGES, which is what
			// exposes the changed password.
			integrador().getCodigoRemotoPessoa(instituicao, context("ana", "cd_curso", "10", "cd_aluno", "500"));
			fail("a new password takes a new connection factory");
		} catch (SQLException e) {
		}

		Properties semPassword = integrador().getConfigurations(instituicao, "SIGESNative");
		semPassword.remove("ConnectionPassword");
		// Removing the key removes it from the stored settings, and without a password the
		// configuration is not ready.
		integrador().writeConfiguration(instituicao, "SIGESNative", semPassword);
		assertNull(integrador().getConfigurations(instituicao, "SIGESNative").getProperty("ConnectionPassword"));
		assertFalse(pronta(instituicao));
	}

	@Test
	public void cursosEGrausDoSIGESSemRepetir() throws Exception {
		Instituicao instituicao = instituicao("2", "SIGESNative");
		// Of the two courses written here only course 20 is imported; course 21 is left out.
		siges(instituicao, "insert into tbgraus_curso values (1, 'Licenciatura', 'L', 'S', 1)");
		siges(instituicao, "insert into tbgraus_curso values (2, 'Mestrado', 'M', 'S', 2)");
		siges(instituicao, "insert into cursos values (20, 'Arquitetura', ?, 1, 2, 2, 'S', 'S', 'S')", "Mestrado Integrado em Arquitetura e Urbanismo");
		siges(instituicao, "insert into cursos values (21, 'Antigo', 'ANT', 1, null, 2, 'S', 'S', 'N')");

		for (int i = 0; i < 2; i++) {
			// Run twice to show that a second import updates rather than duplicates the course and
			// its degrees.
			integrador().atualizarCursosGraus(instituicao);
			List<Curso> cursos = service().getCursoDataSet().query().equals(Curso.FK().instituicao().ID(), instituicao.getId().toString()).asList();
			assertEquals(1, cursos.size());
			// The long SIGES name is cut to its first 30 characters: "Mestrado Integrado em
			// Arquitet" is exactly 30.
			assertEquals("Mestrado Integrado em Arquitet", cursos.get(0).getAbreviatura());
			List<GrauCurso> graus = service().getGrauCursoDataSet().query().equals(GrauCurso.FK().curso().ID(), cursos.get(0).getId().toString()).asList();
			// Degrees 1 and 2 of the course each become a GrauCurso.
			assertEquals(2, graus.size());
		}
	}

	@Test
	public void atualizarPessoaTrazGraduacoesEPoeOUtilizadorNoGrupo() throws Exception {
		Instituicao instituicao = instituicao("3", "SIGESNative");
		TestData.sigesCursoComGraduado(instituicao);
		Pessoa pessoa = pessoa(instituicao, "9000");
		IDIFUser user = context("ana").getSession().getUser();

		PedidoRegistoGrauProcessRules.getInstance().atualizarPessoa(user, pessoa);
		// The second refresh must not add a second graduation or a second group entry.
		PedidoRegistoGrauProcessRules.getInstance().atualizarPessoa(user, pessoa);

		// Name, date, grade, number SIGES-1 and situation all come from the student row written by
		// sigesCursoComGraduado.
		assertEquals("Ana Silva", service().getPessoaDataSet().get(pessoa.getId().toString()).getNome());
		List<Graduacao> graduacoes = graduacoes(pessoa);
		assertEquals(1, graduacoes.size());
		assertEquals(DATA_GRADUACAO.getTime(), graduacoes.get(0).getDataGraduacao().getTime());
		// compareTo ignores scale, so a stored 14.50 still counts as 14.5, which BigDecimal.equals
		// would reject.
		assertEquals(0, new BigDecimal("14.5").compareTo(graduacoes.get(0).getNotaGraduacao()));
		assertEquals("SIGES-1", graduacoes.get(0).getNumeroGrau());
		assertTrue(graduacoes.get(0).getTableSituacaoGraduado() != null);
		// A single group entry after two refreshes.
		assertEquals(List.of("AlunosRegistoGrau"), user.getGroupIDs());

		Pessoa semCodigo = pessoa(instituicao, null);
		// A person with no remote code and a null user gets no graduations and no error.
		PedidoRegistoGrauProcessRules.getInstance().atualizarPessoa(null, semCodigo);
		assertTrue(graduacoes(semCodigo).isEmpty());
	}

	@Test
	public void atualizarPessoaSoNoGrauPedido() throws Exception {
		Instituicao instituicao = instituicao("8", "SIGESNative");
		// sigesCursoComMestrado gives the same student a second, Mestrado graduation, so SIGES
		// holds two.
		TestData.sigesCursoComMestrado(instituicao);
		integrador().atualizarCursosGraus(instituicao);
		TableGrau mestrado = service().getTableGrauDataSet().query().equals("descricao", "Mestrado").singleValue();
		Pessoa pessoa = pessoa(instituicao, "9000");

		// Passing the Mestrado TableGrau restricts the refresh to that degree, so only one of the
		// two graduations is stored.
		PedidoRegistoGrauProcessRules.getInstance().atualizarPessoaGrau(null, pessoa, mestrado);
		List<Graduacao> graduacoes = graduacoes(pessoa);
		assertEquals(1, graduacoes.size());
		assertEquals(mestrado.getId(), graduacoes.get(0).getGrauCurso().getTableGrau().getId());
	}

	@Test
	public void situacaoSemGrauFicaDeFora() throws Exception {
		Instituicao instituicao = instituicao("4", "SIGESNative");
		TestData.sigesCursoComGraduado(instituicao);
		Properties configuracaoSIGES = integrador().getConfigurations(instituicao, "SIGESNative");
		// Situation 3 is the very situation of the student row, so marking it as without degree
		// leaves the graduation out and adds no group.
		configuracaoSIGES.setProperty("SituacaoAlunoSemGrau", "3");
		integrador().writeConfiguration(instituicao, "SIGESNative", configuracaoSIGES);
		Pessoa pessoa = pessoa(instituicao, "9000");
		IDIFUser user = context("rui").getSession().getUser();

		PedidoRegistoGrauProcessRules.getInstance().atualizarPessoa(user, pessoa);
		assertTrue(graduacoes(pessoa).isEmpty());
		assertTrue(user.getGroupIDs().isEmpty());
	}

	@Test
	public void pedidoPendenteGraduacaoAvancaComONumeroDoSIGESSoSemNumeracaoD() throws Exception {
		for (String atribuidoPor : new String[] { "D", "SA" }) {
			// The length of the mode gives codes "51" and "52", a separate institution per round.
			Instituicao instituicao = instituicao("5" + atribuidoPor.length(), "SIGESNative");
			TestData.sigesCursoComGraduado(instituicao);
			configuracao.setNumeroGrauAtribuidoPor("SA");
			Graduacao graduacao = TestData.graduacao(instituicao, null, null);
			// The request is always created under "SA" and with neither date nor grade, so both
			// rounds start from PENDENTE_GRADUACAO before the mode is switched.
			PedidoRegistoGrau pedido = PedidoRegistoGrauProcessFlow.getInstance().criarPedidoRegistoGrau(graduacao).getValue();
			assertEquals(EstadoRegistoGrau.PENDENTE_GRADUACAO.getId(), pedido.getTableEstadoRegistoGrau().getId());
			configuracao.setNumeroGrauAtribuidoPor(atribuidoPor);

			// The refresh brings date and grade from SIGES. Under "D" the SIGES number is not
			// taken and the request waits at PENDENTE_NUMERO_GRAU; under "SA" it takes SIGES-1 and
			// becomes FINALIZADO.
			PedidoRegistoGrauProcessRules.getInstance().atualizarPessoaGrau(null, graduacao.getPessoa(), null);

			pedido = service().getPedidoRegistoGrauDataSet().get(pedido.getId().toString());
			if ("D".equals(atribuidoPor)) {
				assertNull(pedido.getNumeroGrau());
				assertEquals(EstadoRegistoGrau.PENDENTE_NUMERO_GRAU.getId(), pedido.getTableEstadoRegistoGrau().getId());
			} else {
				assertEquals("SIGES-1", pedido.getNumeroGrau());
				assertEquals(EstadoRegistoGrau.FINALIZADO.getId(), pedido.getTableEstadoRegistoGrau().getId());
			}
		}
	}

	@Test
	public void codigoRemotoDaPessoaDaSessaoOuDoSIGES() throws Exception {
		Instituicao instituicao = instituicao("6", "SIGESNative");
		TestData.sigesCursoComGraduado(instituicao);
		IDeGreeProcessor processor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);

		// A codeIndividuo attribute is returned as it stands. Otherwise cd_curso and cd_aluno are
		// looked up in SIGES: student 500 of course 10 gives individual 9000, and student 501 has
		// no row.
		assertEquals("123", processor.getCodigoRemotoPessoa(instituicao, context("ana", "codeIndividuo", "123")));
		assertEquals("9000", processor.getCodigoRemotoPessoa(instituicao, context("ana", "cd_curso", "10", "cd_aluno", "500")));
		// No SIGES connection stays open after those lookups; ligacoesSIGES leaves its own out of
		// the count.
		assertEquals(0, TestData.ligacoesSIGES(instituicao));
		assertNull(processor.getCodigoRemotoPessoa(instituicao, context("ana", "cd_curso", "10", "cd_aluno", "501")));
		// Institution 7 has no integrator, so even a codeIndividuo attribute gives null.
		assertNull(processor.getCodigoRemotoPessoa(instituicao("7", null), context("ana", "codeIndividuo", "123")));
	}
}
