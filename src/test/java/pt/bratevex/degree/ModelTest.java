/*
 * Exercises the request rules and the model queries against rows built by TestData. It checks how
 * getEstadoPedido and isGraduado derive a state from a request's or graduation's date, grade and
 * number. It checks how the IDeGreeProcessor matches a user's directory attribute to an
 * institution's authentication id, and how calcularNumeroGrau fills a formula and advances a
 * sequence. It also checks how dataset queries follow foreign-key paths and apply distinct
 * entities, case-insensitive matching and boolean filters.
 */
package pt.bratevex.degree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pt.bratevex.degree.TestData.DATA_GRADUACAO;
import static pt.bratevex.degree.TestData.context;
import static pt.bratevex.degree.TestData.graduacao;
import static pt.bratevex.degree.TestData.instituicao;
import static pt.bratevex.degree.TestData.service;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pedido;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.Query;

/**
 * Request states, the institution of the logged-in person, the degree number, and the query paths they
 * rest on.
 */
public class ModelTest {

	private PedidoRegistoGrauProcessRules rules;

	@Before
	public void setUp() throws Exception {
		rules = PedidoRegistoGrauProcessRules.getInstance();
		// Numbering by "D" is what lets calcularNumeroGrau produce a number; the formula test
		// shows that under "SA" it returns null.
		DeGreeRegistoGrauConfiguration.getInstance().setNumeroGrauAtribuidoPor("D");
	}

