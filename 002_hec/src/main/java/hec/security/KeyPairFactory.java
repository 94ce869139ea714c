package hec.security;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Makes the key pairs servers use to receive encrypted request data.
 */
public final class KeyPairFactory
{
	public static final String ALGORITHM = "RSA";
	public static final int KEY_SIZE = 2048;

	private KeyPairFactory()
	{
	}

	public static KeyPair generateKeyPair() throws GeneralSecurityException
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance(ALGORITHM);
		gen.initialize(KEY_SIZE);
		return gen.generateKeyPair();
	}
}
