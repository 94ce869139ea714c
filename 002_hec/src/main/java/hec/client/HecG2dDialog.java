package hec.client;

import hec.dssgui.DataReference;
import hec.dssgui.Group;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.LayoutPlotDialog;
import hec.gfx2d.SimpleDSSData;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.csinterface.RmiFileManager;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The client's plot dialog: a G2dDialog whose menus subclasses can extend (makeMenus, with the
 * menu bar in jmb) and whose menu items come to actionPerformed. It can plot a group of DSS
 * data references, read for the group's time window.
 */
public class HecG2dDialog extends G2dDialog implements ActionListener
{
	public static final String PRINT = "Print...";
	public static final String CLOSE = "Close";
	public static final String CONFIGURE_LAYOUT = "Configure Plot Layout...";
	public static final String TABULATE = "Tabulate";
	public static final String FULL_VIEW = "Full View";

	// no initialisers: makeMenus runs from the G2dDialog constructor, before they would
	protected JMenuBar jmb;
	protected JMenuItem jConfigurePlotLayout;
	/** the objects a subclass can offer for plotting */
	protected Vector _plotObjs;
	/** the time window data are read for, as HecTime.getTimeWindow reads it; null for all */
	protected String _timewindow;

	public HecG2dDialog(Frame parent, String title, boolean modal)
	{
		this(parent, title, modal, new Vector());
	}

	public HecG2dDialog(Frame parent, String title, boolean modal, Vector data)
	{
		super(parent, title, modal, data);
	}

	public HecG2dDialog(Frame parent, String title, boolean modal, Vector data, G2dPanelProp props)
	{
		super(parent, title, modal, data, props);
	}

	/** Plots the records of the group, for its time window. */
	public HecG2dDialog(Frame parent, String title, boolean modal, Group group)
	{
		this(parent, title, modal, read(group));
	}

	private static Vector read(Group group)
	{
		Vector data = new Vector();
		if(group == null)
		{
			return data;
		}
		for(Object o : group.getList())
		{
			DataReference ref = (DataReference) o;
			HecDataManager dm = new HecDataManager();
			if(dm.setDSSFileName(ref.getFilename(), true) != 0)
			{
				continue;
			}
			String path = ref.pathname();
			int type = dm.recordType(path);
			if(type >= 200 && type < 300)
			{
				HecPairedData pd = new HecPairedData();
				pd.setDSSFileName(ref.getFilename(), true);
				pd.setPathname(path);
				PairedDataContainer pdc = new PairedDataContainer();
				if(pd.read(pdc) == 0)
				{
					data.add(pdc);
				}
			}
			else
			{
				HecTimeSeries ts = new HecTimeSeries();
				ts.setDSSFileName(ref.getFilename(), true);
				ts.setPathname(path);
				if(group.getTimeWindow() != null)
				{
					ts.setTimeWindow(group.getTimeWindow());
				}
				TimeSeriesContainer tsc = new TimeSeriesContainer();
				if(ts.read(tsc, true) == 0)
				{
					data.add(tsc);
				}
			}
		}
		return data;
	}

	/**
	 * Reads the time series of the data references from their DSS files.
	 * @param datalist   DataReferences
	 * @param timewindow the time window to read; null for all
	 * @return the SimpleDSSData read; references that can't be read are left out
	 */
	public Vector getDssList(Vector datalist, String timewindow)
	{
		Vector v = new Vector();
		for(int i = 0; datalist != null && i < datalist.size(); i++)
		{
			DataReference ref = (DataReference) datalist.get(i);
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(ref.getFilename(), true);
			ts.setPathname(ref.pathname());
			DSSIdentifier id = new DSSIdentifier(ref.getFilename(), ref.pathname());
			if(timewindow != null)
			{
				ts.setTimeWindow(timewindow);
				id.setTimeWindow(timewindow);
			}
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			if(ts.read(tsc, true) == 0)
			{
				v.add(new SimpleDSSData(id, tsc));
			}
		}
		return v;
	}

	public void setTimeWindow(String timeWindow)
	{
		_timewindow = timeWindow;
	}

	/**
	 * Opens the file of id through the workspace (or the application's file manager when no
	 * workspace is open).
	 * @param extension added to the path if it lacks it; null for none
	 * @param create    make the file if it is not there
	 * @return the opened identifier (its file set), or null
	 */
	public Identifier getOpenIdentifier(Identifier id, String extension, boolean create)
	{
		Identifier want = new Identifier(id);
		if(extension != null && !want.getPath().endsWith(extension))
		{
			want.setPath(want.getPath() + extension);
		}
		ClientWorkspace w = ClientApp.Workspace();
		if(w != null)
		{
			Identifier open = w.openRemoteFileID(want);
			return open == null && create ? w.newRemoteFileID(want) : open;
		}
		try
		{
			RmiFileManager fm = ClientApp.app() == null || ClientApp.app().getFileManager() == null ? null
				: (RmiFileManager) ClientApp.app().getFileManager().getRemote();
			if(fm == null)
			{
				return null;
			}
			String user = ClientApp.app().getUser();
			Identifier open = fm.fileExists(want) ? fm.openFile(user, want) : null;
			return open == null && create ? fm.newFile(user, want) : open;
		}
		catch(RemoteException e)
		{
			System.out.println("getOpenIdentifier: " + e);
			return null;
		}
	}

	@Override
	protected JMenuBar createMenuBar()
	{
		makeMenus();
		return jmb;
	}

	/** Builds the menu bar: File (Print, Close), Edit (plot layout), View (Tabulate, Full View). */
	public void makeMenus()
	{
		jmb = new JMenuBar();
		JMenu file = new JMenu("File");
		file.setMnemonic('F');
		file.add(item(PRINT));
		file.addSeparator();
		file.add(item(CLOSE));
		jmb.add(file);
		JMenu edit = new JMenu("Edit");
		edit.setMnemonic('E');
		jConfigurePlotLayout = item(CONFIGURE_LAYOUT);
		edit.add(jConfigurePlotLayout);
		jmb.add(edit);
		JMenu view = new JMenu("View");
		view.setMnemonic('V');
		view.add(item(TABULATE));
		view.add(item(FULL_VIEW));
		jmb.add(view);
	}

	private JMenuItem item(String text)
	{
		JMenuItem mi = new JMenuItem(text);
		mi.addActionListener(this);
		return mi;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cmd = ((JMenuItem) e.getSource()).getText();
		if(PRINT.equals(cmd))
		{
			_gfxPanel.print();
		}
		else if(CLOSE.equals(cmd))
		{
			dispose();
		}
		else if(CONFIGURE_LAYOUT.equals(cmd))
		{
			new LayoutPlotDialog(this, true).setVisible(true);
		}
		else if(TABULATE.equals(cmd))
		{
			_gfxPanel.tabulate(null);
		}
		else if(FULL_VIEW.equals(cmd))
		{
			_gfxPanel.resetAllDataLimits();
		}
	}
}
