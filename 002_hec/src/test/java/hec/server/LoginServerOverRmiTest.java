/*
 * Starts one login server for all the tests, on a free port with a temporary home whose password
 * file holds a single admin user joe, and drives it over RMI through the stub looked up from the
 * registry. Logins go through a helper that encrypts both user name and password with the version
 * stamp. The tests share that server, so each adds users under its own name. The message and
 * action tests register a callback for the receiving user and wait up to ten seconds for it to be
 * called.
 */
package hec.server;

import static org.junit.Assert.*;

import hec.callback.services.Addressing;
import hec.callback.services.generic.ClientFactory;
import hec.csinterface.LoginCallback;
import hec.csinterface.RmiLogin;
import hec.lang.Action;
import hec.lang.UserId;
import hec.rmi.Naming;
import hec.rmi.client.LoginCallbackImpl;
import hec.security.PasswordEntry;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import rma.util.RMAIO;

/**
 * The login server started as its launcher starts it, used by a client over RMI: encoded
 * login and refusal, user management, heartbeat, messages between users, history, logout.
 */
public class LoginServerOverRmiTest
{
	/**
	 * static because startServer runs once, before every test.
	 */
	private static RmiLogin _login;
	private static File _home;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// port 0 lets the system pick a free port, and the socket is closed before the server
		// binds it.
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		_home = Files.createTempDirectory("cwms").toFile();
		// '|'-separated fields: the user name, the password encrypted for that user, the full name
		// checked in loginAndRefusalOverRmi, and last the user type admin.
		Files.write(new File(_home, "passwd.txt").toPath(),
			("joe|" + PasswordGenerator.getEncryptedPassword("joe", "pw1") + "|Joe User|||0||false|0|admin\n").getBytes());
		// set before the LoginServer is made, so that it reads passwd.txt from the temporary home
		// and writes its log there.
		System.setProperty("CWMS_HOME", _home.getPath());
		System.setProperty("logfile.directory", _home.getPath());
		// the same "-p" option the launcher's command line passes.
		RMIServer.setRmiPort(new String[] { "-p", String.valueOf(port) });
		new LoginServer(0);
		_login = (RmiLogin)Naming.lookup("//127.0.0.1:" + port + "/LoginServer");
	}

	private static UserProfile login(String user, String password) throws Exception
	{
		// nothing is sent in clear text: both values are encrypted with the version stamp, and a
		// null profile means the login was refused.
		String[] stamp = RMAIO.getVersionStamp();
		return _login.login(PasswordGenerator.getEncryptedPassword(user, stamp),
			PasswordGenerator.getEncryptedPassword(password, stamp), "test");
	}

	@Test
	public void loginAndRefusalOverRmi() throws Exception
	{
		// differs from "pw1" only in case, so the password match is case sensitive.
		assertNull("wrong password refused", login("joe", "PW1"));
		UserProfile ok = login("joe", "pw1");
		assertNotNull(ok);
		assertEquals("Joe User", ok.getUserFullName());
	}

	@Test
	public void userManagementOverRmi() throws Exception
	{
		PasswordEntry pe = new PasswordEntry("ann", PasswordGenerator.getEncryptedPassword("ann", "secret"));
		pe.setUserFullName("Ann");
		// 0 from addPasswordEntry and updatePasswordEntry means the entry was taken.
		assertEquals(0, _login.addPasswordEntry(pe, null, null));
		pe.setUserFullName("Ann Other");
		assertEquals(0, _login.updatePasswordEntry(pe, null));
		assertEquals("Ann Other", _login.getUserFullName("ann"));
		assertTrue(_login.lockUser("ann"));
		// the password is right, so the refusal comes from the lock alone.
		assertNull("locked user refused", login("ann", "secret"));
		assertTrue(_login.unlockUser("ann"));
		assertTrue(_login.changePassword("ann", PasswordGenerator.getEncryptedPassword("ann", "new1")));
		assertNull("old password refused", login("ann", "secret"));
		// the login with new1 still works afterwards, so the reset does not bring back the
		// password the entry was made with.
		assertTrue(_login.resetUser(pe));
		UserProfile ann = login("ann", "new1");
		assertNotNull(ann);
		assertTrue(_login.logout(ann.getUserId(), ann.getPassword()));
		assertEquals(0, _login.deletePasswordEntry(pe));
		assertNull("deleted user refused", login("ann", "new1"));
		// the password file survives the last user being deleted.
		assertTrue(new File(_home, "passwd.txt").exists());
	}

	@Test
	public void messagesHeartbeatHistoryOverRmi() throws Exception
	{
		_login.addPasswordEntry(new PasswordEntry("bob", PasswordGenerator.getEncryptedPassword("bob", "b")), null, null);
		UserProfile joe = login("joe", "pw1");
		UserProfile bob = login("bob", "b");
		// one slot is enough for the one expected call; poll returns null if none comes within ten
		// seconds.
		BlockingQueue<String> got = new ArrayBlockingQueue<String>(1);
		Addressing ad = bob.getCallbackServerAddressing();
		// the server reaches bob's client by this name, built from the callback addressing in
		// bob's profile plus his user id. The override records sender and text.
		new ClientFactory<LoginCallback>().getInstance("//" + ad.getHost() + ":" + ad.getPort()
			+ "/callback/hec/callback#" + bob.getUserId(), new LoginCallbackImpl(bob.getUserId(), null)
		{
			public void postMessage(String from, String url, String msg, int type)
			{
				got.add(from + ":" + msg);
			}
		}, LoginCallback.class);
		// the recipient comes first and the sender second, as the expected "joe:hi" shows.
		_login.postMessage(bob.getUserId(), joe.getUserId(), null, "hi", 0);
		assertEquals(joe.getUserId() + ":hi", got.poll(10, TimeUnit.SECONDS));

		// setClientAlive names no user, so the caller is known only from the user id and key set
		// here; the reset keeps the later calls from carrying joe.
		UserId.setUserId(joe.getUserId(), joe.getKey());
		_login.setClientAlive();
		UserId.reset();
		// a logout with the wrong password returns false and bob stays logged in.
		assertFalse("wrong password keeps the user in", _login.logout(bob.getUserId(), "x"));
		assertTrue(_login.logout(bob.getUserId(), bob.getPassword()));
		assertFalse(Arrays.asList(_login.getLoggedInUsers()).contains(bob.getUserId()));
		assertTrue(Arrays.asList(_login.getLoggedInUsers()).contains(joe.getUserId()));
		// history is kept by user id; a logout made by the user sets logoutTime and leaves forced
		// false.
		LoginHistory h = (LoginHistory)_login.getLoginHistory().get(bob.getUserId());
		assertTrue(h.logoutTime > 0 && !h.forced);
	}

	/** an action one user posts reaches the other logged in clients' callbacks */
	@Test
	public void actionPostedToClientsOverRmi() throws Exception
	{
		_login.addPasswordEntry(new PasswordEntry("dee", PasswordGenerator.getEncryptedPassword("dee", "d")), null, null);
		UserProfile joe = login("joe", "pw1");
		UserProfile dee = login("dee", "d");
		BlockingQueue<String> got = new ArrayBlockingQueue<String>(1);
		Addressing ad = dee.getCallbackServerAddressing();
		new ClientFactory<LoginCallback>().getInstance("//" + ad.getHost() + ":" + ad.getPort()
			+ "/callback/hec/callback#" + dee.getUserId(), new LoginCallbackImpl(dee.getUserId(), null)
		{
			public void postAction(Action action, Object arg)
			{
				got.add(action + ":" + arg);
			}
		}, LoginCallback.class);
		// postAction is sent as joe, and dee's callback receives it.
		UserId.setUserId(joe.getUserId(), joe.getKey());
		_login.postAction("all", new Action("reload"), "now");
		UserId.reset();
		assertEquals("reload:now", got.poll(10, TimeUnit.SECONDS));
	}

	/** a user added with a profile while no file manager runs is still added */
	@Test
	public void userWithProfileAddedWithoutFileManager() throws Exception
	{
		// the "Default" profile is passed while no file manager is running, and the entry is still
		// added.
		assertEquals(0, _login.addPasswordEntry(new PasswordEntry("cy", PasswordGenerator.getEncryptedPassword("cy", "c")), "Default", null));
		assertNotNull(login("cy", "c"));
	}
}
