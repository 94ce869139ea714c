package hec.client;

import hec.appInterface.ToolBarButtonManager;
import hec.heclib.util.HecTime;
import hec.lang.HecSecurityManager;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapToolPanel;
import hec.map.appInterface.MapApplicationModule;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.TSLocationSet;
import hec.model.TsNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.Timer;

import rma.swing.RmaImage;

/**
 * One mode of a HecClientFrame: its control panel beside the map, its menus and menu items, its
 * tool bar parts and map tools, which the frame shows while the mode is current. It follows
 * the workspace (resetWorkspace, updateWorkspace, workspaceClosing), keeps the object a popup
 * menu was raised for, and holds the time window and time zone data are shown in.
 */
public abstract class ClientMode implements MapApplicationModule
{
	protected HecClientFrame _frame;
	protected String _moduleName;
	protected String _menuName = "";
	protected JPanel _controlPanel;
	protected GridBagLayout _controlGridBag = new GridBagLayout();
	protected MapToolPanel _mapTools;
	protected ImageIcon _lockIcon = RmaImage.getImageIcon("Images/smallLock.gif");
	protected ImageIcon _unlockIcon = RmaImage.getImageIcon("Images/smallUnLock.gif");
	protected NamedType _popupObject;
	protected LocalPt _popupPoint;
	protected TSLocationSet _tsLocationSet;

	/** the time window: specific times, or the last _lookbackTime hours/days when relative */
	protected HecTime _startTime = new HecTime();
	protected HecTime _endTime = new HecTime();
	protected int _lookbackTime;
	/** 0 for hours, 1 for days */
	protected int _lookbackInterval;
	/** minutes between icon updates, 0 for none */
	protected int _iconUpdateInterval;
	protected boolean _useRelativeTime = true;
	protected TimeZone _clientTimeZone;
	/** seconds to add to this computer's time to get the time shown */
	protected int _secondsZoneOffsetDifference;
	protected JLabel _currentLabel = new JLabel(" ");
	protected JLabel _timeZoneLabel = new JLabel(" ");
	protected Timer _updateCurrentTimeTimer;
	protected UpdatePlotIconThread _updatePlotIconThread;
	protected String _iconQualityInformation;

	private final List<JMenu> _menus = new ArrayList<JMenu>();
	private final List<JComponent> _editItems = new ArrayList<JComponent>();
	private final List<JComponent> _viewItems = new ArrayList<JComponent>();
	private final List<JComponent> _toolsItems = new ArrayList<JComponent>();
	private final List<JComponent> _toolBarComponents = new ArrayList<JComponent>();

	public ClientMode(HecClientFrame frame)
	{
		this(frame, null);
	}

	/**
	 * @param moduleName the name of the permission that governs the mode
	 */
	public ClientMode(HecClientFrame frame, String moduleName)
	{
		_frame = frame;
		_moduleName = moduleName;
		_controlPanel = new JPanel(_controlGridBag);
	}

	public HecClientFrame getFrame()
	{
		return _frame;
	}

	@Override
	public MapPanel getMapPanel()
	{
		return _frame.getMapPanel();
	}

	public void setMenuName(String name)
	{
		_menuName = name;
	}

	/** @return the mode's name as menus and the mode chooser show it */
	public String menuName()
	{
		return _menuName;
	}

	@Override
	public String toString()
	{
		return _menuName;
	}

	/**
	 * @return true if the user's permission for the mode's module is at least level (always
	 *         true when no security manager is set, as when working without servers)
	 */
	public boolean checkModePermission(int level)
	{
		HecSecurityManager sm = HecSecurityManager.getSecurityManager();
		if(sm == null || _moduleName == null)
		{
			return true;
		}
		return sm.checkPermission(_moduleName, "access") >= level;
	}

	// ---- what the frame shows for the mode ----

