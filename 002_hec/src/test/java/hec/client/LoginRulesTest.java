/*
 * Checks ClientLoginDialog.checkVersion against fake servers, and the permissions given by a login
 * without servers. Each fake server is a dynamic proxy, so no network or RMI registry is involved.
 */
package hec.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeNotNull;

import hec.csinterface.RmiLogin;
import hec.lang.HecSecurityManager;
import hec.security.ApplicationPermission;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import org.junit.Test;

import rma.util.RMAIO;

/**
 * The login rules: a server must run the client's version (or, with LooseVersionCheck, the same
 * major.minor), and a user working without servers may do everything.
 */
public class LoginRulesTest
{
	/**
	 * getVersionStamp answers the given version and "today"; every other RmiLogin method called on
	 * the proxy returns null.
	 */
	private static RmiLogin serverOfVersion(String version)
	{
		return (RmiLogin) Proxy.newProxyInstance(RmiLogin.class.getClassLoader(), new Class<?>[] { RmiLogin.class },
			(p, m, a) -> "getVersionStamp".equals(m.getName()) ? new String[] { version, "today" } : null);
	}

	@Test
	public void serverVersionMustMatch() throws RemoteException
	{
		String local = RMAIO.getVersionStamp()[0];
		// Skips the test when the running code has no version stamp, as there is then nothing to
		// compare.
		assumeNotNull(local);
		assertArrayEquals(new String[] { local, "today" }, ClientLoginDialog.checkVersion(serverOfVersion(local)));
		// Appending "-2" leaves the leading major.minor of the local version unchanged, so the
		// loose check below accepts what the strict check refuses.
		String otherBuild = local + "-2";
		try
		{
			ClientLoginDialog.checkVersion(serverOfVersion(otherBuild));
			fail("another build was accepted");
		}
		catch(RemoteException e)
		{
			assertTrue(e.getMessage().startsWith("Version mismatch"));
		}
		System.setProperty("LooseVersionCheck", "true");
		try
		{
			assertEquals(otherBuild, ClientLoginDialog.checkVersion(serverOfVersion(otherBuild))[0]);
		}
		finally
		{
			// Cleared in finally so the loose setting does not carry into other tests run in the
			// same JVM.
			System.clearProperty("LooseVersionCheck");
		}
	}

	@Test
	public void localUserHasEveryPermission()
	{
		// The login that comes back is the standalone one: cache mode STANDALONE and the
		// operating-system user name, as asserted next.
		LoginInfo info = ClientApp.getLoginInfo("Test", false, "TestApp");
		assertEquals(ClientCache.STANDALONE, info.cacheMode);
		assertEquals(System.getProperty("user.name"), info.userProfile.getUserName());
		HecSecurityManager hsm = new HecSecurityManager(info.userProfile.getPermissions());
		assertTrue(hsm.checkPermission("watershedConfigModule"));
		assertEquals(ApplicationPermission.FULL, hsm.checkPermission("watershedConfigModule", "access"));
	}
}
