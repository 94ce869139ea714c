/*
 * Covers the password encoding keyed by a version stamp and the password file service. An entry is
 * written with addPasswordEntry and read back by a second service built from the same definition.
 * Repeated failures lock the user, and the wildcard permissions grant levels. Two further checks
 * cover a full name holding the field separator and a login that sends the stored password form
 * instead of the plain one.
 */
package hec.security;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Vector;

import org.junit.Test;

/**
 * The login protocol's encodings, and the password file service refusing and locking users.
 */
public class LoginSecurityTest
{
	@Test
	public void passwordEncodingIsKeyedByVersionStamp() throws Exception
	{
		String[] stamp = { "v1.2 build 7" };
		byte[] enc = PasswordGenerator.getEncryptedPassword("s3cret", stamp);
		assertEquals("s3cret", PasswordGenerator.getDecryptedPassword(enc, stamp));
		try
		{
			String s = PasswordGenerator.getDecryptedPassword(enc, new String[] { "v1.3" });
			// A different stamp must not recover the password: either decryption throws
			// GeneralSecurityException, which the empty catch accepts, or it yields other text.
			assertNotEquals("s3cret", s);
		}
		catch (GeneralSecurityException expected)
		{
		}
	}

	@Test
	public void wrongPasswordIsRefusedAndUserLocked() throws Exception
	{
		File dir = Files.createTempDirectory("login").toFile();
		PasswordFileAuthenticationService svc = new PasswordFileAuthenticationService();
		AuthenticationServiceDefinition def = AuthenticationServiceConfiguration.getDefault().getAuthenticationServiceDefinition();
		def.putProperty("BASE_DIR", dir.getPath());
		// With the limit at 2, the two wrong attempts in the loop below are enough to lock the
		// account.
		def.putProperty("MAX_LOGIN_FAILURES", "2");
		svc.initializeService(def);
		PasswordEntry pe = new PasswordEntry("joe", PasswordGenerator.getEncryptedPassword("joe", "pw1"));
		pe.setUserTypeNames(new Vector(java.util.Arrays.asList("admin")));
		svc.addPasswordEntry(pe, null);

		// read back from the file by a new service
		PasswordFileAuthenticationService svc2 = new PasswordFileAuthenticationService();
		// This service starts empty and reads the file in BASE_DIR, so the checks that follow test
		// what was persisted, not the first service's memory.
		svc2.initializeService(def);
		UserAuthenticationRequest ok = new UserAuthenticationRequest("joe", "pw1");
		svc2.authenticateUser(ok);
		assertTrue(ok.isAuthenticated());
		assertEquals("admin", ok.getPasswordEntry().getUserTypeNames().get(0));

		for (int i = 0; i < 2; i++)
		{
			// "PW1" differs from "pw1" only in case, so these fail only if the comparison is
			// case-sensitive.
			UserAuthenticationRequest bad = new UserAuthenticationRequest("joe", "PW1");
			svc2.authenticateUser(bad);
			assertFalse(bad.isAuthenticated());
		}
		UserAuthenticationRequest locked = new UserAuthenticationRequest("joe", "pw1");
		// The correct password is refused here, so the refusal comes from the lock, not the
		// password.
		svc2.authenticateUser(locked);
		assertFalse("locked after 2 failures", locked.isAuthenticated());
		assertTrue(svc2.getPasswordEntry("joe").isLocked());
	}

	@Test
	public void permissionLevelsAndWildcards()
	{
		ApplicationPermissionCollection apc = new ApplicationPermissionCollection();
		apc.add(new ApplicationPermission("ServerAdmin.*", 2));
		ApplicationPermissionCollection[] perms = { apc };
		// "ServerAdmin.*" matches "ServerAdmin.usersTab", and the result is the granted level 2
		// even though 4 was asked; a name matching no entry gives 0.
		assertEquals(2, hec.lang.HecSecurityManager.checkPermission(new ApplicationPermission("ServerAdmin.usersTab", 4), perms));
		assertEquals(0, hec.lang.HecSecurityManager.checkPermission(new ApplicationPermission("Other.tab", 1), perms));
		// implies holds only when the requested level is within the granted one: 4 against a grant
		// of 2 fails, 1 passes.
		assertFalse(apc.implies(new ApplicationPermission("ServerAdmin.serverTab", 4)));
		assertTrue(apc.implies(new ApplicationPermission("ServerAdmin.serverTab", 1)));
	}

	/** a full name holding the field separator doesn't break the password file for the next start */
	@Test
	public void fullNameWithSeparatorIsReadBack() throws Exception
	{
		AuthenticationServiceDefinition def = AuthenticationServiceConfiguration.getDefault().getAuthenticationServiceDefinition();
		def.putProperty("BASE_DIR", Files.createTempDirectory("login").toFile().getPath());
		PasswordFileAuthenticationService svc = new PasswordFileAuthenticationService();
		svc.initializeService(def);
		PasswordEntry pe = new PasswordEntry("joe", PasswordGenerator.getEncryptedPassword("joe", "pw1"));
		// The name holds the separator; if it were written unescaped, the fields after it would
		// shift on reading, and the user dir, never set, would come back non-null.
		pe.setUserFullName("Joe|Smith");
		svc.addPasswordEntry(pe, null);

		PasswordFileAuthenticationService svc2 = new PasswordFileAuthenticationService();
		svc2.initializeService(def);
		UserAuthenticationRequest ok = new UserAuthenticationRequest("joe", "pw1");
		svc2.authenticateUser(ok);
		assertTrue(ok.isAuthenticated());
		assertNull(ok.getPasswordEntry().getUserDir());
	}

	/** the stored form of a password, as the password file holds it, does not log the user in */
	@Test
	public void storedPasswordIsRefusedAtLogin() throws Exception
	{
		AuthenticationServiceDefinition def = AuthenticationServiceConfiguration.getDefault().getAuthenticationServiceDefinition();
		def.putProperty("BASE_DIR", Files.createTempDirectory("login").toFile().getPath());
		PasswordFileAuthenticationService svc = new PasswordFileAuthenticationService();
		svc.initializeService(def);
		PasswordEntry pe = new PasswordEntry("joe", PasswordGenerator.getEncryptedPassword("joe", "pw1"));
		svc.addPasswordEntry(pe, null);

		// getPassword returns the encrypted form kept in the file; sending that as the login
		// password must not authenticate.
		UserAuthenticationRequest stored = new UserAuthenticationRequest("joe", pe.getPassword());
		svc.authenticateUser(stored);
		assertFalse(stored.isAuthenticated());
	}
}
