package hec.server;

import static org.junit.Assert.*;

import hec.client.ClientServerInfo;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.login.data.ServerLoginState;
import hec.login.impl.ServerSuiteImpl;
import hec.rmi.Naming;
import hec.security.PasswordGenerator;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import rma.util.RMAIO;

/**
 * Access control lists over RMI, the caller known by the login its calls carry and its user
 * types by the login server, on the sample server home (user demo of type admin) and a user ann
 * of type user: the database viewer's login through ServerSuiteImpl, and the file manager's entries.
 */
public class FileManagerAclTest
{
	private static int _port;
	private static File _home;

	@BeforeClass
	public static void startLoginServer() throws Exception
	{
		_home = Files.createTempDirectory("cwms").toFile();
		new File(_home, "config/acl").mkdirs();
		Files.copy(Paths.get("002_hec/cwms-home/passwd.txt"), new File(_home, "passwd.txt").toPath());
		Files.write(new File(_home, "passwd.txt").toPath(), ("ann|" + PasswordGenerator.getEncryptedPassword("ann", "pw2")
			+ "|Ann|||0||false|0|user\n").getBytes(), StandardOpenOption.APPEND);
		Files.copy(Paths.get("002_hec/cwms-home/config/acl/LoginServer.acl"), new File(_home, "config/acl/LoginServer.acl").toPath());
		System.setProperty("CWMS_HOME", _home.getPath());
		System.setProperty("logfile.directory", _home.getPath());
		try (ServerSocket s = new ServerSocket(0))
		{
			_port = s.getLocalPort();
		}
		RMIServer.setRmiPort(new String[] { "-p", String.valueOf(_port) });
		new LoginServer(0);
	}

	/**
	 * a caller not logged in isn't on the sample list for isLoggedIn, even from an account named
	 * like the user: its password is checked
	 */
	@Test
	public void wrongPasswordRefusedThroughServerSuite() throws Exception
	{
		String account = System.getProperty("user.name");
		System.setProperty("user.name", "demo");
		UserId.reset();
		try
		{
			ServerSuiteImpl suite = new ServerSuiteImpl();
			ClientServerInfo server = new ClientServerInfo("Server//127.0.0.1:" + _port + "/");
			suite.login(null, server, "CWMS-Vue", "demo".toCharArray(), "wrong".toCharArray());
			assertEquals(ServerLoginState.FAILED, suite.getState());
			suite.login(null, server, "CWMS-Vue", "demo".toCharArray(), "demo".toCharArray());
			assertEquals(ServerLoginState.LOGGED_IN, suite.getState());
			suite.logoff();
		}
		finally
		{
			System.setProperty("user.name", account);
			UserId.reset();
		}
	}

	/** an entry by user type and one by user name each let in only the users they name, whatever user a call names */
	@Test
	public void entriesByUserNameAndUserType() throws Exception
	{
		File acl = new File(_home, "FileManager.acl");
		Files.write(acl.toPath(), "getRemoteDriveIDList = admin\ngetLocked = ann\n".getBytes());
		System.setProperty("FileManager.aclFile", acl.getPath());
		RmiLogin login = (RmiLogin)Naming.lookup("//127.0.0.1:" + _port + "/LoginServer");
		RmiFileManagerImpl impl = new RmiFileManagerImpl(_port);
		impl.exportServer();
		try
		{
			RmiFileManager fm = (RmiFileManager)impl.getClientReference();
			Identifier id = new Identifier(acl.getPath());
			String[] stamp = RMAIO.getVersionStamp();
			UserId.setUserId(login.login(PasswordGenerator.getEncryptedPassword("demo", stamp),
				PasswordGenerator.getEncryptedPassword("demo", stamp), "test").getUserId(), 0);
			assertFalse(fm.getRemoteDriveIDList("ann").isEmpty());
			assertRefused(() -> fm.getLocked("ann", id));
			UserId.setUserId(login.login(PasswordGenerator.getEncryptedPassword("ann", stamp),
				PasswordGenerator.getEncryptedPassword("pw2", stamp), "test").getUserId(), 0);
			assertRefused(() -> fm.getRemoteDriveIDList("demo"));
			assertTrue(fm.getLocked("demo", id) >= 0);
			UserId.setUserId("nobody@host", 0);  // not logged in: its account, of no user type
			assertRefused(() -> fm.getRemoteDriveIDList("demo"));
			assertRefused(() -> fm.getLocked("ann", id));
			assertTrue("an unlisted call is open", fm.fileExists(id));
		}
		finally
		{
			UserId.reset();
			System.clearProperty("FileManager.aclFile");
			impl.unexportServer();
		}
	}

	private static void assertRefused(Callable<?> call) throws Exception
	{
		try
		{
			call.call();
			fail("not on the list");
		}
		catch (RemoteException e)
		{
			assertTrue(e instanceof AccessException || e.getCause() instanceof AccessException);
		}
	}

	/** a login to another server after a failed one is made there, not at the first server */
	@Test
	public void loginAfterAFailedOneGoesToTheServerChosen() throws Exception
	{
		int other;
		try (ServerSocket s = new ServerSocket(0))
		{
			other = s.getLocalPort();
		}
		UserId.reset();
		ServerSuiteImpl suite = new ServerSuiteImpl();
		suite.login(null, new ClientServerInfo("Server//127.0.0.1:" + _port + "/"), "CWMS-Vue", "demo".toCharArray(), "wrong".toCharArray());
		suite.login(null, new ClientServerInfo("Other//127.0.0.1:" + other + "/"), "CWMS-Vue", "demo".toCharArray(), "demo".toCharArray());
		assertEquals(ServerLoginState.FAILED, suite.getState());
	}

	/** a login server taking clear text logins lets the database viewer's login in */
	@Test
	public void clearTextLoginThroughServerSuite() throws Exception
	{
		RmiLogin login = (RmiLogin)Naming.lookup("//127.0.0.1:" + _port + "/LoginServer");
		System.setProperty("loginServer.encryptionType", "CLEAR_TEXT");
		login.reload();
		UserId.reset();
		try
		{
			ServerSuiteImpl suite = new ServerSuiteImpl();
			suite.login(null, new ClientServerInfo("Server//127.0.0.1:" + _port + "/"), "CWMS-Vue", "ann".toCharArray(), "pw2".toCharArray());
			assertEquals(ServerLoginState.LOGGED_IN, suite.getState());
			suite.logoff();
		}
		finally
		{
			System.clearProperty("loginServer.encryptionType");
			login.reload();
			UserId.reset();
		}
	}
}
