package hec.res.model;

import static org.junit.Assert.*;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.LoginInfo;
import hec.dssmapgui.client.HecDssMapVue;
import hec.dssmapgui.server.HecDssMapVueRmiAppImpl;
import hec.dssmapgui.server.HecDssMapVueRmiWorkspaceImpl;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.SimpleDSSData;
import hec.gfx2d.Viewport;
import hec.heclib.dss.HecTimeSeries;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.ModelVariable;
import hec.res.client.PlotDialog;
import hec.res.client.ResNetworkExample;
import hec.res.client.SelectPlotVariablesJDialog;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.rmi.Naming;
import hec.server.DSSFileManager;
import hec.server.PortableRmiObject;
import hec.server.RmiFileManagerImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A reservoir and a reach laid on a stream drawn upstream to downstream: the stream coords the
 * map takes from a point (growing upstream) pick them, a reach ends downstream of its start, and the
 * network file written with its header line reads back; the results plot of a run on two reservoirs,
 * and the example's Plot Results on a workspace without inflows.
 */
public class ResNetworkStreamPickTest
{
	/** the servers a test exports, held while it runs: a garbage collection unexports a server nothing holds */
	private static PortableRmiObject[] servers;

	/** A network on one stream from station 8000 down to 0, with a reservoir "Res N" at 6000-5000 - 3000 N. */
	private static ResNetwork network(int reservoirs)
	{
		StreamElement main = new StreamElement("Main", 0);
		main.getLine().pts.add(new WorldPt(10, 40));
		main.getLine().pts.add(new WorldPt(90, 60));
		main.setStations(8000, 0);
		StreamAlignment align = new StreamAlignment();
		align.getElementVector().add(main);
		ResNetwork net = new ResNetwork();
		net._align = align;
		// each reservoir between two stations, the upstream one first, as the Reservoir tool makes it
		for (int r = 0; r < reservoirs; r++)
		{
			Vector nodes = new Vector(), dirs = new Vector(), segs = new Vector();
			nodes.add(node(net, main, 6000 - 3000 * r));
			nodes.add(node(net, main, 5000 - 3000 * r));
			assertNull(align.getStreamSegmentsByNodes(nodes, dirs, segs));
			net.createReservoir(new WorldRegion(), nodes, dirs, 0.1, "Res " + r, "").setStreamSegmentVector(segs);
		}
		return net;
	}

	@Test
	public void reservoirAndReachPickedByStreamCoord() throws Exception
	{
		ResNetwork net = network(1);
		StreamElement main = (StreamElement) net._align.getElementVector().get(0);
		ReservoirElement res = net.findReservoir("Res 0");

		WorldPt inRes = main.getLocationByStation(5500);
		assertEquals(5500, main.getStationByLocation(inRes), 1e-6);
		assertSame(res, net.findReservoir(0, main.getLine().getCoordAtLocation(inRes)));
		assertNull(net.findReservoir(0, main.getLine().getCoordAtLocation(main.getLocationByStation(3000))));

		// a reach from the reservoir's outlet down to station 2000: the Reach tool's rule is a
		// lower coord downstream
		ResNode n0 = node(net, main, 5000), n1 = node(net, main, 2000);
		assertTrue(n1.getStreamCoord() < n0.getStreamCoord());
		ReachElement reach = net.createReach(n0, n1, 0.1, "Reach 0", "");
		assertSame(reach, net.findReach(0, main.getLine().getCoordAtLocation(main.getLocationByStation(3000))));
		assertSame(n1, net.findDownstreamNode(0, n0.getStreamCoord()));

		// saved as ResNetwork.writeFile does (a "System Name=" line first) and read back
		StringWriter sw = new StringWriter();
		BufferedWriter out = new BufferedWriter(sw);
		out.write("System Name=" + net.getName());
		out.newLine();
		out.newLine();
		assertTrue(new HecAsciiSerializer(out).serializeObject(net));
		out.flush();
		ResNetwork read = new ResNetwork();
		assertTrue(new HecAsciiDeserializer(new BufferedReader(new StringReader(sw.toString()))).deserializeObject(read));
		assertNotNull(read.findReach("Reach 0"));
		assertNotNull(read.findReservoir("Res 0"));
	}

