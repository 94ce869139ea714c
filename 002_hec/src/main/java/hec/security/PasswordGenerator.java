package hec.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import rma.util.RMAIO;

/**
 * The encodings of user names and passwords in the login protocol.
 * <p>
 * A client sends its user name and password encrypted (AES) with a key made
 * from the login server's version stamp, which it has asked the server for;
 * the server decrypts them with the key made from its own stamp, so only a
 * client of the same version logs in.
 * <p>
 * Stored passwords are one-way hashes of the user name and password.
 */
public final class PasswordGenerator
{
	private static final SecureRandom RANDOM = new SecureRandom();

	private PasswordGenerator()
	{
	}

	private static SecretKeySpec key(String[] versionStamp) throws GeneralSecurityException
	{
		String stamp = versionStamp != null && versionStamp.length > 0 && versionStamp[0] != null ? versionStamp[0] : "";
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(("hec.login:" + stamp).getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	/**
	 * Encrypts text for the login server whose version stamp is given.
	 * @return the random IV followed by the cipher text
	 */
	public static byte[] getEncryptedPassword(String text, String[] versionStamp)
	{
		try
		{
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, key(versionStamp), new IvParameterSpec(iv));
			byte[] ct = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[iv.length + ct.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(ct, 0, out, iv.length, ct.length);
			return out;
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("AES not available", e);
		}
	}

	/**
	 * Decrypts what a client encrypted for this server (keyed by this VM's version stamp).
	 * @throws GeneralSecurityException if it was not encrypted with that key
	 */
	public static String getDecryptedPassword(byte[] encrypted) throws GeneralSecurityException
	{
		return getDecryptedPassword(encrypted, RMAIO.getVersionStamp());
	}

	public static String getDecryptedPassword(byte[] encrypted, String[] versionStamp) throws GeneralSecurityException
	{
		if (encrypted == null || encrypted.length < 32)
			throw new GeneralSecurityException("not an encrypted password");
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, key(versionStamp), new IvParameterSpec(encrypted, 0, 16));
		return new String(c.doFinal(encrypted, 16, encrypted.length - 16), StandardCharsets.UTF_8);
	}

	/**
	 * The stored form of a user's password: a one-way hash of the user name
	 * (case ignored) and the password.
	 */
	public static String getEncryptedPassword(String userName, String password)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update((userName == null ? "" : userName.toLowerCase()).getBytes(StandardCharsets.UTF_8));
			md.update((byte)0);
			md.update((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(md.digest());
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}
}
