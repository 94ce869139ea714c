package hec.properties;

/**
 * HECProperties.
 */
public class HECProperties {
}
