package hec.security;

/**
 * AuthenticationServiceConfiguration.
 */
public class AuthenticationServiceConfiguration {
}
