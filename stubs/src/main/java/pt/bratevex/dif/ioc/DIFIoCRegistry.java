package pt.bratevex.dif.ioc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.IdentityManager;
import pt.bratevex.dif.dem.managers.DEMManager;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.rules.IFlowManager;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.RulesManager;
import pt.bratevex.utils.config.Configurations;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

/**
 * Stand-in for the framework's IoC registry: binds the framework's managers, loads the application modules
 * listed in META-INF/services, and makes one instance per binding on first use.
 */
public class DIFIoCRegistry {

	private static DIFIoCRegistry registry = null;

	private final IoCBinder binder = new IoCBinder();

	private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	private DIFIoCRegistry() {
		binder.bind(IConfigurations.class, Configurations.class);
		binder.bind(IRulesManager.class, RulesManager.class);
		binder.bind(IFlowManager.class, RulesManager.class);
		binder.bind(IDEMManager.class, DEMManager.class);
		binder.bind(IIdentityManager.class, IdentityManager.class);
		for (IIoCModule module : ServiceLoader.load(IIoCModule.class)) {
			module.configure(binder);
		}
	}

	public static synchronized DIFIoCRegistry getRegistry() {
		if (registry == null) {
			registry = new DIFIoCRegistry();
		}
		return registry;
	}

	public <T> T getImplementation(Class<T> type) {
		return getImplementation(type, null);
	}

	/**
	 * The instance of the implementation bound to the type under the id; null when nothing is bound.
	 */
	public synchronized <T> T getImplementation(Class<T> type, String id) {
		Class<?> implementation = binder.getBindings(type).get(id);
		return implementation == null ? null : type.cast(getInstance(implementation));
	}

	/**
	 * The instances bound to the type, under every id.
	 */
	public synchronized <T> List<T> getImplementations(Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Class<?> implementation : binder.getBindings(type).values()) {
			result.add(type.cast(getInstance(implementation)));
		}
		return result;
	}

	private Object getInstance(Class<?> implementation) {
		Object instance = instances.get(implementation);
		if (instance == null) {
			try {
				instance = implementation.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			instances.put(implementation, instance);
		}
		return instance;
	}
}
