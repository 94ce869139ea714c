package hec.dssmapgui.client;

import static org.junit.Assert.*;

import hec.client.ClientApp;
import hec.client.RMIProgressDialog;
import hec.rmi.Naming;
import hec.server.PortableRmiObject;
import hec.server.RmiFileManagerImpl;

import java.awt.Window;
import java.net.ServerSocket;

import javax.swing.JMenu;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The local map viewer started as its main does (needs a display): the watershed setup mode shows
 * the script editor when it is built, Tools > Script Editor... shows it again once closed, and
 * opening a missing workspace tells so in the progress window.
 */
public class MapViewerStartTest
{
	@Test
	public void scriptEditorShownAndMissingWorkspaceReported() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		System.setProperty("RMIRegistryPort", "" + port);
		PortableRmiObject fm = new RmiFileManagerImpl(port);
		fm.exportServer();
		Naming.rebind("//127.0.0.1:" + port + "/" + fm.getName(), fm.getClientReference());

		HecDssMapVue.setHecDssMapVueApp(new HecDssMapVue(ClientApp.getLoginInfo("HEC-DSS MapVue", null, HecDssMapVue.class, false)));
		HecDssMapVueFrame frame = new HecDssMapVueFrame();
		HecDssMapVue.setHecDssMapVueFrame(frame);
		frame.setHecDssMapVueApp(HecDssMapVue.hecDssMapVueApp());
		frame.setVisible(true);
		assertTrue(frame.scriptEditor.isVisible());
		frame.scriptEditor.setVisible(false);
		JMenu tools = frame.getJMenuBar().getMenu(frame.getJMenuBar().getMenuCount() - 2);
		assertEquals("Tools", tools.getText());
		tools.getItem(0).doClick();
		assertTrue(frame.scriptEditor.isVisible());

		assertFalse(HecDssMapVue.hecDssMapVueApp().openWorkspace("/no/such/Basin/Basin.conf"));
		SwingUtilities.invokeAndWait(() -> { });
		String shown = null;
		for (Window w : Window.getWindows())
			if (w instanceof RMIProgressDialog && w.isVisible())
				shown = ((JTextPane) ((javax.swing.JScrollPane) ((RMIProgressDialog) w).getContentPane().getComponent(1)).getViewport().getView()).getText();
		assertEquals("Watershed Basin doesn't exist", shown.trim());
		frame.dispose();
	}
}
