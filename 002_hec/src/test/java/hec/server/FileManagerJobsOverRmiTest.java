package hec.server;

import static org.junit.Assert.*;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.io.ProcessOutput;
import hec.rmi.Naming;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.NoSuchObjectException;
import java.util.Arrays;

import org.junit.Test;

/**
 * The file manager's file jobs called over RMI: copy, list, rename, zip and unzip (the zip's
 * folder entry comes back a folder), delete, and a command run with its output returned; a call
 * to a file manager that has gone fails once, after one look-up of its URL.
 */
public class FileManagerJobsOverRmiTest
{
	@Test
	public void filesZipAndCommandOverRmi() throws Exception
	{
		if (System.getSecurityManager() == null)
			System.setSecurityManager(new HECRMISecurityManager()); // as the servers' launcher does
		RmiFileManagerImpl impl = new RmiFileManagerImpl(0);
		impl.exportServer();
		try
		{
			RmiFileManager fm = (RmiFileManager)impl.getClientReference();
			String d = Files.createTempDirectory("fmjobs").toString();
			Files.write(new File(d, "a.txt").toPath(), "abc".getBytes());
			assertTrue(fm.copyFile(new Identifier(d + "/a.txt"), new Identifier(d + "/b.txt")));
			String[] names = fm.list(d, "*.txt");
			Arrays.sort(names);
			assertEquals("[a.txt, b.txt]", Arrays.toString(names));

			assertNotNull(fm.zipFiles(d + "/ab.zip", false, d, Arrays.asList(d + "/a.txt", d + "/b.txt"), false));
			new File(d, "out").mkdir();
			fm.unzipFile(d + "/ab.zip", d + "/out");
			assertEquals("abc", new String(Files.readAllBytes(new File(d, "out/b.txt").toPath())));
			assertTrue(new File(d, "out/META_INF").isDirectory());

			assertNotNull(fm.renameFile("joe", new Identifier(d + "/b.txt"), new Identifier(d + "/c.txt")));
			assertTrue(fm.deleteFile(d + "/c.txt"));
			assertFalse(fm.fileExists(d + "/b.txt") || fm.fileExists(d + "/c.txt"));

			ProcessOutput po = fm.executeProcess(new String[] { "sh", "-c", "echo ran in $PWD; exit 3" });
			assertEquals(3, po.getExitCode());
			assertTrue(po.getProcessOutput().get(0).startsWith("ran in"));
		}
		finally
		{
			impl.unexportServer();
		}
	}

	@Test
	public void goneFileManagerGivesOneRemoteException() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		RmiFileManagerImpl impl = new RmiFileManagerImpl(port);
		impl.exportServer();
		Naming.rebind(impl.getServerUrl(), impl.getClientReference());
		impl.unexportServer();
		try
		{
			((RmiFileManager)Naming.lookup(impl.getServerUrl())).isAlive();
			fail("a file manager that has gone answered");
		}
		catch (NoSuchObjectException expected)
		{
		}
	}
}
