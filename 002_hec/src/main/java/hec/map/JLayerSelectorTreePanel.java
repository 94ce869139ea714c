package hec.map;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.io.Identifier;
import hec.map.appInterface.MapWorkspace;
import hec.map.image.ImportImageAction;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.event.ReflectMultiListener;

/**
 * A panel editing the layers of a MapPanel: a tree of the maps (top layer first) with buttons
 * and menus to add, import, remove and reorder them. Removing and reordering are held in the
 * tree until Apply (or OK) gives them to the map panel; Reset takes the panel's layers again.
 * The selected layer's row (show/hide, options) is shown beside the tree. Editing is allowed
 * while isLocked() answers true; subclasses tie that to a lock.
 */
public class JLayerSelectorTreePanel extends JPanel implements JLayerSelectionParent
{
	protected JFrame _parentForDialogs;
	protected Modifiable _modifiableParent;
	protected Window _parentForClosing;
	protected MapPanel _mapPanel;
	/** opens the files of the workspace; subclasses set it */
	protected FileOpener _fileOpener;
	protected ReflectMultiListener _listener = new ReflectMultiListener();

	protected JMenu editMenu;
	protected JMenu mapsMenu;
	protected JTree layersTree;
	protected DefaultMutableTreeNode _root;
	/** the glyph of the selected layer, null if none */
	protected MapGlyph _currentLayer;
	protected JPanel _detailPanel;
	protected JLayerSelection _currentSelection;

	protected JButton buttonAdd, buttonImportImage, buttonRemove, buttonTop, buttonBottom, buttonUp,
			buttonDown, buttonApply, buttonReset;

