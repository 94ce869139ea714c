package hec.security;

/**
 * AuthenticationType.
 */
public enum AuthenticationType {
}
