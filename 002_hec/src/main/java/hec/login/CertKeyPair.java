package hec.login;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

/**
 * A user's certificate with the key pair that goes with it, as found in a key store.
 */
public class CertKeyPair
{
	private final PublicKey _publicKey;
	private final PrivateKey _privateKey;
	private final X509Certificate _certificate;

	public CertKeyPair(PublicKey publicKey, PrivateKey privateKey, X509Certificate certificate)
	{
		_publicKey = publicKey;
		_privateKey = privateKey;
		_certificate = certificate;
	}

	public PublicKey getPublicKey()
	{
		return _publicKey;
	}

	public PrivateKey getPrivateKey()
	{
		return _privateKey;
	}

	public X509Certificate getCertificate()
	{
		return _certificate;
	}
}
