package pt.bratevex.utils.config.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the framework's default value of a setting.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigDefault {
	String value();
}