	public JLayerSelectorTreePanel(JFrame parentForDialogs, Modifiable modifiableParent, Window parentForClosing,
			boolean okcancelEnabled, MapPanel panel)
	{
		super(new BorderLayout());
		_parentForDialogs = parentForDialogs;
		_modifiableParent = modifiableParent;
		_parentForClosing = parentForClosing;
		_mapPanel = panel;
		buildControls(okcancelEnabled, false);
		if (_parentForClosing != null)
		{
			_parentForClosing.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					closing();
				}
			});
		}
		resetLayers();
	}

	/**
	 * Builds the tree, the buttons and the menus; the menus go on the closing window's menu bar
	 * when addMenusToFrame (and it has one), else above the panel.
	 */
	protected void buildControls(boolean okcancelEnabled, boolean addMenusToFrame)
	{
		_root = new DefaultMutableTreeNode("Layers");
		layersTree = new JTree(new DefaultTreeModel(_root));
		layersTree.addTreeSelectionListener(e -> {
			TreePath path = layersTree.getSelectionPath();
			pathSelected(path == null ? null : path.getLastPathComponent());
		});
		_detailPanel = new JPanel(new BorderLayout());
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(layersTree), new JScrollPane(_detailPanel)),
				BorderLayout.CENTER);

		buttonAdd = button("Add...", "addLayer");
		buttonImportImage = new JButton(createImportImageAction());
		buttonRemove = button("Remove", "removeLayer");
		buttonTop = button("Top", "moveTop");
		buttonUp = button("Up", "moveUp");
		buttonDown = button("Down", "moveDown");
		buttonBottom = button("Bottom", "moveBottom");
		buttonApply = button("Apply", "apply");
		buttonReset = button("Reset", "resetLayers");
		JPanel buttons = new JPanel(new GridLayout(0, 1, 2, 2));
		JButton[] all = { buttonAdd, buttonImportImage, buttonRemove, buttonTop, buttonUp, buttonDown, buttonBottom,
			buttonApply, buttonReset };
		for (int i = 0; i < all.length; i++)
			buttons.add(all[i]);
		if (okcancelEnabled)
		{
			buttons.add(button("OK", "ok"));
			buttons.add(button("Cancel", "closing"));
		}
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);
		add(east, BorderLayout.EAST);

		buildMenus(okcancelEnabled, addMenusToFrame);
		pathSelected(null);
	}

	private JButton button(String text, String method)
	{
		JButton b = new JButton(text);
		b.addActionListener(_listener.add(this, b, method));
		return b;
	}

	private void menuItem(JMenu menu, String text, String method)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(_listener.add(this, item, method));
		menu.add(item);
	}

	protected void buildMenus(boolean okcancelEnabled, boolean addMenuToFrame)
	{
		JMenuBar bar = new JMenuBar();
		editMenu = new JMenu("Edit");
		editMenu.setMnemonic('E');
		menuItem(editMenu, "Remove Layer", "removeLayer");
		menuItem(editMenu, "Move to Top", "moveTop");
		menuItem(editMenu, "Move Up", "moveUp");
		menuItem(editMenu, "Move Down", "moveDown");
		menuItem(editMenu, "Move to Bottom", "moveBottom");
		bar.add(editMenu);
		mapsMenu = new JMenu("Maps");
		mapsMenu.setMnemonic('M');
		menuItem(mapsMenu, "Add Map...", "addLayer");
		mapsMenu.add(buttonImportImage.getAction());
		bar.add(mapsMenu);
		if (addMenuToFrame && _parentForClosing instanceof RootPaneContainer)
			((RootPaneContainer) _parentForClosing).getRootPane().setJMenuBar(bar);
		else
			add(bar, BorderLayout.NORTH);
	}

	/** @return true while the layers may be edited */
	protected boolean isLocked()
	{
		return isConfigurationLocked();
	}

	/** @return true if this user holds the layer configuration for editing */
	public boolean isConfigurationLocked()
	{
		return true;
	}

	/** @return true if the panel may be opened now */
	public boolean canOpen()
	{
		return true;
	}

	/** @return the action importing images as layers */
	public Action createImportImageAction()
	{
		ImportImageAction action = new ImportImageAction();
		action.setParentComponent(this);
		action.setMapPanel(_mapPanel);
		return action;
	}

	/** a node of the tree was selected (null: none): shows its row and sets the buttons */
	protected void pathSelected(Object node)
	{
		Object obj = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
		_currentLayer = obj instanceof MapGlyph ? (MapGlyph) obj : null;
		closeChildDialogs();
		_detailPanel.removeAll();
		_currentSelection = null;
		if (_currentLayer != null)
		{
			_currentSelection = JLayerSelector.createSelection(this, _parentForDialogs, _mapPanel, _currentLayer);
			_detailPanel.add(_currentSelection, BorderLayout.NORTH);
		}
		_detailPanel.revalidate();
		_detailPanel.repaint();
		boolean edit = isLocked();
		boolean sel = edit && _currentLayer != null;
		buttonAdd.setEnabled(edit);
		buttonImportImage.setEnabled(edit);
		buttonRemove.setEnabled(sel);
		buttonTop.setEnabled(sel);
		buttonUp.setEnabled(sel);
		buttonDown.setEnabled(sel);
		buttonBottom.setEnabled(sel);
		buttonApply.setEnabled(edit);
		buttonReset.setEnabled(edit);
	}

	@Override
	public void nodeChanged(JLayerSelection selection)
	{
		selection.refresh();
		DefaultMutableTreeNode node = selectedNode();
		if (node != null)
			((DefaultTreeModel) layersTree.getModel()).nodeChanged(node);
		if (_modifiableParent != null)
			_modifiableParent.setModified(true);
	}

	/** fills the tree with the map panel's layers again, dropping edits not applied */
	public void resetLayers()
	{
		_root.removeAllChildren();
		if (_mapPanel != null)
		{
			List<MapGlyph> glyphs = _mapPanel.glyphList();
			for (int i = glyphs.size() - 1; i >= 0; i--)
				_root.add(new DefaultMutableTreeNode(glyphs.get(i), false)
				{
					@Override
					public String toString()
					{
						MapGlyph g = (MapGlyph) getUserObject();
						return g.getMap() == null ? "" : g.getMap().getName();
					}
				});
		}
		((DefaultTreeModel) layersTree.getModel()).reload();
		pathSelected(null);
	}

	/** gives the tree's layers and their order to the map panel */
	public void apply()
	{
		if (_mapPanel == null)
			return;
		List<MapGlyph> order = new ArrayList<>();
		for (int i = _root.getChildCount() - 1; i >= 0; i--)
			order.add((MapGlyph) ((DefaultMutableTreeNode) _root.getChildAt(i)).getUserObject());
		List<MapGlyph> old = new ArrayList<>(_mapPanel.glyphList());
		for (int i = 0; i < old.size(); i++)
		{
			if (!order.contains(old.get(i)))
			{
				_mapPanel.removeMap(old.get(i).getMap());
				if (AppDaddy.getWorkspace() instanceof MapWorkspace && old.get(i).getMap() != null)
					((MapWorkspace) AppDaddy.getWorkspace()).removeMap(old.get(i).getMap().getMapIdentifier());
			}
		}
		_mapPanel.glyphList().clear();
		_mapPanel.glyphList().addAll(order);
		_mapPanel.paintMap();
		if (_modifiableParent != null)
			_modifiableParent.setModified(true);
	}

	public void ok()
	{
		apply();
		closing();
	}

	/** asks for a map file, adds it to the workspace and the map panel, and lists the layers again */
	public void addLayer()
	{
		FileOpener opener = _fileOpener != null ? _fileOpener : AppDaddy.getWorkspace();
		JFileChooser chooser = new JFileChooser(AppDaddy.getWorkspace() == null ? null
				: AppDaddy.getWorkspace().getWorkspacePath() + "/maps");
		if (opener == null || chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		Identifier id = opener.openFile(new Identifier(chooser.getSelectedFile().getAbsolutePath()), false);
		if (id == null)
			return;
		MapIdentifier mapId = new MapIdentifier(id);
		mapId.setMapShown(true);
		MapObject mo = MapObjectFactory.newMapObject(opener, mapId);
		if (mo == null)
			return;
		if (opener instanceof MapWorkspace)
			((MapWorkspace) opener).addMap(mapId);
		_mapPanel.addMap(mo);
		_mapPanel.updateExtents();
		_mapPanel.paintMap();
		resetLayers();
	}

	public void removeLayer()
	{
		DefaultMutableTreeNode node = selectedNode();
		if (node != null)
		{
			((DefaultTreeModel) layersTree.getModel()).removeNodeFromParent(node);
			pathSelected(null);
		}
	}

	public void moveTop()
	{
		move(0, false);
	}

	public void moveBottom()
	{
		move(_root.getChildCount() - 1, false);
	}

	public void moveUp()
	{
		move(-1, true);
	}

	public void moveDown()
	{
		move(1, true);
	}

	/** moves the selected layer to index to, or by to places when relative */
	private void move(int to, boolean relative)
	{
		DefaultMutableTreeNode node = selectedNode();
		if (node == null)
			return;
		int idx = relative ? _root.getIndex(node) + to : to;
		if (idx < 0 || idx >= _root.getChildCount())
			return;
		DefaultTreeModel model = (DefaultTreeModel) layersTree.getModel();
		model.removeNodeFromParent(node);
		model.insertNodeInto(node, _root, idx);
		layersTree.setSelectionPath(new TreePath(node.getPath()));
	}

	private DefaultMutableTreeNode selectedNode()
	{
		TreePath path = layersTree.getSelectionPath();
		return path == null || path.getPathCount() < 2 ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	/** closes the option dialogs opened from the panel */
	protected void closeChildDialogs()
	{
		if (_currentSelection != null)
			_currentSelection.closeOptionDialog();
	}

	/** the panel is being closed: closes its dialogs and hides its window */
	public void closing()
	{
		closeChildDialogs();
		if (_parentForClosing != null)
			_parentForClosing.setVisible(false);
	}
}
