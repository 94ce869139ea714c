package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.GridData;
import hec.io.GridContainer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import rma.swing.FontChooser;
import rma.swing.RmaInsets;
import rma.swing.RmaNavigationPanel;
import rma.swing.event.RecordSelectorListener;

/**
 * Display information about a grid.
 */
public class GridInfoFrame extends JFrame implements ActionListener {
	
	/**
	 * Shared by every frame. The list order is the tab order, and entries past index 0 are built
	 * in verbose mode.
	 */
	private static List<Class> _additionalTabs = new ArrayList();
	private JTabbedPane _tabPane;
	private JPanel _panelContainer;
	private RmaNavigationPanel _navPanel;

	/**
	 * Register a tab class; a negative position appends it to the list.
	 */
	public static void addTabClass(Class c, int pos) {
		if (c == null) {
			return;
		}
		if (pos < 0)
			_additionalTabs.add(c);
		else if (AbstractGridInfoTab.class.isAssignableFrom(c))
			_additionalTabs.add(pos, c);
	}
	
	public static void removeTabClass(Class c) {
		_additionalTabs.remove(c);
	}
	
	static {
		// GridInfoTab is registered at both 0 and 1, so each frame builds two instances of it.
		addTabClass(GridInfoTab.class, 0);
		addTabClass(GridInfoTab.class, 1);
	}
	
	/**
	 * Constructor with the DSSPathname referencing the grid.
	 */
	public GridInfoFrame(DSSPathname path, GridData gridData) {
		this(path.getPathname(), gridData);
	}

	/**
	 * Constructor with a GridContainer holding the grid.
	 */
	public GridInfoFrame(GridContainer gridContainer) {
		this(gridContainer.fullName, gridContainer.getGridData());
	}

	/**
	 * Constructor with the full-formed path name referencing the grid.
	 */
	public GridInfoFrame(String path, GridData gridData) {
		
		// Order matters: buildControls creates _navPanel and the tabs that the listeners, addGrid
		// and fillForm use. _panelList is already initialized here, because field initializers run
		// before the constructor body.
		buildControls();
		
		buildMenus();
		
		addListeners();
		
		addGrid(path, gridData);
		
		fillForm(path, gridData);
		
		// The navigation panel is reset to one record at position 0 after addGrid.
		_navPanel.setNumRecords(1);
		_navPanel.setRecordPosition(0);
		
		setSize(600, 400);
	}
	
	/**
	 * Create the controls for this frame.
	 */
	protected void buildControls() {

		// layout the frame
		getContentPane().setLayout(new GridBagLayout());
		
		_panelContainer = new JPanel(new BorderLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		// Row 0 takes all extra space (weights 1), so the tabs grow with the frame.
		getContentPane().add(_panelContainer, gbc);

		JPanel bottomPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.;
		// With weighty 0 the bottom row keeps only the navigation panel's height. gbc is reused,
		// so every field it relies on is set again.
		gbc.weighty = 0.;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 5, 5);
		getContentPane().add(bottomPanel, gbc);
		
		_navPanel = new RmaNavigationPanel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		bottomPanel.add(_navPanel, gbc);
		

		// create the content panels
		for (int i=0; i<_additionalTabs.size(); ++i) {
			
			Class<AbstractGridInfoTab> c = _additionalTabs.get(i);
			// Null entries are skipped. A tab that cannot be instantiated is reported and skipped,
			// and the remaining tabs are still built.
			if (c == null)
				continue;
			
			AbstractGridInfoTab tab;
			try {
				tab = c.newInstance();
				// Only entries at index 1 and beyond get verbose mode. The default entry at
				// 0 does not.
				if (tab instanceof AbstractGridInfoTab && i > 0) {
					tab.setVerboseMode(true);
				}
			} catch (InstantiationException e) {
				System.out.println("InstantiationException " + e);
				if (e.getCause() != null) {
					e.getCause().printStackTrace();
				} else {
					e.printStackTrace();
				}
				continue;
			} catch (IllegalAccessException e) {
				System.out.println("IllegalAccessException " + e);
				e.printStackTrace();
				continue;
			}
			
			this.addTab(tab);
		}
	}

	/**
	 * Create the menus for this frame.
	 */
	protected void buildMenus() {
		
		JMenuBar mb = new JMenuBar();

		// File menu
		JMenu mFile = new JMenu("File");
		// actionPerformed dispatches on item text, so "Print" and "Close" must match the strings
		// compared there.
		JMenuItem miPrint = new JMenuItem("Print");
		miPrint.addActionListener(this);
		mFile.add( miPrint );
		mFile.addSeparator();
		JMenuItem miExit = new JMenuItem("Close");
		mFile.add( miExit );
		miExit.addActionListener(this);
		mb.add(mFile);

		setJMenuBar(mb);
	}
	