	/**
	 * Network > Plot Results on a run with both reservoirs' inflows, as the example makes it: each
	 * reservoir's outflow drawn once; Plot > Select Variables..., Inflow added, OK: both outflows
	 * stay and both inflows join them (needs a display).
	 */
	@Test(timeout = 60000)
	public void resultsPlotKeepsEachReservoirThroughSelectVariables() throws Exception
	{
		File dir = Files.createTempDirectory("resrun").toFile();
		String inflow = new File(dir, "inflow.dss").getPath();
		for (int r = 0; r < 2; r++)
		{
			TimeSeriesContainer in = new TimeSeriesContainer();
			in.fullName = "/RESNET/Res " + r + "/FLOW-IN//1HOUR/OBS/";
			in.values = new double[] {500, 1500, 3000};
			in.numberValues = 3;
			in.startTime = 60000000;
			in.units = "CFS";
			in.type = "PER-AVER";
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(inflow);
			assertEquals(0, ts.write(in));
			ts.done();
		}
		// the workspace's DSS file manager, bound at the registry port, reads the plotted records
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		System.setProperty("RMIRegistryPort", "" + port);
		DSSFileManager dss = new DSSFileManager(port);
		dss.exportServer();
		Naming.rebind("//127.0.0.1:" + port + "/" + dss.getName(), dss.getClientReference());
		ClientApp app = new ClientApp(new LoginInfo());
		ClientApp.setApp(app);
		ClientApp.setWorkspace(new ClientWorkspace(app, new HecDssMapVueRmiWorkspaceImpl(0)));
		final MassBalanceResRun run = new MassBalanceResRun("RUN1", network(2), inflow, new File(dir, "out.dss").getPath());
		assertEquals(ResRun.RTN_NOPROBLEM, run.compute());
		PlotDialog plot = new PlotDialog(null, "Results", false, run.getPlottableObjects(), new Vector(Arrays.asList(run)), null)
		{
			protected Vector getTSDataList(ModelVariable variable)
			{
				return new Vector(Arrays.asList(run.getOutputTSData()));
			}
		};
		String out = "/RESNET/Res 0/FLOW-OUT//1HOUR/RUN1/, /RESNET/Res 1/FLOW-OUT//1HOUR/RUN1/";
		assertEquals("[" + out + "]", plotted(plot));

		JMenu menu = plot.getJMenuBar().getMenu(2);
		assertEquals("Plot", menu.getText());
		SwingUtilities.invokeLater(() -> menu.getItem(0).doClick());
		SelectPlotVariablesJDialog select = null;
		while (select == null)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof SelectPlotVariablesJDialog && w.isVisible())
					select = (SelectPlotVariablesJDialog) w;
		}
		final Container pane = select.getContentPane();
		SwingUtilities.invokeAndWait(() ->
		{
			Vector trees = components(pane, JTree.class), buttons = components(pane, JButton.class);
			((JTree) trees.get(0)).setSelectionRow(3); // Reservoir, Outflow, Storage, Inflow
			((JTree) trees.get(1)).setSelectionRow(1); // Plot Region 1, its Y axis
			for (String text : new String[] {"Add", "OK"})
				for (Object b : buttons)
					if (text.equals(((JButton) b).getText()))
						((JButton) b).doClick();
		});
		assertFalse(select.isVisible());
		assertEquals("[" + out + ", " + out.replace("OUT", "IN") + "]", plotted(plot));
		plot.dispose();
	}

	/**
	 * The example started on a new workspace, which has no inflow.dss (needs a display): Network &gt;
	 * Plot Results... tells so, and no results window opens once the message is closed.
	 */
	@Test(timeout = 120000)
	public void plotResultsWithoutInflowOpensNoWindow() throws Exception
	{
		int port;
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		System.setProperty("RMIRegistryPort", "" + port);
		servers = new PortableRmiObject[] {new RmiFileManagerImpl(port), new DSSFileManager(port)};
		for (PortableRmiObject server : servers)
		{
			server.exportServer(); // bound in this VM's registry directly: its default filter refuses a remote rebind
			Naming.createRegistry(port).rebind(server.getName(), server.getClientReference());
		}
		String dir = Files.createTempDirectory("resnet").toString();
		// an empty icon image file spares the map's warning
		System.setProperty("rma.properties.dir", dir);
		Files.createFile(new File(dir, "iconimage.properties").toPath());
		Identifier id = new Identifier();
		id.setName("WS");
		new HecDssMapVueRmiAppImpl(port).newWorkspace("me", id, dir, 1, 0).closeWorkspace("me");
		ClientApp.setWorkspace(null); // none open at the start, though the other test has run
		ResNetworkExample.main(new String[] {dir + "/WS/WS.conf"});

		JMenu menu = HecDssMapVue.hecDssMapVueFrame().getJMenuBar().getMenu(3);
		assertEquals("Network", menu.getText());
		SwingUtilities.invokeLater(() -> menu.getItem(3).doClick());
		JOptionPane pane = null;
		while (pane == null)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isVisible() && !components(w, JOptionPane.class).isEmpty())
					pane = (JOptionPane) components(w, JOptionPane.class).get(0);
		}
		final JOptionPane message = pane;
		assertEquals("No reservoir inflow in " + dir + "/WS/inflow.dss", message.getMessage());
		SwingUtilities.invokeAndWait(() -> ((JButton) components(message, JButton.class).get(0)).doClick());
		SwingUtilities.invokeAndWait(() -> { });
		for (Window w : Window.getWindows())
			assertFalse(w instanceof PlotDialog && w.isVisible());
		HecDssMapVue.hecDssMapVueFrame().dispose();
	}

	/** @return the DSS pathnames of the curves the plot draws */
	private static String plotted(PlotDialog plot)
	{
		Vector paths = new Vector();
		for (Object vp : plot.getG2dPanel().getViewportVector())
			for (Object g : ((Viewport) vp).getGlyphVector())
				if (((G2dGlyph) g).getG2dObject() instanceof SimpleDSSData)
					paths.add(((SimpleDSSData) ((G2dGlyph) g).getG2dObject()).getDSSIdentifer().getDSSPath());
		return paths.toString();
	}

	private static Vector components(Container c, Class cls)
	{
		Vector v = new Vector();
		for (Component child : c.getComponents())
		{
			if (cls.isInstance(child))
				v.add(child);
			if (child instanceof Container)
				v.addAll(components((Container) child, cls));
		}
		return v;
	}

	private static ResNode node(ResNetwork net, StreamElement stream, double station)
	{
		ResNode n = net.createNode(stream.getLocationByStation(station));
		n.setStreamIndex(stream.getIndex());
		n.setStreamStation(station);
		n.setStreamCoord(stream.getCoordByStation(station));
		return n;
	}

	/**
	 * Drawing Properties, Reservoir tab (needs a display): a colour chosen through "custom..." and OK
	 * is kept, one chosen and cancelled is not, and the stored name font comes back as it was.
	 */
	@Test(timeout = 60000)
	public void reservoirDrawPropertiesKeepChosenColourAndFont() throws Exception
	{
		hec.res.client.ResNetworkDPReservoirData rd = hec.res.client.ResNetworkDPReservoirData.getReservoirData();
		rd.setDefaults();
		java.awt.Font bold = new java.awt.Font("Serif", java.awt.Font.BOLD, 14);
		rd.nameFont = bold;
		hec.res.client.ResNetworkDPReservoir panel = new hec.res.client.ResNetworkDPReservoir();
		panel.setReservoirData(rd);
		java.awt.Color mine = new java.awt.Color(10, 20, 30);
		pickCustom(panel, "Fill Color", mine, "OK");
		pickCustom(panel, "Outline Color", mine, "Cancel");
		assertEquals(mine, rd.fillColor);
		assertEquals(java.awt.Color.blue, rd.outlineColor);
		assertEquals(bold, panel.getReservoirData().nameFont);
	}

	/** Picks "custom..." in the labelled box, sets the colour in the chooser it opens and presses the button. */
	private static void pickCustom(Container panel, String label, java.awt.Color colour, String button) throws Exception
	{
		for (Object l : components(panel, javax.swing.JLabel.class))
			if (label.equals(((javax.swing.JLabel) l).getText()))
			{
				javax.swing.JComboBox box = (javax.swing.JComboBox) ((javax.swing.JLabel) l).getLabelFor();
				SwingUtilities.invokeLater(() -> box.setSelectedItem("custom..."));
			}
		Window chooser = null;
		while (chooser == null)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isVisible() && !components(w, javax.swing.JColorChooser.class).isEmpty())
					chooser = w;
		}
		final Window dialog = chooser;
		SwingUtilities.invokeAndWait(() ->
		{
			((javax.swing.JColorChooser) components(dialog, javax.swing.JColorChooser.class).get(0)).setColor(colour);
			for (Object b : components(dialog, JButton.class))
				if (button.equals(((JButton) b).getText()))
					((JButton) b).doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
	}
}