	/** @return the panel shown beside the map while the mode is current */
	public JPanel getControlPanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		p.add(_controlPanel, BorderLayout.CENTER);
		return p;
	}

	public void addControlPanelComponent(Component c, GridBagConstraints gbc)
	{
		_controlGridBag.setConstraints(c, gbc);
		_controlPanel.add(c);
	}

	/** Adds a menu of the mode's own to the frame's menu bar. */
	public void addMenu(JMenu menu)
	{
		_menus.add(menu);
	}

	List<JMenu> getMenus()
	{
		return _menus;
	}

	public void addEditMenuItem(JMenuItem item)
	{
		_editItems.add(item);
	}

	public void addEditMenuSeparator()
	{
		_editItems.add(new JSeparator());
	}

	public void addViewMenuItem(JMenuItem item)
	{
		_viewItems.add(item);
	}

	public void addToolsMenuItem(JMenuItem item)
	{
		_toolsItems.add(item);
	}

	public void addToolBarComponent(JComponent c)
	{
		_toolBarComponents.add(c);
	}

	/** Sets the map tools shown at the side of the frame while the mode is current. */
	public void setMapTools(MapToolPanel tools)
	{
		_mapTools = tools;
	}

	/**
	 * @return map tools with the pointer, zoom, pan and full-view tools
	 */
	protected MapToolPanel createModeToolbar(boolean pointer, boolean zoom, boolean pan, boolean full, int columns, int selected)
	{
		MapToolPanel tools = new MapToolPanel(_frame.getMapPanel());
		tools.addDefaultTools();
		if(selected >= 0 && selected < tools.getButtonCount())
		{
			tools.forceSelectButton(selected);
		}
		return tools;
	}

	void addFrameItems(JMenu edit, JMenu view, JMenu tools, JPanel toolBar, JPanel toolPanel)
	{
		for(JComponent c : _editItems)
		{
			edit.add(c);
		}
		for(JComponent c : _viewItems)
		{
			view.add(c);
		}
		for(JComponent c : _toolsItems)
		{
			tools.add(c);
		}
		for(JComponent c : _toolBarComponents)
		{
			toolBar.add(c);
		}
		if(_mapTools != null)
		{
			toolPanel.add(_mapTools, BorderLayout.WEST);
		}
		toolBar.revalidate();
		toolPanel.revalidate();
	}

	void removeFrameItems(JMenu edit, JMenu view, JMenu tools, JPanel toolBar, JPanel toolPanel)
	{
		for(JComponent c : _editItems)
		{
			edit.remove(c);
		}
		for(JComponent c : _viewItems)
		{
			view.remove(c);
		}
		for(JComponent c : _toolsItems)
		{
			tools.remove(c);
		}
		for(JComponent c : _toolBarComponents)
		{
			toolBar.remove(c);
		}
		if(_mapTools != null)
		{
			toolPanel.remove(_mapTools);
		}
		toolBar.revalidate();
		toolPanel.revalidate();
		toolBar.repaint();
	}

	@Override
	public ToolBarButtonManager getToolBarButtonManager()
	{
		return null;
	}

	// ---- life cycle ----

	/** Called when the mode becomes current: its managers are put on the map. */
	public void modeOpening()
	{
		updateManagerMaps();
		_frame.getMapPanel().paintMap();
	}

	/** Puts the managers this mode draws on the map (modes with managers override it). */
	public void updateManagerMaps()
	{
	}

	/** Called when another mode replaces this one. */
	public void modeClosing()
	{
		_popupObject = null;
		_popupPoint = null;
	}

	/** @return false to keep the frame in this mode (unsaved edits, for example) */
	public boolean switchModeOk()
	{
		return true;
	}

	/** Called when a new workspace replaced the old one. */
	public void resetWorkspace()
	{
		_popupObject = null;
		_popupPoint = null;
	}

	/** Called when the workspace's content changed. */
	public void updateWorkspace()
	{
		_frame.getMapPanel().paintMap();
	}

	/** @return false to keep the workspace open; the location set stays for the subclass's unlock (each mode clears it on the next open) */
	public boolean workspaceClosing()
	{
		return true;
	}

	// ---- map objects and popups ----

	/** Glyphs may be edited while the user's permission for the mode allows editing (level 2). */
	@Override
	public boolean hasWriteLock(MapGlyph glyph)
	{
		return checkModePermission(2);
	}

	@Override
	public boolean objectDoubleClick(NamedType obj, LocalPt pt)
	{
		return false;
	}

	/** Shows the popup menu getPopupMenu gives for obj at pt. */
	@Override
	public boolean objectPopupMenu(NamedType obj, LocalPt pt)
	{
		JPopupMenu menu = getPopupMenu(obj == null ? null : obj.getClass().getName(), obj);
		if(menu == null || menu.getComponentCount() == 0)
		{
			return false;
		}
		setPopupObject(obj);
		setPopupPoint(pt);
		MapPanel mp = _frame.getMapPanel();
		menu.show(mp.viewport(), pt.x, pt.y);
		return true;
	}

	@Override
	public boolean objectPopupMenu(NamedType[] objs, LocalPt pt)
	{
		return objs != null && objs.length == 1 && objectPopupMenu(objs[0], pt);
	}

	/** @return the popup menu of the object, or null for none */
	protected JPopupMenu getPopupMenu(String type, NamedType obj)
	{
		return null;
	}

	public NamedType getPopupObject()
	{
		return _popupObject;
	}

	public void setPopupObject(NamedType obj)
	{
		_popupObject = obj;
	}

	public LocalPt getPopupPoint()
	{
		return _popupPoint;
	}

	public void setPopupPoint(LocalPt pt)
	{
		_popupPoint = pt;
	}

	// ---- locking managers for editing ----

	/**
	 * Locks the manager's file (with fLock, or a write lock of the user when null) and, for a
	 * write lock, has this mode told of changes to it.
	 * @param item the menu item ticked while the lock is held; unticked when it fails (may be null)
	 * @param callBack set to the callback registered, if not null
	 * @return true if locked
	 */
	public boolean lockManager(Manager mgr, String errString, hec.io.FileLock fLock, javax.swing.JCheckBoxMenuItem item,
		hec.server.RmiFileCallBackImpl[] callBack)
	{
		if(mgr == null || mgr.getIdentifier() == null)
			return false;
		if(fLock == null)
			fLock = new hec.io.FileLock(ClientApp.app().getUser(), 4);
		hec.io.Identifier id = mgr.getIdentifier();
		try
		{
			hec.csinterface.RmiFileManager fm = (hec.csinterface.RmiFileManager) ClientApp.app().getFileManager().getRemote();
			if(!fm.lockFile(id, fLock))
			{
				if(item != null)
					item.setSelected(false);
				ClientApp.app().postWarning(errString + " " + mgr.getName(), "Lock Failed");
				return false;
			}
		}
		catch(java.rmi.RemoteException re)
		{
			System.out.println("lockManager: " + errString + " " + re);
			if(item != null)
				item.setSelected(false);
			return false;
		}
		if(fLock.getLockType() == 4 && this instanceof hec.csinterface.CallBackInterface && id.getFile() instanceof hec.io.HecFileImpl)
		{
			try
			{
				hec.server.RmiFileCallBackImpl cb = new hec.server.RmiFileCallBackImpl((hec.csinterface.CallBackInterface) this);
				((hec.io.HecFileImpl) id.getFile()).setCallBack(cb.getRemoteReference());
				if(callBack != null && callBack.length > 0)
					callBack[0] = cb;
			}
			catch(java.rmi.RemoteException re)
			{
				System.out.println("lockManager: no change callback for " + id.getPath() + " " + re);
			}
		}
		return true;
	}

	/**
	 * Releases the user's write lock on the manager's file and the callback registered with it.
	 * @param item the menu item ticked again when the lock can't be released (may be null)
	 * @return true if unlocked
	 */
	public boolean unlockManager(Manager mgr, String errString, hec.server.RmiFileCallBackImpl callBack,
		javax.swing.JCheckBoxMenuItem item)
	{
		if(mgr == null || mgr.getIdentifier() == null)
			return false;
		hec.io.Identifier id = mgr.getIdentifier();
		try
		{
			hec.csinterface.RmiFileManager fm = (hec.csinterface.RmiFileManager) ClientApp.app().getFileManager().getRemote();
			if(!fm.unlockFile(id, new hec.io.FileLock(ClientApp.app().getUser(), 4)))
			{
				System.out.println(errString + mgr.getName());
				if(item != null)
					item.setSelected(true);
				return false;
			}
		}
		catch(java.rmi.RemoteException re)
		{
			System.out.println("unlockManager: " + errString + " " + re);
			if(item != null)
				item.setSelected(true);
			return false;
		}
		removeCallback(callBack, id);
		return true;
	}

	/** stops the file id telling callBack of its changes */
	public void removeCallback(hec.server.RmiFileCallBackImpl callBack, hec.io.Identifier id)
	{
		if(callBack == null || id == null || !(id.getFile() instanceof hec.io.HecFileImpl))
			return;
		((hec.io.HecFileImpl) id.getFile()).removeCallBack(callBack.getRemoteReference());
	}

	// ---- time series locations ----

	/**
	 * Opens the workspace's time series location set: the first manager of the main model whose
	 * class is a TSLocationSet.
	 * @param showErrors report a failure to the user
	 * @return true if one is open
	 */
	public boolean openTsLocationSet(boolean showErrors)
	{
		ClientWorkspace w = ClientApp.Workspace();
		ManagerProxyList list = w == null ? null : w.getManagerProxyList(ClientWorkspace.MAIN);
		if(list != null)
		{
			for(Object o : new ArrayList<Object>(list))
			{
				ManagerProxy p = (ManagerProxy) o;
				try
				{
					if(TSLocationSet.class.isAssignableFrom(Class.forName(p.getClassName())))
					{
						Manager m = list.openManager(p.getId());
						if(m instanceof TSLocationSet)
						{
							_tsLocationSet = (TSLocationSet) m;
							return true;
						}
					}
				}
				catch(ClassNotFoundException e)
				{
					// a manager of a class this client lacks is not a location set
				}
			}
			// none yet: a new, empty set kept in tsicons.tsl in the workspace directory
			Manager m = w.newManager(TSLocationSet.class.getName());
			if(m != null)
			{
				m.setName("Time Series Icons");
				m.getIdentifier().setName("Time Series Icons");
				m.getIdentifier().setPath(w.getWorkspacePath() + "/tsicons.tsl");
				if(w.saveManager(m))
				{
					_tsLocationSet = (TSLocationSet) m;
					return true;
				}
			}
		}
		if(showErrors && w != null)
		{
			ClientApp.app().postWarning("The workspace has no time series locations.", menuName());
		}
		return false;
	}

	/**
	 * @return the names of the running frame's modes, which time series icons (photos, scripts)
	 *         are kept for
	 */
	public static java.util.Vector getTSIconModuleNames()
	{
		java.util.Vector<String> v = new java.util.Vector<String>();
		if(ClientApp.frame() != null)
		{
			for(String n : ClientApp.frame().getModeNames())
			{
				v.add(n);
			}
		}
		return v;
	}

	/** Sets how data quality colors the icons (QualityColorBarEditor's parameters) and redraws them. */
	public void setIconQualityInformation(String params)
	{
		_iconQualityInformation = params;
		updatePlotIcons(true, true, true, null);
	}

	/** Updates the plot icons of every node. */
	public void updatePlotIcons()
	{
		updatePlotIcons(false, true, false, null);
	}

	/**
	 * Redraws the time series icons on the map.
	 * @param nodeToUpdate the one node to update when allNodes is false
	 */
	public void updatePlotIcons(boolean clearIcons, boolean allNodes, boolean forceUpdate, TsNode nodeToUpdate)
	{
		HecTime start = new HecTime(), end = new HecTime();
		boolean window = getTimeWindow(start, end);
		if(_tsLocationSet != null)
		{
			for(Object o : allNodes ? _tsLocationSet.getNodeVector() : java.util.Collections.singletonList(nodeToUpdate))
			{
				if(o instanceof TsNode)
				{
					((TsNode) o).setPlotIcon(window ? makePlotIcon((TsNode) o, start, end) : null);
				}
			}
		}
		_frame.getMapPanel().paintMap();
	}

	/**
	 * @return the icon of the type the node's data sets are drawn with in this mode (thumbnail plot,
	 *         threshold, cumulative threshold or quality color bars) holding their data of the time
	 *         window, or null for the graphic symbol
	 */
	protected hec.gfx2d.PlotIconBase makePlotIcon(TsNode node, HecTime start, HecTime end)
	{
		// the data sets drawn with the icon type of the first one in this mode
		String type = null;
		java.util.Vector names = new java.util.Vector();
		for(Object o : node.getActiveDataNameList())
		{
			hec.model.TsDataSetName dsn = (hec.model.TsDataSetName) o;
			int i = dsn.modules.indexOf(menuName());
			int t = i >= 0 && i < dsn.iconTypes.size() ? ((Integer) dsn.iconTypes.get(i)).intValue() : -1;
			if(t >= 0 && t < TsNode.IconTypes.length && (type == null || type.equals(TsNode.IconTypes[t])))
			{
				type = TsNode.IconTypes[t];
				names.add(dsn);
			}
		}
		hec.gfx2d.PlotIconBase icon;
		if(TsNode.IconTypes[1].equals(type))
			icon = new hec.dssmapgui.client.ThumbnailPlot();
		else if(TsNode.IconTypes[2].equals(type))
			icon = new hec.dssmapgui.client.ThresholdColorBarContainer();
		else if(TsNode.IconTypes[3].equals(type))
			icon = new hec.dssmapgui.client.ThresholdColorBarContainer(0, 0);
		else if(TsNode.IconTypes[4].equals(type))
			icon = new hec.dssmapgui.client.QualityColorBarContainer();
		else
			return null;
		icon.setXLimits(start.value(), end.value());
		icon.setTsDataSetNames(names);
		if(icon instanceof hec.dssmapgui.client.QualityColorBarContainer && _iconQualityInformation != null)
			icon.setColorSettings(_iconQualityInformation);
		for(Object o : names)
		{
			hec.io.TimeSeriesContainer tsc = readData((hec.model.TsDataSetName) o, start, end);
			if(tsc != null)
				icon.addData(tsc);
		}
		return icon;
	}

	/** @return the data set's time series of the time window (all of it when start is undefined), or null */
	private static hec.io.TimeSeriesContainer readData(hec.model.TsDataSetName name, HecTime start, HecTime end)
	{
		hec.heclib.dss.HecTimeSeries ts = new hec.heclib.dss.HecTimeSeries();
		ts.setDSSFileName(name.getFilename(), true);
		ts.setPathname(name.getPathname());
		if(start.isDefined())
		{
			ts.setTimeWindow(start, end);
		}
		hec.io.TimeSeriesContainer tsc = new hec.io.TimeSeriesContainer();
		return ts.read(tsc, true) == 0 ? tsc : null;
	}

	// ---- the time series locations' data ----

	/** @return the map's glyph of the time series locations (the icon glyph), or null */
	@SuppressWarnings("unchecked")
	public <T extends MapGlyph> T getTsGlyph()
	{
		for(MapGlyph g : getMapPanel().managerGlyphList())
		{
			if(g instanceof hec.map.IconGlyph)
			{
				return (T) g;
			}
		}
		return null;
	}

	/** Sets the size the location icons are drawn (userSelected: the user chose it) and redraws them. */
	public void setIconSize(int iconSize, boolean userSelected)
	{
		getMapPanel().paintMap();
	}

	/** @return the panel of this mode's scripts (their buttons run them) */
	public hec.script.ScriptJPanel createScriptPanel()
	{
		return new hec.script.ScriptJPanel(hec.dssgui.ScriptManagerImpl.getInstance(), menuName());
	}

	/** The action of a double click on a location (selected by the click): plots its data. */
	public void defaultMouseAction(TsNode node)
	{
		plot_Action(true);
	}

	/** Plots the data of the selected locations (all locations when selectedOnly is false). */
	public boolean plot_Action(boolean selectedOnly)
	{
		java.util.Vector data = readNodeData(selectedOnly);
		if(data == null)
		{
			return false;
		}
		HecG2dDialog dlg = new HecG2dDialog(_frame, menuName() + " Plot", false, data);
		dlg.setLocationRelativeTo(_frame);
		dlg.setVisible(true);
		return true;
	}

	/**
	 * Tabulates the data of the selected locations (all when selectedOnly is false); toExcel writes
	 * the table as tab-separated text and opens it in the desktop's spreadsheet program.
	 */
	public void tabulate_Action(boolean selectedOnly, boolean toExcel)
	{
		java.util.Vector data = readNodeData(selectedOnly);
		if(data == null)
		{
			return;
		}
		hec.dataTable.HecDataTableFrame table = new hec.dataTable.HecDataTableFrame(_frame);
		table.setData(data);
		if(!toExcel)
		{
			table.showTable();
			return;
		}
		try
		{
			java.io.File f = java.io.File.createTempFile("tabulate", ".txt");
			try(java.io.Writer w = new java.io.FileWriter(f))
			{
				table.getTable().writeText(w);
			}
			if(java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN))
			{
				java.awt.Desktop.getDesktop().open(f);
			}
			else
			{
				ClientApp.app().postWarning("No spreadsheet program; the table is in " + f.getPath(), "Excel");
			}
		}
		catch(java.io.IOException e)
		{
			ClientApp.app().postWarning("Can't write the table: " + e.getMessage(), "Excel");
		}
	}

	/** Opens the data of the selected locations (all when selectedOnly is false) for editing. */
	public void graphicalEdit(boolean selectedOnly)
	{
		java.util.Vector data = readNodeData(selectedOnly);
		if(data != null)
		{
			hec.dataTable.HecDataTableFrame table = new hec.dataTable.HecDataTableFrame(_frame);
			table.setData(data);
			table.allowEditing(true);
			table.showTable();
		}
	}

	/**
	 * Reads, for the mode's time window, the time series of the selected locations (or all).
	 * @return the containers, or null (told to the user) when there is nothing to show
	 */
	private java.util.Vector readNodeData(boolean selectedOnly)
	{
		java.util.List nodes = null;
		MapGlyph glyph = getTsGlyph();
		if(selectedOnly && glyph != null)
		{
			nodes = ((hec.map.IconGlyph) glyph).getSelectedObjects();
		}
		else if(!selectedOnly && _tsLocationSet != null)
		{
			nodes = _tsLocationSet.getNodeVector();
		}
		HecTime start = new HecTime(), end = new HecTime();
		boolean window = getTimeWindow(start, end);
		java.util.Vector data = new java.util.Vector();
		for(Object n : nodes == null ? java.util.Collections.emptyList() : nodes)
		{
			if(!(n instanceof TsNode))
			{
				continue;
			}
			for(Object o : ((TsNode) n).getActiveDataNameList())
			{
				hec.io.TimeSeriesContainer tsc = readData((hec.model.TsDataSetName) o, window ? start : new HecTime(), end);
				if(tsc != null)
				{
					data.add(tsc);
				}
			}
		}
		if(data.isEmpty())
		{
			ClientApp.app().postWarning(selectedOnly ? "No data for the selected locations." : "No location data.", menuName());
			return null;
		}
		return data;
	}

	// ---- time window and zone ----

	public void setTimeWindow(HecTime start, HecTime end)
	{
		_startTime = new HecTime(start);
		_endTime = new HecTime(end);
		timeWindowChanged();
	}

	/**
	 * @param lookbackInterval 0 for hours, 1 for days
	 * @param iconUpdateInterval minutes between icon updates, 0 for none
	 */
	public void setLookbackTime(int lookbackTime, int lookbackInterval, int iconUpdateInterval)
	{
		_lookbackTime = lookbackTime;
		_lookbackInterval = lookbackInterval;
		_iconUpdateInterval = iconUpdateInterval;
		restartIconUpdates();
		timeWindowChanged();
	}

	public void setUseRelativeTime(boolean useRelativeTime)
	{
		_useRelativeTime = useRelativeTime;
		timeWindowChanged();
	}

	/**
	 * Sets start and end to the time window: the lookback period up to now (in the display
	 * zone) when relative, else the specific times.
	 * @return false if no window is set
	 */
	public boolean getTimeWindow(HecTime start, HecTime end)
	{
		if(_useRelativeTime && _lookbackTime > 0)
		{
			end.setCurrent();
			end.addSeconds(-_secondsZoneOffsetDifference);
			start.set(end);
			if(_lookbackInterval == 1)
			{
				start.addDays(-_lookbackTime);
			}
			else
			{
				start.addHours(-_lookbackTime);
			}
			return true;
		}
		if(_startTime.isDefined() && _endTime.isDefined())
		{
			start.set(_startTime);
			end.set(_endTime);
			return true;
		}
		return false;
	}

	/** Called when the time window or zone changed: the icons are brought up to date. */
	protected void timeWindowChanged()
	{
		updatePlotIcons();
	}

	/** @param tz the zone times are shown in, null for as stored */
	public void setClientTimeZone(TimeZone tz)
	{
		_clientTimeZone = tz;
	}

	/** Shows the current time, in the display zone, on _currentLabel. */
	public void updateCurrentTime()
	{
		HecTime now = new HecTime();
		now.setCurrent();
		now.addSeconds(-_secondsZoneOffsetDifference);
		_currentLabel.setText("Current: " + now.dateAndTime(7));
	}

	private void restartIconUpdates()
	{
		if(_updatePlotIconThread != null)
		{
			_updatePlotIconThread.quit();
			_updatePlotIconThread = null;
		}
		if(_iconUpdateInterval > 0)
		{
			_updatePlotIconThread = new UpdatePlotIconThread(_iconUpdateInterval);
			_updatePlotIconThread.start();
		}
	}

	/** Calls updateCurrentTime on each timer tick. */
	protected class UpdateCurrentTimeAction implements ActionListener
	{
		public UpdateCurrentTimeAction()
		{
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			updateCurrentTime();
		}
	}

	/** Updates the plot icons every few minutes until quit. */
	protected class UpdatePlotIconThread extends Thread
	{
		private final long _millis;
		private volatile boolean _quit;

		public UpdatePlotIconThread(int minutes)
		{
			super("UpdatePlotIcons");
			setDaemon(true);
			_millis = minutes * 60000L;
		}

		public void quit()
		{
			_quit = true;
			interrupt();
		}

		@Override
		public void run()
		{
			while(!_quit)
			{
				try
				{
					Thread.sleep(_millis);
				}
				catch(InterruptedException e)
				{
					continue;
				}
				if(!_quit)
				{
					javax.swing.SwingUtilities.invokeLater(ClientMode.this::updatePlotIcons);
				}
			}
		}
	}
}
