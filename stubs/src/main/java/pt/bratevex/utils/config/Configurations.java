package pt.bratevex.utils.config;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;

/**
 * Stand-in for the framework's settings store: sections kept in memory for the life of the program.
 */
public class Configurations implements IConfigurations {

	private final Map<String, Properties> sections = new HashMap<String, Properties>();

	@Override
	public <T> T readConfiguration(Class<T> configurationClass) throws ConfigurationException {
		Properties stored = readConfiguration(configurationClass.getAnnotation(ConfigID.class).value(),
				configurationClass.getAnnotation(ConfigSectionID.class).value());
		try {
			T result = configurationClass.getDeclaredConstructor().newInstance();
			for (PropertyDescriptor property : Introspector.getBeanInfo(configurationClass, Object.class).getPropertyDescriptors()) {
				Method getter = property.getReadMethod();
				Method setter = property.getWriteMethod();
				if (getter == null || setter == null || getter.isAnnotationPresent(ConfigIgnore.class)) {
					continue;
				}
				ConfigDefault defaultValue = getter.getAnnotation(ConfigDefault.class);
				String value = stored.getProperty(property.getName(), defaultValue == null ? null : defaultValue.value());
				if (value != null) {
					Class<?> type = setter.getParameterTypes()[0];
					setter.invoke(result, type == String.class ? value : type.getMethod("valueOf", String.class).invoke(null, value));
				}
			}
			return result;
		} catch (ReflectiveOperationException | IntrospectionException e) {
			throw new ConfigurationException(e);
		}
	}

	@Override
	public synchronized Properties readConfiguration(String configID, String sectionID) {
		Properties result = new Properties();
		Properties stored = sections.get(configID + "/" + sectionID);
		if (stored != null) {
			result.putAll(stored);
		}
		return result;
	}

	@Override
	public synchronized void writeConfiguration(String configID, String sectionID, Properties values) {
		Properties stored = new Properties();
		stored.putAll(values);
		sections.put(configID + "/" + sectionID, stored);
	}
}
