/*
 * Shows the plot panel of a G2dDialog as an editable tree, lets the user rearrange it, and
 * rebuilds the panel from the tree on save. The tree has viewport nodes at the top level, axis
 * nodes under each viewport and data-set nodes under each axis. fillForm reads the panel's
 * viewports, GridBag weights and glyphs into that tree. Each edit (move up or down, add or remove
 * viewports and axes, the weights sub-dialog) changes the tree nodes directly, notifies the
 * DefaultTreeModel and marks the dialog modified. saveForm hands the tree to buildPlot, which
 * clears the panel and recreates viewports, scales, toolbar and legend from it. Tree selection
 * drives which buttons and menu items are enabled, and that enabling uses the same axis-search
 * helpers the move methods use.
 */
package hec.gfx2d;

import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.Scale;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.tree.PopupNodeListener;
import rma.swing.tree.PopupTreeNode;
import rma.util.DoubleVector;
import rma.util.IntVector;
import rma.util.RMAIO;

public class LayoutPlotDialog extends RmaJDialog
{
	/**
	 * An axis node's label is chosen by that node's index under its viewport, so the first axis
	 * reads as left and the second as right.
	 */
	private static String[] AXIS_LABELS = { "Left Y Axis", "Right Y Axis" };

	private JTree _plotTree;
	private JButton _spinUp;
	private JButton _spinDown;
	private JMenuItem _addAxisMenuItem;
	private JMenuItem _saveMenuItem;
	private ButtonCmdPanel _cmdPanel;
	private ReflectMultiListener _listener;
	private G2dDialog _parent;
	/**
	 * Scratch array for the child-index argument of nodesWereInserted and nodesWereRemoved. Every
	 * use writes element 0 immediately before the call.
	 */
	int[] intarray = new int[1];
	/**
	 * Set to true by the Cancel button and to false by the OK button, just before the dialog
	 * hides.
	 */
	private boolean _canceled = false;
	Action _removeViewportAction;
	Action _removeAxisAction;
	/**
	 * Built lazily by the node classes and shared by every node of the same kind. Only the header
	 * label is refreshed for each request.
	 */
	JPopupMenu _viewportPopup;
	JPopupMenu _axisPopup;

/**
 * Construction also fills the tree from the parent's panel. A null parent leaves an empty tree.
 */
public LayoutPlotDialog(G2dDialog parent, boolean modal) 
{
    super(parent, modal);
	_parent = parent;
    buildControls();
}


protected void buildControls() 
{
	_listener = new ReflectMultiListener();
    setTitle("Configure Plot");
	getContentPane().setLayout(new GridBagLayout());

	// These are Actions rather than plain items, so the Edit menu entry and the popup entry share
	// one enabled state.
	_removeViewportAction = new AbstractAction("Remove Viewport") {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			removeViewport();
		}
	};
	_removeAxisAction = new AbstractAction("Remove Axis") {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			removeAxis();
		}
	};
	
	JLabel label = new JLabel("Selected Data Sets",JLabel.CENTER);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(label, gbc);

	// Fixes the scroll pane's preferred size at 400 by 200, so pack() sizes the dialog around it
	// regardless of tree content.
	_plotTree = new JTree() 
	{
		public Dimension getPreferredScrollableViewportSize() 
		{
			Dimension d = super.getPreferredScrollableViewportSize();
			d.width = 400;
			d.height = 200;
			return d;
		}
	};

	// Axis and viewport nodes implement PopupTreeNode and supply their menus through getPopupMenu
	// for this listener.
	_plotTree.addMouseListener(new PopupNodeListener(_plotTree));

	// Move and remove commands act on getSelectionPath() only, which holds a single path.
	_plotTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	_plotTree.setCellRenderer(new PlotTreeCellRenderer());
	// The root is a bare holder, so viewports appear as the top-level rows.
	_plotTree.setRootVisible(false);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(new JScrollPane(_plotTree), gbc);	

	JPanel spinPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(spinPanel, gbc);

	_spinUp = new JButton(RmaImage.getImageIcon("Images/spinUp.gif"));
		// The listener is bound to the method named "spinUp" on this dialog. Renaming that method
		// means changing this string too.
		_spinUp.addActionListener(_listener.add(this,_spinUp, "spinUp"));
		_spinUp.setMargin(RmaInsets.insets(0,0,0,0));
		_spinUp.setToolTipText("Move Up");
		// Starts disabled; the tree selection listener enables it once a movable node is selected.
		_spinUp.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		spinPanel.add(_spinUp, gbc);

	_spinDown = new JButton(RmaImage.getImageIcon("Images/spinDown.gif"));
		_spinDown.addActionListener(_listener.add(this,_spinDown, "spinDown"));
		_spinDown.setMargin(RmaInsets.insets(0,0,0,0));
		_spinDown.setToolTipText("Move Down");
		_spinDown.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		spinPanel.add(_spinDown, gbc);

	_cmdPanel = new ButtonCmdPanel(14);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(_cmdPanel, gbc);
	_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() 
	{
		public void buttonCmdActionPerformed(java.awt.event.ActionEvent e) 
		{
			// Event id 2 saves and stays open, id 4 marks the dialog canceled and hides it, and id
			// 8 saves, clears the canceled flag and hides.
			switch(e.getID())
			{
				case 2:
			    	saveForm();
					break;
				case 4:
					_canceled = true;
					setVisible(false);
					break;
				case 8:
			    	saveForm();
					_canceled = false;
					setVisible(false);
					break;
			} 
		}
	});
	
	// Must run before anything calls setModified, because setModified touches _saveMenuItem, which
	// is created here.
	buildMenus();
	
	fillForm(_parent);
		
	pack();
	setLocation();
	
	// Registered after the tree is filled and the dialog packed. The handler uses the menu items
	// created by buildMenus.
	_plotTree.addTreeSelectionListener(
		new TreeSelectionListener() 
		{
			public void valueChanged(TreeSelectionEvent evt) 
			{
				TreePath path = _plotTree.getSelectionPath();
				// The selection is empty after a clear or after the selected node was removed, so
				// every selection-dependent command is disabled.
				if (path == null) 
				{
					_spinUp.setEnabled(false);
					_spinDown.setEnabled(false);
					_removeViewportAction.setEnabled(false);
					_addAxisMenuItem.setEnabled(false);
					_removeAxisAction.setEnabled(false);
					return;
				}
				Object node = path.getLastPathComponent();
				nodeSelected(node);
			}
		}
	);
}


/**
 * Builds the Plot menu (Save, Close) and the Edit menu (viewport, axis and weight commands). Save
 * begins disabled and follows the modified flag through setModified.
 */
protected void buildMenus()
{
	JMenuBar mbar = new JMenuBar();
	JMenu menu = new JMenu("Plot");
		menu.setMnemonic('P');
		_saveMenuItem = new JMenuItem("Save", 'S');
		_saveMenuItem.setEnabled(false);
		_saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
		_saveMenuItem.addActionListener(_listener.add(this, _saveMenuItem, "saveForm"));
		menu.add(_saveMenuItem);
		menu.addSeparator();
		JMenuItem menuItem = new JMenuItem("Close", 'C');
		menuItem.addActionListener(_listener.add(this, menuItem, "closeForm"));
		menu.add(menuItem);
		mbar.add(menu);
	menu = new JMenu("Edit");
		menu.setMnemonic('E');
		menuItem = new JMenuItem("Add Viewport", 'V');
		menuItem.addActionListener(_listener.add(this, menuItem, "addViewport"));
		menu.add(menuItem);
		// Adding the Action returns a menu item bound to it, so the action's enabled state
		// controls the item.
		menuItem = menu.add(_removeViewportAction);
		menuItem.setMnemonic('R');
		_removeViewportAction.setEnabled(false);
		menu.addSeparator();
		_addAxisMenuItem = new JMenuItem("Add Axis", 'A');
		_addAxisMenuItem.setEnabled(false);
		_addAxisMenuItem.addActionListener(_listener.add(this, _addAxisMenuItem, "addAxis"));
		menu.add(_addAxisMenuItem);
		menuItem = menu.add(_removeAxisAction);
		menuItem.setMnemonic('x');
		menu.addSeparator();
		menuItem = new JMenuItem("Set Viewport Weights...", 'S');
		menuItem.addActionListener(_listener.add(this, menuItem, "setViewportWeights"));
		menu.add(menuItem);
		mbar.add(menu);
	setJMenuBar(mbar);
}
	
	
/**
 * Rebuilds the tree from the parent's current panel and replaces any earlier tree content.
 */
