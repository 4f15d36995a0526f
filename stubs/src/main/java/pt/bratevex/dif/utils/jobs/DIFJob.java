package pt.bratevex.dif.utils.jobs;

import pt.bratevex.utils.config.ConfigurationException;

/**
 * Stand-in for the framework's job: once started, a worker thread runs executeEachTime() every interval,
 * and wakeupWorker() makes it run now.
 */
public abstract class DIFJob implements Runnable {

	private final String name;

	private long intervalInSeconds;

	private boolean wakeup = false;

	protected DIFJob(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getIntervalInSeconds() {
		return intervalInSeconds;
	}

	void start() throws ConfigurationException {
		intervalInSeconds = getDefaultRunIntervalInSeconds();
		Thread worker = new Thread(this, name);
		worker.setDaemon(true);
		worker.start();
	}

	public synchronized void wakeupWorker() {
		wakeup = true;
		notifyAll();
	}

	@Override
	public void run() {
		while (true) {
			try {
				synchronized (this) {
					long runAt = System.currentTimeMillis() + intervalInSeconds * 1000;
					for (long left = runAt - System.currentTimeMillis(); !wakeup && left > 0; left = runAt - System.currentTimeMillis()) {
						wait(left);
					}
					wakeup = false;
				}
				executeEachTime();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract boolean executeEachTime() throws Exception;

	protected abstract Long getDefaultRunIntervalInSeconds() throws ConfigurationException;
}
