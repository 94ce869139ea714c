package hec.client;

import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import rma.swing.RmaJFrame;

/**
 * The main window of a client: a map with the current mode's control panel beside it, the
 * frame's and the mode's menus and tools, a message area and an alarm line. Modes are added
 * with addMode and chosen with selectMode; the frame tells them when they open and close and
 * when the workspace changes.
 */
public class HecClientFrame extends RmaJFrame implements MapApplicationFrame
{
	protected ClientApp _app;
	protected final List<ClientMode> _modes = new ArrayList<ClientMode>();
	protected ClientMode _currentMode;
	protected MapPanel _mapPanel = new MapPanel();
	/** the script editor window modes show */
	public Window scriptEditor;

	private String _appTitle = "";
	private final JMenuBar _menuBar = new JMenuBar();
	private final JMenu _fileMenu = new JMenu("File");
	private final JMenu _editMenu = new JMenu("Edit");
	private final JMenu _viewMenu = new JMenu("View");
	private final JMenu _toolsMenu = new JMenu("Tools");
	private final JMenu _helpMenu = new JMenu("Help");
	private final JMenuItem _newItem = new JMenuItem("New Workspace...");
	private final JMenu _timeZoneMenu = new JMenu("Time Zone");
	private final JCheckBoxMenuItem _asStoredItem = new JCheckBoxMenuItem("As Stored");
	private final JToolBar _toolBar = new JToolBar();
	private final JPanel _modeToolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
	private final JPanel _iconToolBar = new JPanel(new BorderLayout());
	private final JComboBox<String> _modeChoice = new JComboBox<String>();
	private final JPanel _controlCards = new JPanel(new CardLayout());
	private final JPanel _toolPanel = new JPanel(new BorderLayout());
	private final JTextArea _messages = new JTextArea(4, 60);
	private final JLabel _alarmLabel = new JLabel(" ");
	private final JScrollPane _messageScroll = new JScrollPane(_messages);
	private SendMessageWindow _msgWindow;
	private final List<Window> _iconLegendFrames = new ArrayList<Window>();
	private boolean _iconToolBarVisible = true;

