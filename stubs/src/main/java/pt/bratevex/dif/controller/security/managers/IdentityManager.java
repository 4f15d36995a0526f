package pt.bratevex.dif.controller.security.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the framework's identity manager: group membership kept in memory.
 */
public class IdentityManager implements IIdentityManager {

	private final Map<String, List<String>> groupsByUser = new HashMap<String, List<String>>();

	@Override
	public synchronized void addUserToGroup(String userID, String groupID) {
		groupsByUser.computeIfAbsent(userID, id -> new ArrayList<String>()).add(groupID);
	}

	@Override
	public synchronized List<String> getUserGroupIDs(String userID) {
		return new ArrayList<String>(groupsByUser.getOrDefault(userID, new ArrayList<String>()));
	}
}
