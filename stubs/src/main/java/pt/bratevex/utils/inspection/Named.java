package pt.bratevex.utils.inspection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the framework's name of a rule or flow argument.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
	String value();
}
