package pt.bratevex.dif.rules.registration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the framework's list of rule group or flow classes that a registrator fills.
 */
public class ClassesRegistry {

	private final List<Class<?>> classes = new ArrayList<Class<?>>();

	public void addClass(Class<?> registeredClass) {
		classes.add(registeredClass);
	}

	public List<Class<?>> getClasses() {
		return classes;
	}
}