public void fillForm(G2dDialog parent)
{
	DefaultTreeModel model = (DefaultTreeModel)_plotTree.getModel();
	DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	
	if (parent == null)
	{
		model.setRoot(root);
		model.reload();
		return;
	}
	Viewport[] viewports = parent._gfxPanel.getViewports();
	// Each viewport's relative height is its GridBag weighty in the panel. Raw weights go on the
	// nodes, and their share of the total goes on as a percent.
	GridBagLayout gbl = (GridBagLayout)parent._gfxPanel.getLayout();
	double[] weights = new double[viewports.length];
	double[] weightPercents = new double[viewports.length];
	double sum = 0.0;
	
	for (int i = 0; i < viewports.length; i++) 
	{
		GridBagConstraints gbc = gbl.getConstraints(viewports[i]);
		weights[i] = gbc.weighty;
		sum += weights[i];
	}
	// For example, weights 1, 1 and 2 sum to 4 and give 25, 25 and 50 percent. If every weighty is
	// 0, the division yields NaN, which the node label shows as 0%.
	for (int i = 0; i < weights.length; i++) 
	{
		weightPercents[i] = weights[i] / sum;
		weightPercents[i] *= 100;
	}
			
	for (int i = 0; i < viewports.length; i++) 
	{
		Viewport v = viewports[i];
		// The ViewportNode constructor already creates one axis node per scale of the viewport.
		// Glyphs are then attached to whichever of those nodes holds the identical Axis object.
		ViewportNode vn = new ViewportNode(v);
		vn.setWeight(weights[i]);
		vn.setWeightPercent(weightPercents[i]);
		root.add(vn);
		Vector glyphVector = v.getGlyphVector();
		
		for (int g = 0; g < glyphVector.size(); g++) 
		{
			G2dGlyph glyph = (G2dGlyph)glyphVector.get(g);
			// Axis index 1 of the glyph's scale is its Y axis. A glyph with no Y axis or no
			// G2dObject, or whose axis matches no child, is not shown in the tree.
			Axis axis = glyph.getScale().getAxis(1);
			G2dObject g2dObj = glyph.getG2dObject();
			G2dLineProperties lineProps = glyph.getLine().getProperties();

			if (axis != null && g2dObj != null)
			{
				for (int a = 0; a < vn.getChildCount(); a++) 
				{
					AxisNode an = (AxisNode)vn.getChildAt(a);
					
					if (an.getAxis() == axis)
					{
						an.add(new G2dObjectNode(g2dObj, lineProps));
						break;
					}
				}
			}
		}
	}
	model.setRoot(root);
	model.reload();
	_plotTree.getSelectionModel().setSelectionMode(0);
	_plotTree.setRootVisible(false);
	expandAllTreeNodes(_plotTree);
}
	


/**
 *	Expands every row of the given tree.
 */
public void expandAllTreeNodes(JTree tree)
{
	// getRowCount() is re-read on each pass, so rows revealed by expanding a row are also reached
	// and expanded.
	for (int row = 0; row < tree.getRowCount(); row++) 
    	tree.expandRow(row);
}


/**
 * Routes the selected node to the handler for its type. Other node types leave the controls as
 * they were.
 */
protected void nodeSelected(Object node) 
{
	if (node instanceof ViewportNode)
		viewportNodeSelected((ViewportNode)node);
	else if (node instanceof AxisNode)
		axisNodeSelected((AxisNode)node);
	else if (node instanceof G2dObjectNode)
		g2dObjectNodeSelected((G2dObjectNode)node);
}

	
/**
 * Remove and add commands are disabled for data sets. Move Up and Move Down are enabled only when
 * the same search that spinUp and spinDown use finds a unit-compatible axis in that direction.
 */
protected void g2dObjectNodeSelected(G2dObjectNode node) 
{
	_spinUp.setEnabled(false);
	_spinDown.setEnabled(false);

	DefaultMutableTreeNode root = (DefaultMutableTreeNode)_plotTree.getModel().getRoot();
	_removeAxisAction.setEnabled(false);
	_addAxisMenuItem.setEnabled(false);
	_removeViewportAction.setEnabled(false);

	AxisNode an = (AxisNode)node.getParent();
	String currentUnits = an.getUnits();
	
	ViewportNode vpn = (ViewportNode)an.getParent();
	AxisNode an2 =	getNextAxisForObj(node);
	if (an2 != null)
		_spinDown.setEnabled(true);

	an2 =	getPreviousAxisForObj(node);
	if (an2 != null)
		_spinUp.setEnabled(true);
}


/**
 * An axis can be removed only while it holds no data sets. Within its viewport, the first of two
 * axes can move down by swapping and the second can move up. Moving past the viewport needs some
 * earlier or later viewport with fewer than two axes.
 */
protected void axisNodeSelected(AxisNode an) 
{
	_spinDown.setEnabled(false);
	_spinUp.setEnabled(false);

	_addAxisMenuItem.setEnabled(false);
	_removeAxisAction.setEnabled(an.getChildCount() == 0);

	ViewportNode parent = (ViewportNode)an.getParent();
	int idx = parent.getIndex(an);
	
	if (idx == 0 && parent.getChildCount() == 2) 
		_spinDown.setEnabled(true);
	else if (idx == 1)
		_spinUp.setEnabled(true);
	
	DefaultMutableTreeNode sibling = parent.getPreviousSibling();
	
	while(sibling != null)
	{
		if (sibling.getChildCount() < 2)
		{
			_spinUp.setEnabled(true);
			break;
		}
		sibling = sibling.getPreviousSibling();
	}
	sibling = parent.getNextSibling();
	while(sibling != null)
	{
		if (sibling.getChildCount() < 2)
		{
			_spinDown.setEnabled(true);
			break;
		}
		sibling = sibling.getNextSibling();
	}
	
}


/**
 * Add Axis is enabled for every viewport; addAxis itself rejects a third axis. Remove is enabled
 * only when no axis holds data. Up is enabled unless the viewport is first, and Down unless it is
 * last.
 */
protected void viewportNodeSelected(ViewportNode vpn) 
{
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)_plotTree.getModel().getRoot();
	_removeAxisAction.setEnabled(false);
	_addAxisMenuItem.setEnabled(true);

	if (vpn.getChildCount() == 0)
		_removeViewportAction.setEnabled(true);
	else
	{
		boolean removable = isViewportNodeRemovable(vpn);
		_removeViewportAction.setEnabled(removable);
	}
	
	if (root.getChildCount() > 1)
	{
		if (root.getIndex(vpn) > 0)
			_spinUp.setEnabled(true);
		else
			_spinUp.setEnabled(false);
		if (root.getIndex(vpn) != root.getChildCount() - 1)
			_spinDown.setEnabled(true);
		else
			_spinDown.setEnabled(false);
	}
	else
	{
		_spinUp.setEnabled(false);
		_spinDown.setEnabled(false);
	}
}


/**
 * Finds where a data set would go when moved up. An axis is compatible when its units are null or
 * equal this axis's units. Inside the same viewport, the other axis counts only if it sits at
 * index 0. After that, earlier viewports are searched nearest first, each in child order, and the
 * first compatible axis wins.
 */
private AxisNode getPreviousAxisForObj(G2dObjectNode node) 
{
	AxisNode an = (AxisNode)node.getParent();
	String currentUnits = an.getUnits();

	ViewportNode vpn = (ViewportNode)an.getParent();
	if (vpn.getChildCount() == 2) 
	{
		Enumeration e = vpn.children();
		for (int i = 0; i < 2; i++)
		{
			AxisNode an2 = (AxisNode)e.nextElement();
			if (an2 != an)
			{
				String units = an2.getUnits();
				
				if (units == null || currentUnits.equals(units))
				{
					// For example, a data set on the right axis (index 1) with a compatible left
					// axis returns the left axis. On the left axis, a compatible right axis ends
					// the in-viewport scan and the search moves on to earlier viewports.
					if (i == 0)
						return an2;
					else
						break;
				}
			}
		}
	}	
	// getSiblingCount counts the node itself, so this test holds for any viewport that has a
	// parent.
	if (vpn.getSiblingCount() > 0)
	{
		DefaultMutableTreeNode sibling = vpn.getPreviousSibling();
		
		while(sibling != null)
		{
			if (sibling.getChildCount() > 0)
			{
				Enumeration e = sibling.children();
				while (e.hasMoreElements()) 
				{
					AxisNode an2 = (AxisNode)e.nextElement();
					String units = an2.getUnits();
					
					if (units == null || currentUnits.equals(units))
					{
						return an2;
					}
				}
			}
			sibling = sibling.getPreviousSibling();
		}
	}
	return null;
}


