package hec.properties;

/**
 * HecDssMapVueServerProperties.
 */
public class HecDssMapVueServerProperties {
}
