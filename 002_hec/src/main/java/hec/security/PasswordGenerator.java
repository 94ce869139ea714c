package hec.security;

/**
 * PasswordGenerator.
 */
public class PasswordGenerator {
}
