package pt.bratevex.dif.dem.annotations;

/**
 * Stand-in for the framework's name of an editable template.
 */
public @interface CustomTemplate {
	String value();
}
