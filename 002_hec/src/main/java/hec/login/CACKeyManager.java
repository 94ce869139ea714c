package hec.login;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

/**
 * Client key manager for the certificate sign-in. It presents the user's certificate from the
 * key store named by the javax.net.ssl.keyStore system property (type javax.net.ssl.keyStoreType,
 * password javax.net.ssl.keyStorePassword); a smart-card reader is not used here.
 */
public class CACKeyManager implements X509KeyManager
{
	private final X509KeyManager _delegate;

	/**
	 * @throws KeyStoreException if no key store is named or it can't be read
	 */
	public CACKeyManager() throws KeyStoreException
	{
		String path = System.getProperty("javax.net.ssl.keyStore");
		if(path == null)
		{
			throw new KeyStoreException("No key store set (javax.net.ssl.keyStore)");
		}
		String pass = System.getProperty("javax.net.ssl.keyStorePassword", "");
		try(FileInputStream in = new FileInputStream(path))
		{
			KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
			ks.load(in, pass.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass.toCharArray());
			_delegate = (X509KeyManager) kmf.getKeyManagers()[0];
		}
		catch(IOException | GeneralSecurityException e)
		{
			throw new KeyStoreException("Can't read key store " + path, e);
		}
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers)
	{
		return _delegate.getClientAliases(keyType, issuers);
	}

	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
	{
		return _delegate.chooseClientAlias(keyType, issuers, socket);
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers)
	{
		return null;
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
	{
		return null;
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias)
	{
		return _delegate.getCertificateChain(alias);
	}

	@Override
	public PrivateKey getPrivateKey(String alias)
	{
		return _delegate.getPrivateKey(alias);
	}
}
