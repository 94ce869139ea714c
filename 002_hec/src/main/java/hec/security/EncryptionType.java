package hec.security;

/**
 * EncryptionType.
 */
public enum EncryptionType {
}
