/*
 * Searches a keystore for the first entry that has a private key, key-usage bit 2 set, and a
 * subject name holding a dot followed by ten digits. Its certificate must also verify against a
 * certificate in the trust store, and a fixed string must survive an RSA round trip with that
 * certificate's public key and the entry's private key. getKeyPair runs these checks for each
 * alias in that order and returns a CertKeyPair, or null if no entry passes. The helpers log
 * failures and return false or null instead of throwing.
 */
package hec.login;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * SSL Certificate Util has methods that will find a matching keypair.
 *
 */
public class SSLCertUtil {
    /**
     * Logger for this class
     * @return Logger
     */
	public static Logger getLogger() {
		return Logger.getLogger(SSLCertUtil.class.getName());
	}

	/**
	 * Determine if entry has a private key
	 * @param alias
	 * @param ks
	 * @param passwd
	 * @return hasPrivateKey
	 */
	public static boolean hasPrivateKey(String alias, KeyStore ks, char[] passwd) {
		getLogger().fine("Checking for private key " + alias);
		Object key;
		try {
			// getKey returns null for a missing alias or a certificate-only entry, and null is not
			// a PrivateKey, so both give false; a wrong password throws and is logged below.
			key = ks.getKey(alias, passwd);
			if (key instanceof PrivateKey) {
				return true;
			}
		} catch (Exception e) {
			getLogger().warning("Error getting key for " + alias + ":" + e.getMessage() );
		}
		getLogger().fine("No private key for " + alias);
		return false;
	}

	/**
	 * Check the key usage flag at the given index for the certificate
	 * @param alias
	 * @param ks
	 * @param index
	 * @return key Matches
	 */
	public static boolean hasGivenKeyUsage(String alias, KeyStore ks, int index) {
		getLogger().fine("Checking for key usage " + alias);
		Method getKeyUsage = null;
		try {
			Certificate cr = ks.getCertificate(alias);
			if (cr == null) {
				getLogger().warning("Error getting certificate for " + alias);
			}
			// getKeyUsage is looked up by reflection on the certificate's runtime class, so a
			// certificate type without that method, or a null certificate, throws here and the
			// catch turns it into false.
			getKeyUsage = cr.getClass().getMethod("getKeyUsage");
			if (getKeyUsage == null) {
				getLogger().warning("No getKeyUsage method for " + alias);
			}
			if (getKeyUsage != null && getKeyUsage.getReturnType().equals(boolean[].class)) {
				boolean [] ku = (boolean [])getKeyUsage.invoke(cr);
				// An index at or past the array length throws, which the catch also turns into
				// false.
				if (ku == null || ! ku[index]) {
					if (ku == null) {
						getLogger().warning("Key Usage returns null for " + alias);
					} else {
						for (int idx = 0; idx < ku.length; idx++ ) {
							getLogger().fine("Key Usage [ " + idx + " ] " + ku[idx]);
						}
					}
				}
				else {
					return true;
				}
			} else {
				getLogger().warning("Return type not boolean[] for: " + alias);
			}
		} catch (Exception e) {
			getLogger().warning("Error getting key usage " + e.getMessage());
		}
		return false;
	}

	/***
	 * Check for the existence of EDIPI
	 * @param subject
	 * @return has EDIPI Number
	 */
	public static boolean hasEdipi(String subject) {
		getLogger().fine("Checking for edipi " + subject);
		// A dot followed by exactly ten digits; the reluctant ? after {10} changes nothing.
		// Example: "CN=DOE.JANE.1234567890" matches at ".1234567890", and find also accepts a
		// longer digit run by matching its first ten.
		String pat = "\\.(\\d{10}?)";
		Pattern r = Pattern.compile(pat);
		Matcher m = r.matcher(subject);
		// The pattern has one group, so groupCount is always 1 and the result rests on find alone.
		if (m.find() && m.groupCount() == 1) {
			getLogger().fine("Found edipi " + subject);
			return true;
		}
		return false;
	}

