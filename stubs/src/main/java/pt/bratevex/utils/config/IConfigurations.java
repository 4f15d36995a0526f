package pt.bratevex.utils.config;

import java.util.Properties;

/**
 * Stand-in for the framework's settings store, which keeps sections by (group, section).
 */
public interface IConfigurations {

	/**
	 * A new bean filled from its @ConfigID/@ConfigSectionID section: stored values by property name, else @ConfigDefault.
	 */
	<T> T readConfiguration(Class<T> configurationClass) throws ConfigurationException;

	/**
	 * A copy of the stored section; empty when none.
	 */
	Properties readConfiguration(String configID, String sectionID) throws ConfigurationException;

	void writeConfiguration(String configID, String sectionID, Properties values) throws ConfigurationException;
}
