package pt.bratevex.dif.controller.http;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigSectionID;

/**
 * Stand-in for the framework's HTTP controller settings: the listener that page URLs go through.
 */
@ConfigID("dif2")
@ConfigSectionID("HTTPController")
public class HTTPControllerConfiguration {

	private String listenerName;

	public static HTTPControllerConfiguration getInstance() throws ConfigurationException {
		return DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class).readConfiguration(HTTPControllerConfiguration.class);
	}

	@ConfigDefault("page")
	public String getListenerName() {
		return listenerName;
	}

	public void setListenerName(String listenerName) {
		this.listenerName = listenerName;
	}
}
