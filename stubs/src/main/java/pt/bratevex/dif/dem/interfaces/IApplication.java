package pt.bratevex.dif.dem.interfaces;

/**
 * Stand-in for the framework's application entry of the DEM.
 */
public interface IApplication {

	/**
	 * Whether the application holds a registration (a licence).
	 */
	boolean isRegistered();
}
