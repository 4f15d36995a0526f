package pt.bratevex.dif.rules.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the framework's mark of a rule that answers true or false.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RuleEvaluation {
	String name();

	String description();
}
