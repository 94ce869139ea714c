package hec.properties;

/**
 * SystemProperties.
 */
public class SystemProperties {
}
