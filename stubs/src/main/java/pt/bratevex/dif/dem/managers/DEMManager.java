package pt.bratevex.dif.dem.managers;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IApplication;

/**
 * Stand-in for the framework's DEM manager: its applications answer unregistered; only a test's own call
 * to setRegistered changes that.
 */
public class DEMManager implements IDEMManager {

	private final Map<String, Application> applications = new HashMap<String, Application>();

	@Override
	public synchronized IApplication getApplication(String applicationID) {
		return applications.computeIfAbsent(applicationID, id -> new Application());
	}

	/**
	 * An application of the DEM, unregistered until a test registers it.
	 */
	public static class Application implements IApplication {
		private boolean registered = false;

		@Override
		public boolean isRegistered() {
			return registered;
		}

		public void setRegistered(boolean registered) {
			this.registered = registered;
		}
	}
}
