package hec.properties;

/**
 * HECGlobalProperties.
 */
public class HECGlobalProperties {
}
