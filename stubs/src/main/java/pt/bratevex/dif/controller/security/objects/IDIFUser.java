package pt.bratevex.dif.controller.security.objects;

import java.util.List;

/**
 * Stand-in for the framework's user.
 */
public interface IDIFUser {

	String getID();

	Object getAttribute(String name);

	List<String> getGroupIDs();
}
