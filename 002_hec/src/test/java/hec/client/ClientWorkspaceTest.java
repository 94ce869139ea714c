/*
 * Starts a file manager and the map viewer's application server on one free local port, binds each
 * under the base URL plus its own name, creates workspace Basin in a temporary folder, reopens it
 * from the identifier the server lists, and checks the configuration file paths that a
 * ClientWorkspace built on it reports.
 */
package hec.client;

import static org.junit.Assert.assertEquals;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiWorkspace;
import hec.dssmapgui.server.HecDssMapVueRmiAppImpl;
import hec.io.Identifier;
import hec.rmi.Naming;
import hec.server.PortableRmiObject;
import hec.server.RmiFileManagerImpl;

import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/** The configuration file of a workspace opened from a server is the one the server lists for it. */
public class ClientWorkspaceTest
{
	/** the servers this test exports, held while it runs */
	private static PortableRmiObject[] servers;

	@Test
	public void configFileIsTheListedWorkspaceFile() throws Exception
	{
		int port;
		// Port 0 lets the system pick a free port; the socket is closed at once so the servers can
		// export on that port.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		String url = "//127.0.0.1:" + port + "/";
		String dir = Files.createTempDirectory("wscfg").toString();
		servers = new PortableRmiObject[] { new RmiFileManagerImpl(port), new HecDssMapVueRmiAppImpl(port) };
		for (PortableRmiObject server : servers)
		{
			server.exportServer();
			Naming.rebind(url + server.getName(), server.getClientReference());
		}
		RmiApp app = (RmiApp) Naming.lookup(url + "HecDssMapVueServer");
		Identifier id = new Identifier();
		id.setName("Basin");
		app.newWorkspace("joe", id, dir, 1, 0).closeWorkspace("joe");
		// The folder is new and holds only Basin, so the first listed entry is the workspace just
		// made and closed.
		Identifier listed = (Identifier) app.getWorkspaces("joe", dir).get(0);
		RmiWorkspace ws = app.openWorkspace("joe", listed, url, null);

		ClientWorkspace cw = new ClientWorkspace(null, ws);
		assertEquals(dir + "/Basin/Basin.conf", listed.getPath());
		assertEquals(listed.getPath(), cw.getWorkspaceConfigFile(ClientWorkspace.MAIN));
		assertEquals(dir + "/Basin/dssmapgui/dssmapgui.conf", cw.getWorkspaceConfigFile("dssmapgui"));
	}
}
