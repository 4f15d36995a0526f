package pt.bratevex.dif.rules.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the framework's flow action, run only when its condition rule "Group.rule" holds.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FlowAction {
	String name();

	String description();

	String conditionRule();
}
