/*
 * Checks the start-up wiring and the configuration defaults. The IoC registry must resolve the
 * SIGESNative integrator and the standalone processor. initApplication must register the degree
 * CSS and three jobs whose intervals come from configuration, and the integration-request job, set
 * to one second, must then process a stored request unaided. The defaults of the
 * degree-registration configuration are checked, and a stored value must override a default while
 * unstored keys keep theirs. Central mode must need both the flag and a URL.
 */
package pt.bratevex.degree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.integration.impl.sigesnative.IntegradorAcademicoSIGESNativeImpl;
import pt.bratevex.degree.business.integration.pessoa.DeGreeStandaloneProcessor;
import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.jobs.ImportarDadosAcademicosJob;
import pt.bratevex.degree.business.jobs.IntegrarNumeroGrauJob;
import pt.bratevex.degree.business.jobs.ProcessarPedidoIntegracaoJob;
import pt.bratevex.degree.config.DeGreeIntegracaoCentralConfiguration;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.utils.config.IConfigurations;

/**
 * The start and the settings.
 */
public class StartTest {

	@Test
	public void bindingsResolvemEInitApplicationRegistaCssEJobs() throws Exception {
		assertTrue(DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class, "SIGESNative") instanceof IntegradorAcademicoSIGESNativeImpl);
		IDeGreeProcessor processor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);
		assertTrue(processor instanceof DeGreeStandaloneProcessor);
		// Set before initApplication; the registered job then reports an interval of 1.
		DeGreeIntegracaoCentralConfiguration.getInstance().setProcessarPediddosIntegracaoIntervaloSegundosJob(1L);
		PedidoIntegracao pedido = new PedidoIntegracao();
		// A request for individual 9000 of a SIGESNative institution, which the job is expected to
		// mark as processed.
		pedido.setCodigoRemotoInstituicao(TestData.instituicao("1", "SIGESNative").getCodigoRemoto());
		pedido.setCodigoRemotoPessoa("9000");
		pedido = TestData.service().getPedidoIntegracaoDataSet().insert(pedido);

		processor.initApplication();

		assertEquals("css:degree", AbstractDIFTag.getWebUIStyleProvider().getApplicationSpecificCSS().get(0).getId());
		List<String> jobs = new ArrayList<String>();
		for (DIFJob job : DIFJobsManager.getJobs().values()) {
			jobs.add(job.getClass().getSimpleName() + " " + job.getIntervalInSeconds());
		}
		// Order matters in this comparison; the import and number jobs keep the default of 86400
		// seconds, one day.
		assertEquals(List.of(ImportarDadosAcademicosJob.class.getSimpleName() + " 86400", IntegrarNumeroGrauJob.class.getSimpleName() + " 86400",
				ProcessarPedidoIntegracaoJob.class.getSimpleName() + " 1"), jobs);

		// the job with an interval of one second runs by itself
		for (int i = 0; i < 50 && !TestData.service().getPedidoIntegracaoDataSet().get(pedido.getId().toString()).isProcessado(); i++) {
			// Up to 50 waits of 100 ms, about five seconds, ending as soon as the request is
			// marked processed.
			Thread.sleep(100);
		}
		assertTrue(TestData.service().getPedidoIntegracaoDataSet().get(pedido.getId().toString()).isProcessado());
	}

	@Test
	public void configuracoesTemDefaultsEUmValorGuardadoGanha() throws Exception {
		DeGreeRegistoGrauConfiguration registoGrau = DeGreeRegistoGrauConfiguration.getInstance();
		// Defaults: numbering by "SA", formula {numeroSequencial}, a one-day interval, and
		// students not allowed to request.
		assertEquals("SA", registoGrau.getNumeroGrauAtribuidoPor());
		assertEquals("{numeroSequencial}", registoGrau.getFormulaNumeroGrau());
		assertEquals(Long.valueOf(86400), registoGrau.getIntegrarNumeroGrauIntervaloSegundosJob());
		assertFalse(registoGrau.getAlunoPodePedirGrau());

		IConfigurations configurations = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class);
		Properties guardadas = new Properties();
		guardadas.setProperty("numeroGrauAtribuidoPor", "D");
		guardadas.setProperty("importarDadosAcademicosIntervaloSegundosJob", "60");
		// Stored under "DeGree" and "Gerais"; readConfiguration then builds an object in which the
		// stored values win, the string "60" becoming a Long, while the unstored formula keeps its
		// default.
		configurations.writeConfiguration("DeGree", "Gerais", guardadas);
		DeGreeRegistoGrauConfiguration lida = configurations.readConfiguration(DeGreeRegistoGrauConfiguration.class);
		assertEquals("D", lida.getNumeroGrauAtribuidoPor());
		assertEquals(Long.valueOf(60), lida.getImportarDadosAcademicosIntervaloSegundosJob());
		assertEquals("{numeroSequencial}", lida.getFormulaNumeroGrau());
	}

	@Test
	public void modoCentralPedeFlagEURL() throws Exception {
		DeGreeIntegracaoCentralConfiguration central = DeGreeIntegracaoCentralConfiguration.getInstance();
		assertFalse(central.getIntegracaoAtiva());
		central.setIntegracaoAtiva(true);
		// The flag alone is not enough; central mode needs the URL as well.
		assertFalse(central.isModoCentralActivo());
		central.setDeGreeCentralURL("http://127.0.0.1:1/degree");
		assertTrue(central.isModoCentralActivo());
	}
}
