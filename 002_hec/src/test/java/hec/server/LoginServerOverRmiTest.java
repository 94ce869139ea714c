package hec.server;

import static org.junit.Assert.*;

import hec.csinterface.RmiLogin;
import hec.rmi.Naming;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

import rma.util.RMAIO;

/**
 * The login server started as its launcher starts it: a client logs a user in with the
 * encoded password over RMI, and a wrong password gets no profile.
 */
public class LoginServerOverRmiTest
{
	@Test
	public void loginAndRefusalOverRmi() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		File home = Files.createTempDirectory("cwms").toFile();
		Files.write(new File(home, "passwd.txt").toPath(),
			("joe|" + PasswordGenerator.getEncryptedPassword("joe", "pw1") + "|Joe User|||0||false|0|admin\n").getBytes());
		System.setProperty("CWMS_HOME", home.getPath());
		System.setProperty("logfile.directory", home.getPath());
		RMIServer.setRmiPort(new String[] { "-p", String.valueOf(port) });
		new LoginServer(0);
		RmiLogin login = (RmiLogin)Naming.lookup("//127.0.0.1:" + port + "/LoginServer");

		String[] stamp = RMAIO.getVersionStamp();
		UserProfile bad = login.login(PasswordGenerator.getEncryptedPassword("joe", stamp),
			PasswordGenerator.getEncryptedPassword("PW1", stamp), "test");
		assertNull("wrong password refused", bad);
		UserProfile ok = login.login(PasswordGenerator.getEncryptedPassword("joe", stamp),
			PasswordGenerator.getEncryptedPassword("pw1", stamp), "test");
		assertNotNull(ok);
		assertEquals("Joe User", ok.getUserFullName());
	}
}
