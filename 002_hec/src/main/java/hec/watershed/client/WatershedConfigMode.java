/*
 * Runs the watershed setup mode of the client: it builds the Watershed, Reports, Edit and View
 * menus, the configuration toolbar and the map tool buttons, then opens the stream alignment, the
 * study and the time series location set when the workspace resets or the mode opens. Menu-bar
 * items either call a public no-argument method by name through ReflectMultiListener, or reach
 * actionPerformed, which dispatches on the item's label, name or action command. The selection of
 * _editConfigMenuItem and _editStreamsMenuItem is the shared edit flag that popups, editors,
 * imports and hasWriteLock all read. Toggling those items takes or releases locks through the
 * remote file manager and prompts to save or reload changed data. The constructor must build the
 * menu before the frame toolbar, because the toolbar's lock buttons take over the menu items'
 * models.
 */
package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.client.ClientCache;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.client.FileLockInfoJDialog;
import hec.client.HecClientFrame;
import hec.client.RenameDlg;
import hec.csinterface.CallBackInterface;
import hec.csinterface.RmiFileManager;
import hec.dssmapgui.client.DmgTSLocationGlyph;
import hec.dssmapgui.client.TSGlobalProperties;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.gui.AbstractEditorPanel;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.RmiFileDialog;
import hec.lang.HecSecurityManager;
import hec.lang.NamedType;
import hec.map.ButtonGifStrings;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapToolPanel;
import hec.map.MousePanAdapter;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.stream.ShapeStreamAlignmentDialog;
import hec.map.aishape.stream.StreamAlignmentToShapefile;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.map.streamAlignment.StreamEditor;
import hec.map.streamAlignment.StreamJunctionEditor;
import hec.map.streamAlignment.StreamModule;
import hec.model.CommonDataList;
import hec.model.DataList;
import hec.model.DataListContainer;
import hec.model.DataObject;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamNode;
import hec.model.TsNode;
import hec.server.RmiFileCallBackImpl;
import hec.supplemental.SupplementalRmiWorkspace;
import hec.supplemental.client.ProgramOrderJDialog;
import hec.watershed.importer.ccp.ImportCCPSDialog;
import hec.watershed.map.impactArea.ImpactAreaToShapefile;
import hec.watershed.map.impactArea.ShapeImpactAreaDialog;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointDataList;
import hec.watershed.model.ComputationPointHolder;
import hec.watershed.model.ComputationPointLayer;
import hec.watershed.model.ComputationPointLayerDataList;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionDataList;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.Study;
import hec.watershed.model.StudyDataList;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import rma.swing.ClosableDialog;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJMenuLabel;
import rma.swing.RmaJObjectCheckBoxMenuItem;
import rma.swing.RmaJObjectMenuItem;
import rma.swing.RmaJPopupMenu;
import rma.swing.event.ReflectMultiListener;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * The mode is registered as a CallBackInterface, so file lock notices from the server arrive in
 * notify. As a DataListListener it hears reloads of the condition and study lists. As a
 * ConditionListContainer it exposes the configuration combo to other components.
 */
public class WatershedConfigMode extends ClientMode implements ActionListener,
		CallBackInterface, WatershedDisplayMode, DataListListener, ConditionListContainer, StreamModule

