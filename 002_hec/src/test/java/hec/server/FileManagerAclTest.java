package hec.server;

import static org.junit.Assert.*;

import hec.csinterface.RmiFileManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.AccessException;
import java.rmi.RemoteException;

import org.junit.Test;

/**
 * The file manager's calls checked over RMI against its access control list:
 * a listed user is let through, an unlisted one refused, an unlisted call open to all.
 */
public class FileManagerAclTest
{
	@Test
	public void unlistedUserIsRefused() throws Exception
	{
		File acl = new File(Files.createTempDirectory("acl").toFile(), "FileManager.acl");
		Files.write(acl.toPath(), "# who may list drives\ngetRemoteDriveIDList = joe, Admin\n".getBytes());
		System.setProperty("FileManager.aclFile", acl.getPath());
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		RmiFileManagerImpl impl = new RmiFileManagerImpl(port);
		impl.exportServer();
		try
		{
			RmiFileManager fm = (RmiFileManager)impl.getClientReference();
			assertFalse(fm.getRemoteDriveIDList("joe").isEmpty());
			try
			{
				fm.getRemoteDriveIDList("ann");
				fail("ann isn't on the list");
			}
			catch (RemoteException e)
			{
				assertTrue(e instanceof AccessException || e.getCause() instanceof AccessException);
			}
			assertTrue(fm.getLocked("ann", new hec.io.Identifier(acl.getPath())) >= 0);
		}
		finally
		{
			System.clearProperty("FileManager.aclFile");
			impl.unexportServer();
		}
	}
}
