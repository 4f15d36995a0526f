/*
 * Holds two string constants naming the application's net apps.
 */
package pt.bratevex.degree.business.types;

public class DeGreeEntities {
    public static final String DEGREE_NET_APP = "degree";
    public static final String DEGREE_SIGES_NET_APP = "degreesiges";
}
