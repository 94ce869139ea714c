package hec.security;

/**
 * DefaultLoginSecurity.
 */
public class DefaultLoginSecurity {
}
