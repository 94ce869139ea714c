package hec.security;

/**
 * How a client encodes the user name and password it sends the login server:
 * as they are, with the reversible encoding keyed by the server's version stamp
 * (PasswordGenerator), or with the server's public key.
 */
public enum EncryptionType
{
	CLEAR_TEXT, VERSION_KEY, PUBLIC_KEY
}