	/**
	 * Add listeners to this frame.
	 */
	protected void addListeners() {
		
		_navPanel.addRecordSelectorListener(new RecordSelectorListener() {

			@Override
			public boolean newRecord() {
				// Records cannot be created from the navigation panel.
				return false;
			}

			@Override
			public boolean selectRecord(int recordNum) {
				
				// An index past the loaded grids is refused and the form is left unchanged.
				if (recordNum >= _grids.size()) {
					return false;
				}
				
				GridHolder gh = _grids.get(recordNum);
				fillForm(gh.getPath(), gh.getGridData());
				return true;
			}
			
		});

		// add the arrow hot keys
		InputMap inputMap = getRootPane().getInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Bound on the root pane for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the arrows work
		// anywhere in the frame. A focused component's own bindings for the same keys take
		// precedence.
		ActionMap actionMap = getRootPane().getActionMap();

		// Arrow hot keys for record browsing
		Action prevAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				_navPanel.previousRecord();
			}

		};
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "prevRecord");
		actionMap.put("prevRecord", prevAction);

		Action nextAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				_navPanel.nextRecord();
			}

		};
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "nextRecord");
		actionMap.put("nextRecord", nextAction);
	}

	/**
	 * Add a content panel for this frame.
	 */
	protected void addTab(AbstractGridInfoTab panel) {
		
		if (panel == null) {
			return;
		}
		
		System.out.println("addTab:adding " +  panel.getTabname());

		// The first panel goes in directly. A tab pane is created only when a second panel
		// arrives.
		if (_panelContainer.getComponentCount() == 0) {
			// the first panel is not put in a tab pane yet
			_panelContainer.add(panel, BorderLayout.CENTER);
		} else {
			if (_tabPane == null) {			// need a tab pane now
				_tabPane = new JTabbedPane();
				_panelContainer.add(_tabPane, BorderLayout.CENTER);
				// Panels added earlier move from _panelContainer into the new tab pane. The
				// current panel is not in _panelList yet, so it is added only once.
				for (int i=0; i<_panelList.size(); ++i) {
					AbstractGridInfoTab tPanel = _panelList.get(i);
					_tabPane.add(tPanel, tPanel.getTabname());
				}
			}
			
			_tabPane.add(panel, panel.getTabname());
		}
		
		_panelList.add(panel);
	}

	
	/**
	 * Set which tab of the tab pane is selected.
	 */
	protected void setSelectedTabIndex(int index) {
		// _tabPane exists only after a second tab has been added. An out-of-range index is
		// ignored.
		try {
			_tabPane.setSelectedIndex(index);
		} catch (IndexOutOfBoundsException e) {
		}
	}
	
	/**
	 * Fill the GUI components with data for a specific grid.
	 */
	private void fillForm(String pathStr, GridData gridData) {
		
		// The title follows the grid shown, and every tab is refilled, not only the visible one.
		setTitle(pathStr);
		for (int i=0; i<_panelList.size(); ++i) {
			_panelList.get(i).fillPanel(pathStr, gridData);
		}
	}
	
	protected void fontDialog() {
		
		int i = 0;
		// Assumes _panelList holds at least one GridInfoTab. Its font seeds the chooser, and the
		// chosen font goes to every GridInfoTab.
		for (; !(_panelList.get(i) instanceof GridInfoTab); ++i) ;
		
		FontChooser fc = new FontChooser(this, "Select Font", true,
				_panelList.get(i).getFont());
		Font font = fc.getSelectedFont();
		if (font != null) {
			for (i=0; i<_panelList.size(); ++i) {
				if (_panelList.get(i) instanceof GridInfoTab) {
					((GridInfoTab) _panelList.get(i)).updateFont(font);
				}
			}
		}
	}
	
	public void print() {
		// With a tab pane, only the selected tab prints; otherwise the single panel prints.
		if (_tabPane != null) {
			AbstractGridInfoTab tab = (AbstractGridInfoTab) _tabPane
					.getSelectedComponent();
			tab.print();
		} else if (_panelList.size() > 0) {
			_panelList.get(0).print();
		}
	}
	
	/**
	 * Close this frame.
	 */
	public void closeFrame() {
		setVisible(false);
		dispose();
	}

	/**
	 * Process events dispatched to this object.
	 */
	public void actionPerformed(ActionEvent e) {
		// Registered only on menu items, so the source is always a JMenuItem.
		JMenuItem item = (JMenuItem) e.getSource();
		String arg = item.getText();

		if (arg.equals("Print")) {
			print();
		} else if (arg.equals("Close")) {
			closeFrame();
		}
	}
	
	private List<AbstractGridInfoTab> _panelList = 
		new ArrayList<AbstractGridInfoTab>();
	private List<GridHolder> _grids = new ArrayList<GridHolder>();
	
	// this class just holds a path and grid data
	private class GridHolder {

		private String _path;
		private GridData _gridData;
		
		public GridHolder(String path, GridData gridData) {
			_path = path;
			_gridData = gridData;
		}
		
		public GridData getGridData() {
			return _gridData;
		}
		
		public String getPath() {
			return _path;
		}
	}

	/**
	 * Add a grid to this frame.
	 * Calls to addGrid will affect the record panel.
	 */
	public void addGrid(GridContainer gridContainer) {
		addGrid(gridContainer.fullName, gridContainer.getGridData());
	}

	/**
	 * Add a grid to this frame.
	 * Calls to addGrid will affect the record panel.
	 */
	public void addGrid(DSSPathname path, GridData gridData) {
		addGrid(path.toString(), gridData);
	}

	/**
	 * Add a grid to this frame.
	 * Calls to addGrid will affect the record panel.
	 */
	public void addGrid(String path, GridData gridData) {
		_grids.add(new GridHolder(path, gridData));
		// The navigation panel restarts at record 0, with a count equal to the number of grids
		// held.
		_navPanel.fillForm(0, _grids.size());
	}
}
