package pt.bratevex.utils.config.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the framework's settings group of a class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigID {
	String value();
}