	public HecClientFrame()
	{
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				exitAction();
			}
		});
		createMenus();
		_messages.setEditable(false);
		_alarmLabel.setOpaque(true);
		_alarmLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		_modeChoice.addActionListener(e -> {
			int idx = _modeChoice.getSelectedIndex();
			if(idx >= 0 && (_currentMode == null || _modes.indexOf(_currentMode) != idx))
			{
				selectMode(idx);
			}
		});
		_toolBar.setFloatable(false);
		_toolBar.add(_modeChoice);
		_toolBar.add(_modeToolPanel);
		_toolBar.add(_iconToolBar);
		_toolPanel.add(_controlCards, BorderLayout.CENTER);
		_toolPanel.setPreferredSize(new Dimension(260, 400));
		JPanel mapSide = new JPanel(new BorderLayout());
		mapSide.add(_mapPanel, BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _toolPanel, mapSide);
		JPanel south = new JPanel(new BorderLayout());
		south.add(_messageScroll, BorderLayout.CENTER);
		south.add(_alarmLabel, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_toolBar, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		scriptEditor = new ClientScriptEditor(this, false);
		JMenuItem scriptItem = new JMenuItem("Script Editor...");
		scriptItem.addActionListener(e -> scriptEditor.setVisible(true));
		_toolsMenu.add(scriptItem);
		setSize(1000, 720);
	}

	private void createMenus()
	{
		_fileMenu.setMnemonic('f');
		_newItem.addActionListener(this::menuItemNew_Action);
		_fileMenu.add(_newItem);
		JMenuItem item = new JMenuItem("Open Workspace...");
		item.addActionListener(this::menuItemOpen_Action);
		_fileMenu.add(item);
		item = new JMenuItem("Save Workspace");
		item.addActionListener(this::menuItemSave_Action);
		_fileMenu.add(item);
		item = new JMenuItem("Close Workspace");
		item.addActionListener(e -> {
			if(closeWorkspace())
			{
				updateTitle();
				resetWorkspace();
			}
		});
		_fileMenu.add(item);
		item = new JMenuItem("Add Map...");
		item.addActionListener(e -> addMap(this));
		_fileMenu.add(item);
		_fileMenu.addSeparator();
		item = new JMenuItem("Exit");
		item.addActionListener(e -> exitAction());
		_fileMenu.add(item);
		_asStoredItem.setVisible(false);
		_asStoredItem.addItemListener(this::itemStateChanged);
		_timeZoneMenu.add(_asStoredItem);
		for(String id : new String[] { "UTC", "US/Eastern", "US/Central", "US/Mountain", "US/Pacific" })
		{
			JMenuItem tz = new JMenuItem(id);
			tz.addActionListener(e -> setModesTimeZone(TimeZone.getTimeZone(id)));
			_timeZoneMenu.add(tz);
		}
		_timeZoneMenu.setVisible(false);
		_viewMenu.add(_timeZoneMenu);
		item = new JMenuItem("Messages...");
		item.addActionListener(e -> msgMenu_Action(null));
		_viewMenu.add(item);
		item = new JMenuItem("Clear Message Area");
		item.addActionListener(e -> _messages.setText(""));
		_viewMenu.add(item);
		item = new JMenuItem("About...");
		item.addActionListener(e -> helpAbout());
		_helpMenu.add(item);
		rebuildMenuBar();
		setJMenuBar(_menuBar);
	}

	/** Frame menus, then the current mode's own menus, then Tools and Help. */
	private void rebuildMenuBar()
	{
		_menuBar.removeAll();
		_menuBar.add(_fileMenu);
		_menuBar.add(_editMenu);
		_menuBar.add(_viewMenu);
		if(_currentMode != null)
		{
			for(JMenu m : _currentMode.getMenus())
			{
				_menuBar.add(m);
			}
		}
		_menuBar.add(_toolsMenu);
		_menuBar.add(_helpMenu);
		_menuBar.revalidate();
		_menuBar.repaint();
	}

	private void setModesTimeZone(TimeZone tz)
	{
		_asStoredItem.setSelected(tz == null);
		for(ClientMode m : _modes)
		{
			m.setClientTimeZone(tz);
		}
	}

	// ---- application ----

	public void setApp(ClientApp app)
	{
		_app = app;
	}

	public void setAppTitle(String title)
	{
		_appTitle = title;
	}

	/** Shows the application title and the workspace's name. */
	public void updateTitle()
	{
		ClientWorkspace w = ClientApp.Workspace();
		setTitle(w == null ? _appTitle : _appTitle + " - " + w.getTitleName());
	}

	// ---- modes ----

	public void addMode(ClientMode mode)
	{
		_modes.add(mode);
		_controlCards.add(mode.getControlPanel(), Integer.toString(_modes.size() - 1));
		_modeChoice.addItem(mode.menuName());
		if(_currentMode == null)
		{
			selectMode(0);
		}
	}

	/** Closes the current mode (if it lets go) and opens mode idx. */
	public void selectMode(int idx)
	{
		if(idx < 0 || idx >= _modes.size())
		{
			return;
		}
		ClientMode next = _modes.get(idx);
		if(next == _currentMode)
		{
			return;
		}
		if(_currentMode != null)
		{
			if(!_currentMode.switchModeOk())
			{
				_modeChoice.setSelectedIndex(_modes.indexOf(_currentMode));
				return;
			}
			_currentMode.modeClosing();
			_currentMode.removeFrameItems(_editMenu, _viewMenu, _toolsMenu, _modeToolPanel, _toolPanel);
		}
		_currentMode = next;
		_currentMode.addFrameItems(_editMenu, _viewMenu, _toolsMenu, _modeToolPanel, _toolPanel);
		((CardLayout) _controlCards.getLayout()).show(_controlCards, Integer.toString(idx));
		if(_modeChoice.getSelectedIndex() != idx)
		{
			_modeChoice.setSelectedIndex(idx);
		}
		rebuildMenuBar();
		_currentMode.modeOpening();
		getContentPane().validate();
		repaint();
	}

	public ClientMode getCurrentMode()
	{
		return _currentMode;
	}

	@Override
	public ClientMode getCurrentModule()
	{
		return _currentMode;
	}

	public int getNumberOfModes()
	{
		return _modes.size();
	}

	public String[] getModeNames()
	{
		String[] names = new String[_modes.size()];
		for(int i = 0; i < names.length; i++)
		{
			names[i] = _modes.get(i).menuName();
		}
		return names;
	}

	// ---- workspace ----

	/** Tells every mode the workspace was replaced, opens the current mode again on an opened one, and redraws the map. */
	public void resetWorkspace()
	{
		for(ClientMode m : _modes)
		{
			m.resetWorkspace();
		}
		if(ClientApp.Workspace() == null)
		{
			_mapPanel.resetManagerMaps(null); // a closed workspace's streams and projects go too
		}
		else if(_currentMode != null)
		{
			_currentMode.modeOpening(); // what closing the last workspace closed (locks, New Workspace) opens again
			_currentMode.updateManagerMaps();
		}
		showWorkspaceMaps();
		_mapPanel.paintMap();
	}

	/** Draws the workspace's maps the map panel lacks (as after opening it) and drops those of a closed one. */
	protected void showWorkspaceMaps()
	{
		ClientWorkspace w = ClientApp.Workspace();
		List maps = w == null ? new ArrayList() : w.getMaps();
		List<MapIdentifier> drawn = new ArrayList<MapIdentifier>();
		for(hec.map.MapGlyph g : new ArrayList<hec.map.MapGlyph>(_mapPanel.glyphList()))
		{
			MapIdentifier id = g.getMap() == null ? null : g.getMap().getMapIdentifier();
			if(id != null && !maps.contains(id))
				_mapPanel.removeMap(g.getMap());
			else
				drawn.add(id);
		}
		for(Object o : maps)
		{
			MapIdentifier id = (MapIdentifier) o;
			hec.map.MapObject mo = drawn.contains(id) ? null : hec.map.MapObjectFactory.newMapObject(w, id);
			if(mo != null)
				_mapPanel.addMap(mo).setShown(id.getMapShown());
		}
	}

	/** Tells every mode the workspace's content changed. */
	public void updateWorkspace()
	{
		for(ClientMode m : _modes)
		{
			m.updateWorkspace();
		}
		// a mode not current may have put its own managers on the map
		if(_currentMode != null)
			_currentMode.updateManagerMaps();
	}

	/**
	 * Asks each mode whether the workspace may close, saves it if the user wants and closes it.
	 * @return false if the user or a mode kept it open
	 */
	public boolean closeWorkspace()
	{
		ClientWorkspace w = ClientApp.Workspace();
		if(w == null)
		{
			return true;
		}
		for(ClientMode m : _modes)
		{
			if(!m.workspaceClosing())
			{
				return false;
			}
		}
		if(w.isModified())
		{
			int opt = JOptionPane.showConfirmDialog(this, "Save workspace " + w.getTitleName() + "?", "Close Workspace",
				JOptionPane.YES_NO_CANCEL_OPTION);
			if(opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION)
			{
				return false;
			}
			if(opt == JOptionPane.YES_OPTION)
			{
				w.save();
			}
		}
		w.close();
		ClientApp.setWorkspace(null);
		return true;
	}

	protected void menuItemNew_Action(ActionEvent event)
	{
		if(ClientApp.app() != null && ClientApp.app().newWorkspace())
		{
			updateTitle();
			resetWorkspace();
		}
	}

	protected void menuItemOpen_Action(ActionEvent event)
	{
		if(ClientApp.app() != null)
		{
			ClientApp.app().openWorkspace();
		}
	}

	protected void menuItemSave_Action(ActionEvent event)
	{
		if(ClientApp.app() != null)
		{
			ClientApp.app().saveWorkspace();
		}
		updateTitle();
	}

	protected void exitAction()
	{
		if(ClientApp.app() != null && ClientApp.app()._showConfirmOnExit
			&& JOptionPane.showConfirmDialog(this, "Exit " + _appTitle + "?", "Exit", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		if(!closeWorkspace())
		{
			return;
		}
		if(ClientApp.app() != null)
		{
			ClientApp.app().logout();
		}
		dispose();
		System.exit(0);
	}

	public void setNewWatershedMenuVisible(boolean visible)
	{
		_newItem.setVisible(visible);
	}

	// ---- map ----

	@Override
	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/** Asks for map files and adds them to the workspace and the map. */
	@Override
	public boolean addMap(Frame parent)
	{
		ClientWorkspace w = ClientApp.Workspace();
		JFileChooser chooser = new JFileChooser(w == null ? null : w.getWorkspacePath());
		chooser.setMultiSelectionEnabled(true);
		if(chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
		{
			return false;
		}
		boolean added = false;
		for(File f : chooser.getSelectedFiles())
		{
			MapIdentifier id = new MapIdentifier(f.getPath().replace('\\', '/'));
			// opened through the workspace's file manager, so the map keeps its file
			hec.io.Identifier opened = w == null ? null : w.openFile(new hec.io.Identifier(id.getPath()), false);
			if(opened != null)
				id = new MapIdentifier(opened);
			// the map is drawn too (shown, in front); read first, so only a map that reads is kept
			id.setMapShown(true);
			hec.map.MapObject mo = hec.map.MapObjectFactory.newMapObject(w, id);
			if(mo == null)
			{
				JOptionPane.showMessageDialog(parent, "Can't read " + f.getPath() + " as a map.", "Add Map", JOptionPane.ERROR_MESSAGE);
			}
			else if(w == null || w.addMap(id))
			{
				added = true;
				_mapPanel.addMap(mo);
				_mapPanel.updateExtents();
				_mapPanel.zoomFull();
			}
		}
		if(added)
		{
			// content changed, not a new workspace: the modes keep their state (shown layers)
			updateWorkspace();
		}
		return added;
	}

	// ---- tool bars and panels ----

	/** Shows or hides the tool bar's icon (layer) area. */
	public void setIconToolBar(boolean visible)
	{
		_iconToolBarVisible = visible;
		_iconToolBar.setVisible(visible);
	}

	/** Puts component in the tool bar's icon area. */
	public void setIconToolBar(Component component)
	{
		_iconToolBar.removeAll();
		_iconToolBar.add(component, BorderLayout.CENTER);
		_iconToolBar.revalidate();
	}

	public boolean isIconToolBarVisible()
	{
		return _iconToolBarVisible;
	}

	/** Shows or hides the map's own tool column (the modes' map tools stand in for it when hidden). */
	public void setToolPanel(boolean visible)
	{
		_mapPanel.getMapToolPanel().setVisible(visible);
	}

	/** Shows or hides the alarm line. */
	public void setAlertPanel(boolean visible)
	{
		_alarmLabel.setVisible(visible);
	}

	public void setTimeZoneMenuVisible(boolean visible)
	{
		_timeZoneMenu.setVisible(visible);
	}

	/** Item events of the frame's check boxes: checking "As Stored" shows the modes' times as stored. */
	public void itemStateChanged(java.awt.event.ItemEvent e)
	{
		if(e.getSource() == _asStoredItem && e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
		{
			setModesTimeZone(null);
		}
	}

	public void setAsStoredTimeZoneMenuVisible(boolean visible)
	{
		_asStoredItem.setVisible(visible);
	}

	public void addIconLegendFrame(Window w)
	{
		_iconLegendFrames.add(w);
	}

	public void removeIconLegendFrame(Window w)
	{
		_iconLegendFrames.remove(w);
	}

	@Override
	public void dispose()
	{
		for(Window w : new ArrayList<Window>(_iconLegendFrames))
		{
			w.dispose();
		}
		super.dispose();
	}

	// ---- messages ----

	/** Appends msg to the message area (from any thread). */
	public void printMessage(String msg)
	{
		SwingUtilities.invokeLater(() -> {
			_messages.append(msg.endsWith("\n") ? msg : msg + "\n");
			_messages.setCaretPosition(_messages.getDocument().getLength());
		});
	}

	/** Shows an alarm on the alarm line in the colors given. */
	public void setAlarmMessage(String msg, Color foreground, Color background)
	{
		_alarmLabel.setText(msg == null || msg.isEmpty() ? " " : msg);
		_alarmLabel.setForeground(foreground == null ? Color.black : foreground);
		_alarmLabel.setBackground(background == null ? getBackground() : background);
		_alarmLabel.setVisible(true);
	}

	public boolean isMsgWindowVisible()
	{
		return _msgWindow != null && _msgWindow.isVisible();
	}

	public SendMessageWindow getMsgWindow()
	{
		return _msgWindow;
	}

	/** Opens the message window, addressed to toUser if given. */
	public void msgMenu_Action(String toUser)
	{
		if(_msgWindow == null)
		{
			_msgWindow = new SendMessageWindow(this);
		}
		_msgWindow.setToUser(toUser);
		_msgWindow.setVisible(true);
		_msgWindow.toFront();
	}

	public void setWaitCursor()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setDefaultCursor()
	{
		setCursor(Cursor.getDefaultCursor());
	}

	// ---- about ----

	public void helpAbout()
	{
		helpAbout(_appTitle);
	}

	public void helpAbout(String title)
	{
		AboutDialog d = new AboutDialog(this, true, title, title, null, getHelpAboutImageFilename());
		d.setLocationRelativeTo(this);
		d.setVisible(true);
	}

	/** @return the image the About dialog shows */
	public String getHelpAboutImageFilename()
	{
		return "Images/HecLogo.gif";
	}
}
