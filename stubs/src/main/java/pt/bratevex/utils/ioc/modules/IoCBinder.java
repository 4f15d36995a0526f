package pt.bratevex.utils.ioc.modules;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the framework's IoC binder: keeps the implementation bound to each type, by id.
 */
public class IoCBinder {

	private final Map<Class<?>, Map<String, Class<?>>> bindings = new HashMap<Class<?>, Map<String, Class<?>>>();

	public Binding bind(Class<?> type, Class<?> implementation) {
		return new Binding(getBindings(type), implementation, getBindings(type).put(null, implementation));
	}

	/**
	 * The implementations bound to the type, by id (null for the binding with no id).
	 */
	public Map<String, Class<?>> getBindings(Class<?> type) {
		return bindings.computeIfAbsent(type, key -> new LinkedHashMap<String, Class<?>>());
	}

	/**
	 * A binding just made, which may still be given an id.
	 */
	public static class Binding {
		private final Map<String, Class<?>> typeBindings;
		private final Class<?> implementation;
		private final Class<?> previousDefault;

		Binding(Map<String, Class<?>> typeBindings, Class<?> implementation, Class<?> previousDefault) {
			this.typeBindings = typeBindings;
			this.implementation = implementation;
			this.previousDefault = previousDefault;
		}

		/**
		 * Binds under the id instead of as the default, which goes back to what it was.
		 */
		public void withId(String id) {
			typeBindings.remove(null);
			if (previousDefault != null) {
				typeBindings.put(null, previousDefault);
			}
			typeBindings.put(id, implementation);
		}
	}
}
