package hec.properties;

/**
 * HECRemoteProperties.
 */
public class HECRemoteProperties {
}
