package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.interfaces.IApplication;

/**
 * Stand-in for the framework's DEM (entities) manager.
 */
public interface IDEMManager {

	IApplication getApplication(String applicationID);
}
