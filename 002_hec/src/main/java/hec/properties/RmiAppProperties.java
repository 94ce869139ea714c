package hec.properties;

/**
 * RmiAppProperties.
 */
public class RmiAppProperties {
}