/**
 * Mirror of getPreviousAxisForObj. The other axis in the same viewport counts only if it sits at
 * index 1, and later viewports are searched nearest first.
 */
private AxisNode getNextAxisForObj(G2dObjectNode node) 
{
	AxisNode an = (AxisNode)node.getParent();
	String currentUnits = an.getUnits();

	ViewportNode vpn = (ViewportNode)an.getParent();
	if (vpn.getChildCount() == 2) 
	{
		Enumeration e = vpn.children();
		for (int i = 0; i < 2; i++)
		{
			AxisNode an2 = (AxisNode)e.nextElement();
			if (an2 != an)
			{
				String units = an2.getUnits();
				if (units == null || currentUnits.equals(units))
				{
					if (i == 1)
						return an2;
				}
			}
		}
	}
	if (vpn.getSiblingCount() > 0)
	{
		DefaultMutableTreeNode sibling = vpn.getNextSibling();
		
		while (sibling != null)
		{
			if (sibling.getChildCount() > 0)
			{
				Enumeration e = sibling.children();
				while (e.hasMoreElements()) 
				{
					AxisNode an2 = (AxisNode)e.nextElement();
					String units = an2.getUnits();
					
					if (units == null || currentUnits.equals(units))
					{
						return an2;
					}
				}
			}
			sibling = sibling.getNextSibling();
		}
	}
	return null;
}

	
/**
 * Appends a new viewport with one default axis after the last one and recomputes every viewport's
 * percent. The root must already hold a viewport, because getLastChild throws
 * NoSuchElementException on an empty root.
 */
protected void addViewport() 
{
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)_plotTree.getModel().getRoot();
	
	ViewportNode lastChild = (ViewportNode)root.getLastChild();
	
	Viewport v = new Viewport();
	v.setName(getNextViewportName(lastChild));
	ViewportNode vpn = new ViewportNode(v);
	root.add(vpn);

	int idx = root.getIndex(vpn);

	// Swing trees need this insertion event to show the new row; changing the node alone does not
	// update the view.
	if (idx != -1)
	{
		intarray[0] = idx;
		((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereInserted(root, intarray);
		_plotTree.expandPath(new TreePath(vpn.getPath()));
	}
	// The new node has weight 1. For example, existing weights 1 and 1 become three thirds, shown
	// as 33% each.
	calculateViewportWeights();
	setModified(true);
}


/**
 * Removes the selected viewport only when none of its axes holds data. Every rejected case just
 * prints a message and returns.
 */
protected void removeViewport() 
{
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)_plotTree.getModel().getRoot();
	TreePath path = _plotTree.getSelectionPath();
	if (path == null) 
	{
		System.out.println("removeViewport: no path selected");
		return;
	}
	TreeNode node = (TreeNode)path.getLastPathComponent();
	if (node == null) 
	{
		System.out.println("removeViewport: no last Path component found");
		return;
	}
	if (!(node instanceof ViewportNode)) 
	{
		System.out.println("removeViewport: selected node is not a Viewport");
		return;
	}
	DefaultTreeModel model = (DefaultTreeModel)_plotTree.getModel();
	ViewportNode vpn = (ViewportNode)node;
	
	boolean removable = isViewportNodeRemovable(vpn);

	if (!removable)
	{
		System.out.println("removeViewport: viewport not removable");
		return;
	}
	// The index is captured before removal, because afterwards getIndex returns -1. The removal
	// event must carry the old index.
	int idx = root.getIndex(vpn);
	root.remove(vpn);

	if (idx != -1)
	{
		intarray[0] = idx;
		model.nodesWereRemoved(root, intarray, new Object[] {vpn});
	}
	calculateViewportWeights();
	setModified(true);
}


/**
 * Recomputes each viewport's percent from the raw weights and refreshes each row so its label
 * shows the new percent. For example, weights 1, 2 and 1 become 25, 50 and 25. An empty root does
 * nothing.
 */
private void calculateViewportWeights() 
{
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)_plotTree.getModel().getRoot();

	DefaultTreeModel model = (DefaultTreeModel)_plotTree.getModel();
	double sum = 0.0;
	double[] weights = new double[root.getChildCount()];
	double[] weightPercents = new double[weights.length];
	Enumeration e = root.children();
	int i = 0;
	
	while(e.hasMoreElements())
	{
		ViewportNode vpn = (ViewportNode)e.nextElement();
		weights[i] = vpn.getWeight();
		sum += weights[i];
		i++;
	}
	e = root.children();
	i = 0;
	while(e.hasMoreElements())
	{
		ViewportNode vpn = (ViewportNode)e.nextElement();
		weightPercents[i] = weights[i] / sum;
		weightPercents[i] *= 100;
		vpn.setWeightPercent(weightPercents[i++]);
		model.nodeChanged(vpn);
	}
}


/**
 * Uses the text between the first '(' and the following ',' of the node's label as a row number.
 * For example, a label beginning "Viewport (2,1)" yields "Viewport (3,1)"; the second number is
 * always 1.
 */
protected String getNextViewportName(ViewportNode lastChild) 
{
	String name = lastChild.toString();
	int idx = name.indexOf('(');
	int idx2 = name.indexOf(',', idx);
	String row = name.substring(idx + 1, idx2);
	int nextRow = RMAIO.parseInt(row);
	nextRow++;
	return "Viewport (" + nextRow + ",1)";
}


/**
 * Reached from the axis popup. setReversed on the node also fires nodeChanged, so the row's icon
 * is redrawn.
 */
public void reverseAxis()
{
	TreePath path = _plotTree.getSelectionPath();

	if (path == null) 
	{
		System.out.println("reverseAxis: no path selected");
		return;
	}
	TreeNode node = (TreeNode)path.getLastPathComponent();
	if (node == null) 
	{
		System.out.println("reverseAxis: no last Path component found");
		return;
	}
	if (!(node instanceof AxisNode)) 
	{
		System.out.println("reverseAxis: selected node is not an Axis");
		return;
	}
	AxisNode an = (AxisNode)node;
	an.setReversed(!an.isReversed());
	setModified(true);
}
	

