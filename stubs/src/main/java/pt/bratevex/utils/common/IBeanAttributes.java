package pt.bratevex.utils.common;

/**
 * Stand-in for the framework's marker of beans whose attributes the framework reads.
 */
public interface IBeanAttributes {
}
