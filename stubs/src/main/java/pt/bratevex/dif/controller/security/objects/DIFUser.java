package pt.bratevex.dif.controller.security.objects;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

/**
 * Stand-in for the framework's user: its attributes, and the groups the identity manager holds for it.
 */
public class DIFUser implements IDIFUser {

	private final String id;

	private final Map<String, Object> attributes;

	public DIFUser(String id, Map<String, Object> attributes) {
		this.id = id;
		this.attributes = attributes;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public List<String> getGroupIDs() {
		return DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class).getUserGroupIDs(id);
	}
}