	@Test
	public void estadosVemDaTabelaEDosDadosDoPedido() throws Exception {
		assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 6L), List.of(EstadoRegistoGrau.PENDENTE_GRADUACAO.getId(), EstadoRegistoGrau.PENDENTE_NUMERO_GRAU.getId(),
				EstadoRegistoGrau.PENDENTE_DOCUMENTOS.getId(), EstadoRegistoGrau.FINALIZADO.getId(), EstadoRegistoGrau.CANCELADO.getId(), EstadoRegistoGrau.INVALIDO.getId()));
		// Traced below: a bare request is PENDENTE_GRADUACAO, and a date alone keeps it there.
		// Date plus grade moves it to PENDENTE_NUMERO_GRAU, and adding a number gives FINALIZADO.
		PedidoRegistoGrau pedido = new PedidoRegistoGrau();
		assertEquals(EstadoRegistoGrau.PENDENTE_GRADUACAO, rules.getEstadoPedido(pedido));
		pedido.setDataGraduacao(DATA_GRADUACAO);
		assertEquals(EstadoRegistoGrau.PENDENTE_GRADUACAO, rules.getEstadoPedido(pedido));
		pedido.setNotaGraduacao(new BigDecimal("14.5"));
		assertEquals(EstadoRegistoGrau.PENDENTE_NUMERO_GRAU, rules.getEstadoPedido(pedido));
		pedido.setNumeroGrau("7");
		assertEquals(EstadoRegistoGrau.FINALIZADO, rules.getEstadoPedido(pedido));

		Graduacao graduacao = graduacao(instituicao("1", null), DATA_GRADUACAO, null);
		// A date without a grade is not enough to count as graduated.
		assertFalse(rules.isGraduado(graduacao));
		graduacao.setNotaGraduacao(BigDecimal.TEN);
		assertTrue(rules.isGraduado(graduacao));
	}

	@Test
	public void instituicaoDaPessoaPeloFimDoNomeDoUtilizador() throws Exception {
		Instituicao uni = instituicao("71", null);
		// A second institution exists, so the lookup must pick by the directory value and not just
		// return the only institution.
		instituicao("72", null);
		IDeGreeProcessor processor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);

		// Institution 71 has the id dc=u71,dc=pt, so a value ending in DC=U71,DC=pt matches
		// despite the different letter case. Both the distinguishedname and domainname attributes
		// are used, and a quote in the user name does not break the lookup. A value that matches
		// no institution, or no attribute at all, gives null.
		assertEquals(uni.getId(), processor.getInstituicaoPessoa(context("ana", "distinguishedname", "CN=Ana,OU=Alunos,DC=U71,DC=pt")).getId());
		assertEquals(uni.getId(), processor.getInstituicaoPessoa(context("o'neil", "domainname", "cn=o'neil,dc=u71,dc=pt")).getId());
		assertNull(processor.getInstituicaoPessoa(context("rui", "distinguishedname", "cn=rui,dc=nenhuma,dc=pt")));
		assertNull(processor.getInstituicaoPessoa(context("sem")));
	}

	@Test
	public void numeroGrauPelaFormulaEPelaSequencia() throws Exception {
		Graduacao graduacao = graduacao(instituicao("1", null), DATA_GRADUACAO, BigDecimal.TEN);
		DeGreeRegistoGrauConfiguration configuracao = DeGreeRegistoGrauConfiguration.getInstance();
		configuracao.setFormulaNumeroGrau("{numeroSequencial}/{anoGraduacao}-{descricaoAbreviadaCurso}");

		// {numeroSequencial} takes the next sequence value, {anoGraduacao} the year of
		// DATA_GRADUACAO (2024) and {descricaoAbreviadaCurso} the course abbreviation ENG. The
		// start of the sequence is not fixed, so only the step of one between calls is checked: a
		// first result of 5/2024-ENG means the next must be 6/2024-ENG.
		String primeiro = rules.calcularNumeroGrau(graduacao.getId());
		assertTrue(primeiro, primeiro.matches("\\d+/2024-ENG"));
		int sequencial = Integer.parseInt(primeiro.split("/")[0]);
		assertEquals((sequencial + 1) + "/2024-ENG", rules.calcularNumeroGrau(graduacao.getId()));

		configuracao.setFormulaNumeroGrau("{descricaoInstituicao}|{descricaoAbreviadaInstituicao}|{descricaoCurso}|{descricaoGrau}|{descricaoAbreviadaGrau}|{numeroAluno}");
		// Each placeholder reads data from TestData: institution 1's description and abbreviation,
		// course Engenharia, degree Licenciatura with abbreviation L, and student code 500.
		assertEquals("Universidade 1|U1|Engenharia|Licenciatura|L|500", rules.calcularNumeroGrau(graduacao.getId()));

		configuracao.setNumeroGrauAtribuidoPor("SA");
		// Under "SA" no number is computed.
		assertNull(rules.calcularNumeroGrau(graduacao.getId()));
	}

	@Test
	public void consultasPorCaminhosColecoesMaiusculasETipos() throws Exception {
		Graduacao graduacao = graduacao(instituicao("1", null), DATA_GRADUACAO, BigDecimal.TEN);
		Pessoa pessoa = graduacao.getPessoa();
		// Two requests of the same person, both in state 1 (PENDENTE_GRADUACAO), so a join through
		// pedidos reaches the person twice.
		for (int i = 0; i < 2; i++) {
			Pedido pedido = new Pedido(new Date());
			pedido.setPessoa(pessoa);
			PedidoRegistoGrau pedidoRegistoGrau = new PedidoRegistoGrau();
			pedidoRegistoGrau.setPedido(service().getPedidoDataSet().insert(pedido));
			pedidoRegistoGrau.setTableEstadoRegistoGrau(EstadoRegistoGrau.PENDENTE_GRADUACAO);
			service().getPedidoRegistoGrauDataSet().insert(pedidoRegistoGrau);
		}

		Query<Pessoa> porEstado = service().getPessoaDataSet().query();
		porEstado.equals(Pessoa.FK().pedidos().pedidoRegistoGraus().tableEstadoRegistoGrau().ID(), "1");
		porEstado.addJoin(Pessoa.FK().instituicao(), pt.bratevex.dif.model.dataset.JoinType.NORMAL);
		// Without distinct entities the query returns one row per matching request; after
		// setDistinctEntities the two rows collapse into the one person.
		assertEquals(2, porEstado.asList().size());
		porEstado.setDistinctEntities(true);
		assertEquals(1, porEstado.asList().size());
		assertEquals(pessoa.getId(), porEstado.singleValue().getId());
		// State 4 is FINALIZADO, which none of these requests has.
		assertTrue(service().getPessoaDataSet().query().equals(Pessoa.FK().pedidos().pedidoRegistoGraus().tableEstadoRegistoGrau().ID(), "4").asList().isEmpty());

		TableGrau mestrado = new TableGrau();
		mestrado.setDescricao("Mestrado Integrado");
		mestrado = service().getTableGrauDataSet().insert(mestrado);
		// equalsInsensitive finds "Mestrado Integrado" despite the different case.
		assertEquals(mestrado.getId(), service().getTableGrauDataSet().query().equalsInsensitive("descricao", "MESTRADO integrado").singleValue().getId());
		// Boolean fields are filtered with the strings "false" and "true"; singleValue gives null
		// when nothing matches.
		assertEquals(graduacao.getId(), service().getGraduacaoDataSet().query().equals("id", graduacao.getId().toString())
				.equals("dadosAcademicosIntegrados", "false").singleValue().getId());
		assertNull(service().getGraduacaoDataSet().query().equals("dadosAcademicosIntegrados", "true").singleValue());
	}
}
