package hec.dssmapgui.client;

import static org.junit.Assert.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.RMIProgressDialog;
import hec.io.Identifier;
import hec.rmi.Naming;
import hec.server.PortableRmiObject;
import hec.server.RmiFileManagerImpl;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The local map viewer started as its main does (needs a display): the watershed setup mode shows
 * the script editor when it is built, Tools > Script Editor... shows it again once closed, and
 * opening a missing workspace tells so in the progress window; File > Add Map of a file that is not
 * a map names it on screen and keeps it out of the workspace.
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

		Identifier id = new Identifier();
		id.setName("Basin");
		String dir = Files.createTempDirectory("addmap").toString();
		ClientApp.setWorkspace(new ClientWorkspace(ClientApp.app(), ClientApp.app().getAppServer().newWorkspace("joe", id, dir, 1, 0)));
		File notMap = new File(dir, "notes.shp");
		Files.writeString(notMap.toPath(), "not a map");
		new Thread(() -> frame.addMap(frame)).start();
		JFileChooser chooser = (JFileChooser) shownDialog(JFileChooser.class).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFiles(new File[] { notMap }); chooser.approveSelection(); });
		JDialog message = shownDialog(JOptionPane.class);
		assertEquals("Can't read " + notMap.getPath() + " as a map.", ((JOptionPane) message.getContentPane().getComponent(0)).getMessage());
		message.dispose();
		assertTrue(ClientApp.Workspace().getMaps().isEmpty());
		frame.dispose();
	}

	/** @return the dialog shown within ten seconds whose content pane holds a component of kind */
	private static JDialog shownDialog(Class<?> kind) throws InterruptedException
	{
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& kind.isInstance(((JDialog) w).getContentPane().getComponent(0)))
					return (JDialog) w;
		throw new AssertionError("no " + kind.getSimpleName() + " shown");
	}
}
