package hec.client;

import static org.junit.Assert.*;

import hec.csinterface.RmiLogin;
import hec.rmi.Naming;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;
import hec.server.LoginServer;
import hec.server.RMIServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The login dialog's own login (server version check, encoding of name and password) against a
 * login server started here, found at the login URL the dialog makes from the server string.
 */
public class ClientLoginOverRmiTest
{
	@Test
	public void dialogLoginAgainstLoginServer() throws Exception
	{
		System.setProperty("java.awt.headless", "true"); // a message is printed, not shown
		System.setProperty("callback.connectSeconds", "2");
		int port, callbackPort;
		try (ServerSocket s = new ServerSocket(0); ServerSocket c = new ServerSocket(0))
		{
			port = s.getLocalPort();
			callbackPort = c.getLocalPort();
		}
		// the user's callback factory: not at port + 1, which the login server's own export may hold
		System.setProperty("CallbackFactory", String.valueOf(callbackPort));
		File home = Files.createTempDirectory("cwms").toFile();
		Files.write(new File(home, "passwd.txt").toPath(),
			("ann|" + PasswordGenerator.getEncryptedPassword("ann", "secret1") + "|Ann Tester|||0||false|0|admin\n").getBytes());
		System.setProperty("CWMS_HOME", home.getPath());
		System.setProperty("logfile.directory", home.getPath());
		RMIServer.setRmiPort(new String[] { "-p", String.valueOf(port) });
		new LoginServer(0);

		String url = new ClientCacheServerInfo("Main//127.0.0.1:" + port + "/HecDssMapVueServer").getUrl();
		RmiLogin login = (RmiLogin) Naming.lookup(url.substring(0, url.lastIndexOf('/') + 1) + LoginJDialog.LOGINSERVER);
		assertNull("wrong password refused", ClientLoginDialog.doLogin(login, "HEC-DSS MapVue", "ann", "secret2"));
		UserProfile p = ClientLoginDialog.doLogin(login, "HEC-DSS MapVue", "ann", "secret1");
		assertEquals("Ann Tester", p.getUserFullName());
		assertTrue(java.util.Arrays.asList(login.getLoggedInUsers()).contains(p.getUserId()));

		// the map viewer's session: another user's message reaches its login callback, and it logs out on exit
		LoginInfo info = new LoginInfo();
		info.networked = true;
		info.userProfile = p;
		ClientApp.startSession(info, login);
		login.postMessage(p.getUserId(), "bob", null, "hello", 0);
		new ClientApp(info).logout();
		assertFalse(java.util.Arrays.asList(login.getLoggedInUsers()).contains(p.getUserId()));
	}
}
