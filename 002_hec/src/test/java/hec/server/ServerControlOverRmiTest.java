package hec.server;

import static org.junit.Assert.*;

import hec.admin.FileManagerStatus;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A server's controls called over RMI: pause, resume and status (the status object
 * carries the server's own remote reference back to the admin client).
 */
public class ServerControlOverRmiTest
{
	@Test
	public void pauseResumeStatus() throws Exception
	{
		RmiFileManagerImpl._fileWrappers.clear(); // the open-file table is shared: drop files other tests left open
		RmiFileManagerImpl impl = new RmiFileManagerImpl(0);
		impl.exportServer();
		try
		{
			RmiFileManager fm = (RmiFileManager)impl.getClientReference();
			assertTrue(fm.setPaused(true));
			assertTrue(fm.isPaused());
			assertTrue(fm.setPaused(false));
			assertFalse(fm.isPaused());
			assertEquals("OK", fm.getStatusString(0));
			File f = File.createTempFile("ctl", ".txt");
			assertNotNull(fm.openFile("joe", new Identifier(f.getPath())));
			assertEquals("1 File", fm.getStatusString(0));
			FileManagerStatus status = (FileManagerStatus)fm.getStatusObject(0);
			assertTrue(status.toString().contains("Number of Files=1"));
		}
		finally
		{
			impl.unexportServer();
		}
	}
}
