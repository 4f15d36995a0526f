/*
 * Checks that PedidoRegistoGrauProcessRules.enviarEmailNumeroGrau queues a message file in the
 * directory named by the dif.mail.spool system property, and does so only once the graduation has
 * a degree number. The file is read back to check its headers, the person's name, the institution
 * description and a search link. The link is built from the context's page URL with the number
 * URL-encoded. A further send with central integration switched on must add a file whose link
 * points at the configured central URL instead.
 */
package pt.bratevex.degree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pt.bratevex.degree.TestData.DATA_GRADUACAO;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.Test;

import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.degree.config.DeGreeIntegracaoCentralConfiguration;
import pt.bratevex.degree.model.data.Graduacao;

/**
 * The mail with the degree number, queued in the mail pool.
 */
public class MailTest {

	@Test
	public void enviaONumeroComOLinkDeValidacao() throws Exception {
		File spool = Files.createTempDirectory("spool").toFile();
		// The property is set before any send so that every message of this test lands in the new,
		// empty temporary directory, and the file counts start from zero.
		System.setProperty("dif.mail.spool", spool.getPath());
		Graduacao graduacao = TestData.graduacao(TestData.instituicao("1", null), DATA_GRADUACAO, BigDecimal.TEN);
		PedidoRegistoGrauProcessRules rules = PedidoRegistoGrauProcessRules.getInstance();

		// With no number yet the send returns false and queues nothing.
		assertFalse(rules.enviarEmailNumeroGrau(TestData.context("ana"), graduacao, "Registo de grau", "ana@uni.pt", false));
		assertEquals(0, spool.list().length);

		graduacao.setNumeroGrau("12/2024");
		assertTrue(rules.enviarEmailNumeroGrau(TestData.context("ana"), graduacao, "Registo de grau", "ana@uni.pt", false));
		String mail = Files.readString(spool.listFiles()[0].toPath());
		assertTrue(mail, mail.startsWith("To: ana@uni.pt\nSubject: Registo de grau\nContent-Type: text/html"));
		assertTrue(mail, mail.contains("Ana Silva") && mail.contains("<b>12/2024</b>") && mail.contains("Universidade 1"));
		// The slash of "12/2024" is encoded as %2F, and the base is the page URL given by
		// TestData.context.
		assertTrue(mail, mail.contains("href=\"http://localhost/degree/page?stage=pesquisagrau&numeroGrau=12%2F2024\""));

		DeGreeIntegracaoCentralConfiguration.getInstance().setIntegracaoAtiva(true);
		DeGreeIntegracaoCentralConfiguration.getInstance().setDeGreeCentralURL("http://127.0.0.1:1/central");
		assertTrue(rules.enviarEmailNumeroGrau(TestData.context("ana"), graduacao, "Registo de grau", "ana@uni.pt", false));
		// The earlier message plus this one.
		assertEquals(2, spool.list().length);
		boolean central = false;
		for (File file : spool.listFiles()) {
			central |= Files.readString(file.toPath()).contains("href=\"http://127.0.0.1:1/central/page?stage=pesquisagrau&numeroGrau=12%2F2024\"");
		}
		assertTrue(central);
	}
}
