package pt.bratevex.dif.controller.security.managers;

import java.util.List;

/**
 * Stand-in for the framework's identity manager (users and groups).
 */
public interface IIdentityManager {

	void addUserToGroup(String userID, String groupID);

	List<String> getUserGroupIDs(String userID);
}
