package pt.bratevex.dif.rules.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the framework's rule group name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RuleGroup {
	String name();
}
