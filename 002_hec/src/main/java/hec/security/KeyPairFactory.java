package hec.security;

/**
 * KeyPairFactory.
 */
public class KeyPairFactory {
}
