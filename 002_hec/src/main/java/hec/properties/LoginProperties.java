package hec.properties;

/**
 * LoginProperties.
 */
public class LoginProperties {
}