	/**
	 * Check if there is a valid key pair
	 * @param ks
	 * @param keyPasswd
	 * @param ts
	 * @return CertKeypair
	 */
	public static CertKeyPair getKeyPair(KeyStore ks, char[] keyPasswd, KeyStore ts) {
		CertKeyPair cp = null;
		if (ks != null && ts != null) {
			try {
		      // Aliases are tried in enumeration order and the first passing entry is returned, so
		      // a keystore with several valid entries yields whichever comes first.
		      for (Enumeration<String> aliases = ks.aliases(); aliases.hasMoreElements(); ) {
		    	  String userAlias = aliases.nextElement();
		    	  if (hasPrivateKey (userAlias, ks, keyPasswd)) {
		    		  // In X.509 key usage, bit 2 is keyEncipherment, which fits the public-key
		    		  // encryption test further down.
		    		  if (hasGivenKeyUsage(userAlias, ks , 2)) {
		    			  X509Certificate userCert = (X509Certificate) ks.getCertificate(userAlias);
		    			  if (hasEdipi(userCert.getSubjectX500Principal().getName())) {
		    				  getLogger().info("Verifying: Alias: " + userAlias );
		    				  getLogger().info("Verifying: subject: " + userCert.getSubjectX500Principal().getName());
		    				  getLogger().info("Verifying: issuer: " + userCert.getIssuerX500Principal().getName());
							  // Each trust-store certificate is tried as the possible issuer;
							  // verify checks the user certificate's signature with that
							  // certificate's public key.
							  for (Enumeration<String> trustAliases = ts.aliases(); trustAliases.hasMoreElements(); ) {
								  boolean verified = false;
								  String trustAlias = trustAliases.nextElement();
								  X509Certificate trustCert = (X509Certificate) ts.getCertificate(trustAlias);
								  try {
									  userCert.verify(trustCert.getPublicKey());
									  verified = true;
								  }
								  catch(InvalidKeyException | CertificateException | NoSuchAlgorithmException |
										NoSuchProviderException | SignatureException e) {
									  getLogger().fine("Error verifying certificate: " + trustCert.getSubjectX500Principal().getName() + ":" + e.getMessage());
								  }
								  if (verified) {
									  getLogger().info("Verified with: " + userCert.getSubjectX500Principal().getName());
					    			  // Encrypting with the certificate's public key and
					    			  // decrypting with the entry's private key shows that the two
					    			  // keys belong together.
					    			  String msg = "Hello World";
					    			  byte[] eMsg = encrypt(msg,userCert.getPublicKey());
					    			  if (eMsg != null) {
										  PrivateKey pk = (PrivateKey) ks.getKey(userAlias, keyPasswd);
					    				  String dMsg = decrypt(eMsg,pk);
					    				  if (dMsg != null && dMsg.equals(msg) ) {
											  cp = new CertKeyPair(userCert.getPublicKey(), pk, userCert);
					    					  return cp;
					    				  }
					    			  }
								  }
							  }
		    			  }
		    		  }
		    	  }
		      }
			}
		    catch (KeyStoreException | UnrecoverableKeyException | NoSuchAlgorithmException e) {
		    	// Any of these exceptions ends the whole search, not just the current alias, and
		    	// control falls through to return null.
		    	getLogger().info("Exception during keypair generation: " + e.getMessage());
		    }
		}
		getLogger().severe("Unable to find a successful keypair");
		return cp;
	}

	/**
	 * Encrypt the test string
	 * @param msg
	 * @param pk
	 * @return Encrypted message
	 */
	public static byte[] encrypt(String msg, PublicKey pk)  {
	    try {
		    // PKCS#1 v1.5 padding limits plaintext to the key length in bytes minus 11; a non-RSA
		    // key fails at init and yields null.
		    Cipher encrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		    encrypt.init(Cipher.ENCRYPT_MODE, pk);
		    return encrypt.doFinal(msg.getBytes(StandardCharsets.UTF_8));
	    } catch (Exception e) {
	    	getLogger().severe("Error in encryption: " + e.getMessage());
	    	return null;
	    }
	}

	/**
	 * Decrypt the test string
	 * @param msg
	 * @param pk
	 * @return Decrypted message
	 */
	public static String decrypt(byte [] msg , PrivateKey pk)  {
	    try {
		    Cipher decrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		    decrypt.init(Cipher.DECRYPT_MODE, pk);
		    // UTF-8 matches the encoding used in encrypt, so the decrypted text can be compared
		    // with equals.
		    return new String(decrypt.doFinal(msg), StandardCharsets.UTF_8);
	    } catch (Exception e) {
	    	getLogger().severe("Error in decryption: " + e.getMessage());
	    	return null;
	    }
	}
}
