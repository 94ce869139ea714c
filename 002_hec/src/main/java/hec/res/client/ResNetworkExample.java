package hec.res.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.client.HecClientFrame;
import hec.client.LoginInfo;
import hec.dssmapgui.client.HecDssMapVue;
import hec.dssmapgui.client.HecDssMapVueFrame;
import hec.map.ButtonGifStrings;
import hec.map.MapGlyph;
import hec.map.MapToolPanel;
import hec.map.WorldPt;
import hec.model.Manager;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.res.model.ResNetwork;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

/**
 * Example (the map viewer's own modes hold no reservoir network): HEC-DSS MapVue with a
 * "Reservoir Network" mode drawing the workspace's network (res.net) on its stream alignment,
 * with the reservoir, reach, diversion and diverted-outlet tools, the drawing properties, the
 * element lists and the results plot of a MassBalanceResRun (reservoir inflows from the workspace's
 * inflow.dss, results in res-results.dss). A workspace without streams gets one, "Main", for the session.
 * Argument: the workspace file.
 */
public class ResNetworkExample extends ClientMode implements ActionListener
{
	private ResNetwork _net;
	private StreamAlignment _alignment;

	public static void main(String[] args)
	{
		System.setProperty("hec.client.localServer", "hec.dssmapgui.server.HecDssMapVueRmiAppImpl");
		LoginInfo info = ClientApp.getLoginInfo("Reservoir Network", null, HecDssMapVue.class, false);
		// the reservoir programs' application type, whose drawing properties the glyphs use
		HecDssMapVue.setHecDssMapVueApp(new HecDssMapVue(info)
		{
			public String getAppType()
			{
				return "resprm";
			}
		});
		HecDssMapVueFrame frame = new HecDssMapVueFrame();
		HecDssMapVue.setHecDssMapVueFrame(frame);
		frame.setHecDssMapVueApp(HecDssMapVue.hecDssMapVueApp());
		frame.addMode(new ResNetworkExample(frame));
		frame.setVisible(true);
		HecDssMapVue.hecDssMapVueApp().openWorkspace(args[0]);
		frame.selectMode(frame.getNumberOfModes() - 1);
	}

	public ResNetworkExample(HecClientFrame frame)
	{
		super(frame);
		setMenuName("Reservoir Network");
		MapToolPanel tools = createModeToolbar(true, true, true, true, 1, 0);
		String[][] adapters = { {"ReservoirMouseAdapter", "Reservoir Tool"}, {"ReachMouseAdapter", "Reach Tool"},
			{"DiversionMouseAdapter", "Diversion Tool"}, {"DivertedOutletMouseAdapter", "Diverted Outlet Tool"} };
		for(String[] a : adapters)
		{
			ButtonGifStrings b = new ButtonGifStrings();
			b.adapter = "hec.res.client." + a[0];
			b.toolTipText = a[1];
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.insets = new Insets(6, 0, 0, 0);
			tools.addToolButton(new JToggleButton(), b, gbc);
		}
		setMapTools(tools);
		JMenu menu = new JMenu("Network");
		for(String s : new String[] {"Drawing Properties...", "Reservoir List...", "Reach List...", "Plot Results..."})
		{
			JMenuItem item = new JMenuItem(s);
			item.addActionListener(this);
			menu.add(item);
		}
		addMenu(menu);
	}

	/** The network is edited freely here. */
	public boolean hasWriteLock(MapGlyph glyph)
	{
		return true;
	}

	public void resetWorkspace()
	{
		super.resetWorkspace();
		ClientWorkspace w = ClientApp.Workspace();
		if(w == null)
			return;
		_alignment = (StreamAlignment) open(w, StreamAlignment.class, "/stream.align");
		if(_alignment != null && _alignment.getElementVector().isEmpty())
		{
			StreamElement main = new StreamElement("Main", 0);
			main.getLine().pts.add(new WorldPt(10, 40));
			main.getLine().pts.add(new WorldPt(90, 60));
			main.setStations(8000, 0);
			_alignment.getElementVector().add(main);
		}
		_net = (ResNetwork) open(w, ResNetwork.class, "/res.net");
	}

	/** @return the workspace's manager of the class, made (at the path in the workspace) when it has none */
	private static Manager open(ClientWorkspace w, Class cls, String path)
	{
		Vector ids = w.getManagerIDList(cls.getName());
		if(!ids.isEmpty())
			return w.openManager(ClientWorkspace.MAIN, (hec.io.Identifier) ids.get(0));
		Manager m = w.newManager(cls.getName());
		m.setName(cls.getSimpleName());
		m.getIdentifier().setName(cls.getSimpleName());
		m.getIdentifier().setPath(w.getWorkspacePath() + path);
		return w.saveManager(m) ? m : null;
	}

	public void updateManagerMaps()
	{
		if(_frame.getCurrentMode() != this)
			return;
		Vector v = new Vector();
		if(_alignment != null)
			v.add(_alignment);
		if(_net != null)
			v.add(_net);
		getMapPanel().resetManagerMaps(v);
		getMapPanel().paintMap();
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = ((JMenuItem) e.getSource()).getText();
		if(cmd.startsWith("Drawing"))
		{
			new ResNetworkDrawPropDlg(_frame, false).setVisible(true);
		}
		else if(cmd.endsWith("List..."))
		{
			ElementListReport report = new ElementListReport(_frame, false);
			report.setAlignment(_alignment);
			report.fillForm(_net, cmd.startsWith("Reservoir") ? 0 : 1);
			report.setVisible(true);
		}
		else
		{
			// the mass-balance run routes the inflows of the workspace's inflow.dss through the reservoirs
			String ws = ClientApp.Workspace().getWorkspacePath();
			final hec.res.model.MassBalanceResRun run = new hec.res.model.MassBalanceResRun("RUN1", _net,
					ws + "/inflow.dss", ws + "/res-results.dss");
			if(run.compute() != hec.res.model.ResRun.RTN_NOPROBLEM)
			{
				javax.swing.JOptionPane.showMessageDialog(_frame, "No reservoir inflow in " + ws + "/inflow.dss");
				return;
			}
			Vector runs = new Vector();
			runs.add(run);
			new PlotDialog(_frame, "Reservoir Network Results", false, run.getPlottableObjects(), runs, null)
			{
				protected Vector getTSDataList(hec.model.ModelVariable variable)
				{
					Vector v = new Vector();
					v.add(run.getOutputTSData());
					return v;
				}
			}.setVisible(true);
		}
	}
}
