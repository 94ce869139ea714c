package hec.security;

/**
 * AuthenticationServiceDefinition.
 */
public class AuthenticationServiceDefinition {
}
