package hec.server;

import static org.junit.Assert.*;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiWorkspace;
import hec.dssmapgui.server.HecDssMapVueRmiAppImpl;
import hec.io.Identifier;
import hec.model.WatershedLocation;
import hec.rmi.Naming;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Vector;

import org.junit.Test;

/**
 * The map viewer's app server and a file manager bound in one registry: a client creates and
 * closes a workspace, opens it again as a networked client does (a second user joins the same
 * one), gets its data lists and a child workspace, and removes it from the server.
 */
public class WorkspaceJobsOverRmiTest
{
	/** the servers this test exports, held while it runs: a garbage collection unexports a server nothing holds */
	private static PortableRmiObject[] servers;

	@Test
	public void openChildAndRemoveWorkspace() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		String url = "//127.0.0.1:" + port + "/";
		String dir = Files.createTempDirectory("wsjobs").toString();
		servers = new PortableRmiObject[] { new RmiFileManagerImpl(port), new HecDssMapVueRmiAppImpl(port) };
		for (PortableRmiObject server : servers)
		{
			server.exportServer(); // bound without the launcher's wait for a login server
			Naming.rebind(url + server.getName(), server.getClientReference());
		}
		RmiApp app = (RmiApp)Naming.lookup(url + "HecDssMapVueServer");

		Identifier id = new Identifier();
		id.setName("Basin");
		app.newWorkspace("joe", id, dir, 1, 0).closeWorkspace("joe");
		Identifier open = new Identifier(dir + "/Basin/Basin.conf");
		open.setName("Basin");
		RmiWorkspace ws = app.openWorkspace("joe", open, url, null);
		assertEquals(dir + "/Basin", ws.getWorkspacePath());
		assertEquals("[joe, ann]", app.openWorkspace("ann", open, url, null).getUsers().toString());
		assertEquals(12, ws.getDataList().getDataLists().length);

		RmiWorkspace child = ws.getChildWorkspace("dssmapgui");
		assertEquals(12, child.getDataList().getDataLists().length);
		assertEquals(child, ws.getChildWorkspace("dssmapgui"));
		assertEquals("[dssmapgui]", ws.getOpenChildWorkspaces().toString());
		assertTrue(new File(dir, "Basin/dssmapgui/dssmapgui.conf").isFile());

		app.removeWorkspace(ws.getWorkspacePath());
		assertNull(app.getRmiWkspByPath(dir + "/Basin"));
		assertTrue(app.getWorkspaceList().isEmpty());
		assertEquals("[joe]", app.openWorkspace("joe", open, url, null).getUsers().toString());
	}

	/** a workspace whose configuration can't be written is not taken for saved */
	@Test
	public void workspaceNotWrittenNotSaved() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		servers = new PortableRmiObject[] { new RmiFileManagerImpl(port) };
		servers[0].exportServer();
		Naming.createRegistry(port).rebind(servers[0].getName(), servers[0].getClientReference());
		String dir = Files.createTempDirectory("wsjobs").toString();
		Identifier id = new Identifier();
		id.setName("Basin");
		RmiWorkspace ws = new HecDssMapVueRmiAppImpl(port).newWorkspace("joe", id, dir, 1, 0);
		assertTrue(new File(dir, "Basin/Basin.conf").mkdir()); // the configuration can't be written
		try
		{
			ws.saveWorkspace("joe");
			fail("saved");
		}
		catch (RemoteException e)
		{
		}
	}

	/** a workspace class with only the constructor the server calls */
	public static class PortWorkspace extends HecRmiWorkspaceImpl
	{
		public PortWorkspace(Integer port) throws RemoteException
		{
			super(port);
		}
	}

	/** the configured workspace class is made by its port constructor, whatever others it has */
	@Test
	public void configuredWorkspaceClassMade() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		servers = new PortableRmiObject[] { new RmiFileManagerImpl(port) };
		servers[0].exportServer();
		Naming.createRegistry(port).rebind(servers[0].getName(), servers[0].getClientReference());
		Identifier id = new Identifier();
		id.setName("Basin");
		HecDssMapVueRmiAppImpl app = new HecDssMapVueRmiAppImpl(port);
		app.setWorkspaceClass(PortWorkspace.class.getName());
		assertTrue(app.newWorkspace("joe", id, Files.createTempDirectory("wsjobs").toString(), 1, 0) instanceof PortWorkspace);
	}

	/** locations set before any were read replace the stored ones */
	@Test
	public void watershedLocationsSetReplaceTheStored() throws Exception
	{
		System.setProperty("hec.properties.directory", Files.createTempDirectory("props").toString());
		HecDssMapVueRmiAppImpl app = new HecDssMapVueRmiAppImpl(0);
		Vector<WatershedLocation> locations = new Vector<WatershedLocation>();
		locations.add(new WatershedLocation("Local", "/data/ws"));
		app.setWatershedLocations(locations);
		assertEquals(1, app.getWatershedLocations(false).size());
	}
}
