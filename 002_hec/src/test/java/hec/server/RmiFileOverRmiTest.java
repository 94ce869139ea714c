/*
 * A free port is found by opening and closing a server socket. An exported RmiFileImpl is then
 * bound at a URL on that port and driven through the stub looked up from the same URL. The file on
 * disk is checked against what the stub wrote. Lock calls are made by two users while a callback
 * collects the messages sent. The finally block unbinds the name and unexports the server, so
 * neither the registry entry nor the export outlives the test.
 */
package hec.server;

import static org.junit.Assert.*;

import hec.csinterface.CallBackInterface;
import hec.csinterface.RmiFile;
import hec.io.FileLock;
import hec.rmi.Naming;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A file served over a registry on this machine: written and read by a
 * client, locked by one user and refused to another, callbacks told of unlocks.
 */
public class RmiFileOverRmiTest
{
	@Test
	public void writeReadAndLockOverRmi() throws Exception
	{
		int port;
		// Port 0 asks the system for any free port. The socket is closed before the registry
		// binds, so the port is free at that moment but not reserved.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		File f = new File(Files.createTempDirectory("rmifile").toFile(), "a.dat");
		RmiFileImpl impl = new RmiFileImpl("joe", f.getPath(), "a.dat");
		String url = "//localhost:" + port + "/a.dat";
		Naming.rebind(url, exported(impl));
		try
		{
			RmiFile file = (RmiFile)Naming.lookup(url);
			assertTrue(file.setByteArray("hello".getBytes()));
			assertTrue(file.appendByteArray(" world".getBytes()));
			// The file now holds "hello world", 11 bytes. Reading from offset 6 asks for up to 100
			// bytes but gets the 5 that remain, "world".
			assertEquals("world", new String(file.getByteArray(6, 100)));
			assertEquals(11, f.length());

			final List<String> told = new ArrayList<String>();
			RmiFileCallBackImpl cb = new RmiFileCallBackImpl(new CallBackInterface()
			{
				public void notify(String msg)
				{
					told.add(msg);
				}
			});
			file.addCallBack(cb.getRemoteReference());
			assertTrue(file.lockFile(new FileLock("joe", 4)));
			assertFalse(file.lockFile(new FileLock("ann", 4)));
			assertEquals("joe", file.getLockedBy());
			assertFalse("ann can't free joe's lock", file.unlockFile(new FileLock("ann", 2)));
			assertTrue(file.unlockFile(new FileLock("joe", 2)));
			assertTrue(file.lockFile(new FileLock("ann", 4)));
			// The expected message joins the file name given to the constructor, "Unlocked" and
			// the lock's user with bars.
			assertTrue(told.contains("a.dat|Unlocked|joe"));
		}
		finally
		{
			Naming.unbind(url);
			impl.unexportServer();
		}
	}

	/**
	 * Exports first, then returns the client reference, which is what gets bound in the registry.
	 */
	private static java.rmi.Remote exported(PortableRmiObject o) throws Exception
	{
		o.exportServer();
		return o.getClientReference();
	}
}
