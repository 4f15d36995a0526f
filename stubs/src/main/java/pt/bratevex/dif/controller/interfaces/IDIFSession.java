package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.security.objects.IDIFUser;

/**
 * Stand-in for the framework's user session.
 */
public interface IDIFSession {

	IDIFUser getUser();
}
