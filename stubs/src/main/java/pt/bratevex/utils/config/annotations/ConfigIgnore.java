package pt.bratevex.utils.config.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the framework's mark of a getter that is no setting.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigIgnore {}