{
	/**
	 * Bit indices into the BitSet from getAvailableOptions. Each bit gates one menu item group and
	 * one map tool button. Their numeric order also sets the toolbar layout, since noOptionsAfter
	 * gives the last enabled tool the spare vertical space.
	 */
	protected static final int TIME_SERIES_ICON_TOOL_BIT = 0;
	protected static final int STREAM_TOOL_BIT=1;
	protected static final int STREAM_NODE_TOOL_BIT=2;
	protected static final int RESERVOIR_TOOL_BIT=3;
	protected static final int LEVEE_TOOL_BIT=4;
	protected static final int DIVERSION_TOOL_BIT=5;
	protected static final int CHANNEL_MOD_TOOL_BIT=6;
	protected static final int OFF_CHANNEL_TOOL_BIT=7;
	protected static final int OTHER_PROJ_TOOL_BIT=8;
	protected static final int IMPACT_TOOL_BIT=9;
	protected static final int COMP_POINT_TOOL_BIT=10;
	
	/**
	 * Opened or created by openStreamAlignment and set back to null at each resetWorkspace.
	 * Several stream actions return early while it is null.
	 */
	protected StreamAlignment _alignment = null;
	/**
	 * Taken from StudyDataList.getOpenStudy in openStudy. It is set to null whenever a lock
	 * request on it fails, so a later modeOpening or canOpen opens it again.
	 */
	protected Study _study;
	boolean _first = true; // a flag so we can through and set the pointer tool when first opening the module
	/**
	 * Reassigned by both openStudy and resetConditionList. The combo's item listener pushes each
	 * new selection into it as the current condition.
	 */
	ConditionDataList _conditionList;
	/**
	 * Its model is rebuilt from the condition list's objects whenever that list is reinitialised.
	 * The selected item is the "current configuration" that popups, project editors and the
	 * computation point update consult.
	 */
	RmaJComboBox _conditioncombo;

	

	/**
	 * Editor dialogs are created lazily on first use and kept for reuse while the mode is open.
	 * modeClosing nulls all of them, so each is rebuilt with fresh state the next time the mode is
	 * used.
	 */
	ProjectsListEditor _ple;
	protected ConditionEditor _conditionEditor;
	ImpactAreaLocationsEditor _iale;
	ConditionNotesEditor _cne;
	ImpactAreaEditor _iae;
	ProjectNotesJDialog _notesDialog;
	ComputationPointReport _cpr;
	WatershedDataEditor _dataDialog;
	StreamEditor _streamEditor;
	StudyMapSelectionEditor _compPtEditor;
	/**
	 * Caches one ProjectEditor per Project.getType() value, so each project kind keeps its own
	 * panel built by ProjectEditorPanelFactory. modeClosing clears it, and updateGUIState walks
	 * it.
	 */
	Hashtable _projectEditors = new Hashtable();
	
	
	/**
	 * Its selected state is the study configuration edit flag. _studyLockButton shares its button
	 * model, so the toolbar toggle and this menu item always show the same state.
	 */
	protected JCheckBoxMenuItem _editConfigMenuItem;
	/**
	 * Remembers whether the frame's icon toolbar was visible when the mode opened. modeClosing
	 * puts it back.
	 */
	protected boolean _showIconToolbarThisApp=false;
	/**
	 * Its selected state is the stream alignment edit flag, which hasWriteLock checks for
	 * StreamAlignmentGlyph. _streamLockButton shares its model, so saveConfiguration can read the
	 * flag from that button.
	 */
	JCheckBoxMenuItem _editStreamsMenuItem; 
	ImageIcon _streamLockIcon;
	ImageIcon _streamUnlockIcon;
	JToggleButton _studyLockButton;
	JToggleButton _streamLockButton;
	JMenuItem _updateCompPtMenuItem;
	JMenuItem _saveConfigurationMenuItem;
	
	/**
	 * Callbacks returned by setCallback and lockManager. They are handed back to removeCallback
	 * and unlockManager when the matching lock is released.
	 */
	RmiFileCallBackImpl _studyCallBack;
	RmiFileCallBackImpl _streamCallBack;
	
	/**
	 * Set once a lock of type 3 has been taken, on the alignment or on the study. This keeps
	 * modeOpening, canOpen and lockStudy from asking the server again while that lock is held.
	 */
	boolean _streamReadLocked=false;
	boolean _studyReadLocked=false;
	
	/**
	 * Each add call binds a menu item to a method of this class named by a string. Renaming one of
	 * those public methods therefore breaks its menu item without any compile error.
	 */
	ReflectMultiListener _listener; // listens for multiple events, calls object methods

	/**
	 * a "Vector" of callbacks associated with locked TS_LOCATION identifiers
	 */
	protected RmiFileCallBackImpl[] _tsLocationCallback = new RmiFileCallBackImpl[1];

	/**
	 * Created only when allowProgramSetup returns true; otherwise it stays null. fillModelAltMenu
	 * is the hook that fills it, and it is empty in this class.
	 */
	protected JMenu _modelAltMenu;
	private JMenuItem _editCompPtLayersMenuItem;
	private CompPtLayerEditor _ccpLayerEditor;

	/**
	 * View menu of check items, one per ComputationPointLayer. Each item's checked state turns
	 * that layer on or off in the StudySystemGlyph.
	 */
	private JMenu _ccpLayersMenu;

	/**
	 * Order matters here. createModeMenu creates the two edit check items whose models
	 * createFrameToolBar later gives to the lock toggle buttons, so swapping those calls would
	 * dereference missing items.
	 */
	public WatershedConfigMode(HecClientFrame frame)
	{
		super(frame, "watershedConfigModule");
		_streamUnlockIcon = RmaImage.getImageIcon("Images/smallBlueUnLock.gif");
		_streamLockIcon = RmaImage.getImageIcon("Images/smallBlueLock.gif");
		// _unlockIcon and _lockIcon are inherited fields. Only the unlocked image is loaded here.
		// lockConfiguration loads the locked image lazily if it is still null.
		_unlockIcon = RmaImage.getImageIcon("Images/smallUnLock.gif");
		_listener = new ReflectMultiListener();
		createModeMenu();
		createModePanel();
		createModeToolbar();
		createFrameToolBar();
		frame.scriptEditor.setVisible(true);
	}

	/**
	 * Builds every menu the mode contributes. Most entries are guarded by the bit for their
	 * feature, so a subclass that overrides getAvailableOptions hides the matching menu items and
	 * map tools together.
	 */
	protected void createModeMenu()
	{
		JMenuItem menuItem;
		setMenuName("Watershed Setup");
		JMenu menu = new JMenu("Watershed");
		menu.setMnemonic('w');
		BitSet bitSet = getAvailableOptions();

		// allowProgramSetup returns false in this class, so the Program Sequence item and the
		// Add-in Models menu appear only in subclasses that override it.
		if (allowProgramSetup()) {
			menuItem = new JMenuItem("Program Sequence...", KeyEvent.VK_P);
			menuItem.setName("ProgramOrder");
			menuItem.addActionListener(_listener.add(this, menuItem, "programOrder"));
			menu.add(menuItem);
			
			_modelAltMenu = new JMenu("Add-in Models");
			menu.add(_modelAltMenu);
		}
		
		menuItem = new JMenuItem("Configuration Editor...", KeyEvent.VK_C);
		menuItem.setName("conditionEditor");
		menuItem.addActionListener(_listener.add(this, menuItem,
				"editCondition"));
		menu.add(menuItem);

		// The field stays null when the computation point bit is off. For that reason
		// updateGUIState checks it for null before enabling it.
		if (bitSet.get(COMP_POINT_TOOL_BIT)) {
			_updateCompPtMenuItem = new JMenuItem("Update Computation Points",
					KeyEvent.VK_U);
			_updateCompPtMenuItem.setName("updatecomputationpoints");
			_updateCompPtMenuItem.addActionListener(_listener.add(this,
					_updateCompPtMenuItem, "updateComputationPoints"));
			menu.add(_updateCompPtMenuItem);
		}

		// Import Sub Menu
		JMenu menu2 = new JMenu("Import");
		menu2.setMnemonic('I');

		if (bitSet.get(STREAM_TOOL_BIT)) {
			menuItem = new JMenuItem("Stream Alignment ...", 'a');
			menuItem.setName("importstreamalignment");
			menuItem.addActionListener(this);
			menu2.add(menuItem);
		}

		if (bitSet.get(IMPACT_TOOL_BIT)) {
			menuItem = new JMenuItem("Impact Areas ...", 'i');
			menuItem.setName("importimpactareas");
			menuItem.addActionListener(this);
			menu2.add(menuItem);
		}

		if (bitSet.get(COMP_POINT_TOOL_BIT)) {
			menuItem = new JMenuItem("Computation Points ...", KeyEvent.VK_C);
			menuItem.setName("importcomputationpoint");
			menuItem.addActionListener(this);
			menu2.add(menuItem);
		}
		
		// A submenu is attached only if at least one feature bit added an item to it. This avoids
		// an empty Import entry.
		if (menu2.getMenuComponentCount() > 0)
			menu.add(menu2);

		// Export Sub Menu
		menu2 = new JMenu("Export");
		menu2.setMnemonic('E');

		if (bitSet.get(STREAM_TOOL_BIT)) {
			menuItem = new JMenuItem("Stream Alignment ...", 'a');
			menuItem.setName("exportstreamalignment");
			menuItem.addActionListener(this);
			menu2.add(menuItem);
		}

		if (bitSet.get(IMPACT_TOOL_BIT)) {
			menuItem = new JMenuItem("Impact Areas ...", 'i');
			menuItem.setName("exportimpactareas");
			menuItem.addActionListener(this);
			menu2.add(menuItem);
		}
		
		if (menu2.getMenuComponentCount() > 0)
			menu.add(menu2);
		
		menu.addSeparator();
		_saveConfigurationMenuItem = new JMenuItem("Save Configuration",
				KeyEvent.VK_S);
		_saveConfigurationMenuItem.setName("saveConfiguration");
		_saveConfigurationMenuItem.addActionListener(_listener.add(this,
				_saveConfigurationMenuItem, "saveConfiguration"));
		menu.add(_saveConfigurationMenuItem);
		addMenu(menu);

		// Report entries call display methods by name through the listener. Each display method
		// builds a new ReportsFrame on every call.
		menu= new JMenu("Reports");
		menu.setMnemonic('R');
		menu2 = new JMenu("General Reports");
		menu2.setMnemonic('g');
		if (bitSet.get(STREAM_TOOL_BIT)) {
			menuItem = new JMenuItem("List of Streams", 's');
			menuItem.setName("listofstreams");
			menuItem.addActionListener(_listener.add(this, menuItem, "displayStreamList"));
			menu.add(menuItem);
		}
		
		
		if (bitSet.get(IMPACT_TOOL_BIT)) {
			menuItem = new JMenuItem("List of Impact Areas", 'i');
			menuItem.setName("listofimpactareas");
			menuItem.addActionListener(_listener.add(this, menuItem,
					"displayImpactAreaList"));
			menu.add(menuItem);
		}
		menuItem = new JMenuItem("List of All Configurations", 'c');
		menuItem.setName("listofconditions");
		menuItem.addActionListener(_listener.add(this, menuItem,
				"displayConditionsList"));
		menu.add(menuItem);

		if (bitSet.get(COMP_POINT_TOOL_BIT)) {
			menuItem = new JMenuItem("List of Computation Points", 'i');
			menuItem.setName("listofcomputationpoints");
			menuItem.addActionListener(_listener.add(this, menuItem,
					"displayComputationPointList"));
			menu.add(menuItem);
		}

		
		JMenu projectsMenu = new JMenu("Projects");
		projectsMenu.setMnemonic('p');
		menu.add(projectsMenu);
		
		menuItem = new JMenuItem("All", 'a');
		menuItem.setName("listofprojects");
		menuItem.addActionListener(_listener.add(this, menuItem,
				"displayProjectsList"));
		projectsMenu.add(menuItem);
		
		if (bitSet.get(LEVEE_TOOL_BIT)) {
			menuItem = new JMenuItem("List of All Levees", 'l');
			// The project report items all share one component name. This is harmless because each
			// is routed by the method name given to the listener, not by its component name.
			menuItem.setName("listofprojects");
			menuItem.addActionListener(_listener.add(this, menuItem,
					"displayLeveeList"));
			projectsMenu.add(menuItem);
		}

		if (bitSet.get(RESERVOIR_TOOL_BIT)) {
			menuItem = new JMenuItem("List of All Reservoirs", 'r');
			menuItem.setName("listofprojects");
			menuItem.addActionListener(_listener.add(this, menuItem,
					"displayReservoirList"));
			projectsMenu.add(menuItem);
		}

		if (bitSet.get(DIVERSION_TOOL_BIT)) {
			menuItem = new JMenuItem("List of All Diversions", 'd');
			menuItem.setName("listofprojects");
			menuItem.addActionListener(_listener.add(this, menuItem,
					"displayDiversionList"));
			projectsMenu.add(menuItem);
		}

		if (bitSet.get(CHANNEL_MOD_TOOL_BIT)) {
			menuItem = new JMenuItem("List of All Channel Modificaitons", 'c');
			menuItem.setName("listofprojects");
			menuItem.addActionListener(_listener.add(this, menuItem,
					"displayChannelModList"));
			projectsMenu.add(menuItem);
		}

		if (bitSet.get(OFF_CHANNEL_TOOL_BIT)) {
			menuItem = new JMenuItem("List of All Off Channel Storage Areas",
					'c');
			menuItem.setName("listofprojects");
			menuItem.addActionListener(_listener.add(this, menuItem,
					"displayOffChannelList"));
			projectsMenu.add(menuItem);
		}
		if (bitSet.get(OTHER_PROJ_TOOL_BIT)) {
			menuItem = new JMenuItem("List of All Other Projects",
					'c');
			menuItem.setName("listofprojects");
			menuItem.addActionListener(_listener.add(this, menuItem,
					"displayOtherProjectList"));
			projectsMenu.add(menuItem);
		}

		// This submenu is created hidden. Its two items register this object directly under the
		// names watershedsummary and conditionsummary.
		menu2 = new JMenu("Data Management Reports");
		menu2.setVisible(false);
		menu2.setMnemonic('D');
		menu.add(menu2);

		menuItem = new JMenuItem("By Watershed", 'w');
		menuItem.setName("watershedsummary");
		menuItem.addActionListener(this);
		menu2.add(menuItem);
		menuItem = new JMenuItem("By Configuration", 'c');
		menuItem.setName("conditionsummary");
		menuItem.addActionListener(this);
		menu2.add(menuItem);
		addMenu(menu);

		// edit menu

		menuItem = new JMenuItem("Watershed Properties...", 'w');
		menuItem.setName("watersheddata");
		menuItem.addActionListener(_listener.add(this, menuItem, "editWatershedData"));
		addEditMenuItem(menuItem);
		if (bitSet.get(IMPACT_TOOL_BIT)) {
			menuItem = new JMenuItem("Impact Areas ...");
			menuItem.setMnemonic('A');
			menuItem.setName("editimpactarea");
			menuItem.addActionListener(this);
			addEditMenuItem(menuItem);
		}
		menuItem = new JMenuItem("Projects...", 'p');
		menuItem.setName("projectlisteditor");
		menuItem.addActionListener(_listener.add(this, menuItem,
				"editProjectList"));
		addEditMenuItem(menuItem);
		menuItem = new JMenuItem("Drawing Properties...", 'd');
		menuItem.setName("drawingProperties");
		menuItem.addActionListener(_listener.add(this, menuItem,
				"displayDrawingPropertiesDialog"));
		addEditMenuItem(menuItem);
		_editCompPtLayersMenuItem = new JMenuItem("Computation Point Layers");
		_editCompPtLayersMenuItem.setName("editCompPtLayers");
		_editCompPtLayersMenuItem.addActionListener(_listener.add(this, _editCompPtLayersMenuItem, "editCompPtLayersAction"));
		addEditMenuItem(_editCompPtLayersMenuItem);
		// Both check items are created whether or not the user has the configure permission.
		// createFrameToolBar needs their models in every case, but they are wired and added only
		// when checkPermission returns 4.
		_editConfigMenuItem = new JCheckBoxMenuItem("Allow Editing");
		_editStreamsMenuItem = new JCheckBoxMenuItem("Allow Stream Alignment Editing");
		if (HecSecurityManager.getSecurityManager().checkPermission(
					"watershedConfigModule", "configure") == 4) {
			addEditMenuSeparator();
			_editConfigMenuItem.setMnemonic('e');
			_editConfigMenuItem.setName("editconfiguration");
			_editConfigMenuItem.addActionListener(_listener.add(this, 
					_editConfigMenuItem, "editConfiguration"));
			addEditMenuItem(_editConfigMenuItem);
			_editStreamsMenuItem.setMnemonic('e');
			_editStreamsMenuItem.setName("editstreamsconfiguration");
			_editStreamsMenuItem.addActionListener(_listener.add(this, 
					_editStreamsMenuItem, "editStreamConfiguration"));
			
		}
		
		// View Menu
		_ccpLayersMenu = new JMenu("Computation Point Layer");
		_ccpLayersMenu.addActionListener(_listener.add(this, _ccpLayersMenu, "editCompPtLayersAction"));
		addViewMenuItem(_ccpLayersMenu);

		// Extra tool actions registered with the application for this class's name are appended to
		// the Tools menu. A null result adds nothing.
		Action[] actions = ClientApp.app().getModeToolBarActions(this
				.getClass().getName());
		if (actions != null) {
			for (int i = 0; i < actions.length; i++)
				addToolsMenuItem(new JMenuItem(actions[i]));
		}
	}


	/**
	 * Reacts only to the SELECTED half of a combo change, because a JComboBox fires a DESELECTED
	 * event for the old item as well. It clears the study glyph's selection so no object from the
	 * previous configuration stays highlighted, then repaints and makes the new item the current
	 * condition.
	 */
	private class ConditionComboListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			StudySystemGlyph glyph = (StudySystemGlyph) _frame.getMapPanel().findGlyphOfClass(
					"hec.watershed.client.StudySystemGlyph");
			if (glyph != null)
				glyph.clearSelection();
			_frame.getMapPanel().paintMap();
			if (_conditionList != null) {
				_conditionList.setCurrentCondition((Condition) WatershedConfigMode.this._conditioncombo.getSelectedItem());
			}
		}
	}
	
	/**
	 * A single shared instance, so openStudy can remove it and add it back around a model swap
	 * without leaving duplicate listeners.
	 */
	ConditionComboListener _conditionComboListener = new ConditionComboListener();
	private StreamJunctionEditor _sjeDialog;

	/**
	 * Adds the Configuration label and combo to the frame toolbar, plus the study lock toggle when
	 * the user may configure. This must run after createModeMenu.
	 */
	public void createFrameToolBar()
	{
		JLabel label = new JLabel("          ");
		addToolBarComponent(label);
		label = new JLabel("Configuration");
		addToolBarComponent(label);

		_conditioncombo = new RmaJComboBox();
		
		_conditioncombo.addItemListener(_conditionComboListener);
		
		// The combo's width is fixed at 125 pixels for both its minimum and preferred size, so
		// long configuration names do not stretch the toolbar. Its height keeps the preferred
		// value.
		Dimension d = _conditioncombo.getPreferredSize();
		d.width = 125;
		_conditioncombo.setMinimumSize(d);
		_conditioncombo.setPreferredSize(d);
		addToolBarComponent(_conditioncombo);
		// The overridden getToolTipText makes the hover text show the current lock state of the
		// configuration, the icons and the stream alignment, rather than the fixed string set
		// below.
		_studyLockButton = new JToggleButton(_unlockIcon) 
		{
			public String getToolTipText(MouseEvent event)
			{
				return getConfigToolTipText("Configuration Locked Status");
			}
				
		};
		Insets insets = RmaInsets.insets(0,0,0,0);
		_studyLockButton.setMargin(insets);
		_studyLockButton.setSelectedIcon(_lockIcon);
		_studyLockButton.setToolTipText("Configuration Locked Status");
		_streamLockButton = new JToggleButton(_streamUnlockIcon);
		_streamLockButton.setMargin(insets);
		_streamLockButton.setSelectedIcon(_streamLockIcon);
		_streamLockButton.setToolTipText("Stream Configuration Locked Status");
		if (HecSecurityManager.getSecurityManager().checkPermission(
				"watershedConfigModule", "configure") == 4) 
		{
			addToolBarComponent(_studyLockButton);

		}

		// Sharing the menu items' button models ties each toolbar toggle to the same selected
		// state as its check item. Locking from either place shows in both.
		_streamLockButton.setModel(_editStreamsMenuItem.getModel());
		_studyLockButton.setModel(_editConfigMenuItem.getModel());
		// The icon toolbar is hidden here. modeOpening hides it again after recording its prior
		// visibility.
		_frame.setIconToolBar(false);
	}

	protected void createModePanel()
	{
		;
	}

	/**
	 * Stacks the map tool buttons in one GridBag column: pointer, zoom and pan first, then each
	 * optional tool. The single GridBagConstraints is reused for every button, so insets and
	 * weighty carry over to later buttons unless reset.
	 */
	protected void createModeToolbar()
	{
		setMapTools(new MapToolPanel(_frame.getMapPanel()));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;

		JToggleButton button = new JToggleButton();
		ButtonGifStrings bgstr = new ButtonGifStrings();
		bgstr.up = "Images/Point.gif";
		bgstr.down = "Images/Point.gif";
		bgstr.over = "Images/Point.gif";
		bgstr.on = "Images/Point.gif";
		bgstr.borderPainted = true;
		// The adapter is named by a class string that MapToolPanel receives with the images.
		// Moving or renaming that adapter class requires changing this string.
		bgstr.adapter = "hec.map.PointerMouseAdapter";
        _mapTools.addToolButton(button, bgstr, gbc);
		button = new JToggleButton();
		bgstr = new ButtonGifStrings();
		bgstr.up = "Images/ZoomUp.gif";
		bgstr.down = "Images/ZoomDown.gif";
		bgstr.over = "Images/ZoomUp.gif";
		bgstr.on = "Images/ZoomDown.gif";
		bgstr.toolTipText = "Zoom Tool";
		bgstr.borderPainted = true;
		bgstr.adapter = "hec.map.MouseZoomAdapter";
        
        _mapTools.addToolButton(button, bgstr, gbc);

		button = new JToggleButton();
		bgstr = MousePanAdapter.buildDefaultButtonGifStrings();
		// Zeroes the insets after the first three buttons so they sit flush. Later groups set
		// their own top gaps.
		gbc.insets = new Insets(0, 0, 0, 0);
        _mapTools.addToolButton(button, bgstr, gbc);

		// Fetched again rather than passed in, so a subclass override of getAvailableOptions
		// drives both the menus and these buttons.
		BitSet options = getAvailableOptions();
		if (options.get(TIME_SERIES_ICON_TOOL_BIT)) {
			addTimeSeriesTools(gbc);
		}
		
		// Now make the actual configuration modification tools
		if (options.get(STREAM_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/stream.gif";
			bgstr.down = "Images/Icons/stream.gif";
			bgstr.over = "Images/Icons/stream.gif";
			bgstr.on = "Images/Icons/stream.gif";
			bgstr.adapter = "hec.map.streamAlignment.StreamAlignmentAdapter";
			bgstr.toolTipText = "Stream Alignment Tool";
			bgstr.borderPainted = true;
			// Gives this button weighty 1.0 when it is the last enabled tool, so it absorbs
			// leftover height and the whole column stays packed at the top. For example, with only
			// bits 0 and 1 set, the stream button gets weighty 1.0.
			if (noOptionsAfter(options, STREAM_TOOL_BIT))
				gbc.weighty = 1.0;
			// A 10-pixel top gap separates the stream tools from the navigation buttons. The node
			// tool below resets the gap to 0 so the pair sits together.
			gbc.insets = new Insets(10, 0, 0, 0);
            _mapTools.addToolButton(button, bgstr, gbc);
		}
		if (options.get(STREAM_NODE_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/streamNode.gif";
			bgstr.down = "Images/Icons/streamNode.gif";
			bgstr.over = "Images/Icons/streamNode.gif";
			bgstr.on = "Images/Icons/streamNode.gif";
			bgstr.toolTipText = "Stream Node Tool";
			bgstr.adapter = "hec.map.streamAlignment.StreamNodeAdapter";
			bgstr.borderPainted = true;
			if (noOptionsAfter(options, STREAM_NODE_TOOL_BIT))
				gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 0, 0, 0);
            _mapTools.addToolButton(button, bgstr, gbc);
		}
		if (options.get(RESERVOIR_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/rss/reservoir.gif";
			bgstr.down = "Images/Icons/rss/reservoirSel.gif";
			bgstr.over = "Images/Icons/rss/reservoir.gif";
			bgstr.on = "Images/Icons/rss/reservoirSel.gif";
			bgstr.adapter = "hec.watershed.client.StudyResMouseAdapter";
			// The reservoir button opens the project group with a 10-pixel gap. The diversion,
			// off-channel and other-project buttons set no insets and inherit the last value. With
			// the levee or channel modification tool present that value is 0; otherwise it is the
			// gap of the group's previous button.
			gbc.insets = new Insets(10, 0, 0, 0);
			bgstr.toolTipText = "Reservoir Tool";
			if (noOptionsAfter(options, RESERVOIR_TOOL_BIT))
				gbc.weighty = 1.0;
			bgstr.borderPainted = true;
            _mapTools.addToolButton(button, bgstr, gbc);
		}

		if (options.get(LEVEE_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/fdaLevee.gif";
			bgstr.down = "Images/Icons/fdaLeveeSel.gif";
			bgstr.over = "Images/Icons/fdaLevee.gif";
			bgstr.on = "Images/Icons/fdaLeveeSel.gif";
			bgstr.adapter = "hec.watershed.client.StudyLeveeMouseAdapter";
			gbc.insets = new Insets(0, 0, 0, 0);
			bgstr.toolTipText = "Levee Tool";
			if (noOptionsAfter(options, LEVEE_TOOL_BIT))
				gbc.weighty = 1.0;
			bgstr.borderPainted = true;
            _mapTools.addToolButton(button, bgstr, gbc);
		}
		if (options.get(DIVERSION_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/rss/diversion.gif";
			bgstr.down = "Images/Icons/rss/diversion.gif";
			bgstr.over = "Images/Icons/rss/diversion.gif";
			bgstr.on = "Images/Icons/rss/diversion.gif";
			bgstr.adapter = "hec.watershed.client.StudyDiversionMouseAdapter";
			bgstr.toolTipText = "Diversion Tool";
			if (noOptionsAfter(options, DIVERSION_TOOL_BIT))
				gbc.weighty = 1.0;
			bgstr.borderPainted = true;
            _mapTools.addToolButton(button, bgstr, gbc);
		}
		if (options.get(CHANNEL_MOD_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/channelMod.gif";
			bgstr.down = "Images/Icons/channelMod.gif";
			bgstr.over = "Images/Icons/channelMod.gif";
			bgstr.on = "Images/Icons/channelMod.gif";
			bgstr.adapter = "hec.watershed.client.StudyChannelModMouseAdapter";
			gbc.insets = new Insets(0, 0, 0, 0);
			bgstr.toolTipText = "Channel Modification Tool";
			if (noOptionsAfter(options, CHANNEL_MOD_TOOL_BIT))
				gbc.weighty = 1.0;
			bgstr.borderPainted = true;
            _mapTools.addToolButton(button, bgstr, gbc);
		}

		if (options.get(OFF_CHANNEL_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/offChannel.gif";
			bgstr.down = "Images/Icons/offChannelSel.gif";
			bgstr.over = "Images/Icons/offChannel.gif";
			bgstr.on = "Images/Icons/offChannelSel.gif";
			bgstr.toolTipText = "Off Channel Storage Tool";
			bgstr.adapter = "hec.watershed.client.StudyOffChannelMouseAdapter";
			if (noOptionsAfter(options, OFF_CHANNEL_TOOL_BIT))
				gbc.weighty = 1.0;
			bgstr.borderPainted = true;
            _mapTools.addToolButton(button, bgstr, gbc);
		}
		if (options.get(OTHER_PROJ_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/otherProj.gif";
			bgstr.down = "Images/Icons/otherProj.gif";
			bgstr.over = "Images/Icons/otherProj.gif";
			bgstr.on = "Images/Icons/otherProj.gif";
			bgstr.toolTipText = "Other Project Tool";
			bgstr.adapter = "hec.watershed.client.StudyOtherProjectMouseAdapter";
			if (noOptionsAfter(options, OTHER_PROJ_TOOL_BIT))
				gbc.weighty = 1.0;
			bgstr.borderPainted = true;
            _mapTools.addToolButton(button, bgstr, gbc);
		}
		if (options.get(IMPACT_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/impact.gif";
			bgstr.down = "Images/Icons/impactSel.gif";
			bgstr.over = "Images/Icons/impact.gif";
			bgstr.on = "Images/Icons/impactSel.gif";
			bgstr.toolTipText = "Impact Area Tool";
			bgstr.adapter = "hec.watershed.client.StudyImpactAreaMouseAdapter";
			if (noOptionsAfter(options, IMPACT_TOOL_BIT))
				gbc.weighty = 1.0;
			bgstr.borderPainted = true;
			// The impact area button gets a 20-pixel gap, which sets it apart from the project
			// tools above it.
			gbc.insets = new Insets(20, 0, 0, 0);
            _mapTools.addToolButton(button, bgstr, gbc);
		}
		if (options.get(COMP_POINT_TOOL_BIT)) {
			button = new JToggleButton();
			bgstr = new ButtonGifStrings();
			bgstr.up = "Images/Icons/compPoint.gif";
			bgstr.down = "Images/Icons/compPoint.gif";
			bgstr.over = "Images/Icons/compPoint.gif";
			bgstr.on = "Images/Icons/compPoint.gif";
			bgstr.toolTipText = "Computation Point Tool";
			bgstr.adapter = "hec.watershed.client.StudyComputationPointMouseAdapter";
			// The computation point bit is the highest, so no option can follow it and its button
			// always takes weighty 1.
			gbc.weighty = 1.0;
			bgstr.borderPainted = true;
			gbc.insets = new Insets(10, 0, 0, 0);
			gbc.weighty = 1;
            _mapTools.addToolButton(button, bgstr, gbc);
		}
		// Selects the pointer, which is always the first button added, so the map starts in plain
		// selection mode.
		_mapTools.forceSelectButton(0);
	}
	
	/**
	 * Adds the time series icon tool. It uses the same last-button weighty rule and the same
	 * 10-pixel gap as the other groups, and it writes into the caller's constraints.
	 */
	protected void addTimeSeriesTools(GridBagConstraints gbc) {
		BitSet options = getAvailableOptions();
		JToggleButton button = new JToggleButton();
		ButtonGifStrings bgstr = new ButtonGifStrings();
		bgstr.up = "Images/Icons/model.gif";
		bgstr.down = "Images/Icons/modelSel.gif";
		bgstr.over = "Images/Icons/model.gif";
		bgstr.on = "Images/Icons/modelSel.gif";
		bgstr.adapter = "hec.dssmapgui.client.DmgTSMouseAdapter";
		bgstr.toolTipText = "Time Series Icon Tool";
		bgstr.borderPainted = true;
		if (noOptionsAfter(options, TIME_SERIES_ICON_TOOL_BIT))
			gbc.weighty = 1.0;
		gbc.insets = new Insets(10, 0, 0, 0);
        _mapTools.addToolButton(button, bgstr, gbc);
	}

	// likely override to turn different options on or off
	protected BitSet getAvailableOptions() {
		
		// Sets all 11 bits, 0 through 10, so every tool and menu group is offered. A subclass that
		// clears, say, bit 9 hides both the Impact Areas menus and the impact area map tool.
		BitSet bitSet = new BitSet(11);
		for (int i = 0; i < 11; i++)
			bitSet.set(i);
		
		return bitSet;
	}

	/**
	 * Scans bits above opt. BitSet.size() is the allocated bit capacity, at least 64, but bits
	 * past 10 are never set, so the extra iterations find nothing. Example: with bits {0, 1, 3}
	 * set, opt = 1 returns false because bit 3 is set, and opt = 3 returns true.
	 */
	protected boolean noOptionsAfter(BitSet options, int opt) {
		for (int i = opt + 1; i < options.size(); i++)
			if (options.get(i))
				return false;
		return true;
	}

	public String getScriptableName() {
		return "Watershed Setup";
	}

	/**
	 * Popup items carry their target object and are handled first, by label prefix. Menu-bar items
	 * are matched by component name, and stream node popup items by action command. Changing any
	 * label text used by the popup builders breaks this dispatch.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		if (obj instanceof RmaJObjectMenuItem)
		{
			RmaJObjectMenuItem item = (RmaJObjectMenuItem) obj;
			Object mObj = item.getObject();
			String label = item.getText();

			if (mObj instanceof StreamElement)
			{
				StreamElement elem = (StreamElement) mObj;
				// Edit and View labels lead to the same editor. The editor itself decides whether
				// it can be changed, from the edit flags.
				if (label.startsWith("Edit") || label.startsWith("View"))
					editStreamElement(elem);
				else if (label.startsWith("Delete"))
					deleteStreamElement(elem);
				else if (label.startsWith("Rename"))
					renameStreamElement(elem);
				else if (label.startsWith("Insert Stream Node")) {
					// The point was stored by objectPopupMenu before the menu was shown, so the
					// new node lands where the user right-clicked.
					insertStreamNode(elem, getPopupPoint());
				} 
				else if(label.equals("Disconnect Upstream"))
				{
					disconnectUpstream(elem);
				}
				
				else if(label.equals("Disconnect Downstream"))
				{
					disconnectDownstream(elem);
				}
				else if(label.equals("Reverse Direction"))
				{
					reverseStreamElement(elem);
				}
			}
			else if (mObj instanceof DataObject)
			{
				DataObject dobj = (DataObject) mObj;
				// Configuration Notes on an impact area goes to editConditionNotes. The same label
				// on a Project is caught further down and goes to editProjectNotes.
				if (label.startsWith("Configuration Notes") && mObj instanceof ImpactArea)
				{
					editConditionNotes(dobj);
				}
				else if (label.startsWith("Rename"))
				{
					renameObject(label, dobj);
				}
				else if (label.startsWith("Delete"))
					deleteObject(dobj, label);
				else if (label.startsWith("Edit") || label.startsWith("View"))
				{
					// The label carries the type word. "Edit Impact Area..." opens the impact area
					// editor and "View Computation Point..." opens the computation point editor.
					// Any other Edit or View label, such as "Edit Reservoir...", falls to
					// editProject, which does nothing for non-Project objects.
					if (label.indexOf("Impact Area") > -1)
						editImpactArea(dobj, false);
					else if (label.indexOf("Computation Point") > -1)
						editComputationPoint(dobj);
					else
						editProject(dobj);
				}
				else if (label.startsWith("Configuration Notes") && mObj instanceof Project)
				{
					editProjectNotes(dobj);
				}
				else if(label.equals("Disconnect Outflow"))
				{
					// Only objectPopupMenu(Diversion) builds this label, so the cast holds for
					// items created by this class.
					disconnectOutFlow((Diversion) dobj);
				}
				else if(label.equals("Remove from Configuration"))
				{
					removeProjectFromCondition((NamedType) dobj);
				}

			}
		}
		else if (obj instanceof JMenuItem)
		{
			// All three stream node popup items carry the station text as their component name.
			// They are therefore told apart by action command rather than by name.
			JMenuItem item = (JMenuItem) obj;
			String name = item.getName();
			String cls = item.getActionCommand();
			String text = item.getText();

			if (name.equals("editimpactarea"))
			{
				editImpactAreas();
			}
			else if (name.equals("importstreamalignment"))
			{
				importStreamAlignment();
			}
			else if (name.equals("exportstreamalignment"))
			{
				exportStreamAlignment();
			}
			else if (name.equals("importimpactareas"))
			{
				importImpactAreas();
			}
			else if (name.equals("importcomputationpoint"))
			{
				importComputationPoints();
			}
			else if (name.equals("exportimpactareas"))
			{
				exportImpactAreas();
			}
			else if("editJunction".equals(cls)) {
				// Writing the constant first in these equals calls keeps a null action command
				// from throwing.
				editStreamJunction();
			} else if("editNode".equals(cls)) {
				editStreamNode();
			} else if("deleteNode".equals(cls)) {
				deleteStreamNode();
			}  
		}
	}

	/**
	 * The node comes from the popup object stored by objectPopupMenu(StreamNode). Nothing happens
	 * if no StreamAlignmentGlyph is on the map.
	 */
	private void deleteStreamNode() {
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		StreamAlignmentGlyph glyph = (StreamAlignmentGlyph) frame.getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName());
		if(glyph == null)
			return;
		StreamNode node = (StreamNode)getPopupObject();
		glyph.deleteNode(node, true);
	}

	/**
	 * A node that sits on a junction is edited through the junction dialog.
	 * objectPopupMenu(StreamNode) chooses between this and editStreamNode by setting the action
	 * command.
	 */
	private void editStreamJunction() {
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		StreamAlignmentGlyph glyph = (StreamAlignmentGlyph) frame.getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName());
		if(glyph == null)
			return;
		StreamNode node = (StreamNode) getPopupObject();
		glyph.creatingJunctionEditingDialog(node.getJunction());
	}

	private void editStreamNode() {
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		StreamAlignmentGlyph glyph = (StreamAlignmentGlyph) frame.getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName());
		if(glyph == null)
			return;
		glyph.createNodeEditDialog((StreamNode)getPopupObject());
		
	}

	/**
	 * Collects the visible shapefile glyphs whose map type is one of the given types, walking the
	 * glyph list from the end. The returned vector's first entry is the matching glyph nearest the
	 * end of that list. When no map panel or no AiShapeGlyph at all is found, it posts msg and
	 * returns null, so callers stop on null.
	 */
	protected Vector<ShapeSource> getImportShapeSourceList(String msg, int ...validShapetypes) {
		AiShapeGlyph shapeGlyph = null;
		MapPanel mapPanel=getFrame().getMapPanel();
		Vector<ShapeSource> sourceList = new Vector<ShapeSource>();
		if(mapPanel == null)
			return null;
		
		List glyphVector = mapPanel.glyphList();
		
		for(int ii = glyphVector.size()-1; ii >= 0; --ii)
		{
			Object o = glyphVector.get(ii);
			if(o instanceof AiShapeGlyph)
			{
				shapeGlyph=(AiShapeGlyph)o;
				if(shapeGlyph.isShown() && isValidShapeGlyph(shapeGlyph, validShapetypes))
				{
					sourceList.add(shapeGlyph);
				}
			}
		}
		if(sourceList.size() > 0)
			shapeGlyph=(AiShapeGlyph) sourceList.get(0);
		
		if(shapeGlyph == null)
		{
			RMAIO.postError(getFrame(), msg);  
			return null;
		}
		
		return sourceList;
	}
	
	/**
	 * Linear membership test of the glyph's map type against the accepted values. With no values
	 * given, it always returns false.
	 */
	private boolean isValidShapeGlyph(AiShapeGlyph shapeGlyph, int ...validShapeTypes)
	{
		int type = shapeGlyph.getMapType();
		
		for(int i=0; i < validShapeTypes.length; ++i)
		{
			if(type == validShapeTypes[i])
				return true;
		}
		
		return false;
	}

	/**
	 * Returns the last StreamAlignmentGlyph in the manager glyph list. If there is none, it posts
	 * an error and returns null, which hasWriteLock then treats as "no lock".
	 */
	protected StreamAlignmentGlyph getStreamAlignmentGlyph() {
		MapPanel mapPanel = getFrame().getMapPanel();
		if(mapPanel == null)
			return null;
		
		List managerGlyphVector = mapPanel.managerGlyphList();
		StreamAlignmentGlyph streamGlyph=null;

		for (int ii = managerGlyphVector.size() - 1; ii >= 0; --ii)
		{
			Object o = managerGlyphVector.get(ii);
			if (o instanceof StreamAlignmentGlyph)			
			{
				streamGlyph=(StreamAlignmentGlyph)o;
				break;
			}
			streamGlyph=null;
		}
		if(streamGlyph==null)
		{
			RMAIO.postError(getFrame(), "Unable to locate Stream Alignment Glyph, cannot import.");
		}
		
		return streamGlyph;
	}

	private void importStreamAlignment()
	{
		// Asks for the configuration edit lock before importing. That call clicks the edit menu
		// item, and editConfiguration then brings the stream editing flag into line too.
		this.editConfiguration(true);
		AiShapeGlyph shapeGlyph = null;
		Vector<ShapeSource> sourceList= getImportShapeSourceList(
				"There are no visible arc line shapefile layers, cannot import.", 
				3,
				13);

		if(sourceList == null)
			return;
		
		if(sourceList.size() > 0)
			shapeGlyph=(AiShapeGlyph) sourceList.get(0);
		StreamAlignmentGlyph streamGlyph = getStreamAlignmentGlyph();


		// The import dialog opens only if the stream editing flag ended up selected. So a refused
		// lock, or a user without the configure permission, gets no dialog, and a null glyph also
		// fails this test.
		if (hasWriteLock(streamGlyph))
		{
			ShapeStreamAlignmentDialog shapeStreamAlignmentDialog = new ShapeStreamAlignmentDialog(_frame, 
					true, sourceList, shapeGlyph, streamGlyph,
					new AiShapeFileSelector(3, 13));
			shapeStreamAlignmentDialog.setLocationRelativeTo(_frame);
			shapeStreamAlignmentDialog.setVisible(true);
			
		}
	}
	
	/**
	 * Unlike the other imports, this one does not request the edit lock first. It accepts visible
	 * shapefile glyphs of map types 1, 8 and 11, and needs a StreamAlignmentGlyph to snap the
	 * points to.
	 */
	private void importComputationPoints()
	{
		AiShapeGlyph shapeGlyph = null;
		MapPanel mapPanel=_frame.getMapPanel();
		if(mapPanel == null)
			return;
		
		List glyphVector = mapPanel.glyphList();
		List<ShapeSource> sourceGlyphs = new ArrayList<ShapeSource>();
		
		for(int ii = glyphVector.size()-1; ii >= 0; --ii)
		{
			Object o = glyphVector.get(ii);
			if(o instanceof AiShapeGlyph)
			{
				shapeGlyph=(AiShapeGlyph)o;
				if(shapeGlyph.isShown() &&
						(shapeGlyph.getMapType() == 1 ||
						 shapeGlyph.getMapType() == 8 ||
						 shapeGlyph.getMapType() == 11))
				{
					sourceGlyphs.add(shapeGlyph);
				}
			}
		}
		if(sourceGlyphs.size() > 0)
			shapeGlyph=(AiShapeGlyph) sourceGlyphs.get(0);
		else
			shapeGlyph=null;
		
		StreamAlignmentGlyph streamGlyph=null;
		
		List managerGlyphVector = mapPanel.managerGlyphList();
		for (int ii = managerGlyphVector.size() - 1; ii >= 0; --ii)
		{
			Object o = managerGlyphVector.get(ii);
			if (o instanceof StreamAlignmentGlyph)			
			{
				streamGlyph=(StreamAlignmentGlyph)o;
				break;
			}
			streamGlyph=null;
		}

		if(streamGlyph==null)
		{
			JOptionPane.showMessageDialog(_frame, "Unable to locate Stream Alignment Glyph, cannot import.");
			return;
		}
	
		// The computation point list is looked up by class name in the workspace's data list
		// container. The dialog receives it to add the imported points.
		ComputationPointDataList cpdl = (ComputationPointDataList) ClientApp
			.Workspace().getDataListContainer()
			.getDataList(ComputationPoint.class.getName());

		ImportCCPSDialog importCcpsDialog = new ImportCCPSDialog(_frame, 
				true, sourceGlyphs, shapeGlyph, streamGlyph, cpdl,
				new AiShapeFileSelector(1, 8, 11));

		importCcpsDialog.setLocationRelativeTo(_frame);
		importCcpsDialog.setVisible(true);
	}

	private void importImpactAreas()
	{
		// Requests the configuration lock up front, as the stream import does. hasWriteLock below
		// then checks the study glyph against the resulting configuration flag.
		this.editConfiguration(true);

		AiShapeGlyph shapeGlyph = null;
		MapPanel mapPanel=getFrame().getMapPanel();
		if(mapPanel == null)
			return;
		
		// The study system glyph must exist in the manager glyph list. Without it the import stops
		// after posting an error.
		StudySystemGlyph studySystemGlyph = null;
		
		List managerGlyphVector = mapPanel.managerGlyphList();
		for (int ii = managerGlyphVector.size() - 1; ii >= 0; --ii)
		{
			Object o = managerGlyphVector.get(ii);
			if (o instanceof StudySystemGlyph)			
			{
				studySystemGlyph=(StudySystemGlyph)o;
				break;
			}
		}
		

		Vector<ShapeSource> sourceList =  getImportShapeSourceList(
				"There are no visible polygon shapefile layers, cannot import.",  
				5);
		if(sourceList == null)
			return;
		if(sourceList.size() > 0)
			shapeGlyph=(AiShapeGlyph) sourceList.get(0);
		else
			shapeGlyph = null;
			
		// The stream alignment glyph may be null here; getStreamAlignmentGlyph has already posted
		// an error in that case. The dialog is still opened with it.
		StreamAlignmentGlyph streamAlignmentGlyph = getStreamAlignmentGlyph();
		if(studySystemGlyph == null)
		{
			RMAIO.postError(getFrame(), "Unable to locate Study System Glyph, cannot import.");
			return;
		}
		if (hasWriteLock(studySystemGlyph))
		{
			DataList dataList = ClientApp.Workspace().getDataListContainer().getDataList(ImpactArea.class.getName());

			ShapeImpactAreaDialog dialog = new ShapeImpactAreaDialog(_frame, sourceList, dataList,
					shapeGlyph, studySystemGlyph, streamAlignmentGlyph,
					new AiShapeFileSelector(5));
			dialog.setLocationRelativeTo(_frame);
			dialog.setVisible(true);
		}
	}

	/**
	 * Lets the user choose a .shp target starting in the workspace's maps folder. It opens the
	 * remote file if it exists and otherwise creates it, then writes the current alignment.
	 */
	private void exportStreamAlignment()
	{
		RmiFileDialog dialog = new RmiFileDialog(getFrame(), true);
		dialog.setSaveTitle();
		Vector fileMaskVector = new Vector(1);
		fileMaskVector.add("*.shp");
		dialog.setFileMask(fileMaskVector);
		dialog.setStartDir(ClientApp.Workspace().getWorkspacePath() + "/" + "maps");
		dialog.setVisible(true);

		if (dialog.isCanceled())
			return;

		Identifier saveAsId = dialog.getIdentifier();
		if (saveAsId == null)
			return;

		// Appends the extension only when ".shp" appears nowhere in the path. For example,
		// "rivers" becomes "rivers.shp", while "rivers.shp" is left as is.
		if (saveAsId.getPath().indexOf(".shp") == -1)
			saveAsId.setPath(saveAsId.getPath() + ".shp");
		Identifier fileId = ClientApp.Workspace().openRemoteFileID(saveAsId);
		if (fileId == null)
			fileId = ClientApp.Workspace().newRemoteFileID(saveAsId);
		StreamAlignmentIfc streamAlignment = getAlignment();
		if (StreamAlignmentToShapefile.exportToShapefile(streamAlignment, fileId))
			RMAIO.postInfo(getFrame(), "Stream Alignment exported to: " + fileId.getPath());
	}
	
	private void exportImpactAreas()
	{
		DataList dataList = ClientApp.Workspace().getDataListContainer().getDataList(ImpactArea.class.getName());
		// Refuses to export when the impact area list is empty, before any file dialog opens.
		if (dataList.getObjectCount() < 1)
		{
			RMAIO.postError(getFrame(), "There are no impact areas to export. Aborting export.");
			return;
		}

		RmiFileDialog dialog = new RmiFileDialog(getFrame(), true);
		dialog.setSaveTitle();
		Vector fileMaskVector = new Vector(1);
		fileMaskVector.add("*.shp");
		dialog.setFileMask(fileMaskVector);
		dialog.setStartDir(ClientApp.Workspace().getWorkspacePath() + "/" + "maps");
		dialog.setVisible(true);

		if (dialog.isCanceled())
			return;

		Identifier saveAsId = dialog.getIdentifier();
		if (saveAsId == null)
			return;

		if (saveAsId.getPath().indexOf(".shp") == -1)
			saveAsId.setPath(saveAsId.getPath() + ".shp");
		Identifier fileId = ClientApp.Workspace().openRemoteFileID(saveAsId);
		if (fileId == null)
			fileId = ClientApp.Workspace().newRemoteFileID(saveAsId);
		StreamAlignmentIfc streamAlignment = getAlignment();
		if (ImpactAreaToShapefile.exportToShapefile(getFrame(), dataList, streamAlignment, fileId))
			RMAIO.postInfo(getFrame(), "Impact Areas exported to: " + fileId.getPath());
	}
	


	/**
	 * Rebuilds the mode's state for a new workspace. It first reopens the stream alignment without
	 * locking; if that fails it returns, leaving the study and time series set unopened. Otherwise
	 * it opens the study and the time series set, pushes the current edit flag to open editors and
	 * refills both dynamic menus.
	 */
	public void resetWorkspace()
	{
		super.resetWorkspace();
		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null)
			return;
		_alignment = null;
		if(!openStreamAlignment(false))
			return;
		if (_frame.getCurrentMode() == this)
		{
			// Forces the pointer tool only the first time a workspace is reset while this mode is
			// showing. Later resets keep whatever tool the user picked.
			if (_first)
			{
				_mapTools.forceSelectButton(0);
				_first = false;
			}
		}
		openStudy(false);
		// Cleared so openTsLocationSet loads the set for the new workspace rather than keeping the
		// old one.
		_tsLocationSet=null;	
		openTsLocationSet(false);
		updateGUIState(_editConfigMenuItem.isSelected());
		fillModelAltMenu();
		fillCompPtLayersMenu(true);
	}
	
	/**
	 * Rebuilds the layer check items from the workspace's ComputationPointLayer list. The default
	 * layer always comes first, followed by the other layers sorted by RMASort. On the first
	 * build, when the menu is empty, only the default layer is checked. Later builds with
	 * resetToDefault false restore each layer's previous check by list equality.
	 */
	protected void fillCompPtLayersMenu(boolean resetToDefault) {
		if (_ccpLayersMenu == null)
			return;
		if (ClientApp.Workspace() == null)
			return;
		ComputationPointLayerDataList dl = (ComputationPointLayerDataList)
			ClientApp.Workspace()
				.getCommonDataList(ComputationPointLayer.class.getName(), "");
		if (dl == null)
			return;
		boolean firstTime = _ccpLayersMenu.getMenuComponentCount() == 0;
		List<ComputationPointLayer> selected = new ArrayList<ComputationPointLayer>();
		// Captures which layers were checked before removeAll discards the items, so a refresh
		// after a layer edit keeps the user's choices.
		if (!resetToDefault) {
			for (int i = 0; i < _ccpLayersMenu.getMenuComponentCount(); ++i) {
				RmaJObjectCheckBoxMenuItem menuItem = (RmaJObjectCheckBoxMenuItem)
						_ccpLayersMenu.getMenuComponent(i);
				if (menuItem.isSelected())
					selected.add((ComputationPointLayer) menuItem.getObject());
			}
		}
		_ccpLayersMenu.removeAll();
		List<ComputationPointLayer> layers = dl.getCompPointLayers(false);
		RMASort.quickSort(layers);
		ComputationPointLayer defaultLayer = dl.getDefaultLayer();
		layers.add(0, defaultLayer);
		new ButtonGroup();
		// One listener is shared by all the items. It forwards the item's layer and its new
		// checked state to compPtLayerMenuAction.
		ActionListener al = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object obj = e.getSource();
				if (obj instanceof RmaJObjectCheckBoxMenuItem) {
					RmaJObjectCheckBoxMenuItem mi = (RmaJObjectCheckBoxMenuItem) obj;
					compPtLayerMenuAction((ComputationPointLayer) mi.getObject(), mi.isSelected());
				}
			}
		};
		for (int i = 0; i < layers.size(); ++i) {
			ComputationPointLayer cpl = layers.get(i);
			boolean on = selected.indexOf(cpl) > -1;
			RmaJObjectCheckBoxMenuItem menuItem;
			// workspaceClosing empties this menu, so the rebuild after a workspace reset takes
			// this branch. The boolean passed is the item's initial checked state, as with the
			// restored state below.
			if (firstTime) {
				menuItem = new RmaJObjectCheckBoxMenuItem(cpl,
						cpl.isDefaultLayer()); 
				if (cpl.isDefaultLayer() && resetToDefault)
					menuItem.setSelected(true);
			} else {
				menuItem = new RmaJObjectCheckBoxMenuItem(cpl, on);
			}
			menuItem.addActionListener(al);
			_ccpLayersMenu.add(menuItem);
		}
	}

	/**
	 * Refreshes the menu while keeping the user's checks, then re-applies every item's state to
	 * the study glyph. This keeps the glyph consistent with the menu after layers are added,
	 * renamed or removed.
	 */
	public void resetComputationPointLayers() {
		if (_ccpLayersMenu == null)
			return;
		fillCompPtLayersMenu(false);
		int cnt = _ccpLayersMenu.getMenuComponentCount();
		for (int i = 0; i < cnt; ++i) {
			Object obj = _ccpLayersMenu.getMenuComponent(i);
			if (obj instanceof RmaJObjectCheckBoxMenuItem) {
				RmaJObjectCheckBoxMenuItem menuItem = (RmaJObjectCheckBoxMenuItem) obj;
				obj = menuItem.getObject();
				if (obj instanceof ComputationPointLayer) {
					ComputationPointLayer ccpl = (ComputationPointLayer) obj;
					compPtLayerMenuAction(ccpl, menuItem.isSelected());
				}
			}
		}
	}

	/**
	 * Turns one layer on or off in the StudySystemGlyph. It does nothing if that glyph is not on
	 * the map.
	 */
	protected void compPtLayerMenuAction(ComputationPointLayer ccpl, boolean selected) {
		StudySystemGlyph glyph = (StudySystemGlyph) this._frame.getMapPanel().findGlyphOfClass(
				StudySystemGlyph.class.getName());
		if (glyph == null)
			return;
		glyph.setComputationLayerOn(ccpl, selected);
	}
	
	
	/**
	 * Only while this mode is current, replaces the map's manager set with whichever of the
	 * alignment, study and time series set are loaded, then repaints and waits for painting to
	 * finish.
	 */
	public void updateManagerMaps()
	{
		Vector vec = new Vector();
		if (_frame.getCurrentMode() == this)
		{
			if (_alignment != null)
				vec.addElement(_alignment);
			if (_study != null)
				vec.addElement(_study);
			
			if(_tsLocationSet != null)
				vec.addElement(_tsLocationSet);
			_frame.getMapPanel().resetManagerMaps(vec);
			_frame.getMapPanel().paintMap();
			_frame.getMapPanel().waitforPaintComplete();
			_frame.repaint();
			// Re-applying the layer checks is posted to run later on the event queue, after this
			// call and the current event have finished, rather than inside the repaint.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					resetComputationPointLayers();
				}
			});
		}
	}

	/**
	 * The cursor is restored in finally, so an exception while filling the form does not leave the
	 * wait cursor showing. The same pattern is used by every editor and report method below.
	 */
	public void editWatershedData()
	{
		try
		{
			_frame.setWaitCursor();
			if (_dataDialog == null)
			{
				_dataDialog = new WatershedDataEditor(_frame, true);
			}
			_dataDialog.fillForm();
			_dataDialog.setEditable(_editConfigMenuItem.isSelected());
			_dataDialog.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}
	

	/**
	 * Each call points the editor at the workspace's current condition list and sets its
	 * editability. If a configuration other than the study one is selected, the form is focused on
	 * it. After setVisible returns, the combo is rebuilt so added, renamed or removed
	 * configurations appear.
	 */
	public void editCondition()
	{
		try
		{
			_frame.setWaitCursor();
			if (_conditionEditor == null)
				_conditionEditor = new ConditionEditor(_frame, true, allowProgramSetup(), true);
			_conditionEditor.setConditionList((ConditionDataList) ClientApp.Workspace().getDataListContainer().getDataList(
					Condition.class.getName()));
			_conditionEditor.setEditable(_editConfigMenuItem.isSelected());
			_conditionEditor.fillForm();
			Condition c = getSelectedCondition();
			if (c != null && !c.isStudyCondition())
				_conditionEditor.fillForm(getSelectedCondition());

			_conditionEditor.setVisible(true);
			updateConditionList();
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	/**
	 * Rebuilds the combo from the condition list while keeping the previous selection. With no
	 * prior selection it falls back to the first entry. An empty list leaves nothing selected.
	 */
	protected void updateConditionList()
	{
		if (_conditionList == null)
			return;
		Object o = _conditioncombo.getSelectedItem();
		Object[] objs = _conditionList.getObjects();
		_conditioncombo.setModel(new RmaListModel(true, objs));
		if (o != null)
			_conditioncombo.setSelectedItem(o);
		else if (_conditioncombo.getItemCount() > 0)
			_conditioncombo.setSelectedIndex(0);
		_frame.getMapPanel().paintMap();
	}

	/**
	 * A null argument selects the study condition, so it requires _conditionList to be set. Either
	 * branch fires the combo listener, which makes the choice current.
	 */
	public void setSelectedCondition(Condition c)
	{
		if (c == null)
		{
			Condition study = _conditionList.getStudyCondition();
			_conditioncombo.setSelectedItem(study);
		}
		else
			_conditioncombo.setSelectedItem(c);
	}

	public Condition getSelectedCondition()
	{
		return (Condition) _conditioncombo.getSelectedItem();
	}

	public void addConditionListListener(ItemListener il)
	{
		_conditioncombo.addItemListener(il);
	}

	public void removeConditionListListener(ItemListener il)
	{
		_conditioncombo.removeItemListener(il);
	}

	/**
	 * Opens the matching editor and returns true when the double-click was handled. Only impact
	 * areas, computation points and Project subtypes are recognised; other objects, or null,
	 * return false.
	 */
	public boolean objectDoubleClick(NamedType obj, LocalPt pt)
	{
		if (obj == null)
			return false;
		if (obj instanceof ImpactArea)
		{
			editImpactArea((ImpactArea) obj, false);
			return true;
		}
		else if (obj instanceof ComputationPoint)
		{
			editComputationPoint((ComputationPoint) obj);
			return true;
		}
		else if (obj instanceof Project)
		{
			editProject((Project) obj);
			return true;
		}
		return false;
	}

	/**
	 * Stores the click point first, so inserts and node deletes can use it. The first matching
	 * instanceof wins, so a type that extends another listed type must stay above it.
	 */
	public boolean objectPopupMenu(NamedType obj, LocalPt pt)
	{
		setPopupPoint(pt);
		if (obj instanceof ImpactArea)
			return objectPopupMenu((ImpactArea) obj, pt);
		else if (obj instanceof ChannelMod)
			return objectPopupMenu((ChannelMod) obj, pt);
		else if (obj instanceof StoragePool)
			return objectPopupMenu((StoragePool) obj, pt);
		else if (obj instanceof ComputationPoint)
			return objectPopupMenu((ComputationPoint) obj, pt);
		else if (obj instanceof OtherProject)
			return objectPopupMenu((OtherProject) obj, pt);
		else if (obj instanceof Reservoir)
			return objectPopupMenu((Reservoir) obj, pt);
		else if (obj instanceof Diversion)
			return objectPopupMenu((Diversion) obj, pt);
		else if (obj instanceof StreamElement)
			return objectPopupMenu((StreamElement) obj, pt);
		else if (obj instanceof StreamNode)
			return objectPopupMenu((StreamNode) obj, pt);
		else if (obj instanceof Levee)
			return objectPopupMenu((Levee) obj, pt);
		return false;
	}
	
	/**
	 * Builds the node menu: a station label, then Edit or View, then Delete. The station is
	 * formatted by RMAIO.setPrecision2 to 3 digits. Here "locked" means this client holds the
	 * stream edit flag.
	 */
	public boolean objectPopupMenu(StreamNode node, LocalPt pt) {
		if (_alignment == null || pt == null || node==null)
			return false;
		setPopupObject(node);
		String station = RMAIO.setPrecision2(node.getStation(), 3);
		String stationName = "Station: " + station; 
		JPopupMenu menu = new RmaJPopupMenu("SN");
		JMenuItem mitem = new JMenuItem(stationName);
		mitem.setName(stationName);
		menu.add(mitem);
		menu.addSeparator();
		
		boolean locked = _editStreamsMenuItem.isSelected();
		mitem = new JMenuItem(locked ? "Edit Node..." : "View Node...");
		mitem.setName(stationName);
		mitem.setActionCommand(node.getJunction() != null ? "editJunction" : "editNode");
		mitem.addActionListener(this);
		menu.add(mitem);
		
		mitem = new JMenuItem("Delete Node");
		// Delete stays enabled only when editing and the node's stream coordinate lies strictly
		// inside (0.0001, 0.9999). For example, 0.5 can be deleted, while 0.00005 or 0.99995
		// cannot.
		if(!locked || node.getStreamCoord() < .0001 || node.getStreamCoord() > .9999) // "endpoints"
			mitem.setEnabled(false);
		mitem.setName(stationName);
		mitem.setActionCommand("deleteNode");
		mitem.addActionListener(this);
		menu.add(mitem);
		setPopupPoint(pt);
		menu.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		return true;
	}

	/**
	 * Builds the stream element menu. Rename, Delete, Disconnect and Reverse are enabled only
	 * under the stream edit flag. The item texts must match the label tests in actionPerformed.
	 */
	public boolean objectPopupMenu(StreamElement elem, LocalPt pt)
	{ 
		if (elem == null)
			return false;
		String element = "Stream Element";
		JPopupMenu menu = new RmaJPopupMenu(elem.getName());
		RmaJObjectMenuItem mitem = new RmaJObjectMenuItem(elem.getName(), elem);
		menu.add(mitem);
		menu.addSeparator();
		boolean locked = _editStreamsMenuItem.isSelected();
		mitem = new RmaJObjectMenuItem((locked ? "Edit " : "View ") + element + "...", elem);
		mitem.setName(elem.getName());
		mitem.addActionListener(this);
		menu.add(mitem);
		mitem = new RmaJObjectMenuItem("Rename " + element + "...", elem);
		mitem.setName(elem.getName());
		mitem.setEnabled(locked);
		mitem.addActionListener(this);
		menu.add(mitem);
		mitem = new RmaJObjectMenuItem("Delete " + element, elem);
		mitem.setName(elem.getName());
		mitem.setEnabled(locked);
		mitem.addActionListener(this);
		menu.add(mitem);
		
		menu.addSeparator();
		mitem = new RmaJObjectMenuItem("Disconnect Upstream", elem);
		mitem.setName(elem.getName());
		mitem.addActionListener(this);
		menu.add(mitem);
		
		// A Disconnect item is enabled only when that end's node exists and sits on a junction,
		// since otherwise there is nothing to disconnect.
		StreamNode node = elem.getUpstreamNode();
		if(node == null || node.getJunction() == null || !locked)
			mitem.setEnabled(false);
		
		mitem = new RmaJObjectMenuItem("Disconnect Downstream", elem);
		mitem.setName(elem.getName());
		mitem.addActionListener(this);
		menu.add(mitem);
		node = elem.getDownstreamNode();
		if(node == null || node.getJunction() == null || !locked)
			mitem.setEnabled(false);
		
		setPopupPoint(pt);
		mitem = new RmaJObjectMenuItem("Reverse Direction", elem);
		mitem.setName(elem.getName());
		mitem.addActionListener(this);
		mitem.setEnabled(locked); 
		menu.add(mitem);
		menu.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		
		return true;
	}

	/**
	 * The shared getPopupMenu builds the body. This one and the other project-style overloads
	 * return false after showing the menu, unlike the computation point and diversion versions.
	 */
	public boolean objectPopupMenu(Levee levee, LocalPt pt)
	{ 
		JPopupMenu popup = getPopupMenu("Levee", levee);
		popup.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		return false;
	}
	
	public boolean objectPopupMenu(Reservoir op, LocalPt pt)
	{ 
		JPopupMenu popup = getPopupMenu("Reservoir", op);
		popup.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		return false;
	}

	public boolean objectPopupMenu(OtherProject op, LocalPt pt)
	{ 
		JPopupMenu popup = getPopupMenu("Other Project", op);
		popup.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		return false;
	}

	/**
	 * Impact areas always get a Configuration Notes entry, whatever condition is selected. For
	 * Project objects, getPopupMenu adds that entry only outside the study condition.
	 */
	public boolean objectPopupMenu(ImpactArea ia, LocalPt pt)
	{
		JPopupMenu popup = getPopupMenu("Impact Area", ia);
		RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem("Configuration Notes...", ia);
		menuItem.setName(ia.getName());
		menuItem.addActionListener(this);
		popup.add(menuItem);
		popup.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		return false;
	}

	public boolean objectPopupMenu(ChannelMod cm, LocalPt pt)
	{
		JPopupMenu popup = getPopupMenu("Channel Modification", cm);
		popup.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		return false;
	}

	public boolean objectPopupMenu(StoragePool sp, LocalPt pt)
	{
		JPopupMenu popup = getPopupMenu("Off Channel Storage Area", sp);
		popup.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		return false;
	}

	public boolean objectPopupMenu(ComputationPoint cp, LocalPt pt)
	{
		JPopupMenu popup = getPopupMenu("Computation Point", cp);
		popup.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		return true;
	}

	/**
	 * Disconnect Outflow is offered only when the diversion has a downstream node, and is enabled
	 * only under the configuration edit flag.
	 */
	public boolean objectPopupMenu(Diversion div, LocalPt pt)
	{
		JPopupMenu popup = getPopupMenu("Diversion", div);
		if (div.getDownstreamNode() != null)
		{
			popup.addSeparator();
			RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem("Disconnect Outflow", div);
			menuItem.setName(div.getName());
			menuItem.setEnabled(_editConfigMenuItem.isSelected());
			menuItem.addActionListener(this);
			popup.add(menuItem);
		}

		popup.show(_frame.getMapPanel().viewport(), pt.x, pt.y);
		return true;
	}

	/**
	 * Builds the common popup for a named object: a name label, then Edit or View, Rename, an
	 * optional Remove from Configuration, Delete and optional Configuration Notes. Each item's
	 * action command is the object's class name and its component name is the object's name.
	 * actionPerformed relies on the label prefixes "Edit ", "View ", "Rename ", "Delete " and the
	 * type word.
	 */
	protected JPopupMenu getPopupMenu(String type, NamedType obj)
	{
		String name = obj.getName();
		String cls = obj.getClass().getName();
		JPopupMenu popup = new RmaJPopupMenu(type);
		RmaJMenuLabel label = new RmaJMenuLabel(obj.getName());
		popup.add(label);
		popup.addSeparator();
		boolean locked = _editConfigMenuItem.isSelected();
		RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem((locked ? "Edit " : "View ") + type + "...", obj);
		Font f = menuItem.getFont();
		menuItem.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
		menuItem.setActionCommand(cls);
		menuItem.setName(name);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		menuItem = new RmaJObjectMenuItem("Rename " + type + "...", obj);
		menuItem.setActionCommand(cls);
		menuItem.setName(name);
		menuItem.setEnabled(locked);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		Condition c = getSelectedCondition();		
		popup.addSeparator();
		// Removing from a configuration makes sense only for a Project while a configuration other
		// than the study one is selected.
		if (obj instanceof Project && c != null && !c.isStudyCondition())
		{
			menuItem = new RmaJObjectMenuItem("Remove from Configuration", obj);
			menuItem.setActionCommand(cls);
			menuItem.setName(name);
			menuItem.setEnabled(locked);
			menuItem.addActionListener(this);
			popup.add(menuItem);
		}
		boolean addDeleteMenu = true;
		if (obj instanceof ComputationPoint) {
			ComputationPoint cp = (ComputationPoint) obj;
			if (cp.isAutoGenerated() || cp.getProjects().size() > 0)
				addDeleteMenu = false;
		}
		if (addDeleteMenu) {
			menuItem = new RmaJObjectMenuItem("Delete " + type, obj);
			menuItem.setActionCommand(cls);
			menuItem.setName(name);
			menuItem.setEnabled(locked);
			menuItem.addActionListener(this);
		}
		popup.add(menuItem);
		if (obj instanceof Project && (c == null || !c.isStudyCondition()))
		{
			popup.addSeparator();
			menuItem = new RmaJObjectMenuItem("Configuration Notes...", obj);
			menuItem.setActionCommand(cls);
			menuItem.setName(name);
			menuItem.addActionListener(this);
			popup.add(menuItem);
		}
		return popup;
	}

	/**
	 * The impact area list is captured when the editor is first created. The alignment is
	 * refreshed on every call, so the editor sees the current stream geometry.
	 */
	public void editImpactAreas()
	{
		_frame.setWaitCursor();
		try
		{
			if (_iale == null)
			{
				CommonDataList cdl = ClientApp.Workspace().getDataListContainer().getDataList(ImpactArea.class.getName());
				_iale = new ImpactAreaLocationsEditor(_frame, false, cdl);
			}
			_iale.setAlignment(_alignment);
			_iale.fillForm();
			_iale.setEditable(_editConfigMenuItem.isSelected());
			_iale.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	/**
	 * Only impact areas are handled. The notes editor gets the impact area list and the selected
	 * configuration, then opens focused on the clicked area.
	 */
	public void editConditionNotes(DataObject dobj)
	{
		if (dobj instanceof ImpactArea)
		{
			_frame.setWaitCursor();
			try
			{
				if (_cne == null)
				{
					_cne = new ConditionNotesEditor(_frame, true);
				}
				_cne.setImactAreaDataList(ClientApp.Workspace().getDataListContainer().getDataList(ImpactArea.class.getName()));
				_cne.setCurrentCondition(getSelectedCondition());
				_cne.fillForm();
				_cne.setEditable(_editConfigMenuItem.isSelected());
				_cne.setSelectedImpactArea((ImpactArea) dobj);
				_cne.setVisible(true);
				_frame.repaint();
			}
			finally
			{
				_frame.setDefaultCursor();
			}
		}
	}

	/**
	 * Reloads the editor's container and study glyph on every call, then selects the given impact
	 * area. The second argument is not read.
	 */
	public void editImpactArea(DataObject obj, boolean showAllTabs)
	{
		if (obj instanceof ImpactArea)
		{
			try
			{
				_frame.setWaitCursor();
				if (_iae == null)
				{
					_iae = new ImpactAreaEditor(_frame, false);
				}
				_iae.setCommonDataListContainer(ClientApp.Workspace().getDataListContainer());
				_iae.setStudyGlyph((StudySystemGlyph) _frame.getMapPanel().findGlyphOfClass(StudySystemGlyph.class.getName()));
				_iae.fillForm();
				_iae.setEditable(_editConfigMenuItem.isSelected());
				_iae.setSelectedImpactArea((ImpactArea) obj);
				_iae.setVisible(true);
				_frame.repaint();
			}
			finally
			{
				_frame.setDefaultCursor();
			}
		}
	}

	/**
	 * The computation point panel is added only when the editor is first built. Every call then
	 * refreshes the alignment, container, study glyph and selection list. If there is no
	 * ComputationPoint list it returns early, and finally still restores the cursor.
	 */
	public void editComputationPoint(DataObject obj)
	{
		if (obj instanceof ComputationPoint)
		{
			try
			{
				_frame.setWaitCursor();
				if (_compPtEditor == null)
				{
					_compPtEditor = new StudyMapSelectionEditor(_frame, false);
					_compPtEditor.addPanel(new ComputationPointPanel(_compPtEditor));
				}
				_compPtEditor.setTitle("Computation Point Properties Editor");
				_compPtEditor.setStreamAlignment(_alignment);
				DataList dl = ClientApp.Workspace().getDataListContainer().getDataList(ComputationPoint.class.getName());
				if (dl == null)
					return;
				_compPtEditor.setCommonDataListContainer(ClientApp.Workspace().getDataListContainer());
				_compPtEditor.setStudyGlyph((StudySystemGlyph) _frame.getMapPanel().findGlyphOfClass(
						StudySystemGlyph.class.getName()));
				Object[] cpList = dl.getObjects();
				_compPtEditor.setSelectionList(cpList);
				_compPtEditor.fillForm((NamedType) obj);
				_compPtEditor.setEditable(_editConfigMenuItem.isSelected());
				_compPtEditor.pack();
				_compPtEditor.setVisible(true);
				_frame.repaint();
			}
			finally
			{
				_frame.setDefaultCursor();
			}

		}
	}

	/**
	 * Editors are cached by project type, so the first reservoir opened builds a reservoir editor
	 * that every later reservoir reuses. The selection list holds only the selected
	 * configuration's projects of that same type, so the editor browses just the projects in the
	 * current configuration.
	 */
	public void editProject(DataObject dobj)
	{
		if (dobj instanceof Project)
		{
			try
			{
				_frame.setWaitCursor();
				Project proj = (Project) dobj;
				ProjectEditor pe = (ProjectEditor) _projectEditors.get(proj.getType());

				if (pe == null)
				{
					pe = new ProjectEditor(_frame, false);
					AbstractEditorPanel panel = ProjectEditorPanelFactory.getPanelForObject(dobj, pe);
					pe.addPanel(panel);
					// The factory may return null. The title border is applied only when a panel
					// exists, while the name label is set in every case.
					if (panel != null)
						panel.setBorder(BorderFactory.createTitledBorder(proj.getLabelName() + " Information:"));

					pe.getSelectorPanel().setNameLabel(proj.getLabelName() + " Name:");

					_projectEditors.put(proj.getType(), pe);
				}
				pe.setCommonDataListContainer(ClientApp.Workspace().getDataListContainer());
				pe.setStudyGlyph((StudySystemGlyph) _frame.getMapPanel().findGlyphOfClass(
						StudySystemGlyph.class.getName()));
				Condition c = getSelectedCondition();

				String title = proj.getLabelName() + " Properties Editor";
				pe.setTitle(title);

				pe.setStreamAlignment(_alignment);
				Vector v;
				v = c.getProjects(proj.getType());
				pe.setSelectionList(v);
				pe.fillForm((NamedType) dobj);
				pe.setEditable(_editConfigMenuItem.isSelected());
				pe.pack();
				pe.setVisible(true);
				_frame.repaint();
			}
			finally
			{
				_frame.setDefaultCursor();
			}

		}
	}

	/**
	 * Only Project objects are handled. The notes area is shown only when a configuration other
	 * than the study one is selected; for the study condition or no selection it is hidden.
	 */
	public void editProjectNotes(DataObject dobj)
	{
		if (!(dobj instanceof Project))
			return;
		try
		{
			_frame.setWaitCursor();
			if (_notesDialog == null)
			{
				_notesDialog = new ProjectNotesJDialog(_frame, true);
			}

			Condition c = getSelectedCondition();
			_notesDialog.setEditable(_editConfigMenuItem.isSelected());
			_notesDialog.fillForm(c);
			if (c != null && !c.isStudyCondition())
			{
				_notesDialog.setNotesVisible(true);
			}
			else
			{
				_notesDialog.setNotesVisible(false);
			}

			_notesDialog.setSelectedProject((Project) dobj);
			_notesDialog.setVisible(true);
			_frame.repaint();
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	StreamAlignment getAlignment()
	{
		return _alignment;
	}

	/**
	 * Refreshes computation points in order: every impact area first, then each project of the
	 * selected configuration that holds a computation point. Finally the point list removes
	 * entries no longer needed. With no selected configuration it returns before the cleanup step.
	 */
	public void updateComputationPoints()
	{
		try
		{
			_frame.setWaitCursor();
			DataList impactAreaList = ClientApp.Workspace().getDataListContainer().getDataList(ImpactArea.class.getName());
			if (impactAreaList != null)
			{
				Object[] objs = impactAreaList.getObjects();
				for (int i = 0; i < objs.length; i++)
				{
					ImpactArea area = (ImpactArea) objs[i];
					if (area == null)
						continue;
					area.updateComputationPoint();
				}
			}
			Condition c = getSelectedCondition();
			if (c == null)
				return;
			Vector projects = c.getProjects();
			if (projects == null)
				return;
			int size = projects.size();
			for (int i = 0; i < size; i++)
			{
				Project proj = (Project) projects.elementAt(i);
				if (proj == null)
					continue;
				if (proj instanceof ComputationPointHolder)
				{
					((ComputationPointHolder) proj).updateComputationPoint();
				}
			}
			ComputationPointDataList cpdl = (ComputationPointDataList) ClientApp.Workspace().getDataListContainer().getDataList(
					ComputationPoint.class.getName());
			if (cpdl == null)
			{
				return;
			}
			cpdl.cleanComputationPoints();
			_frame.getMapPanel().paintMap();
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	/**
	 * The report is reused between calls, but it is refilled from the current alignment each time
	 * it is shown.
	 */
	public void displayComputationPointList()
	{
		try
		{
			_frame.setWaitCursor();
			if (_cpr == null)
			{
				_cpr = new ComputationPointReport(_frame, true);
			}
			_cpr.setAlignment(_alignment);
			_cpr.fillForm();
			_cpr.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	public void displayStreamList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			rf.makeStreamReport(_alignment);
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}
	
	public void displayImpactAreaList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			// Multiple-interval selection is switched on only for the impact area report.
			rf.reportTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			rf.makeImpactAreaReport();
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	public void displayChannelModList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			rf.makeChannelModificationReport();
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	public void displayDiversionList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			rf.makeDiversionReport();
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}
	public void displayOffChannelList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			rf.makeOffChannelStorageReport();
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}
	public void displayOtherProjectList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			rf.makeOtherProjectReport();
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	public void displayReservoirList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			rf.makeReserviorReport();
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	public void displayLeveeList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			rf.makeLeveeReport();
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	public void displayProjectsList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			rf.makeProjectsReport();
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	public void displayConditionsList()
	{
		try
		{
			_frame.setWaitCursor();
			ReportsFrame rf = new ReportsFrame(_frame);
			rf.makeConditionReport();
			rf.setVisible(true);
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	public void editProjectList()
	{
		try
		{
			_frame.setWaitCursor();
			if (_ple == null) // need a new one every time they switch modules
			{
				_ple = new ProjectsListEditor(_frame, true);
			}
			_ple.setAlignment(_alignment);
			_ple.fillForm();
			_ple.setEditable(_editConfigMenuItem.isSelected());
			_ple.setVisible(true);
			_frame.repaint();
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	/**
	 * Always returns true, whether or not a workspace is loaded.
	 */
	public boolean validateManagers()
	{
		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null)
			return true;

		return true;
	}

	public void displayDrawingPropertiesDialog()
	{
		try
		{
			_frame.setWaitCursor();	
			// A new properties editor is built on each call, so it always reflects the current
			// drawing settings.
			StudyPropertiesEditor spe = new StudyPropertiesEditor(_frame, true);
			spe.fillForm();
			spe.setVisible(true);
			_frame.repaint();
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}

	/**
	 * Loops until the user cancels or picks a name no other reach uses. Keeping the element's own
	 * name is allowed. After a duplicate, the dialog is refilled with the element's current name,
	 * not the rejected one. For example, renaming "A" to an existing "B" shows a warning and
	 * reopens with "A".
	 */
	public void renameStreamElement(StreamElement res)
	{
		if (res == null || _alignment == null)
			return;
		boolean found = false;
		RenameDlg dlg = new RenameDlg(_frame, true);
		dlg.setFileNameVisible(false);
		dlg.setTitle("Rename Stream");
		do{
		dlg.setName(res.getName());
		dlg.setDescription(res.getDescription());
		
		dlg.setVisible(true);
		_frame.repaint();
		if (dlg.getCanceled())
			return;
		String newName = dlg.getName();

		StreamElement existingStream = _alignment.findReach(newName);
		if(existingStream != null && existingStream != res)
		{
			JOptionPane.showMessageDialog( _frame, "Stream " + newName + 
					" already exists.\nPlease enter a different name", 
					"Duplicate Name", JOptionPane.INFORMATION_MESSAGE );
			found = true;
		}
		else
			found = false;
		} while(found);
		
		res.setName(dlg.getName());
		res.setDescription(dlg.getDescription());
		// Marks both the alignment and the element as modified, so the unlock prompt and
		// saveConfiguration see the change.
		_alignment.setModified(true);
		res.setModified(true);
		_frame.getMapPanel().paintMap();
	}

	/**
	 * The station label text is set only when the editor is created. Editability here follows the
	 * configuration edit flag.
	 */
	public void editStreamElement(StreamElement elem)
	{
		try
		{
			_frame.setWaitCursor();
			if (_streamEditor == null)
			{
				_streamEditor = new StreamEditor(_frame, true);
				_streamEditor.setStationText(getStationText());
			}
			_streamEditor.setSelectionList(_alignment.getElementVector());
			_streamEditor.setEditable(_editConfigMenuItem.isSelected());
			_streamEditor.fillForm(elem);
			_streamEditor.pack();
			_streamEditor.setVisible(true);
			_frame.repaint();
		}
		finally
		{
			_frame.setDefaultCursor();
		}
	}
	
	/**
	 * Overridable label for the stream editor's station field. It is read only when the stream
	 * editor is first built.
	 */
	protected String getStationText() {
		return "Station";
	}

	public void deleteStreamElement(StreamElement elem)
	{
		if (_alignment == null)
			return;
		if (elem == null)
			return;
		String regionName =  elem.getName();
		int i = JOptionPane.showConfirmDialog(_frame, 
				"Warning: do not delete a stream that is used by any model configuration.  " + 
				"Are you sure you want to delete Stream " + regionName + "?", "Confirm Delete", 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// The selection is cleared by name before the reach is removed by index.
		if (i == JOptionPane.YES_OPTION)
		{
			StreamAlignmentGlyph glyph = (StreamAlignmentGlyph) _frame.getMapPanel().findGlyphOfClass(
					StreamAlignmentGlyph.class.getName());
			if(glyph != null)
				glyph.clearSelection(regionName);
			_alignment.deleteReach(elem.getIndex());
			_alignment.setModified(true);
		} 
		// The map is repainted and waited on even when the user declines, so the popup's trace is
		// cleared either way.
		_frame.getMapPanel().paintMap();
		_frame.getMapPanel().waitforPaintComplete();
		_frame.repaint();
		
	}
	
	/**
	 * Converts the clicked local point to world coordinates through the map scale. It then asks
	 * the stream for the coordinate along it at that location and stores both on the new node
	 * before adding it to the stream.
	 */
	public void insertStreamNode(StreamElement stream, LocalPt pt)
	{
		if (_alignment == null)
			return;
		if (stream == null)
			return;
		
		StreamNode node = _alignment.newStreamNode(stream);
		MapPanel mapPanel = _frame.getMapPanel();
		WorldPt wpt = mapPanel.scale().lp2wp(pt);
		node.setLocation(wpt);
		double coord = stream.getCoordByLocation(wpt);
		node.setStreamCoord(coord);
		stream.addNode(node);
		_alignment.setModified(true);
		_frame.getMapPanel().paintMap();
		_frame.getMapPanel().waitforPaintComplete();
		_frame.repaint();
	}

	/**
	 * The boolean passed to removeReachFromJunction picks the end: true here for upstream, false
	 * in disconnectDownstream. Both look the reach up by name.
	 */
	public void disconnectUpstream(StreamElement elem)
	{
		if (_alignment == null || elem==null)
			return;
		_alignment.removeReachFromJunction(elem.getName(), true);
		_frame.getMapPanel().paintMap();
	}

	public void disconnectDownstream(StreamElement elem)
	{
		if (_alignment == null || elem==null)
			return;
		_alignment.removeReachFromJunction(elem.getName(), false);
		_frame.getMapPanel().paintMap();
	}

	/**
	 * Asks for confirmation because reversing changes the stream's default stationing. The
	 * alignment is marked modified only when it is loaded.
	 */
	public void reverseStreamElement(StreamElement elem)
	{
		if (elem == null)
			return;
		String regionName =  elem.getName();
		int i = JOptionPane.showConfirmDialog(_frame, 
				"Warning: reversing the steam direction will reverse default stationing of the stream,\n" + 
				" which may cause problems with other model data relying on the Stream Alignment.\n" +
				"Are you sure you want to reverse the direction of Stream " + regionName + "?", 
				"Confirm Reverse Direction", 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (i == JOptionPane.YES_OPTION)
		{
			elem.reverseDirection();
			if(_alignment != null)
				_alignment.setModified(true);
		} 
		_frame.getMapPanel().paintMap();
		_frame.getMapPanel().waitforPaintComplete();
		_frame.repaint();
	}
	
	public void disconnectOutFlow(Diversion div)
	{
		if (div == null)
			return;
		div.disconnectDownstream(10., 10.);
		_frame.getMapPanel().paintMap();
	}

	/**
	 * Only the selected configuration is changed, and only for Project objects outside the study
	 * condition. The project object stays in its data list; deleteObject is the path that removes
	 * it everywhere.
	 */
	public void removeProjectFromCondition(NamedType nt)
	{
		Condition c = getSelectedCondition();
		if (c == null)
			return;
		if (nt instanceof Project && !c.isStudyCondition())
		{

			int opt = JOptionPane.showConfirmDialog(_frame, "Are you sure you want to remove " + ((Project) nt).getUserDisplayedType() + " "
					+ nt.getName() + " from Configuration " + c.getName() + "?", "Confirm Removal", JOptionPane.YES_NO_OPTION);
			if (opt != JOptionPane.YES_OPTION)
			{
				_frame.repaint();
				return;
			}
			c.removeProject((Project) nt);
			StudySystemGlyph glyph = (StudySystemGlyph) _frame.getMapPanel().findGlyphOfClass("hec.watershed.client.StudySystemGlyph");
			if (glyph != null)
				glyph.clearSelection();
			_frame.getMapPanel().paintMap();
		}
	}

	/**
	 * Removes the object from its own data list by id and marks that list modified. For a Project
	 * it also asks the condition list to drop the project from the configurations. If removal
	 * fails, the user is told and the selection is left alone.
	 */
	public void deleteObject(DataObject dobj, String label)
	{
		CommonDataList dl = dobj.getDataList();
		if (dl == null)
			return;
		int opt = JOptionPane.showConfirmDialog(_frame, "<html>Are you sure you want to delete <b>" + dobj.getName()
				+ "</b> from the watershed?</html>", "Confirm Deletion", JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION)
		{
			_frame.repaint();
			return;
		}

		if (!dl.removeObject(dobj.getId()))
		{
			JOptionPane.showMessageDialog(_frame, "Failed to remove " + dobj.getName());
			return;
		}
		dl.setModified(true);
		StudySystemGlyph glyph = (StudySystemGlyph) _frame.getMapPanel().findGlyphOfClass("hec.watershed.client.StudySystemGlyph");
		if (glyph != null)
			glyph.clearSelection((NamedType) dobj);

		if (dobj instanceof Project)
		{
			ConditionDataList cdl = (ConditionDataList) ClientApp.Workspace().getDataListContainer().getDataList(
					Condition.class.getName());
			if (cdl != null)
				cdl.deleteProject((Project) dobj);
		}
		if (glyph != null)
			glyph.clearSelection((NamedType) dobj);
		_frame.getMapPanel().paintMap();
	}
	
	/**
	 * Runs when the mode becomes active. It loads the alignment, or takes lock type 3 on it once,
	 * then loads the study or relocks it with lock type 3, loads the time series set and hides the
	 * icon toolbar. If the study lock is refused, the study is dropped and the method returns
	 * before super.modeOpening runs.
	 */
	public void modeOpening()
	{
		// The New Watershed menu is shown only when checkModePermission(3) passes. modeClosing
		// hides it again.
		if (this.checkModePermission(3)) {
			_frame.setNewWatershedMenuVisible(true);
		}
		if (_alignment == null)
		{
			if (!openStreamAlignment(true))
				return;
		} 
		else if(!_streamReadLocked)
		{
			if(_alignment.setLocked(3))
				_streamReadLocked = true;
		}
	
		if (_study == null)
			openStudy(true);
		else
		{
			
			_study.getLockIdentifier();
			FileLock fLock = new FileLock(ClientApp.app().getUser(), 3);
			if (!lockStudy(_study, "openStudy:Failed to lock Study", fLock))
			{
				_study = null;
				return;
			}
		}
		if(_tsLocationSet  == null)
			openTsLocationSet(true);
		
		_showIconToolbarThisApp = _frame.isIconToolBarVisible();
		_frame.setIconToolBar(false);
		
		super.modeOpening();
	}
	
	/**
	 * setSelected fires no action event, so the listener bound to editConfiguration does not run
	 * here; the unlock is called directly instead. If the user cancels a save prompt, the unlock
	 * method re-selects the item and this returns false, which vetoes the mode switch.
	 */
	public boolean switchModeOk() {
		if (_editConfigMenuItem.isSelected()) {
			_editConfigMenuItem.setSelected(false);
			if (!lockConfiguration(false))
				return false;
		}
		if (_editStreamsMenuItem.isSelected()) {
			_editStreamsMenuItem.setSelected(false);
			if (!lockStreamConfiguration(false))
				return false;
		}
		return true;
	}
	
	/**
	 * Gives up the study lock with type 1 and the alignment lock with setLocked(1), so other
	 * clients can edit once this mode is left. It then closes open dialogs, hides closable frames
	 * and drops every cached editor.
	 */
	public void modeClosing() 
	{
		_frame.setNewWatershedMenuVisible(false);
		
		if(_study != null)
		{
			
			_study.getLockIdentifier();
			FileLock fLock = new FileLock(ClientApp.app().getUser(), 1);
			unlockStudy(_study, "Failed to unlock Study", fLock);
		}
		if(_alignment != null)
		{
			_alignment.setLocked(1);
			_streamReadLocked = false;
		}
		
		Vector v = RmaJDialog.getOpenWindows();
		RmaJDialog dialog;
		int size = v.size();
		for (int i = 0; i < size; i++)
		{
			dialog = (RmaJDialog) v.get(i);
			if (dialog == null)
			{
				continue;
			}
			if (dialog.isVisible())
			{
				// A visible dialog with unsaved changes is closed through closeDialog when it
				// supports that. Otherwise it is hidden only if it is marked system-closable.
				if (dialog.isModified() && dialog instanceof ClosableDialog)
					((ClosableDialog) dialog).closeDialog();
				else if (dialog.isSystemClosable())
					dialog.setVisible(false);
			}
		}
		//remove all the open frames (maps, etc) from the display
		v = RmaJFrame.getOpenWindows();
		RmaJFrame frame;
		size = v.size();
		for (int i = 0; i < size; i++)
		{
			frame = (RmaJFrame) v.get(i);
			if (frame == null)
			{
				continue;
			}
			if (frame.isVisible() && frame.isSystemClosable())
			{
				frame.setVisible(false);
			}
		}
		_projectEditors.clear();
		_ple = null;
		_conditionEditor = null;
		_iale = null;
		_cne = null;
		_iae = null;
		_notesDialog = null;
		_cpr = null;
		_dataDialog = null;
		_streamEditor = null;
		_compPtEditor = null;
		_frame.setIconToolBar(_showIconToolbarThisApp);

	}
	
	
	
	/**
	 * Strips the trailing "..." from the popup label to use it as the dialog title, so "Rename
	 * Reservoir..." becomes "Rename Reservoir". Names are checked for duplicates within the
	 * object's own data list, and the object's own name is accepted.
	 */
	public void renameObject(String title, DataObject dobj)
	{
		if (dobj == null)
			return;
		boolean found = false;
		int index = -1;
		if (title != null && (index = title.indexOf("...")) >= 0)
			title = title.substring(0, index).trim();
		RenameDlg dlg = new RenameDlg(_frame, title, true);

		do{
		dlg.setName(dobj.getName());
		dlg.setDescription(dobj.getDescription());
		dlg.setFileNameVisible(false);
		dlg.setVisible(true);
		
		_frame.getMapPanel().paintMap();
		if (dlg.getCanceled())
			return;
		String newName = dlg.getName();
		DataObject existingObj = dobj.getDataList().getObject(newName);
		if(existingObj != null && existingObj != dobj)
		{
			JOptionPane.showMessageDialog( _frame, "Element " + newName + 
					" already exists.\nPlease enter a different name", 
					"Duplicate Name", JOptionPane.INFORMATION_MESSAGE );
			found = true;
		}
		else
			found = false;
		} while(found);
		
		String newName = dlg.getName();
		dobj.setName(newName);
		dobj.setDescription(dlg.getDescription());
		_frame.getMapPanel().paintMap();
	}

	public void editStreamConfiguration() {
		boolean selected = this._editStreamsMenuItem.isSelected();
		lockStreamConfiguration(selected);
	}
	
	/**
	 * With lockit true it takes the alignment lock and keeps the returned callback. With false it
	 * offers to save or reload a modified alignment before unlocking. Yes saves through the
	 * workspace, No rereads the file and clears the glyph selection, and Cancel re-selects the
	 * item and returns false. Every other path returns true, including a refused lock or a missing
	 * remote file manager; in those cases the flag is left or set unselected.
	 */
	public boolean lockStreamConfiguration(boolean lockit) {
		
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
		if(lockit)
		{
			if (_streamLockIcon == null)
				_streamLockIcon = RmaImage.getImageIcon("images/smallBlueLock.gif");
			if (fm == null) {
				_editStreamsMenuItem.setSelected(false);
				return true;
			}
			
			if(_alignment != null)
			{
				RmiFileCallBackImpl[] r = new RmiFileCallBackImpl[1];
				
				if (!lockManager(_alignment, "Failed to lock Stream Alignment", null, this._editStreamsMenuItem, r))
					return true;
				_streamCallBack=r[0];
			}
		} else {
			if(_alignment.isModified())
			{
				int opt = JOptionPane.showConfirmDialog(_frame, "Stream Configuration has changed. Save Changes?", "Save", JOptionPane.YES_NO_CANCEL_OPTION);
				if(opt == JOptionPane.YES_OPTION)
				{
					ClientApp.Workspace().saveManager(_alignment);
				} else if(opt == JOptionPane.NO_OPTION) {
					_alignment.reLoadFile();
					StreamAlignmentGlyph glyph = (StreamAlignmentGlyph) _frame.getMapPanel().findGlyphOfClass(
							StreamAlignmentGlyph.class.getName());
					if(glyph != null)
						glyph.clearSelection();
					_frame.getMapPanel().paintMap();
					_frame.getMapPanel().waitforPaintComplete();
				} else {
					if (!_editStreamsMenuItem.isSelected())
						_editStreamsMenuItem.doClick(0);
					return false;
				}
					
			}
			if (!unlockManager(_alignment, "Failed to unlock Stream Alignment ", _streamCallBack, _editStreamsMenuItem))
				return true;
		}

		return true;
	}
	

	/**
	 * Does nothing without the configure permission. Otherwise it clicks the menu item only when
	 * its state differs from lockit, so the usual listener path, including the matching stream
	 * lock, does the work.
	 */
	public void editConfiguration(boolean lockit) {
		if (HecSecurityManager.getSecurityManager().checkPermission(
				"watershedConfigModule", "configure") != 4) 
			return;
		if (_editConfigMenuItem.isSelected() != lockit)
			_editConfigMenuItem.doClick();
	}
	
	/**
	 * Bound to the Allow Editing item. After locking or unlocking the configuration it clicks the
	 * stream item whenever the two flags differ, keeping both edit flags in step.
	 */
	public void editConfiguration() 
	{
		boolean selected = this._editConfigMenuItem.isSelected();
		lockConfiguration(selected);
		if (_editStreamsMenuItem.isSelected() != selected)
			_editStreamsMenuItem.doClick();
		
	}

	/**
	 * With lockit true it takes lock type 6 on the study, locks the time series set and warns that
	 * cached modes save nothing to the server. With false it prompts to save or reload changes,
	 * clears the study selection, releases the study with lock type 7 and unlocks the icons. It
	 * returns false only when the user cancels the save prompt. A refused study lock returns true,
	 * with lockStudy having already cleared the flag.
	 */
	public boolean lockConfiguration(boolean lockit) 
	{
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
		FileLock fLock;
		if(lockit)
		{
			if (_lockIcon == null)
				_lockIcon = RmaImage.getImageIcon("images/smallLock.gif");
			if (fm == null) {
				_editConfigMenuItem.setSelected(false);
				return true;
			}
			
			fLock = new FileLock(ClientApp.app().getUser(), 6);
			if(_study != null)
			{
				if (!lockStudy(_study, "Failed to lock Study", fLock))
					return true;
			}
			
			lockTSLocationSet();
			int cacheMode = ClientApp.getCacheMode();
			// In the two cached cache modes edits stay local, so the user is warned right after
			// locking.
			if(cacheMode == ClientCache.CACHED_NO_NETWORK || cacheMode == ClientCache.CACHED_DBI_NETWORKED)
				JOptionPane.showMessageDialog(null, "Caution:  Nothing is saved back to the server", "Lock Watershed", JOptionPane.WARNING_MESSAGE);
		} else {
			if (isConfigurationModified()) {
				int opt = JOptionPane.showConfirmDialog(_frame,
								"Configuration has changed. Save Changes?",
								"Save", JOptionPane.YES_NO_CANCEL_OPTION);
				if(opt == JOptionPane.YES_OPTION)
				{
					saveConfiguration();
				} else if(opt == JOptionPane.NO_OPTION) {
					reloadConfiguration();
				} else {
					if(!_editConfigMenuItem.isSelected())
						_editConfigMenuItem.doClick(0);
					return false;
				}
					
				
			}

			StudySystemGlyph glyph = (StudySystemGlyph) _frame.getMapPanel().findGlyphOfClass(
					"hec.watershed.client.StudySystemGlyph");
			if (glyph != null)
				glyph.clearSelection();
			fLock = new FileLock(ClientApp.app().getUser(), 7);
			unlockStudy(_study,"failed to unlock Study ", fLock);
			unlockTSLocationSet();

		}
		// Pushes the new state to every visible editor and to the Update and Save menu items.
		updateGUIState(lockit);
		return true;
	}

	/**
	 * On failure the callback slot is cleared, so hasWriteLock reports no lock on the icon glyph
	 * and saveConfiguration skips the set.
	 */
	protected void lockTSLocationSet() {
		if(_tsLocationSet != null)
			if (!lockManager(_tsLocationSet, "Failed to lock Icons",
							null, null, _tsLocationCallback))
				_tsLocationCallback[0] = null;
	}

	/**
	 * Acts only if this client holds the icon lock. showConfirmDialog returning 0, YES_OPTION,
	 * saves the set; any other answer rereads it from file. The slot is cleared only if the unlock
	 * succeeds.
	 */
	protected void unlockTSLocationSet() {
		if(_tsLocationCallback[0] != null)
		{
			if(_tsLocationSet.isModified())
			{
				if(JOptionPane.showConfirmDialog(_frame, "Time Series Icons has changed. Save Changes?", "Save Changes", JOptionPane.YES_NO_OPTION) == 0)
				{
					ClientApp.Workspace().saveManager(_tsLocationSet);
				} else {
					_tsLocationSet.reLoadFile();
					_frame.getMapPanel().paintMap();
				}
			}
			if(unlockManager(_tsLocationSet, "Failed to Unlock Icons ", _tsLocationCallback[0], null))
				_tsLocationCallback[0] = null;
		}
	}

	/**
	 * Checks the study, then each known project type list, then the condition, impact area and
	 * computation point lists. It returns at the first modified one. The stream alignment and time
	 * series set are not checked here; their own unlock paths prompt for them.
	 */
	boolean isConfigurationModified() {
		if (_study != null && _study.isModified()) {
			System.out
				.println("isConfigurationModified: Study");
			return true;
		}
		DataListContainer dlc = ClientApp.Workspace()
				.getDataListContainer();
		
		for (int i = 0; i < Project.KNOWN_PROJECT_TYPES.length; ++i) {
			DataList dl = dlc
					.getDataList(Project.KNOWN_PROJECT_TYPES[i]);
			if (dl != null && dl.isModified()) {
				System.out
					.println("isConfigurationModified: "
									+ Project.KNOWN_PROJECT_TYPES[i]);
				return true;
			}
		}
		DataList dl = dlc.getDataList(Condition.class.getName());
		if (dl != null && dl.isModified()) {
			System.out
				.println("isConfigurationModified: Condition");
			return true;
		}
		dl = dlc.getDataList(ImpactArea.class.getName());
		if (dl != null && dl.isModified()) {
			System.out
				.println("isConfigurationModified: ImpactArea");
			return true;
		}
		dl = dlc.getDataList(ComputationPoint.class.getName());
		if (dl != null && dl.isModified()) {
			System.out
				.println("isConfigurationModified:  ComputationPoint");
			return true;
		}

		return false;
	}

	/**
	 * Rereads the project, condition, impact area, computation point and study lists under the
	 * current user, dropping unsaved edits. initStudy then rebuilds the configuration combo and
	 * repaints.
	 */
	void reloadConfiguration() {
		DataListContainer dlc = ClientApp.Workspace()
				.getDataListContainer();
		String user = ClientApp.app().getUser();
		for (int i = 0; i < Project.KNOWN_PROJECT_TYPES.length; ++i) {
			DataList dl = dlc
					.getDataList(Project.KNOWN_PROJECT_TYPES[i]);
			if (dl != null) {
				System.out
					.println("reloadConfiguration: reloading " 
									+ Project.KNOWN_PROJECT_TYPES[i]);
				dl.reload(user);
			} else
				System.out
					.println("reloadConfiguration: failed to find DataList for "
									+ Project.KNOWN_PROJECT_TYPES[i]);
		}
		DataList dl = dlc.getDataList(Condition.class.getName());
		if (dl != null) {
			dl.reload(user);
		}
		dl = dlc.getDataList(ImpactArea.class.getName());
		if (dl != null) {
			dl.reload(user);
		}
		dl = dlc.getDataList(ComputationPoint.class.getName());
		if (dl != null) {
			dl.reload(user);
		}
		dl = dlc.getDataList(Study.class.getName());
		if (dl != null) {
			dl.reload(user);
		}
		initStudy();
	}
	
	/**
	 * Clears the study glyph's selection, rebuilds the configuration list keeping the selection by
	 * name, then repaints and waits.
	 */
	void initStudy() {

		DataListContainer dlc = ClientApp.Workspace().getDataListContainer();
		dlc.getDataList(Study.class.getName());
		StudySystemGlyph glyph = (StudySystemGlyph) _frame.getMapPanel().findGlyphOfClass(StudySystemGlyph.class.getName());
		if (glyph != null)
			glyph.clearSelection();
		resetConditionList(true);
		_frame.getMapPanel().paintMap();
		_frame.getMapPanel().waitforPaintComplete();
	}

	/**
	 * Saves the study list first, then computation points, each project type, conditions and
	 * impact areas. The time series set is saved only if it is modified and its lock is held. The
	 * alignment is saved only if it is modified and the stream toggle, which shares the stream
	 * menu item's model, is selected.
	 */
	public void saveConfiguration() {
			
		DataListContainer dlc = ClientApp.Workspace().getDataListContainer();
		String user = ClientApp.app().getUser();
		DataList dl = dlc.getDataList(Study.class.getName());
		if (dl != null) {
			dl.saveAll(user);
		}

		dl = dlc.getDataList(ComputationPoint.class.getName());
		if (dl != null) {
			dl.saveAll(user);
		}
		for (int i = 0; i < Project.KNOWN_PROJECT_TYPES.length; ++i) {
			dl = dlc.getDataList(Project.KNOWN_PROJECT_TYPES[i]);
			if (dl != null) {
				dl.saveAll(user);
			}
		}
		dl = dlc.getDataList(Condition.class.getName());
		if (dl != null) {
			dl.saveAll(user);
		}
		dl = dlc.getDataList(ImpactArea.class.getName());
		if (dl != null) {
			dl.saveAll(user);
		}
		if(this._tsLocationSet.isModified() && this._tsLocationCallback[0] != null)
			ClientApp.Workspace().saveManager(this._tsLocationSet);
		if(_alignment.isModified() && this._streamLockButton.isSelected())
			ClientApp.Workspace().saveManager(_alignment);
	}
	
	/**
	 * Asks the remote file manager for the given lock on the study's lock file. A type 3 request
	 * while already read-locked returns true without a server call. On refusal it clears the
	 * configuration flag and offers "More Info", which lists the current lockers. A successful
	 * type 3 sets the read flag, and a successful type 4 registers a change callback.
	 */
	private boolean lockStudy(Study study, String errString, FileLock fLock)
	{
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
		
		if(study == null)
			return false;
		if(_studyReadLocked && fLock.getLockType() == 3)
			return true;
		
		try
		{
			Identifier id = study.getLockIdentifier();
			boolean b = fm.lockFile(id, fLock);
			if (!b)
			{
				System.out.println(errString + study.getName());
				_editConfigMenuItem.setSelected(false);
				int opt = JOptionPane.showOptionDialog(_frame, errString + study.getName(), 
						"Lock Failed", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
						null, new Object[]{"OK", "More Info"}, "OK");
				if (opt == 0)
					return false;
				FileLockInfoJDialog dialog = new FileLockInfoJDialog(_frame);
				dialog.setFileManager((RmiFileManager) ClientApp.app().getFileManager().getRemote());
				dialog.setUserId(ClientApp.app().getUser());
				Vector v = null;
				try
				{
					v = fm.getLockers(id);
				}
				catch (RemoteException re)
				{
					System.out.println("Failed to get Lock info for Study " + re);
				}
				dialog.fillForm(id, v);
				dialog.pack();
				dialog.setVisible(true);
				return false;
			}
			if(fLock.getLockType()==3)
				_studyReadLocked = true;
			if(fLock.getLockType()==4)
			{
				_studyCallBack = this.setCallback(study);
			}
			
		}
		catch (RemoteException re)
		{
			System.out.println("RMI Error with FileManager locking Study " +  re);
			_editConfigMenuItem.setSelected(false);
			return false;
		}
		return true;
	}
	
	/**
	 * On failure the configuration flag is set back on, since the lock is still held. On success
	 * the study callback is removed, and types 1 and 2 clear the read flag.
	 */
	private boolean unlockStudy(Study study, String errString, FileLock fLock)
	{
		if(study == null)
			return false;
		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
		try
		{
			Identifier id = study.getLockIdentifier();
			if (!fm.unlockFile(id, fLock))
			{
				System.out.println(errString + study.getName());
				_editConfigMenuItem.setSelected(true);
				return false;
			}
			removeCallback(_studyCallBack, id);
			if(fLock.getLockType() == 1 || fLock.getLockType()==2)
				_studyReadLocked = false;
		}
		catch (RemoteException re)
		{
			System.out.println("RMI Error with FileManager unlocking " + study.getName() + " " +  re);
			_editConfigMenuItem.setSelected(true);
			return false;
		}
		return true;
	}
	
	/**
	 * Registers a callback only when the study's lock file is a HecFileImpl. It returns null for
	 * any other file, for a missing identifier or file, or when the callback cannot be created.
	 */
	private RmiFileCallBackImpl setCallback(Study study)
	{
		Identifier id = study.getLockIdentifier();
		if (id == null || id.getFile() == null)
			return null;
		HecFile file = id.getFile();
		
		if (file instanceof HecFileImpl)
		{
			System.out.println("setCallback: adding callback for " +  id.getPath());
			RmiFileCallBackImpl callBack;
			try {
				callBack = new RmiFileCallBackImpl(this);
			} catch (RemoteException e) {
				System.out.println("Error creating callback exception: " + e);
				e.printStackTrace();
				return null;
			}
			((HecFileImpl) file).setCallBack(callBack.getRemoteReference());
			return callBack;
		}
		return null;
	}
	
	/**
	 * Handles lock notices of the form "file|command|user". For example, "ws\\study|Unlocked|u2"
	 * yields the path "ws/study" once backslashes become slashes. Messages with fewer than three
	 * fields, or any command other than Unlocked, are ignored, as are notices from this client's
	 * own user. Nothing happens unless one of the edit flags is set.
	 */
	public void notify(String msg)
	{
		if(!_editConfigMenuItem.isSelected() && !_editStreamsMenuItem.isSelected())
			return;
		System.out.println("WatershedConfigMode.notify:" + msg);
		StringTokenizer tokenizer = new StringTokenizer(msg, "|");
		if (tokenizer.countTokens() < 3)
			return;
		final String fileName = tokenizer.nextToken().replace('\\', '/');

		final String cmd = tokenizer.nextToken();

		final String userId = tokenizer.nextToken();

		if(cmd.equalsIgnoreCase("Unlocked") && !userId.equals(ClientApp.app().getUser()))
		{
			System.out.println(fileName + " " + cmd + " " + userId );
			final String userName = ClientApp.app().getUserFromUserId(userId);
			// The matching branch compares normalised paths for the study, the alignment and the
			// time series set. The chosen UI change is posted with invokeLater, so Swing state is
			// touched on the event dispatch thread whatever thread delivers the callback.
			Runnable run = null;
			if(_study != null && _study.getLockIdentifier().getPath().replace('\\', '/').equals(fileName))
			{
					System.out.println("Configuration has been unlocked");
					run = new Runnable()
					{
						public void run()
						{
							// setSelected fires no action event, so this only drops the local edit
							// flag. The server lock has already been released by the other user.
							_editConfigMenuItem.setSelected(false);
							
							JOptionPane.showMessageDialog(_frame, "Study Configuration has been unlocked by " + userName + "(" + userId + ")", 
									"Warning", JOptionPane.WARNING_MESSAGE);
							updateGUIState(false);
						}
						
					};
					
			} else if(_alignment != null && _alignment.getIdentifier().getPath().replace('\\', '/').equals(fileName))
			{
				System.out.println("Stream Alignment unlocked");
				run = new Runnable()
				{
					public void run()
					{
						_editStreamsMenuItem.setSelected(false);
						
						JOptionPane.showMessageDialog(_frame, "Stream Configuration has been unlocked by " + userName + "(" + userId + ")", "Warning", JOptionPane.WARNING_MESSAGE);
						updateGUIState(false);
					}
					
				};
			} else if(_tsLocationSet != null && _tsLocationSet.getIdentifier().getPath().replace('\\', '/').equals(fileName))
			{
				System.out.println("Time Series Icons have been unlocked");
				run = new Runnable()
				{
					public void run()
					{
						unlockManager(_tsLocationSet, "", WatershedConfigMode.this._tsLocationCallback[0], null);
						_tsLocationCallback[0]=null;
						JOptionPane.showMessageDialog(_frame, "Time Series Icons have been unlocked by " + userName + "(" + userId + ")", "Warning", JOptionPane.WARNING_MESSAGE);
					}
					
				};
			}
			if (run != null)
				SwingUtilities.invokeLater(run);
		}
	}
	
	/**
	 * Sets editability on each cached editor and each project editor, and enables the Update
	 * Computation Points and Save Configuration items to match.
	 */
	public void updateGUIState(boolean editable)
	{
		checkEditor(_ple, editable);
		checkEditor(_conditionEditor, editable);
		checkEditor(_iale, editable);
		checkEditor(_cne, editable);
		checkEditor(_iae, editable);
		checkEditor(_notesDialog, editable);
		checkEditor(_dataDialog, editable);
			
		checkEditor(_streamEditor, editable);
		checkEditor(_compPtEditor, editable);			
		
		Enumeration e = _projectEditors.elements();
		while(e.hasMoreElements())
			checkEditor((RmaJDialog) e.nextElement(), editable);
		
		
		if (_updateCompPtMenuItem != null)
			_updateCompPtMenuItem.setEnabled(editable);
		_saveConfigurationMenuItem.setEnabled(editable);
	}

	/**
	 * Hidden windows are skipped; they get the current state when next opened, because each edit
	 * method sets it then. Only RmaJFrame and RmaJDialog windows are updated.
	 */
	public void checkEditor(Window dialog, boolean editable)
	{
		if (dialog == null)
			return;
		if (!dialog.isVisible())
			return;
		if (dialog instanceof RmaJFrame)
			((RmaJFrame) dialog).setEditable(editable);
		else if (dialog instanceof RmaJDialog)
			((RmaJDialog) dialog).setEditable(editable);
	}

	/**
	 * Maps each glyph type to the flag that grants editing it: the stream flag for the alignment,
	 * the configuration flag for the study, and a held icon callback for the time series glyph.
	 * Null or any other glyph returns false.
	 */
	public boolean hasWriteLock(MapGlyph g)
	{
		if (g == null)
			return false;
		if (g instanceof StreamAlignmentGlyph)
		{
			return (_editStreamsMenuItem.isSelected());
		}
		else if (g instanceof StudySystemGlyph)
		{
			return (_editConfigMenuItem.isSelected());
		}
		else if(g instanceof DmgTSLocationGlyph)
		{
			return _tsLocationCallback[0]!=null;
		}
		return false;
	}

	/**
	 * Empties the layer menu first, so the next fill treats it as a first build. If switchModeOk
	 * vetoes because the user cancelled a save, the workspace close is refused; otherwise the mode
	 * closes and the combo is emptied.
	 */
	public boolean workspaceClosing()
	{
		super.workspaceClosing();
		_ccpLayersMenu.removeAll();
		if (switchModeOk())
		{
			modeClosing();
			if (_conditioncombo.getItemCount() > 0)
				_conditioncombo.removeAllItems();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Only a size the user picked is stored in the time series glyph's properties and saved.
	 * Programmatic changes pass through to the superclass alone.
	 */
	public void setIconSize(int iconSize, boolean userSelected) {
		super.setIconSize(iconSize, userSelected);
		if (userSelected) {
			DmgTSLocationGlyph glyph = getTsGlyph();
			if (glyph != null) {
				TSGlobalProperties props = glyph.getProperties();
				if (props != null) {
					props.setIconSize("", iconSize);
					props.saveProperties();
				}
			}
		}
	}

	
	/**
	 * Returns true when no workspace is loaded and false while the alignment is missing. It takes
	 * lock type 3 on the alignment once; if that is refused, it reports that the alignment is
	 * being edited and unloads it from the main workspace. It then opens or relocks the study,
	 * returning false if that lock is refused.
	 */
	public boolean canOpen()
	{
		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null)
			return true;
		
		if(_alignment == null)
		{
			return false;
		}
		if(!_streamReadLocked)
		{
			if(!_alignment.setLocked(3))
			{
				JOptionPane.showMessageDialog(this._frame, "Unable to display Stream Alignment.\nCurrently being edited.");
				wksp.unloadManager("main", _alignment.getIdentifier());	
				return false;
			}
			_streamReadLocked=true;
		}
		
		if(_study == null) {
			openStudy(true);
		} else {
			_study.getLockIdentifier();
			FileLock fLock = new FileLock(ClientApp.app().getUser(), 3);
			if (!lockStudy(_study, "openStudy:Failed to lock Study", fLock))
			{
				_study = null;
				return false;
			}
		}
		return true;
	}
	
	/**
	 * When the workspace lists no alignment manager, it creates one pointing at stream.align in
	 * the workspace folder. It reads that file if the server already has it, then saves the
	 * manager so later calls find it. Otherwise it opens the first listed manager and returns
	 * false only if that open fails.
	 */
	private boolean openStreamAlignment(boolean lockit)
	{
		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null)
			return false;
		Vector idlist = wksp.getManagerIDList(StreamAlignment.class.getName());
		if (idlist.size() <= 0) // need to make a new one
		{
			_alignment = (StreamAlignment) wksp.newManager(StreamAlignment.class.getName());
			_alignment.setName("Stream Alignment");
			Identifier id = _alignment.getIdentifier();
			id.setName("Stream Alignment");
			id.setPath(wksp.getWorkspacePath() + "/stream.align");
			try {
				RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
				if(fm.fileExists(id.getPath()))
				{
					System.out.println("found existing stream.align file.  reading...");
					Identifier newId = fm.openFile(ClientApp.app().getUser(), id);
					if(newId != null)
						_alignment.readFile(newId);
				}
			}
			catch(RemoteException re) {
				System.out.println("openStreamAlignment: error reading stream.align file " + re);
			}
			wksp.saveManager(_alignment);
		}
		else
		{
			Identifier id = (Identifier) idlist.elementAt(0);
			if (id != null)
			{
				_alignment = (StreamAlignment) wksp.openManager(id);
				if (_alignment == null)
				{
					JOptionPane.showMessageDialog(_frame, "Failed to Open Stream Alignment");
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Loads the open study and listens to the study list for reloads. If lockit is set, it takes
	 * lock type 3 and drops the study when refused. It then rebuilds the configuration combo,
	 * selecting the first entry.
	 */
	private void openStudy(boolean lockit)
	{
		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null)
			return;
		
		StudyDataList sdl = (StudyDataList) wksp.getDataListContainer().getDataList(Study.class.getName());
		if (sdl != null)
		{
			_study = (Study) sdl.getOpenStudy();
			sdl.addDataListListener(this);
		}
		else
		{
			System.out.println("openStudy: Failed to find StudyDataList");
		}
		if (_study == null)
			return;
		if(lockit)
		{
			_study.getLockIdentifier();
			FileLock fLock = new FileLock(ClientApp.app().getUser(), 3);
			if (!lockStudy(_study, "openStudy:Failed to lock Study", fLock))
			{
				_study = null;
				return;
			}
		}
		resetConditionList(false);
		
		_conditionList = (ConditionDataList) wksp.getDataListContainer().getDataList(Condition.class.getName());
		
		if (_conditionList != null)
		{
			Object[] objs = _conditionList.getObjects();
			// The combo listener is detached while the model is swapped, so selecting the first
			// entry does not clear the map selection or repaint. The current condition is then set
			// explicitly instead.
			_conditioncombo.removeItemListener(_conditionComboListener);
			_conditioncombo.setModel(new RmaListModel(true, objs));
			if (_conditioncombo.getItemCount() > 0)
				_conditioncombo.setSelectedIndex(0);
			_conditioncombo.addItemListener(_conditionComboListener);
			_conditionList.setCurrentCondition((Condition)_conditioncombo.getSelectedItem());
		}
	}
	
	void resetConditionList(boolean restoreSelection)
	{
		ClientWorkspace wksp = ClientApp.Workspace();
		_conditionList = (ConditionDataList) wksp.getDataListContainer().getDataList(
				Condition.class.getName());
		
		// Removing before adding keeps repeated resets from registering this mode more than once
		// on the same list.
		_conditionList.removeDataListListener(this);
		_conditionList.addDataListListener(this);
		String name = null;
		// The selection is remembered by name, because init replaces the list's objects. The old
		// Condition instance would no longer match, while looking up the name finds its
		// replacement.
		if(restoreSelection)
		{
			Object obj = _conditioncombo.getSelectedItem();
			if (obj != null)
				name = obj.toString();
		}
		if(_conditionList != null)
		{
			_conditionList.init(_study);
			Object[] objs = _conditionList.getObjects();
			_conditioncombo.setModel(new RmaListModel(true, objs));
			
			if (name != null)
			{
				Condition c = (Condition) _conditionList.getObject(name);
				if (c != null)
					_conditioncombo.setSelectedItem(c);
			}
			_conditionList.setCurrentCondition((Condition)_conditioncombo.getSelectedItem());
		}
		
	}

	/**
	 * Fills the dialog with the model order from the supplemental child workspace, when one
	 * exists. A remote failure still shows the dialog empty. The add-in menu is refilled
	 * afterwards.
	 */
	public void programOrder()
	{
		ProgramOrderJDialog pod = new ProgramOrderJDialog(_frame, true);
		try
		{
			SupplementalRmiWorkspace smWksp = (SupplementalRmiWorkspace) ClientApp.Workspace()
					.getChildWorkspace("supplemental");
			if (smWksp != null)
			{
				Vector modelOrder = smWksp.getOrderedModels(ClientApp.app().getAppType());
				pod.fillForm(modelOrder);
			}
		}
		catch (RemoteException re)
		{
			System.out.println("programOrder: failed to get model execution order from Suppplemental RmiWorkspace " + re);
		}
		pod.setVisible(true);
		
		fillModelAltMenu();
		
	}
	

	/**
	 * Builds an HTML tooltip with one line each for the configuration, icon and stream alignment
	 * lock states. The stream line is added only once the stream toggle exists.
	 */
	String getConfigToolTipText(String baseString)
	{
		StringBuffer buf=new StringBuffer("<html>");
		buf.append(baseString );
		buf.append("<BR>");
		buf.append("Config: ");
		buf.append((_editConfigMenuItem.isSelected()? "Locked" : "Unlocked"));
		buf.append("<BR>");
		buf.append("Icons : ");
		buf.append((_tsLocationCallback[0]!=null ? "Locked": "Unlocked"));
		buf.append("<BR>");
		if(_streamLockButton != null)
		{
			buf.append("Stream Alignment: ");
			buf.append((_streamLockButton.isSelected() ? "Locked": "Unlocked"));
		}
		buf.append("</html>");
		
		return buf.toString();
	}
	
	/**
	 * A reload of the condition list rebuilds the combo with the selection kept by name. A reload
	 * of any other list this mode listens to, such as the study list registered in openStudy, runs
	 * initStudy instead. Other event types are only printed.
	 */
	public void dataListChanged(DataListEvent event)
	{
		System.out.println("dataListChanged: " + event);
		
		if (event.getDataList() == _conditionList)
		{
			if(event.getType() == DataListEvent.LIST_RELOADED)
			{
				resetConditionList(true);
				_frame.getMapPanel().paintMap();
				_frame.getMapPanel().waitforPaintComplete();
			}
		} else {
			if(event.getType() == DataListEvent.LIST_RELOADED)
			{
				initStudy();
			}
		}
	}

	public boolean plot_Action(boolean justActiveDataSets) {
		return false;
	}

	public void updatePlotIcons(boolean clearIcons, boolean allNodes,
			boolean forceUpdate, TsNode nodeToUpdate) {
		;
	}

	/**
	 * Hook for subclasses. Returning true adds the Program Sequence item and the Add-in Models
	 * menu.
	 */
	protected boolean allowProgramSetup() {
		return false;
	}
	
	protected void fillModelAltMenu() {
	}

	public void editScriptList() {
		;
		
	}
	
	/**
	 * If the layer editor is already showing, it just takes focus. Otherwise a new editor is built
	 * for the layer list, editable under the configuration flag. A listener is added that
	 * re-applies the layer menu and glyph state whenever that list changes.
	 */
	public void editCompPtLayersAction() {
		if (_ccpLayerEditor != null && _ccpLayerEditor.isVisible()) {
			_ccpLayerEditor.requestFocusInWindow();
			return;
		}

		CommonDataList dataList = ClientApp.Workspace().getDataListContainer().getDataList(ComputationPointLayer.class.getName());
		_ccpLayerEditor = new CompPtLayerEditor(_frame, true);
		boolean locked = _editConfigMenuItem.isSelected();
		_ccpLayerEditor.setEditable(locked);
		_ccpLayerEditor.fillForm(dataList);
		dataList.addDataListListener(new DataListListener() {

			public void dataListChanged(DataListEvent event) {
				resetComputationPointLayers();
			}
			
		});
		_ccpLayerEditor.setVisible(true);

	}


}
