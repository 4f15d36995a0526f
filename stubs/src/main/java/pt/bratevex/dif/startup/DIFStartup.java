package pt.bratevex.dif.startup;

import java.util.Map;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;

/**
 * Stand-in for the host program: starts the application as the framework does, lists its jobs and stays up
 * until stopped.
 */
public class DIFStartup {

	public static void main(String[] args) throws Exception {
		DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class).initApplication();
		for (Map.Entry<Long, DIFJob> job : DIFJobsManager.getJobs().entrySet()) {
			System.out.println("Job " + job.getKey() + ": " + job.getValue().getName() + ", every " + job.getValue().getIntervalInSeconds() + " s");
		}
		Thread.currentThread().join();
	}
}
