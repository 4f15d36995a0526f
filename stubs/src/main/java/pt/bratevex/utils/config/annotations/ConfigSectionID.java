package pt.bratevex.utils.config.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the framework's settings section of a class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigSectionID {
	String value();
}
