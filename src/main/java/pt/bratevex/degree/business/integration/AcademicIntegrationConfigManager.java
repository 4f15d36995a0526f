/*
 * Declares an empty public class that holds no state and defines no methods.
 */
package pt.bratevex.degree.business.integration;

public class AcademicIntegrationConfigManager {
}