protected void removeAxis() 
{
	TreePath path = _plotTree.getSelectionPath();
	if (path == null) 
	{
		System.out.println("removeAxis: no path selected");
		return;
	}
	TreeNode node = (TreeNode)path.getLastPathComponent();
	if (node == null) 
	{
		System.out.println("removeAxis: no last Path component found");
		return;
	}
	if (!(node instanceof AxisNode)) 
	{
		System.out.println("removeAxis: selected node is not an Axis");
		return;
	}
	AxisNode an = (AxisNode)node;

	// Data sets must first be moved to another axis, because buildPlot has no place for curves
	// whose axis is gone.
	if (an.getChildCount() > 0)
	{
		JOptionPane.showMessageDialog(this, "Cannot remove an Axis that still has Curves", "Remove Axis Error", JOptionPane.ERROR_MESSAGE);
		return;
	}
	MutableTreeNode parent = (MutableTreeNode)an.getParent();
	
	// The index is read before removal so the removal event reports the node's former position.
	int idx = parent.getIndex((AxisNode)node);
	intarray[0] = idx;
	parent.remove((AxisNode)node);
	((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereRemoved(parent, intarray, new Object[] {node});
	setModified(true);
}


/**
 * The target viewport is resolved from whichever level is selected: the viewport itself, an axis's
 * parent, or a data set's grandparent.
 */
protected void addAxis() 
{
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)_plotTree.getModel().getRoot();
	TreePath path = _plotTree.getSelectionPath();
	if (path == null) 
	{
		System.out.println("addAxis: no path selected");
		return;
	}
	TreeNode node = (TreeNode)path.getLastPathComponent();
	if (node == null) 
	{
		System.out.println("addAxis: no last Path component found");
		return;
	}
	ViewportNode vpn = null;

	if (node instanceof ViewportNode)
		vpn = (ViewportNode)node;
	else if (node instanceof AxisNode)
		vpn = (ViewportNode)node.getParent();
	else if (node instanceof G2dObjectNode)
		vpn = (ViewportNode)node.getParent().getParent();

	if (vpn == null)
	{
		System.out.println("Can't find ViewportNode to add Axis to");
		return;
	}
	if (vpn.getChildCount() == 2)
	{
		JOptionPane.showMessageDialog(this, "Viewports can have a maximum of 2 Axis.", "Add Axis Error", JOptionPane.WARNING_MESSAGE);
		return;
	}
	// New axes are created the same way ViewportNode creates its default axis, with reversed set
	// to true.
	Axis axis = AxisFactory.createAxis(0, "");
	axis.setReversed(true);
	AxisNode an = new AxisNode(axis);
	vpn.add(an);
	int idx = vpn.getIndex(an);

	if (idx != -1)
	{
		intarray[0] = idx;
		((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereInserted(vpn, intarray);
	}
	setModified(true);
}
	

/**
 * Returns true when every axis is empty, including a viewport with no axes at all.
 */
protected boolean isViewportNodeRemovable(ViewportNode vpn) 
{
	for (int i = 0; i < vpn.getChildCount(); i++) 
	{
		AxisNode an = (AxisNode)vpn.getChildAt(i);
		Enumeration e = an.children();
		
		if (e.hasMoreElements())
			return false;
	}
	return true;
}


/**
 * Returns true without rebuilding when nothing changed. The flag is cleared before buildPlot runs,
 * so a failed rebuild still leaves the dialog unmodified.
 */
protected boolean saveForm() 
{
	if (_parent == null)
	{
		System.out.println("saveForm() WARNING: Calling dialog not a G2dDialog");
		return false;
	}
	if(!isModified()) 
		return true;
   	setModified(false);
   	return buildPlot(_parent, (DefaultMutableTreeNode)_plotTree.getModel().getRoot());
}


/**
 * Rebuilds the whole panel from the tree in three stages. First it prunes viewports without data,
 * then it rebuilds each remaining viewport, then it lays out the toolbar, legend and title. The
 * legend's properties are saved before clearPanel and reapplied to the new legend.
 */
boolean buildPlot(G2dDialog g2dDialog, DefaultMutableTreeNode selectedRoot) 
{
	for (int i = 0; i < selectedRoot.getChildCount(); i++) 
	{
		ViewportNode vpnode = (ViewportNode)selectedRoot.getChildAt(i);
		boolean foundData = false;
		for (int zz = 0; zz < vpnode.getChildCount(); zz++) 
		{
			AxisNode axisNode = (AxisNode)vpnode.getChildAt(zz);
			if (axisNode.getChildCount() > 0)
				foundData = true;
		}
		if (!foundData) 
		{
			selectedRoot.remove(vpnode);
			intarray[0] = i;
			((DefaultTreeModel)_plotTree.getModel()).nodesWereRemoved(selectedRoot, intarray, new Object[] {vpnode});
			// After a removal the next node shifts into index i, so i is stepped back to revisit
			// it. For example, children [empty A, B] remove A at 0, i becomes -1, and the loop
			// increment brings it back to 0 for B.
			i = i - 1;
		}
	}
	int size = selectedRoot.getChildCount();
	
	G2dPanel panel = g2dDialog._gfxPanel;
	LegendPanel lPanel = panel.getLegendPanel();
	LegendPanelProp lProperties = null;

	if (lPanel != null)
		lProperties = lPanel.getProperties();
	
	panel.clearPanel();

	// X-axis tics and scroll bar are turned on only when the last viewport is processed. Earlier
	// viewports are built while these flags are still false.
	boolean[] showxtics = {false, false};
	boolean[] showxscroll = {false, false};
	boolean[] showxlabel = {false, false};
	GridBagLayout gridbag = new GridBagLayout();
	panel.setLayout(gridbag);
	
	ViewportToolbar tb = new ViewportToolbar(panel);
	panel.createDefaultMapTools(tb);
	tb.addToolbarListener(panel);
	
	if (lPanel != null)
	{
		panel._legend = new LegendPanel(panel, lProperties);
		panel._legend.setBorder(BorderFactory.createLoweredBevelBorder());
	}
	
	Vector g2dObjects = new Vector();
	Vector lineProps = new Vector();
	Vector curves = new Vector();
	double defWeight = 100.0 / size;
	int prevObjSize = 0;
	String yname = null;
	// One X axis is created once and shared by every scale of every viewport. The second slot
	// stays null.
	Axis[] xaxis = new Axis[2];
	xaxis[0] = AxisFactory.createAxis(1, "minutes");
	
	for (int i = 0; i < size; i++)
	{
		boolean addViewport = false;
		ViewportNode vpnode = (ViewportNode)selectedRoot.getChildAt(i);
		// After pruning, every remaining viewport holds data, so these skips are a second guard.
		if (vpnode.getChildCount() == 0)
			continue;
		
		if (i == size - 1)
			showxtics[0] = showxscroll[0] = true;
		
		for (int v = 0; v < vpnode.getChildCount(); v++) 
		{
			if (vpnode.getChildAt(v).getChildCount() > 0) 
			{
				addViewport = true;
				break;
			}
		}
		if (!addViewport)
			continue;

		Hashtable masterAxisTable = new Hashtable();
		Viewport viewport = vpnode.getViewport();
		// The old viewport keeps only its properties, which are copied to the newly built viewport
		// below.
		viewport._scaleVector.clear();
		
		int axisCnt = vpnode.getChildCount();
		Axis[] yaxis = new Axis[axisCnt];
		Scale[] scale = new Scale[axisCnt];
		boolean[] showytics = new boolean[axisCnt];
		boolean[] showylabel = new boolean[axisCnt];
		
		// g2dObjects accumulates across all axes of this viewport. That accumulation lets the tics
		// test below see earlier axes too.
		g2dObjects.clear();
		lineProps.clear();
		Hashtable scaleToG2dObject = new Hashtable();
		Hashtable scaleToLineProps = new Hashtable();

		for (int j = 0; j < axisCnt; j++) 
		{
			boolean reversed = true;
			Vector curvevector = new Vector();
			AxisNode anode = (AxisNode)vpnode.getChildAt(j);
			int paramId = anode.getParamId();
			Vector g2dObjects2 = new Vector();
			Vector lineProps2 = new Vector();
			// An empty axis gets a blank name. Otherwise yname comes from the last data set
			// processed, which is child 0 because the loop runs backwards.
			if (anode.getChildCount() == 0)
				yname = "";											// No Data Sets added yet for this Axis
			else
			{
				// The per-axis vectors are pre-filled with nulls so setElementAt(k) can place each
				// object at its tree position, keeping tree order even though the loop runs
				// backwards.
				for (int k = 0; k < anode.getChildCount(); k++) 
				{
					g2dObjects2.addElement(null);
					lineProps2.addElement(null);
				}
				for (int k = anode.getChildCount() - 1; k >= 0; k--) 
				{
					G2dObjectNode objNode = (G2dObjectNode)anode.getChildAt(k);
					G2dObject go = objNode.getG2dObject();
					G2dLineProperties props = objNode.getProperties();
					g2dObjects.add(go);
					g2dObjects2.setElementAt(go, k);
					lineProps2.setElementAt(props, k);
					lineProps.add(props);					
					DataType dataType = DataTypeFactory.getFactory().getDataType(go);
					yname = panel.getYName(go, dataType);
				}
			}
			showytics[j] = showylabel[j] = true;
			Axis axis = anode.getAxis();
			// Only the viewport's first axis is registered in the master axis table, under key 1.
			if (j == 0)
				masterAxisTable.put(new Integer(1), axis);
			String label = Parameter.getParamString(anode.getParamId());
			axis.setName(yname);
			axis.setParameterId(paramId);
			// Because g2dObjects spans all axes so far, an empty axis hides its tics and label
			// only when no earlier axis in this viewport had data.
			if (g2dObjects.size() == 0)
				showytics[j] = showylabel[j] = false;
			
			yaxis[j] = axis;
			// Each scale pairs the shared X axis (slot 0) with this axis as Y (slot 1). The
			// per-scale vectors are kept by scale so objects can be added after the viewport
			// exists.
			scale[j] = new Scale(yname.concat(" vs minutes"));
			scaleToG2dObject.put(scale[j], g2dObjects2);
			scaleToLineProps.put(scale[j], lineProps2);
			scale[j].setAxis(xaxis[0], 0);
			scale[j].setAxis(yaxis[j], 1);
		}
		// The viewport goes in column 0, row i, with x weight 1.0. Its y weight is the node's raw
		// weight, so relative heights follow the weights set in this dialog.
		Viewport vp = panel.buildPlotComponents(0, i, 1.0, vpnode.getWeight(), xaxis, yaxis, scale,
								showxtics, showxlabel, showxscroll[0], showytics, showylabel, true);
		vp.setProperties(viewport.getProperties());
		vp.setMasterAxisTable(masterAxisTable);
		// Data sets are added scale by scale in tree order, each with the line properties carried
		// over from the original glyph.
		for (int k = 0; k < scale.length; k++) 
		{
			Vector objects = (Vector)scaleToG2dObject.get(scale[k]);
			Vector lprops = (Vector)scaleToLineProps.get(scale[k]);

			for (int zz = 0; objects != null && zz < objects.size(); zz++) 
			{
				vp.addG2dObject((G2dObject)objects.get(zz), (G2dLineProperties)lprops.get(zz), scale[k]);
			}
		}
		prevObjSize += g2dObjects.size();
		tb.addViewport(vp);
		tb.addToolbarListener(vp);
		panel._legend.addViewport(vp);
		vp.addObjectSelectionListener(panel);
		panel._viewportVector.add(vp);
	}

	// Gridheight 0 is GridBagConstraints.REMAINDER, so the toolbar spans every row in column 0
	// beside all viewports.
	Insets insets = new Insets(3, 3, 3, 3);
	GridBagConstraints gc = new GridBagConstraints();
	gc.gridx = 0;
	gc.gridy = 0;
	gc.gridheight = 0;
	gc.fill = GridBagConstraints.VERTICAL;
	gc.weightx = 0.0;
	gc.weighty = 1.0;
	gc.insets = insets;
	gridbag.setConstraints(tb, gc);
	panel.add(tb);

	panel.addLegendContainers();
	if (lProperties != null)
		panel.moveLegendToPosition(lProperties.legendPosition);
	
	// Axis tic components only exist after the components above are laid out; each one is then
	// registered with the toolbar.
	Component[] comps = panel.getComponents();
	for (int i = 0; comps != null && i < comps.length; i++) 
	{
		if (comps[i] instanceof AxisTics) 
		{
			tb.addToolbarListener((G2dComponent)comps[i]);
		}
	}
	// The title goes in row 0 starting at column 1 and spans the rest of the row.
	gc = new GridBagConstraints();
	gc.gridx = 1;
	gc.gridy = 0;
	gc.gridwidth = GridBagConstraints.REMAINDER;
	gc.fill = GridBagConstraints.HORIZONTAL;
	gc.weightx = 1.0;
	gc.weighty = 0;
	gc.insets = new Insets(0, 0, 0, 0);
	panel.add(panel._title, gc);
	
	g2dDialog.updateUnitSystem(panel);
	panel.revalidate();
	panel.paintGfx();
	return true;
}


/**
 * Asks only when there are changes. Cancel or closing the prompt keeps the dialog open, and No
 * closes without saving.
 */
protected void closeForm() 
{
	if(isModified())
	{
		int opt = JOptionPane.showConfirmDialog(this,"Save Changes to Plot Layout?",
								    "Save Changes?",JOptionPane.YES_NO_CANCEL_OPTION);
		if(opt==JOptionPane.YES_OPTION) 
			saveForm();
		else if(opt==JOptionPane.CANCEL_OPTION || opt==JOptionPane.CLOSED_OPTION) 
			return;
	}
	setVisible(false);
}
	

/**
 * Shared by the spin-up button and the Move Up popup items. It dispatches on the selected node's
 * type.
 */
void spinUp() 
{
	TreePath path = _plotTree.getSelectionPath();
	if (path == null)
	{
		JOptionPane.showMessageDialog(this, "Please select a Viewport, Axis or Data Set to move");
		return;
	}
	Object node = path.getLastPathComponent();
	
	if (node instanceof ViewportNode)
		spinUp((ViewportNode)node, path);
	else if (node instanceof AxisNode)
		spinUp((AxisNode)node, path);
	else if (node instanceof G2dObjectNode)
		spinUp((G2dObjectNode)node, path);
}


/**
 * Moves a data set to the axis found by getPreviousAxisForObj, appending it at the end there. When
 * its old axis empties, AxisNode.remove clears that axis's parameter and label.
 */
void spinUp(G2dObjectNode node, TreePath path) 
{
	AxisNode dest = getPreviousAxisForObj(node);

	if (dest == null)
	{
		System.out.println("spinDown: no Axis found to move " + node + " to.");
		return;
	}
	AxisNode parent = (AxisNode)node.getParent();
	int idx = parent.getIndex(node);
	
	parent.remove(node);
	intarray[0] = idx;
	((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereRemoved(parent, intarray, new Object[] {node});

	if (dest == parent)
		parent.insert(node, 0);
	else
		dest.add(node);
	
	idx = dest.getIndex(node);

	intarray[0] = idx;
	((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereInserted(dest, intarray);
	boolean expanded = _plotTree.isExpanded(path);

	// The old path ends at the node's former position, so a fresh path is built from the node.
	// Selecting it fires the selection listener, which refreshes the button states.
	path = new TreePath(node.getPath());
	_plotTree.expandRow(_plotTree.getRowForPath(path));
	_plotTree.setSelectionPath(path);
	setModified(true);
}


/**
 * The first axis of a viewport moves to the end of the nearest earlier viewport with fewer than
 * two axes. The second axis swaps with the first: after removal, inserting at idx - 1 = 0 puts it
 * in front.
 */
void spinUp(AxisNode anode, TreePath path) 
{
	DefaultTreeModel model = (DefaultTreeModel)_plotTree.getModel();
	DefaultMutableTreeNode parent = (DefaultMutableTreeNode)anode.getParent();
	DefaultMutableTreeNode dest = parent;

	DefaultMutableTreeNode root = (DefaultMutableTreeNode)_plotTree.getModel().getRoot();
	int idx = parent.getIndex(anode);

	if (idx == 0)					// first Axis under a Viewport, get the Viewport's previous sibling
	{
		DefaultMutableTreeNode sibling = parent.getPreviousSibling();
		while (sibling != null && sibling.getChildCount() == 2)
			sibling = sibling.getPreviousSibling();
		if (sibling == null)
		{
			System.out.println("No Viewport Sibling found to move Axis to");
			return;
		}
		dest = sibling;
	}
	int cnt = _plotTree.getModel().getChildCount(root);
	// With a single viewport, nothing moves, not even a swap within that viewport.
	if (cnt == 1)
		return;
	
	boolean expanded = _plotTree.isExpanded(path);

	parent.remove(anode);
	intarray[0] = idx;
	model.nodesWereRemoved(parent, intarray, new Object[] {anode});

	if (dest == parent)
		dest.insert(anode, idx - 1);
	else
		dest.add(anode);
	
	idx = dest.getIndex(anode);
	intarray[0] = idx;
	model.nodesWereInserted(dest, intarray);

	if (expanded)
	{
		path = new TreePath(anode.getPath());
		_plotTree.expandPath(path);
	}
	
	_plotTree.setSelectionPath(path);
	// Axis labels depend on each node's index, so every axis in the destination is refreshed after
	// the move.
	Enumeration e = dest.children();

	while(e.hasMoreElements())
	{
		anode = (AxisNode)e.nextElement();
		model.nodeChanged(anode);
	}

	setModified(true);
}


/**
 * Swaps the viewport with the one before it. For example, index 2 is removed and reinserted at 1.
 * The first viewport and a lone viewport stay put.
 */
void spinUp(ViewportNode vnode, TreePath path) 
{
	DefaultMutableTreeNode parent = (DefaultMutableTreeNode)vnode.getParent();
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)_plotTree.getModel().getRoot();
	int idx = parent.getIndex(vnode);

	if (idx == 0)
		return;

	int cnt = _plotTree.getModel().getChildCount(root);
	if (cnt == 1)
		return;
	
	boolean expanded = _plotTree.isExpanded(path);
	parent.remove(vnode);

	intarray[0] = idx;
	((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereRemoved(parent, intarray, new Object[] {vnode});
	parent.insert(vnode, idx - 1);
	intarray[0] = idx - 1;
	((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereInserted(parent, intarray);

	if (expanded)
	{
		path = new TreePath(vnode.getPath());
		_plotTree.expandPath(path);
	}
	
	_plotTree.setSelectionPath(path);
	setModified(true);
}


/**
 * Shared by the spin-down button and the Move Down popup items. It dispatches on the selected
 * node's type.
 */
void spinDown() 
{
	TreePath path = _plotTree.getSelectionPath();
	if (path == null)
	{
		JOptionPane.showMessageDialog(this, "Please select a Viewport, Axis or Data Set to move");
		return;
	}
	Object node = path.getLastPathComponent();
	DefaultMutableTreeNode vnode = (DefaultMutableTreeNode)node;
	
	if (node instanceof ViewportNode)
		spinDown((ViewportNode)node, path);
	else if (node instanceof AxisNode)
		spinDown((AxisNode)node, path);
	else if (node instanceof G2dObjectNode)
		spinDown((G2dObjectNode)node, path);
}


/**
 * Moves a data set to the axis found by getNextAxisForObj, appending it at the end there.
 */
void spinDown(G2dObjectNode node, TreePath path) 
{
	AxisNode dest = getNextAxisForObj(node);
	if (dest == null)
	{
		System.out.println("spinDown: no Axis found to move " + node + " to.");
		return;
	}
	AxisNode parent = (AxisNode)node.getParent();
	int idx = parent.getIndex(node);
	
	parent.remove(node);
	intarray[0] = idx;
	((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereRemoved(parent, intarray, new Object[] {node});

	dest.add(node);
	idx = dest.getIndex(node);

	intarray[0] = idx;
	((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereInserted(dest, intarray);
	boolean expanded = _plotTree.isExpanded(path);

	path = new TreePath(node.getPath());
	_plotTree.expandRow(_plotTree.getRowForPath(path));
	_plotTree.setSelectionPath(path);
	setModified(true);
}


/**
 * A second or lone axis moves to index 0 of the nearest later viewport with fewer than two axes,
 * becoming that viewport's first axis. The first of two axes swaps instead: removing it and then
 * appending puts it after its former sibling.
 */
void spinDown(AxisNode anode, TreePath path) 
{
	DefaultTreeModel model = (DefaultTreeModel)_plotTree.getModel();
	DefaultMutableTreeNode parent = (DefaultMutableTreeNode)anode.getParent();
	DefaultMutableTreeNode dest = parent;
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)_plotTree.getModel().getRoot();
	int idx = parent.getIndex(anode);

	if (idx == 1 || parent.getChildCount() == 1)					// last Axis under a Viewport, get the Viewport's next sibling
	{
		DefaultMutableTreeNode sibling = parent.getNextSibling();
		while (sibling != null && sibling.getChildCount() == 2)
			sibling = sibling.getNextSibling();
		if (sibling == null)
		{
			System.out.println("No Viewport Sibling found to move Axis to");
			return;
		}
		dest = sibling;
	}
	int cnt = _plotTree.getModel().getChildCount(root);
	if (cnt == 1)
		return;
	
	boolean expanded = _plotTree.isExpanded(path);
	parent.remove(anode);

	intarray[0] = idx;
	model.nodesWereRemoved(parent, intarray, new Object[] {anode});

	if (dest == parent)
		dest.add(anode);
	else
		dest.insert(anode, 0);
	
	idx = dest.getIndex(anode);

	intarray[0] = idx;
	model.nodesWereInserted(dest, intarray);


	if (expanded)
	{
		path = new TreePath(anode.getPath());
		_plotTree.expandPath(path);
	}
	
	_plotTree.setSelectionPath(path);
	Enumeration e = dest.children();

	while(e.hasMoreElements())
	{
		anode = (AxisNode)e.nextElement();
		model.nodeChanged(anode);
	}

	setModified(true);
}


/**
 * Swaps the viewport with the one after it. For example, in [A,B,C] removing A at 0 leaves [B,C],
 * and inserting at 1 gives [B,A,C].
 */
void spinDown(ViewportNode vnode, TreePath path) 
{
	DefaultMutableTreeNode parent = (DefaultMutableTreeNode)vnode.getParent();
	int idx = parent.getIndex(vnode);

	int cnt = _plotTree.getModel().getChildCount(parent);
	if (cnt == 1)
		return;
	if (idx + 1 == cnt)			// is last Viewport
		return;
	
	boolean expanded = _plotTree.isExpanded(path);

	parent.remove(vnode);
	intarray[0] = idx;
	((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereRemoved(parent, intarray, new Object[] {vnode});
	parent.insert(vnode, idx + 1);
	intarray[0] = idx + 1;
	((javax.swing.tree.DefaultTreeModel)_plotTree.getModel()).nodesWereInserted(parent, intarray);

	if (expanded)
	{
		path = new TreePath(vnode.getPath());
		_plotTree.expandPath(path);
	}
	
	_plotTree.setSelectionPath(path);
	setModified(true);
}


/**
 * Keeps the Save menu item's enabled state matched to the modified flag.
 */
public void setModified(boolean b) 
{
	super.setModified(b);
	_saveMenuItem.setEnabled(b);
 }
 
 
 void setViewportWeights() 
 {
 	// The weights dialog edits the live ViewportNode objects of this tree. After a successful save
 	// it marks this dialog modified.
 	ViewportWeightsDialog dialog = new ViewportWeightsDialog(this, true);
 	dialog.fillForm((DefaultMutableTreeNode)_plotTree.getModel().getRoot());
	dialog.setVisible(true);
 }
 
 
/**
 * Tree node for one data set. The user object is the G2dObject, and the line properties from its
 * glyph travel with it so buildPlot can reuse them.
 */
class G2dObjectNode extends DefaultMutableTreeNode
{
	private G2dLineProperties _props;
	
	G2dObjectNode(G2dObject obj, G2dLineProperties props)
	{
		super(obj);
		_props = props;
	}
	
	public G2dObject getG2dObject()
	{
		return (G2dObject)getUserObject();
	}
	
	public G2dLineProperties getProperties()
	{
		return _props;
	}
}
  
//------------------------------------------------------------------------------------------------  
private class AxisNode extends DefaultMutableTreeNode
			           implements PopupTreeNode
{
	/**
	 * Cached display label. A null value makes toString derive the label again.
	 */
	private String _name;
	private String _units = "";
  
	AxisNode(Axis a) 
    {
    	super(a);
    }

	public Axis getAxis() 
    {
    	return (Axis)getUserObject();
    }
   
    
    /**
     * Returns the axis's display units in the current unit system. When those are "undef", it
     * falls back to the first data set's yunits if that set is G2dData, and otherwise returns
     * null. The move searches treat null as compatible with any units.
     */
    public String getUnits (){
    	int unitSysId = getUnitSystem();
    	String units = getAxis().getDisplayUnitsString(unitSysId);
		if ("undef".equals(units))
		{
			if (getChildCount() > 0)
			{
				G2dObjectNode oNode = (G2dObjectNode)getChildAt(0);
				G2dObject obj = oNode.getG2dObject();
				if (obj instanceof G2dData)
				{
					G2dData data = (G2dData)obj;
					return data.yunits;
				}
			}
			return null;
		}
		else
		{
			return units;
		}
    }

	/**
	 * Rebuilds the label from the parameter's units in the current unit system, as "Left Y
	 * Axis(units)". The label is left unchanged when the unit system is invalid or the parameter
	 * has no units string. The node needs a parent to find its index.
	 */
	void setUnitsString(int paramId) 
	{
		int unitSysId = getUnitSystem();
		if (!Units.isValidUnitsSystem(unitSysId)) 
			return;
			
		String unitsString = Parameter.getUnitsStringForSystem(paramId, unitSysId);
		if (unitsString != null) 
		{
			int idx = getParent().getIndex(this);
			_name = AXIS_LABELS[idx].concat("(").concat(unitsString).concat(")");
		}
	}

	public int getParamId() 
	{
		return getAxis().getParameterId();
	}


	/**
	 * An undefined id leaves the axis parameter untouched, but the cached label is always dropped
	 * so toString derives it again.
	 */
	public void setParamId(int paramId) 
	{
		if (paramId != Parameter.PARAMID_UNDEFINED)
			getAxis().setParameterId(paramId);
		_name = null;
	}


	/**
	 * For an axis with data and no parameter or cached label, the parameter is taken from the
	 * first data set. The label then becomes "Left Y Axis (units)", using getUnits or the data
	 * set's yunits. An empty axis shows its cached label, or else the plain position label. The
	 * label follows the node's current index, so it changes when the axis moves.
	 */
	public String toString() 
	{
		int idx = getParent().getIndex(this);
 		if (getChildCount() > 0)
 		{
			if (getParamId() == Parameter.PARAMID_UNDEFINED || _name == null)
			{
				G2dObjectNode oNode = (G2dObjectNode)getChildAt(0);
				G2dObject obj = oNode.getG2dObject();
				int unitSysId = getUnitSystem();
				int paramId = obj.getYParameterId();
				setParamId(paramId);
				String unitsString = getUnits();
				if (unitsString != null)
					_name = AXIS_LABELS[idx] + " (".concat(unitsString).concat(")");
				else if (obj instanceof G2dData)
				{
					G2dData data = (G2dData)obj;
					_name = AXIS_LABELS[idx] + " (".concat(data.yunits).concat(")");
				}
				return _name;
			}
			if (getParamId() != Parameter.PARAMID_UNDEFINED) 
			{
				setUnitsString(getParamId());
			}
		}
		if (_name != null)
			return _name;
		else
			return AXIS_LABELS[idx];
	}


	/**
	 * When the last data set leaves, the parameter id resets to -1 and the label is dropped, so
	 * the next data set added defines the axis again.
	 */
	public void remove(MutableTreeNode node) 
	{
		super.remove(node);
		if (getChildCount() == 0)
		{
			getAxis().setParameterId(-1);
			_name = null;
		}
	}

	
  	public void remove(int i) 
  	{
  		super.remove(i);
		if (getChildCount() == 0)
		{
			getAxis().setParameterId(-1);
			_name = null;
		}
	}

    
	/**
	 * Unlike the remove overrides, this resets the parameter and label even if the node had no
	 * children.
	 */
	public void removeAllChildren() 
	{
		super.removeAllChildren();
		getAxis().setParameterId(-1);
		_name = null;
    }


    public boolean isReversed() 
    {
    	return getAxis().getReversed();
    }
    

    /**
     * The row is refreshed because the renderer picks the axis icon from the reversed state.
     */
    public void setReversed(boolean b) 
    {
    	getAxis().setReversed(b);
    	
    	((DefaultTreeModel)_plotTree.getModel()).nodeChanged(this);
    }


	/**
	 * The menu items act on the tree selection through reverseAxis, spinUp, spinDown and the
	 * shared remove action, not on the node that built the menu.
	 */
	public JPopupMenu getPopupMenu() 
	{
		if (_axisPopup == null) 
		{
			_axisPopup = new JPopupMenu();
			_axisPopup.add(new JLabel("      " + toString()));
			_axisPopup.addSeparator();

	        JMenuItem menuItem = new JMenuItem("Reverse");
	        menuItem.addActionListener(_listener.add(LayoutPlotDialog.this, menuItem, "reverseAxis"));
	        _axisPopup.add(menuItem);

			menuItem = new JMenuItem("Move Up");
			menuItem.addActionListener(_listener.add(LayoutPlotDialog.this, menuItem, "spinUp"));
			_axisPopup.add(menuItem);

			menuItem = new JMenuItem("Move Down");
			menuItem.addActionListener(_listener.add(LayoutPlotDialog.this, menuItem, "spinDown"));
			_axisPopup.add(menuItem);

			_axisPopup.addSeparator();
			menuItem = _axisPopup.add(_removeAxisAction);
			menuItem.setLabel("Remove");
		} 
		else 
		{
			JLabel label = (JLabel)_axisPopup.getComponent(0);
			label.setText("      " + toString());
		}
		return _axisPopup;
	}
} 
//------------------------------------------------------------------------------------------------  
private class ViewportNode extends DefaultMutableTreeNode
			               implements PopupTreeNode
{
	/**
	 * Raw relative height used as GridBag weighty when the panel is rebuilt. The percent is
	 * derived from all weights by fillForm, calculateViewportWeights or the weights dialog.
	 */
	private double _weight = 1;
	private double _weightPercent = 0;
		
	/**
	 * A null viewport, or one without scales, gets one default axis with reversed set to true.
	 * Otherwise each scale contributes one axis node built from its Y axis (slot 1), or from a
	 * fresh axis when that slot is null.
	 */
	ViewportNode(Viewport v) 
    {
		super(v, true);
		if (v != null)
		{
			if (v._scaleVector.size() == 0)
			{
				Axis axis = AxisFactory.createAxis(0, "");
				axis.setReversed(true);
				AxisNode an = new AxisNode(axis);
				add(an);
			}
			else
			{
				for (int i = 0; i < v._scaleVector.size(); i++) 
				{
					Scale scale = (Scale)v._scaleVector.get(i);
					Axis axis = scale.getAxis(1);
					AxisNode an;
					if (axis != null)
					{
						int paramId = axis.getParameterId();
						an = new AxisNode(axis);
						an.setParamId(paramId);
					}
					else
						an = new AxisNode(AxisFactory.createAxis(0, ""));
					add(an);
				}
			}
		}
		else
		{
			Axis axis = AxisFactory.createAxis(0, "");
			axis.setReversed(true);
			AxisNode an = new AxisNode(axis);
			add(an);
		}
    }

	public void setWeight(double weight)
	{
		_weight = weight;
	}

	public double getWeight()
	{
		return _weight;
	}

	public void setWeightPercent(double weightPercent)
	{
		_weightPercent = weightPercent;
	}

	public double getWeightPercent()
	{
		return _weightPercent;
	}

	public String toString()
    {
		Viewport vp = getViewport();
		// The percent is truncated for display. For example, 33.33 shows as "33%".
		return vp.toString() + " (" + (int)getWeightPercent() + "%)";
    }

	public Viewport getViewport()
    {
    	return (Viewport)getUserObject();
    }
    
	public JPopupMenu getPopupMenu() 
	{
		if (_viewportPopup == null) 
		{
			_viewportPopup = new JPopupMenu();
			_viewportPopup.add(new JLabel("      " + toString()));
			_viewportPopup.addSeparator();
	
			JMenuItem menuItem = new JMenuItem("Add Axis");
			menuItem.addActionListener(_listener.add(LayoutPlotDialog.this, menuItem, "addAxis"));
			_viewportPopup.add(menuItem);
	
			_viewportPopup.addSeparator();
			menuItem = new JMenuItem("Move Up");
			menuItem.addActionListener(_listener.add(LayoutPlotDialog.this, menuItem, "spinUp"));
			_viewportPopup.add(menuItem);
	
			menuItem = new JMenuItem("Move Down");
			menuItem.addActionListener(_listener.add(LayoutPlotDialog.this, menuItem, "spinDown"));
			_viewportPopup.add(menuItem);
	
			_viewportPopup.addSeparator();
			menuItem = _viewportPopup.add(_removeViewportAction);
			menuItem.setLabel("Remove");
		} 
		else 
		{
			JLabel label = (JLabel)_viewportPopup.getComponent(0);
			label.setText("      " + toString());
		}
		return _viewportPopup;
	}
} 
//------------------------------------------------------------------------------------------------  


public class PlotTreeCellRenderer extends DefaultTreeCellRenderer 
{
	/**
	 * Icons are looked up by the node's exact class, so a node subclass would fall back to the
	 * default icons.
	 */
	private HashMap _iconMap = new HashMap();
	private Icon _viewportIcon;
	private Icon _axisIcon;
	private Icon _axisIconNormal;
	private Icon _axisIconReversed;
	private Icon _lineIcon;
	

	public PlotTreeCellRenderer() 
	{
    	_viewportIcon = RmaImage.getImageIcon("Images/Viewport.gif");
    	if(_viewportIcon!=null) 
    		_iconMap.put(ViewportNode.class, _viewportIcon);
    		
    	_axisIcon = RmaImage.getImageIcon("Images/YAxis.gif");
    	if(_axisIcon!=null) 
    		_iconMap.put(AxisNode.class, _axisIcon);

    	_axisIconReversed = RmaImage.getImageIcon("Images/YAxisReversed.gif");
    	_axisIconNormal = RmaImage.getImageIcon("Images/YAxisNormal.gif");
    	
    	_lineIcon = RmaImage.getImageIcon("Images/Line.gif");
    	if(_lineIcon!=null) 
    		_iconMap.put(G2dObjectNode.class, _lineIcon);
	}
	
	/**
	 * Follows the default renderer's steps, but every icon choice goes through the node-type
	 * lookup. When the lookup yields nothing, the standard leaf, open or closed icon is used.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
	                                          	boolean sel, boolean expanded,
	                                          	boolean leaf, int row, boolean hasFocus) 
	{

		String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
		this.hasFocus = hasFocus;
		setText(stringValue);
		if(sel) 
			setForeground(getTextSelectionColor());
		else 
			setForeground(getTextNonSelectionColor());
		// There needs to be a way to specify disabled icons.
		if (!tree.isEnabled()) 
		{
			setEnabled(false);
			if (leaf) 
				setDisabledIcon(getLeafIcon(value, row));
			else if (expanded) 
				setDisabledIcon(getOpenIcon(value, row));
			else 
				setDisabledIcon(getClosedIcon(value, row));
		} 
		else 
		{
			setEnabled(true);
			if (leaf) 
				setIcon(getLeafIcon(value, row));
			else if (expanded) 
				setIcon(getOpenIcon(value, row));
			else 
				setIcon(getClosedIcon(value, row));
		}
		setComponentOrientation(tree.getComponentOrientation());
		selected = sel;
		return this;
    }
    

	Icon getLeafIcon(Object value, int row) 
	{
		if(value==null) return super.getLeafIcon();
	    Icon icon = getIcon(value, row);
	    if(icon==null) icon = super.getLeafIcon();
	    return icon;
	}

	
	Icon getOpenIcon(Object value, int row) 
	{
		if(value==null) return super.getOpenIcon();
	    Icon icon = getIcon(value, row);
	    if(icon==null) icon = super.getOpenIcon();
	    return icon;
	}
	
	
	Icon getClosedIcon(Object value, int row) 
	{
		if(value==null) return super.getClosedIcon();
	    Icon icon = getIcon(value, row);
	    if(icon==null) icon = super.getClosedIcon();
	    return icon;
	}

	
	/**
	 * An axis with data sets gets one of two icons depending on isReversed. An empty axis, and
	 * every other node, gets the icon registered for its class, or null.
	 */
	Icon getIcon(Object value, int row) 
	{
		Class cls = value.getClass();
		Icon icon = null;

		if (value instanceof AxisNode) 
		{
			AxisNode an = (AxisNode)value;
			if (an.getChildCount() != 0)
			{
				if (!an.isReversed())
					return _axisIconReversed;
				else
					return _axisIconNormal;
			}
		}
		icon = (Icon)_iconMap.get(cls);
		return icon;
	}  
}


//------------------------------------------------------------------------------------------------  

class ViewportWeightsDialog extends RmaJDialog
{
	private RmaJTable _weightsTable;
	private ButtonCmdPanel _cmdPanel;
	private DefaultMutableTreeNode _root;

/**
 * Edits viewport heights as percents in a two-column table. The first column holds the
 * ViewportNode itself and the second holds its percent.
 */
ViewportWeightsDialog(Dialog owner, boolean modal)
{
	super(owner, modal);

	getContentPane().setLayout(new GridBagLayout());
	setTitle("Set Plot Viewport Weights");
	
	_weightsTable = new RmaJTable(this, new String[] {"Viewport", "Weight(%)"})
	{
		public Dimension getPreferredScrollableViewportSize() 
		{
			Dimension d = super.getPreferredScrollableViewportSize();
			d.height = 100;
			d.width = 200;
			return d;
		}
	};
	// Only the percent column can be edited, and its editor accepts 0 to 100.
	_weightsTable.setColumnEnabled(false, 0);
	RmaJDecimalField field = _weightsTable.setDoubleCellEditor(1);
	field.setMinValue(0.0);
	field.setMaxValue(100.0);
	
	_weightsTable.setColumnWidths(new int[] {150, 50});
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.gridwidth = 1;
	gbc.weightx = 1.0;
	gbc.weighty = 2.0;
	gbc.anchor = GridBagConstraints.NORTHWEST;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = RmaInsets.insets(5,5,0,5);
	getContentPane().add(_weightsTable.getScrollPane(), gbc);

	_cmdPanel = new ButtonCmdPanel(14);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		getContentPane().add(_cmdPanel, gbc);
	_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() 
	{
		public void buttonCmdActionPerformed(java.awt.event.ActionEvent e) 
		{
			// Only a successful save clears this dialog's modified flag and marks the layout
			// dialog modified, which enables its Save item. Id 8 hides the dialog only on success;
			// id 4 hides it without saving.
			switch(e.getID())
			{
				case 2:
			    	if (saveForm())
			    	{
						setModified(false);
			    		LayoutPlotDialog.this.setModified(true);
			    	}
					break;
				case 4:
					setVisible(false);
					break;
				case 8:
			    	if (saveForm())
			    	{
						setModified(false);
			    		LayoutPlotDialog.this.setModified(true);
						setVisible(false);
			    	}
					break;
			}
		}
	});
	pack();
	setLocation();
}


/**
 * Lists each viewport with its percent. Viewports whose weight is not positive get a blank cell,
 * which is then filled. The table is cleared even when root is null.
 */
public void fillForm(DefaultMutableTreeNode root)
{
	_root = root;
	_weightsTable.deleteCells();

	if (root == null)
		return;

	for (int i = 0; i < root.getChildCount(); i++) 
	{
		TreeNode node = root.getChildAt(i);
		if (node instanceof ViewportNode)
		{
			ViewportNode vpnode = (ViewportNode)node;		
			Vector row = new Vector(1);
			row.add(node);
			if (vpnode.getWeight() > 0)
				row.add(new Double(vpnode.getWeightPercent()));
			_weightsTable.appendRow(row);
		}
	}
	// total ends as the last percent that was filled in, or stays 100 when none was. Each blank
	// row gets (int)total / blanks. For example, three blank rows get 33 each.
	int rowCnt = _weightsTable.getRowCount();
	double total = 100;
	IntVector iv = new IntVector(rowCnt);
	
	for (int i = 0; i < rowCnt; i++) 
	{
		Object obj = _weightsTable.getCell(i, 1);
		if (obj == null || obj.toString().length() == 0)
			iv.add(i);
		else
		{
			String s = obj.toString();
			total = RMAIO.parseDouble(s, 0.0);
		}
	}
	int size = iv.size();
	if (size > 0)
	{
		if (total > 100)
			total = 100 - size;
		int each = (int)total / size;
		for (int i = 0; i < size; i++) 
		{
			_weightsTable.setCell(new Double(each), iv.get(i), 1);
		}
	}
	setModified(false);
}	


/**
 * Validates that every row has a percent and that the percents sum to 100. It then writes them
 * back to the tree nodes and reloads the table.
 */
public boolean saveForm()
{
	_weightsTable.commitEdit(true);
	_weightsTable.commitEdit(true);

	int rowCnt = _weightsTable.getRowCount();
	DoubleVector iv = new DoubleVector(rowCnt);
	
	for (int i = 0; i < rowCnt; i++) 
	{
		ViewportNode node = (ViewportNode)_weightsTable.getCell(i, 0);
		Object obj = _weightsTable.getCell(i, 1);
		if (obj == null || obj.toString().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Please enter a weight for the Plot Region " + node);
			return false;
		}
		iv.add(RMAIO.parseDouble(obj.toString()));
	}
	// Only the upper check truncates the sum to an int, so sums from 99.9 up to below 101 pass.
	double total = iv.elementTotal();
	if ((int)total > 100 || total < 99.9)
	{
		JOptionPane.showMessageDialog(this, "Viewport Weights must add up to 100");
		return false;
	}
	// Weights are scaled so the largest is 1. For example, 50, 30 and 20 give 1.0, 0.6 and 0.4,
	// keeping the proportions buildPlot uses. The sum check guarantees the maximum is above zero.
	double max = iv.getMax();
	for (int i = 0; i < rowCnt; i++) 
	{
		ViewportNode node = (ViewportNode)_weightsTable.getCell(i, 0);
		node.setWeightPercent(iv.get(i));
		node.setWeight(iv.get(i)/max);
	}
	fillForm(_root);
	return true;
}

}
  
//------------------------------------------------------------------------------------------------  
  

public static void main(String[] args)
{
	// Opens the dialog against a new G2dDialog, whose panel supplies the initial tree.
	LayoutPlotDialog d = new LayoutPlotDialog(new G2dDialog(), false);
	d.setVisible(true);
}
  
}
