package pt.bratevex.dif.utils.jobs;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import pt.bratevex.utils.config.ConfigurationException;

/**
 * Stand-in for the framework's jobs manager: gives each job an id and starts its worker.
 */
public class DIFJobsManager {

	private static final Map<Long, DIFJob> jobs = new ConcurrentSkipListMap<Long, DIFJob>();

	public static synchronized Long addJob(DIFJob job) throws ConfigurationException {
		Long id = Long.valueOf(jobs.size() + 1);
		job.start();
		jobs.put(id, job);
		return id;
	}

	public static Map<Long, DIFJob> getJobs() {
		return jobs;
	}
}
