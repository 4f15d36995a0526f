package pt.bratevex.utils.ioc.modules;

/**
 * Stand-in for the framework's IoC module, found through META-INF/services.
 */
public interface IIoCModule {

	void configure(IoCBinder binder);
}
