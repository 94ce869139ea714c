/*
 * Lets the user pick model variables and arrange them into plot regions, y axes and curves, then
 * rebuilds the owning PlotDialog's graph panel from that arrangement. The left tree groups the
 * available ModelVariables by object type. The right tree nests ViewportNode regions, each holding
 * at most two AxisNode children, which hold ObjectTypeNode groups of VariableNode leaves. Buttons,
 * menus and node popups call dialog methods that change the right tree through its current
 * selection and then tell the DefaultTreeModel which child indices changed. OK or Apply calls
 * saveForm, which walks the right tree in buildPlot to create viewports, scales and curves.
 * Callers fill both trees through setAvailablePlotObjects and setSelectedViewports before showing
 * the dialog, and read isCanceled after it closes.
 */
package hec.res.client;

import hec.data.Parameter;
import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.Scale;
import hec.gfx2d.AxisTics;
import hec.gfx2d.DataTypeFactory;
import hec.gfx2d.G2dComponent;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.LegendPanel;
import hec.gfx2d.SimpleDSSData;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportToolbar;
import hec.model.ModelVariable;
import hec.res.model.DiversionElement;
import hec.res.model.JunctionElement;
import hec.res.model.PlottableObject;
import hec.res.model.ReservoirElement;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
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
import rma.util.IntVector;
import rma.util.RMAIO;

/**
 * The inner node classes read the dialog's _selectedRoot, _selectedTree and _listener directly, so
 * they only work inside a built dialog.
 */
public class SelectPlotVariablesJDialog extends RmaJDialog
{
	/**
	 * One popup is shared by every AxisNode and built on the first request; later requests only
	 * retitle its first component, the label.
	 */
	private JPopupMenu _axisPopup;
	
	/**
	 * Set only when the owner frame is a PlotDialog; while it is null, saveForm returns false and
	 * getG2dObjects returns no curves.
	 */
	PlotDialog _plotDialog;
	
	/**
	 * Dialog for editing the relative weights (percent of the plot
	 * height) of the plot regions.
	 */
	class ViewportWeightsDialog extends RmaJDialog
	{
		/**
		 * Column 0 holds the ViewportNode objects themselves, so the table shows their toString
		 * names and saveForm can write weights straight back to them.
		 */
		ViewportWeightsDialog(Dialog parent, boolean modal)
		{
			super(parent, modal);
			getContentPane().setLayout(new GridBagLayout());
			setTitle("Set Plot Region Weights");
			
			// The fixed preferred size keeps the scroll pane at 200 by 100 pixels however many
			// regions there are.
			_weightsTable = new RmaJTable(this, new String[]{"Plot Region", "Weight(%)"}) {
				public Dimension getPreferredScrollableViewportSize()
				{
					Dimension d = super.getPreferredScrollableViewportSize();
					d.height = 100;
					d.width = 200;
					return d;
				}
			};
			// The region column is read-only; only the weight column can be edited.
			_weightsTable.setColumnEnabled(false, 0);
			// The weight editor accepts values from 0 to 100 only.
			RmaJDecimalField field = _weightsTable.setDoubleCellEditor(1);
			field.setMinValue(0.0);
			field.setMaxValue(100.0);
			
			_weightsTable.setColumnWidths(new int[]{150, 50});
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.weightx = 1;
			gbc.weighty = 2;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			getContentPane().add(_weightsTable.getScrollPane(), gbc);
			
			_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL);
			
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			getContentPane().add(_cmdPanel, gbc);
			
			_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
			{
				/* Used to process commands from the button panel.
				 */
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					// ID CANCEL hides without saving. IDs APPLY and OK both save, but only OK hides, and only
					// when saveForm succeeds.
					switch(e.getID())
					{
						case ButtonCmdPanel.APPLY:
							if(saveForm())
							{
							}
							break;
						case ButtonCmdPanel.CANCEL:
							setVisible(false);
							break;
						case ButtonCmdPanel.OK:
							if(saveForm())
							{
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
		 * Kept so that saveForm can reload the table from the same nodes after it writes the
		 * weights.
		 */
		private DefaultMutableTreeNode _root;
		/**
		 * Rebuilds the table from the root's ViewportNode children, and a null root leaves it
		 * empty. A row gets a weight cell only when the weight is positive, so the default weight
		 * of 0 counts as unset.
		 */
		public void fillForm(DefaultMutableTreeNode root){
			_root = root;
			_weightsTable.deleteCells();
			if(root == null){
				return;
			}
			for(int i=0; i<root.getChildCount(); i++){
				TreeNode node = root.getChildAt(i);
				if(node instanceof ViewportNode){
					ViewportNode vpnode = (ViewportNode)node;
					Vector row = new Vector(1);
					row.add(node);
					if(vpnode.getWeight() > 0){
						row.add(new Integer(vpnode.getWeight()));
					}
					_weightsTable.appendRow(row);
				}
			}
			
			// fill in the rows without a weight with an even share
			int rowCnt = _weightsTable.getRowCount();
			// Example with three regions and no weights: all three rows go into iv, total stays
			// 100, and each row gets 100/3 = 33, giving 33, 33, 33. saveForm later rescales such
			// rows so they sum to 100.
			int total = 100;
			IntVector iv = new IntVector(rowCnt);
			for(int i=0; i<rowCnt; i++){
				Object obj = _weightsTable.getCell(i, 1);
				if(obj == null || obj.toString().length() == 0){
					iv.add(i);
				}
				else{
					String s = obj.toString();
					total = RMAIO.parseInt(s, 0);
				}
			}
			int size = iv.size();
			if(size > 0){
				if(total > 100){
					total = 100 - size;
				}
				int each = total/size;
				for(int i=0; i<size; i++){
					_weightsTable.setCell(new Integer(each), iv.get(i), 1);
				}
			}
			// Loading the table is not a user edit, so the modified flag is cleared.
			setModified(false);
		}
		
		/**
		 * Shows a message and returns false when any weight is blank. Otherwise it rescales the
		 * weights to percentages that sum to exactly 100 and stores them in the region nodes.
		 */
		public boolean saveForm(){
			// Commits any cell still being edited so that its typed value is read below.
			_weightsTable.commitEdit(true);
			_weightsTable.commitEdit(true);
			
			int rowCnt = _weightsTable.getRowCount();
			
			// get the values, make sure they are OK
			IntVector iv = new IntVector(rowCnt);
			for(int i=0; i<rowCnt; i++){
				ViewportNode node = (ViewportNode)_weightsTable.getCell(i, 0);
				Object obj = _weightsTable.getCell(i, 1);
				if(obj == null || obj.toString().length() == 0){
					JOptionPane.showMessageDialog(this, 
						"Please enter a weight for the Plot Region " + node);
					return false;
				}
				else{
					iv.add(RMAIO.parseInt(obj.toString()));
				}
			}
			
			// modifiy all elements so they have the proper percentage
			int total = (int)iv.elementTotal();
			// Computed in double so the ratio is not cut to an integer. Example: weights 30, 30,
			// 30 sum to 90, the modifier is 1.111, and each weight becomes (int)33.33 = 33.
			double modifier = 100d/total;
			if(modifier != 1d){
				for(int i=0; i<iv.size(); i++){
					iv.setElementAt((int)(iv.get(i)*modifier), i);
				}
			}
			
			// make sure they total 100, if they don't add the remainder
			// to the last entry.
			total = (int)iv.elementTotal();
			// Truncation can leave the sum short. In the example 33+33+33 = 99, so the last row
			// gets the remaining 1 and becomes 34.
			if(total != 100){
				total = 100 - total;
				int lastPos = iv.size()-1;
				iv.setElementAt(iv.get(lastPos) + total, lastPos);
			}
			
			// set the weights in the viewport nodes
			for(int i=0; i<rowCnt; i++){
				ViewportNode node = (ViewportNode)_weightsTable.getCell(i, 0);
				node.setWeight(iv.get(i));
			}
			
			fillForm(_root); // set the modified flag to false
			return true;
		}
			
		private RmaJTable _weightsTable;
		private ButtonCmdPanel _cmdPanel;
	}
	
	
	/**
	 * Groups the VariableNodes of one object type under an AxisNode. The type is cached in _name
	 * and is taken from the first child the first time it is asked for.
	 */
	class ObjectTypeNode extends DefaultMutableTreeNode{
		String _name;
		
		public ObjectTypeNode(){
			super();
		}
		
		/**
		 * Silently ignores a null node or a null variable, a variable of another object type once
		 * the type is known, and a variable whose name already appears among the children.
		 */
		public void add(VariableNode vn)
		{
			if(vn == null || vn.getModelVariable() == null){
				return;
			}
			
			int cnt = getChildCount();
			boolean exists = false;
			
			// if the object types don't match, do nothing
			if(_name != null && !vn.getModelVariable().getObjectType().equals(_name)){
				return;
			}
			
			
			// Duplicates are matched by variable name alone within this group.
			for(int i=0; i<cnt; i++){
				VariableNode child = (VariableNode)getChildAt(i);
				if(child.getModelVariable().getName().equals(vn.getModelVariable().getName())){
					exists = true;
					break;
				}
			}
			
			if(!exists)
				super.add(vn);
			
		}
		/* (non-Javadoc)
		 * @see javax.swing.tree.DefaultMutableTreeNode#add(javax.swing.tree.MutableTreeNode)
		 */
		public void add(MutableTreeNode mte)
		{
			// Sends typed adds through the filtering add above and drops any other kind of node,
			// so the group only ever holds VariableNodes, as the casts elsewhere assume.
			if(mte instanceof VariableNode){
				add((VariableNode)mte);
			}
		}
		/* (non-Javadoc)
		 * @see javax.swing.tree.DefaultMutableTreeNode#remove(javax.swing.tree.MutableTreeNode)
		 */
		public void remove(MutableTreeNode vn)
		{
			if(vn == null)
				return;
			
			// Removing index 0 clears the cached type, so the type is taken again from whichever
			// child is then first.
			int idx = getIndex(vn);
			if(idx == 0){
				// the one we are removing is the object type, so reset it
				_name = null;
			}
			// When the last child goes, the group detaches itself from its parent;
			// removeModelVariable detects this when the axis's getIndex returns -1.
			super.remove(vn);
			
			// if we now have no children remove ourself
			if(getChildCount() == 0){
				((DefaultMutableTreeNode)getParent()).remove(this);
			}
		}
		
		public String toString(){
			return getObjectType();
			
		}
		
		/**
		 * Returns "unknown" for an empty group without caching it, so a child added later can
		 * still set the type.
		 */
		public String getObjectType(){
			if(_name == null){
				if(getChildCount() == 0){
					return "unknown";
				}
				VariableNode vn = (VariableNode)getChildAt(0);
				_name = vn.getModelVariable().getObjectType();
			}
			return _name;
		}
		
		/**
		 * Returns the variables in child order, in a new Vector on each call.
		 */
		public Vector getModelVariables(){
			Vector v = new Vector();
			int kidCnt = getChildCount();
			for(int i=0; i<kidCnt; i++){
				VariableNode kid = (VariableNode)getChildAt(i);
				v.add(kid.getModelVariable());
			}
			return v;
		}
	}
	/**
	 * ViewportNode
	 *
	 */
	class ViewportNode extends DefaultMutableTreeNode implements PopupTreeNode
	{
		
		/**
		 * @param v
		 */
		public ViewportNode(Viewport v)
		{
			// The Viewport is the user object returned by getViewport. One AxisNode is made per
			// Scale, from the scale's axis at index 1, which is the y axis that buildPlot sets. A
			// null viewport, an empty scale list or a scale without that axis gets a blank axis
			// instead.
			super(v);
			
			if(v != null){
				if(v.getScaleVector().size() == 0){
					AxisNode an = new AxisNode(AxisFactory.createAxis(0, ""));
					add(an);
				}
				else{
					// add stops at two children, so scales past the second produce no node here.
					for(int i=0; i<v.getScaleVector().size(); i++){
						Scale scale = (Scale)v.getScaleVector().get(i);
						Axis axis = scale.getAxis(1);
						
						// initialize from the viewport.
						AxisNode an = null;
						if(axis != null){
							int paramId = axis.getParameterId();
							an = new AxisNode(axis);
							an.setParamId(paramId);
						}else{
							an = new AxisNode(AxisFactory.createAxis(0, ""));
						}
						add(an);
					}
					
				}
			}
			else {
				AxisNode an = new AxisNode(AxisFactory.createAxis(0, ""));
				add(an);
			}
			
		}
		
		/**
		 *  returns the Viewport represented by this tree node.
		 * @return
		 */
		public Viewport getViewport(){
			return(Viewport)super.getUserObject();
		}
		
		/** The name of this viewport
		 */
		private String _name;
		
		/** Returns the name of the Plot Region.  If no name has
		 * been specifically set the default text, "Plot Region # " is
		 * returned where # is the index of the plot in the list of
		 * viewports.
		 */
		public String toString(){
			// The number comes from the node's position under _selectedRoot and is then cached.
			// buildPlot clears every cached name, so regions renumber after moves and removals. A
			// node that is not under that root gets index -1 and reads Plot Region 0.
			if(_name == null){
				_name = "Plot Region " + (_selectedRoot.getIndex(this)+1);
			}
			return _name;
		}
		
		/** Sets the viewport's name.
		 * @param name
		 */
		public void setName(String name){
			_name = name;
			
			// because the name can change we must let the tree know that
			// it should re-draw the viewport node when the name changes.
			((DefaultTreeModel)_selectedTree.getModel()).nodeChanged(this);
		}
		
		/**
		 * A region holds at most two axes. A third axis is ignored without notice, as null is, so
		 * callers check getIndex for -1 before notifying the model.
		 */
		public void add(AxisNode an){
			if(an == null)
				return;
				
			if(getChildCount() == 2){
				return;
			}
			
			super.add(an);
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.tree.DefaultMutableTreeNode#add(javax.swing.tree.MutableTreeNode)
		 */
		public void add(MutableTreeNode mte)
		{
			// Non-axis nodes are dropped so that every child can be cast to AxisNode.
			if(mte instanceof AxisNode)
				add((AxisNode)mte);
		}
		
		/**
		 * Percent share of the plot height, set by ViewportWeightsDialog. It starts at 0, which
		 * that dialog's fillForm treats as no weight.
		 */
		private int _weight;
		public void setWeight(int weight){
			_weight = weight;
		}
		
		public int getWeight(){
			return _weight;
		}
		
		/**
		 * The popup is a single dialog field shared by all regions and built once. Its menu
		 * actions run dialog methods that act on the tree's current selection, not on this node.
		 */
		public JPopupMenu getPopupMenu() {
			if(_viewportPopup == null) {
				_viewportPopup = new JPopupMenu();
				
				_viewportPopup.add(new JLabel("      " + toString()));
				_viewportPopup.addSeparator();
				
				JMenuItem menuItem = new JMenuItem("Add Axis");
				menuItem.addActionListener(_listener.add(SelectPlotVariablesJDialog.this, menuItem, "addAxis"));
				_viewportPopup.add(menuItem);
				
				_viewportPopup.addSeparator();
				
				menuItem = new JMenuItem("Move Up");
				menuItem.addActionListener(_listener.add(SelectPlotVariablesJDialog.this, menuItem, "spinUp"));
				_viewportPopup.add(menuItem);
				
				menuItem = new JMenuItem("Move Down");
				menuItem.addActionListener(_listener.add(SelectPlotVariablesJDialog.this, menuItem, "spinDown"));
				_viewportPopup.add(menuItem);
				
				_viewportPopup.addSeparator();
				
				menuItem = new JMenuItem("Remove");
				menuItem.addActionListener(_listener.add(SelectPlotVariablesJDialog.this, menuItem, "removeViewport"));
				_viewportPopup.add(menuItem);
			} else {
				JLabel label = null;
				// Index 0 is the title label added when the popup was built.
				label = (JLabel)_viewportPopup.getComponent(0);
				label.setText("      " + toString());
			}
			
			return _viewportPopup;
		}
	}
	/**
	 * AxisNode
	 *
	 */
	class AxisNode extends DefaultMutableTreeNode implements PopupTreeNode
	{
		/**
		 * @param axis
		 * @throws NullPointerException if axis is null
		 */
		public AxisNode(Axis axis)
		{
			// The Axis is the user object, and the children are ObjectTypeNode groups. The null
			// check follows super because DefaultMutableTreeNode accepts a null user object.
			super(axis);
			if(axis == null){
				throw new NullPointerException("AxisNode:Axis can not be null");
			}
		}
		
		public Axis getAxis(){
			return(Axis)this.getUserObject();
		}
		
		public int getParamId(){
			return getAxis().getParameterId();
		}
		
		/**
		 * Clears the cached label so that toString rebuilds it for the new parameter.
		 */
		public void setParamId(int paramId){
			getAxis().setParameterId(paramId);
			_name = null;
		}
		
		/** Gets the texual units for the axis.  Looks at the
		 * current unit system and returns the unit string from the
		 * axis that corresponds with the unit system.
		 * @return the unit string for the active unit system.
		 */
		public String getUnits(){
			// getUnitSystem gives the dialog's active unit system, and the Axis picks the units
			// string for that system from its parameter id.
			int unitSysId = getUnitSystem();
			return getAxis().getDisplayUnitsString(unitSysId);
		}
		
		/** Builds and returns a vector of all the model viariables that
		 * currently mapped to this axis.
		 * @return
		 */
		public Vector getModelVariables(){
			// Flattens each group's variables in tree order, group by group.
			Vector v = new Vector();
			int kidCnt = getChildCount();
			for(int i=0; i<kidCnt; i++){
				ObjectTypeNode kid = (ObjectTypeNode)getChildAt(i);
				v.addAll(kid.getModelVariables());
			}
			return v;
		}

		/**
		 * Cached label of the form "Y Axis (units)". It is cleared when the parameter changes or
		 * the axis empties.
		 */
		private String _name;
		private String _units = "";
		public String toString(){
			
			// When the axis has curves but no parameter or no label yet, the parameter id of the
			// first variable in the first group is copied onto the Axis. The tree renderer calls
			// toString, so drawing the node is what gives a newly filled axis its parameter and
			// units. Example: a first variable whose units in the active system are cfs gives "Y
			// Axis (cfs)".
			if(getChildCount() > 0 && 
				(getParamId() == Parameter.PARAMID_UNDEFINED ||
						_name == null)){
				ObjectTypeNode otNode = (ObjectTypeNode)getChildAt(0);
				if(otNode.getChildCount() > 0){
					VariableNode vnode = (VariableNode)otNode.getChildAt(0);
					
					getUnitSystem();
					int paramId = vnode.getModelVariable().getParamId();
					setParamId(paramId);
					
					String unitsString = getUnits();
					if(unitsString == null)
						return _name;
					
					_name = "Y Axis ".concat(
					"(").concat(unitsString).concat(")");
					return _name;
				}
				else if(getParamId() != Parameter.PARAMID_UNDEFINED){
					setUnitsString(getParamId());
				}
			}
			if(_name != null){
				return _name;
			}
			// Fallback label for an empty axis.
			return "Y Axis";
		}
		
		/**
		 * Leaves the label unchanged when the parameter has no units in the active system.
		 */
		void setUnitsString(int paramId){
			int unitSysId = getUnitSystem();
			String unitsString = Parameter.getUnitsStringForSystem(paramId, unitSysId);
			if(unitsString == null){
				return;
			}
			
			_name = "Y Axis ".concat(
			"(").concat(unitsString).concat(")");
		}
		
		/**
		 * Emptying the axis resets its parameter id to -1 and drops the label, so the axis reads
		 * "Y Axis" again.
		 */
		public void remove(MutableTreeNode node){
			super.remove(node);
			if(getChildCount() == 0){
				// set the units to unknown.
				getAxis().setParameterId(-1);
				_name = null;
			}
		}
		public void remove(int i){
			super.remove(i);
			if(getChildCount() == 0){
				// set the units to unknown.
				getAxis().setParameterId(-1);
				_name = null;
			}
		}
		
		/**
		 * Unlike the two removes above, this resets the parameter even when there were no
		 * children.
		 */
		public void removeAllChildren(){
			super.removeAllChildren();
			getAxis().setParameterId(-1);
			_name = null;
		}
		
		public boolean isReversed(){
			return getAxis().getReversed();
		}
		
		/**
		 * Reversing also changes the icon that PlotTreeCellRenderer picks for a filled axis.
		 */
		public void setReversed(boolean b){
			getAxis().setReversed(b);

			// because the name can change we must let the tree know that
			// it should re-draw the axis node when the name changes.
			((DefaultTreeModel)_selectedTree.getModel()).nodeChanged(this);
			((DefaultTreeModel)_availableTree.getModel()).nodeChanged(this);
		}
		
		/**
		 * Shared the same way as the region popup. Its Reverse item calls reverseAxis, which
		 * toggles the axis currently selected in the tree.
		 */
		public JPopupMenu getPopupMenu() {
			if(_axisPopup == null) {
				_axisPopup = new JPopupMenu();
				
				_axisPopup.add(new JLabel("      " + toString()));
				_axisPopup.addSeparator();
				
				JMenuItem menuItem = new JMenuItem("Reverse");
				menuItem.addActionListener(_listener.add(SelectPlotVariablesJDialog.this, menuItem, "reverseAxis"));
				_axisPopup.add(menuItem);
			} else {
				JLabel label = null;
				label = (JLabel)_axisPopup.getComponent(0);
				label.setText("      " + toString());
			}
			
			return _axisPopup;
		}
	}
	
	/**
	 * VariableNode
	 *
	 */
	class VariableNode extends DefaultMutableTreeNode
	{
		/**
		 * @param v
		 */
		public VariableNode(ModelVariable v)
		{
			// The variable is both the user object and _pv, so it can be read back without a cast.
			super(v);
			_pv = v;
		}
		
		ModelVariable _pv;
		
		public String toString(){
			// With no variable, this falls back to the default node text.
			if(_pv == null)
				return super.toString();
			
			return _pv.toString();
			
		}
		public ModelVariable getModelVariable(){
			return _pv;
		}
	}
	
	/**
	 * Each add call takes this dialog, a component and a string equal to the name of one of the
	 * dialog's no-argument methods, such as "addAxis", and returns the ActionListener attached to
	 * that component.
	 */
	ReflectMultiListener _listener = new ReflectMultiListener();
	
	
	/**
	 * @param parent the owner frame; used as the plot dialog if it is a PlotDialog
	 */
	public SelectPlotVariablesJDialog(Frame parent)
	{
		// Modal, so setVisible(true) blocks until the dialog hides.
		super(parent, true);
		if(parent instanceof PlotDialog){
			_plotDialog = (PlotDialog)parent;
		}
		buildControls();
	}
	
	/**
	 * Lays out four grid columns: the available tree, the Add and Remove buttons, the selected
	 * tree, and the move up and down buttons, with the command buttons spanning row 3. The menus
	 * are built first because the selection listener below enables and disables their items.
	 */
	private void buildControls(){
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Select Plot Variables");
		
		buildMenus();
		
		JLabel label = new JLabel("Available Variables", JLabel.CENTER);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(label, gbc);
		
		// Two separate roots back the two trees, and neither root is shown.
		_availRoot = new DefaultMutableTreeNode();
		_selectedRoot = new DefaultMutableTreeNode();
		
		
		
		_availableTree = new JTree(_availRoot) {
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 200;
				d.width = 150;
				return d;
			}
		};
		// Both trees use the same renderer class, so the type groups in the available tree also
		// get element icons by name.
		_availableTree.setCellRenderer(new PlotTreeCellRenderer());
		_availableTree.setRootVisible(false);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 2;
		gbc.weighty = 1;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(new JScrollPane(_availableTree), gbc);
		
		JPanel addRemovePanel = new JPanel(new GridBagLayout());
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		// A 65-pixel top inset sets the button panel down beside the trees.
		gbc.insets = RmaInsets.insets(65, 5, 0, 5);
		getContentPane().add(addRemovePanel, gbc);
		
		
		_addButton = new JButton("Add");
		_addButton.addActionListener(_listener.add(this, _addButton, "addModelVariable"));
		_addButton.setHorizontalTextPosition(SwingConstants.LEFT);
		_addButton.setIcon(RmaImage.getImageIcon("Images/forwardbutton.gif"));
		_addButton.setMnemonic('A');
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		addRemovePanel.add(_addButton, gbc);
		
		_removeButton = new JButton("Remove");
		_removeButton.addActionListener(_listener.add(this, _removeButton, "removeModelVariable"));
		_removeButton.setIcon(RmaImage.getImageIcon("Images/backbutton.gif"));
		_removeButton.setMnemonic('R');
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 0, 0, 0);
		addRemovePanel.add(_removeButton, gbc);
		
		
		label = new JLabel("Selected", JLabel.CENTER);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(label, gbc);
		
		_selectedTree = new JTree(_selectedRoot) {
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 200;
				d.width = 150;
				return d;
			}
		};
		_selectedTree.addMouseListener(new PopupNodeListener(_selectedTree));
		_selectedTree.setCellRenderer(new PlotTreeCellRenderer());
		
		// add the first viewport node to the list
		
		ViewportNode viewportNode = new ViewportNode(new Viewport());
		// The selected tree starts with one region, so a variable can be added before any region
		// is created.
		_selectedRoot.add(viewportNode);
		
		// must tell the model that something has changed.
		((DefaultTreeModel)_selectedTree.getModel()).nodeStructureChanged(_selectedRoot);
		
		_selectedTree.setRootVisible(false);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 2;
		gbc.weighty = 1;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(new JScrollPane(_selectedTree), gbc);
		
		
		// Disabling a JPanel does not disable its children, so this override passes the state to
		// both move buttons. The buttons exist by the time it is called.
		_spinPanel = new JPanel(new GridBagLayout()) {
			/* (non-Javadoc)
			 * @see java.awt.Container#setEnabled(boolean)
			 */
			public void setEnabled(boolean b)
			{
				super.setEnabled(b);
				_spinUpButton.setEnabled(b);
				_spinDownButton.setEnabled(b);
			}
		};
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(65, 5, 0, 5);
		getContentPane().add(_spinPanel, gbc);
		
		Insets zeroInsets = new Insets(0, 0, 0, 0);
		
		_spinUpButton = new JButton(RmaImage.getImageIcon("Images/spinUp.gif"));
		_spinUpButton.addActionListener(_listener.add(this, _spinUpButton, "spinUp"));
		_spinUpButton.setToolTipText("Move Up");
		_spinUpButton.setMnemonic('U');
		_spinUpButton.setMargin(zeroInsets);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_spinPanel.add(_spinUpButton, gbc);
		
		_spinDownButton = new JButton(RmaImage.getImageIcon("Images/spinDown.gif"));
		_spinDownButton.addActionListener(_listener.add(this, _spinDownButton, "spinDown"));
		_spinDownButton.setToolTipText("Move Down");
		_spinDownButton.setMnemonic('D');
		_spinDownButton.setMargin(zeroInsets);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 0, 0, 0);
		_spinPanel.add(_spinDownButton, gbc);
		
		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(_cmdPanel, gbc);
		
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			/* Used to process commands from the button panel.
			 */
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Apply builds the plot and keeps the dialog open whatever saveForm returns. OK
				// closes only on success, and only Cancel marks the dialog canceled.
				switch(e.getID())
				{
					case ButtonCmdPanel.APPLY:
						saveForm();
						break;
					case ButtonCmdPanel.CANCEL:
						_canceled = true;
						setVisible(false);
						break;
					case ButtonCmdPanel.OK:
						if(saveForm())
						{
							_canceled = false;
							setVisible(false);
						}
						break;
				}
			}
		});
		
	
		pack();
		setLocation();
		
		// add the mouselistener
		_selectedTree.addMouseListener(new PopupNodeListener(_selectedTree));
		// Single selection keeps every action working on one node.
		_selectedTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// A region enables the region item, the Add Y Axis item and the move buttons. An axis
		// enables axis removal, and enables moving only when its region has two axes. A variable
		// or a group node enables Remove.
		_selectedTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = _selectedTree.getSelectionPath();
				if(path == null) {
					_removeViewportMenuItem.setEnabled(false);
					_addAxisMenuItem.setEnabled(false);
					_removeAxisMenuItem.setEnabled(false);
					_spinPanel.setEnabled(false);
					_removeButton.setEnabled(false);
					return;
				}
				Object node = path.getLastPathComponent();
				if(node instanceof ViewportNode) {
					_removeViewportMenuItem.setEnabled(true);
					_addAxisMenuItem.setEnabled(true);
					_removeAxisMenuItem.setEnabled(false);
					_spinPanel.setEnabled(true);
					_removeButton.setEnabled(false);
				} else if (node instanceof AxisNode) {
					_removeViewportMenuItem.setEnabled(false);
					_addAxisMenuItem.setEnabled(false);
					_removeAxisMenuItem.setEnabled(true);
					// An axis can only swap with a sibling, so with a single axis the move buttons
					// stay off.
					_spinPanel.setEnabled(((AxisNode)node).getParent().getChildCount() > 1);
					_removeButton.setEnabled(false);
				} else {
					_spinPanel.setEnabled(false);
					_removeButton.setEnabled(true);
				}
			}
		});
		// Selecting the first region fires the listener above, which sets the initial enabled
		// state of the controls.
		_selectedTree.setSelectionRow(0);
		
		// Add turns on only for a variable; picking an object-type group leaves its state
		// unchanged.
		_availableTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = _availableTree.getSelectionPath();
				if(path == null) {
					_addButton.setEnabled(false);
					return;
				}
				Object node = path.getLastPathComponent();
				if(node instanceof VariableNode) {
					_addButton.setEnabled(true);
				}
			}
		});
		// Nothing is selected in the available tree at start, so Add starts off.
		_addButton.setEnabled(false);
		expandAllTreeNodes(_selectedTree);
	}
	
	
	/**
	 * Keeps the Edit items as fields so that the selection listener, addViewport and
	 * removeViewport can toggle them.
	 */
	private void buildMenus(){
		JMenuBar mbar = new JMenuBar();
		JMenu menu = new JMenu("Plot");
		menu.setMnemonic('P');
		mbar.add(menu);
		
		JMenuItem menuItem = new JMenuItem("Close", KeyEvent.VK_C);
		menuItem.addActionListener(_listener.add(this, menuItem, "closeDialog"));
		menu.add(menuItem);
		
		menu = new JMenu("Edit");
		menu.setMnemonic('E');
		mbar.add(menu);
		
		_addViewportMenuItem = new JMenuItem("Add Plot Region", KeyEvent.VK_A);
		_addViewportMenuItem.addActionListener(_listener.add(this, _addViewportMenuItem, "addViewport"));
		menu.add(_addViewportMenuItem);
		
		_removeViewportMenuItem = new JMenuItem("Remove Plot Region", KeyEvent.VK_R);
		_removeViewportMenuItem.addActionListener(_listener.add(this, _removeViewportMenuItem, "removeViewport"));
		menu.add(_removeViewportMenuItem);
		
		menu.addSeparator();
		
		_addAxisMenuItem = new JMenuItem("Add Y Axis", KeyEvent.VK_Y);
		_addAxisMenuItem.addActionListener(_listener.add(this, _addAxisMenuItem, "addAxis"));
		menu.add(_addAxisMenuItem);
		
		_removeAxisMenuItem = new JMenuItem("Remove Y Axis", KeyEvent.VK_E);
		_removeAxisMenuItem.addActionListener(_listener.add(this, _removeAxisMenuItem, "removeAxis"));
		menu.add(_removeAxisMenuItem);
		
		menu.addSeparator();
		
		_weightsMenuItem = new JMenuItem("Set Plot Region Weights", KeyEvent.VK_S);
		_weightsMenuItem.addActionListener(_listener.add(this, _weightsMenuItem, "setViewportWeights"));
		menu.add(_weightsMenuItem);
		
		setJMenuBar(mbar);
	}
	
	/**
	 * Only the Cancel button sets this to true, and only a successful OK sets it back; the Close
	 * item leaves it as it was.
	 */
	boolean _canceled = false;
	
	/** Returns true if the user has clicked the cancel button.
	 * @return true if canceled.
	 */
	public boolean isCanceled(){
		return _canceled;
	}
	
	
	JMenuItem _addViewportMenuItem;
	JMenuItem _removeViewportMenuItem;
	JMenuItem _addAxisMenuItem;
	JMenuItem _removeAxisMenuItem;
	JMenuItem _weightsMenuItem;
	JPanel _spinPanel;
	JTree _availableTree;
	JTree _selectedTree;
	JButton _addButton;
	JButton _removeButton;
	JButton _spinUpButton;
	JButton _spinDownButton;
	JPopupMenu _viewportPopup;
	
	ButtonCmdPanel _cmdPanel;
	
	DefaultMutableTreeNode _availRoot;
	DefaultMutableTreeNode _selectedRoot;
	
	/**
	 * getRowCount is read again on each pass, so rows revealed by expanding a row are expanded
	 * later in the same loop.
	 */
	public void expandAllTreeNodes(JTree tree) {
		for(int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}
	
	/**
	 * Replaces all regions with one per Viewport in the vector and skips other objects. A null
	 * vector leaves the tree with no regions.
	 */
	public void setSelectedViewports(Vector viewports){
		_selectedRoot.removeAllChildren();
		((DefaultTreeModel)_selectedTree.getModel()).nodeStructureChanged(_selectedRoot);
		if(viewports == null)
			return;
		
		for(int i=0; i<viewports.size(); i++){
			Object obj = viewports.get(i);
			if(obj instanceof Viewport){
				Viewport vp = (Viewport)obj;
				addViewport(vp);
			}
		}
		
	}
	
	
	/**
	 * Rebuilds the available tree from each PlottableObject's variables, fetched with a null
	 * argument, and skips other objects.
	 */
	public void setAvailablePlotObjects(Vector plotObjects){
		_availRoot.removeAllChildren();
		((DefaultTreeModel)_availableTree.getModel()).nodeStructureChanged(_availRoot);
		if(plotObjects == null)
			return;
		
		for(int i=0; i<plotObjects.size(); i++){
			Object obj = plotObjects.get(i);
			if(obj instanceof PlottableObject){
				PlottableObject po = (PlottableObject)obj;
				Vector v = po.getModelVariables(null);
				addModelVariables(v);
			}
		}
		
		expandAllTreeNodes(_availableTree);
	}
	
	/**
	 * Groups the variables under one top-level node per object type, found by comparing the node's
	 * text with the type. A variable whose name already exists in that group is skipped. Example:
	 * variables of type Reservoir named A, B, then A again give one Reservoir group with children
	 * A and B.
	 */
	protected void addModelVariables(Vector v){
		if(v == null || v.size() == 0){
			return;
		}
		
		DefaultMutableTreeNode node = null;
		boolean added = false;
		int cnt = 0;
		for(int i=0; i<v.size(); i++){
			Object obj = v.get(i);
			if(obj instanceof ModelVariable){
				ModelVariable pv = (ModelVariable) obj;
				
				String objectType = pv.getObjectType();
				// look for the obejct type in the top level of tree
				
				cnt = _availRoot.getChildCount();
				boolean found = false;
				
				for(int c=0; c<cnt; c++){
					// node keeps the last child examined. It is used below only when found is
					// true, and then it is the matching group.
					node = (DefaultMutableTreeNode)_availRoot.getChildAt(c);

					if(node.toString().equals(objectType)){
						found = true;
						break;
					}
				}
				if(found){
					// see wether the variable exists

					cnt = node.getChildCount();
					found = false;
					for(int c=0; c<cnt; c++){
						VariableNode child = (VariableNode)node.getChildAt(c);
						ModelVariable pv2 = child.getModelVariable();
						if(pv2.getName().equals(pv.getName())){
							found = true;
							break;
						}
					}
					if(!found){
						node.add(new VariableNode(pv));
						added = true;
					}
				}
				else{
					// add a new node for this object type
					node = new DefaultMutableTreeNode(pv.getObjectType());
					// The groups here are plain nodes holding the type string, not
					// ObjectTypeNodes; the renderer picks their icons from that text.
					_availRoot.add(node);
					node.add(new VariableNode(pv));
					added = true;
				}
			}
		}
		// Sends one structure-changed event for the whole batch instead of one per insert.
		if(added){
			((DefaultTreeModel)_availableTree.getModel()).nodeStructureChanged(_availRoot);
		}
	}
	
	/** Saves whatever changes the user has made to the tree.
	 * 
	 * @return true if we can close the dialog.
	 */
	boolean saveForm(){
		// Without a PlotDialog owner there is no panel to draw into, so OK cannot close the
		// dialog.
		if(_plotDialog == null){
			System.out.println("saveForm() WARNING: Calling dialog not a PlotDialog");
			return false;
		}
		
		return buildPlot(_plotDialog, _selectedRoot);
	}
	
	/**
	 * Clears the plot panel and rebuilds it region by region from the selected tree. Each AxisNode
	 * becomes a y axis and a Scale against one shared x axis, and its variables supply the curves.
	 * The resulting viewports are registered with the toolbar and the legend, and the method
	 * returns true once the panel is repainted.
	 */
	boolean buildPlot(PlotDialog plotDialog, DefaultMutableTreeNode selectedRoot){
		// build the G2dObjects...
		
		int size = selectedRoot.getChildCount();
		G2dPanel panel = plotDialog.getG2dPanel();
		panel.clearPanel();
		// Index 0 is switched on only for the last region, so only the bottom region draws x-axis
		// tics.
		boolean showxtics[] = {false, false};
		boolean showxlabel[] = {false, false};
		GridBagLayout gridbag = new GridBagLayout();
		panel.setLayout(gridbag);
		final ViewportToolbar tb = new ViewportToolbar(panel);
		panel.createDefaultMapTools(tb);
		
		tb.addToolbarListener(panel);
		
		panel.setLegendPanel(new LegendPanel(panel));
		panel.getLegendPanel().setBorder(BorderFactory.createLoweredBevelBorder());
		int i;
		Vector g2dObjects = new Vector();
		Vector colorvec = new Vector();
		// Even share for regions whose weight is -1. For example, 3 regions give 100/3 = 33.3,
		// which is stored as 33.
		double defWeight = 100d/(double)size;
		int prevObjSize = 0, istart=0;
		// Every scale uses xaxis[0], so all regions share one time axis in minutes.
		Axis xaxis[] = new Axis[2];
		xaxis[0] = AxisFactory.createAxis(1, "minutes");
		// Resets the factory before the curves are given line properties; a failure here is
		// ignored and the build continues.
		try{
			DataTypeFactory.getFactory().reset();
		}
		catch(Exception e){
		}
		
		for(i=0; i<size; i++){
			if(i == size - 1)
				showxtics[0] = true;
			
			ViewportNode vpnode = (ViewportNode)selectedRoot.getChildAt(i);
			Viewport viewport = vpnode.getViewport();
			if(vpnode.getWeight() == -1){
				vpnode.setWeight((int)defWeight);
			}
			// The region's old scales are dropped, and new ones are made from the tree below.
			viewport.getScaleVector().clear();
			int axisCnt = vpnode.getChildCount();
			Axis yaxis[] = new Axis[axisCnt];
			Scale scale[] = new Scale[axisCnt];
			boolean showytics[] = new boolean[axisCnt];
			boolean showylabel[] = new boolean[axisCnt];
			
			g2dObjects.clear();
			
			for (int j=0; j<axisCnt; j++){
	            Vector yObjs = new Vector();

	            AxisNode anode = (AxisNode)vpnode.getChildAt(j);
				Vector modelVariables = anode.getModelVariables();
	            anode.getParamId();
	            
	            // Get the list of G2DObjects for this axis
	            getG2dObjects(anode, yObjs);

	            g2dObjects.addAll(yObjs);
					showytics[j] = true;
					showylabel[j] = true;
	            Axis axis = anode.getAxis();
	            
	            // The axis label is the parameter name followed by " (%S)". The axis name is the
	            // first curve's y-axis name, or the parameter name when the axis has no curves.
	            String paramString = Parameter.getParamString(anode.getParamId());
	            axis.setLabel(paramString + " (%S)");
	            if (yObjs.size() > 0)
	            {
			    	G2dObject g = (G2dObject)yObjs.get(0);
		    		paramString = g.getYAxisName();
		    	}
 		 		// The region index is appended, so in region 2 a name P becomes P2.
 		 		axis.setName(paramString + i);
	            yaxis[j] = axis;
	            scale[j] = new Scale(paramString.concat(" vs minutes"));
	            scale[j].setAxis(xaxis[0], 0);
	            scale[j].setAxis(yaxis[j], 1);
	            // Each variable records j, the index of its scale within this region, and the
	            // scale receives the axis's variable list.
	            if (modelVariables!=null)
	            {
	            	// set the viewport index in the ModelVariables
	            	scale[j].getModelVariables().clear();
	            	for (int x=0; x<modelVariables.size(); ++x)
	            		((ModelVariable)modelVariables.get(x)).setScaleIndex(j);
	            	scale[j].getModelVariables().addAll(modelVariables);
	            }
			}
    			
		    // buildPlotComponents receives 0 and i, the region's index, together with all axes and
		    // scales of this region, and returns the new viewport.
		    Viewport vp = panel.buildPlotComponents(0, i, 1.0, 1.0, 
								xaxis, yaxis, scale, showxtics, showxlabel, true, showytics, showylabel, true);
		    
		    // colorvec grows to hold one line color per curve built so far, cycling through
		    // G2dPanel's colors. With n colors, curve n+1 reuses color 0.
		    if( colorvec.size() < g2dObjects.size() + prevObjSize)
		    {
		    	istart = colorvec.size();
		    	for(int s=istart; s<g2dObjects.size() + prevObjSize; s++ )
		    	{
				    colorvec.addElement(G2dPanel.getLineColors()[s%G2dPanel.getLineColors().length]);
		    	}
	    	}
		    
		    G2dObject obj;
		    String param;
		    // For a SimpleDSSData curve, the plot dialog supplies a parameter from the curve's
		    // variable before the line properties are looked up.
		    for(int k=0; k < g2dObjects.size(); k++) 
		    {
		    	obj = (G2dObject)g2dObjects.get(k);
		    	if (obj instanceof SimpleDSSData) {
		    		SimpleDSSData sdd = (SimpleDSSData)obj;
		    		ModelVariable mv = sdd.getModelVariable();
		    		if (mv != null)
		    			param = _plotDialog.getParamFromModelVariable(mv);
		    		else
		    			param = null;
		    	}
		    	else {
		    		param = null;
		    	}
		    	
		    	vp.addG2dObject(obj, DataTypeFactory.getFactory().getLineProperties((SimpleDSSData)obj, param, true));
		    }
		    

		    
		    
		    // Running count of the curves in all regions so far, used to size colorvec.
		    prevObjSize += g2dObjects.size();
		    
			// always make sure the viewport is added to the toolbar listener
			
			tb.addViewport(vp);	
			tb.addToolbarListener(vp);
						
			
			
			// add listeners to update panel focus when selections are made
			
			panel.getLegendPanel().addViewport(vp);
			// Selecting an object in this viewport notifies the panel.
			vp.addObjectSelectionListener(panel);
			panel.getViewportVector().add(vp);
			
		}
		
		Insets insets = new Insets(3, 3, 3, 3);
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		// A gridheight of 0 is GridBagConstraints.REMAINDER, so the toolbar spans every remaining
		// row in column 0.
		gc.gridheight = 0;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.weightx = 0D;
		gc.weighty = 1D;
		gc.insets = insets;
		gridbag.setConstraints(tb, gc);
		panel.add(tb);
      
        gc = new GridBagConstraints();
        gc.gridx = 1;
        // After the loop, i equals the region count, so with two regions the legend goes in row
        // 13.
        gc.gridy = 1 + 6*i;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1D;
        gc.weighty = 0D;
        gc.insets = insets;
        gridbag.setConstraints(panel.getLegendPanel(), gc);
        panel.add(panel.getLegendPanel());
		
		// make sure the plot dialog listens to the toolbar
		
		tb.addToolbarListener(panel);
		// Axis tics and viewports among the panel's components are also registered as toolbar
		// listeners.
		Component comps[] = panel.getComponents();
		if(comps != null){
			for(int z=0; z<comps.length; z++){
				if(comps[z] instanceof AxisTics || comps[z] instanceof Viewport){
					tb.addToolbarListener((G2dComponent)comps[z]);
				}
			}
		}
		// The unit labels are refreshed before layout and painting.
		plotDialog.updateUnitSystem(panel);
		panel.revalidate();
		panel.paintGfx();
		
		// reset the viewport's names so they are set based on the index of the node.
		// this way when a viewport is removed, the names will update when the tree
		// updates.
		for(i=0; i<_selectedRoot.getChildCount(); i++){
			((ViewportNode)_selectedRoot.getChildAt(i)).setName(null);
		}
		return true;
	}
	
	
	/** Called when the user clicks the Close menu item.  Hides the dialog.
	 * 
	 */
	public void closeDialog(){
		if(isModified()){
		}
		// Hides the dialog without saving and without changing the canceled flag.
		setVisible(false);
	}
	
	/**
	 * Demo entry point with three element types as available objects. Its owner is a plain Frame,
	 * so OK and Apply cannot build a plot. A failure to set the look and feel is ignored.
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		}
		catch (Exception e)
		{
		}
		
		SelectPlotVariablesJDialog dialog = new SelectPlotVariablesJDialog(new Frame());
		Vector v = new Vector(1);
		v.add(new JunctionElement());
		v.add(new DiversionElement());
		v.add(new ReservoirElement());
		dialog.setAvailablePlotObjects(v);
		dialog.setVisible(true);

	}
	
	/** Adds a new default viewport to the list of selected viewports.
	 * 
	 */
	void addViewport() {
		// The ViewportNode constructor gives the new region a blank axis when its Viewport has no
		// scales.
		addViewport(new Viewport());
	}
	
	/** Adds the given viewport to the list of selected viewports.
	 * @param vp
	 */
	void addViewport(Viewport vp){
		ViewportNode vpn = new ViewportNode(vp);
		_selectedRoot.add(vpn);
		// notify the tree that we've just added a new node, 
		// needed so the tree repaints the added node
		int idx = _selectedRoot.getIndex(vpn);
		// nodesWereInserted reads the child's index from the one-element intarray.
		if(idx != -1)
		{
			intarray[0] = idx;
			((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(_selectedRoot, intarray);
			_selectedTree.expandPath(new TreePath(vpn.getPath()));
		}
		
		for(int i=0; i<vp.getScaleVector().size(); i++){
			Scale scale = (Scale)vp.getScaleVector().get(i);
			if(scale != null){
				AxisNode an = (AxisNode)vpn.getChildAt(i);
				addToAxis(an, scale.getModelVariables());
			}
		}
		// The weights item is enabled only when there are two or more regions.
		_weightsMenuItem.setEnabled(_selectedRoot.getChildCount() > 1);
		setModified(true);
	}
	
	/**
	 * One-element scratch array reused by every single-child insert or remove notification; each
	 * use fills it just before the call.
	 */
	int intarray[] = new int[1];
	/**
	 * Removes the selected region, and refuses when only one region is left.
	 */
	void removeViewport(){
		TreePath path = _selectedTree.getSelectionPath();
		if(path == null){
			JOptionPane.showMessageDialog(this, "Please selected the Plot Region to remove");
			return;
		}
		Object node = path.getLastPathComponent();
		if(!(node instanceof ViewportNode)){
			JOptionPane.showMessageDialog(this, "Please selected the Plot Region to remove");
			return;
		}
		
		int cnt = _selectedTree.getModel().getChildCount(_selectedRoot);
		if(cnt == 1){
			JOptionPane.showMessageDialog(this, "Can not remove the last Plot Region");
			return;
		}
		ViewportNode vnode = (ViewportNode)node;
		// The index must be taken before removal, because the model event reports where the node
		// used to be.
		int idx = _selectedRoot.getIndex(vnode);
		_selectedRoot.remove(vnode);
		
		
		// need to let the model know about the change
		intarray[0] = idx;
		((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(_selectedRoot, intarray, new Object[]{node});
		_weightsMenuItem.setEnabled(_selectedRoot.getChildCount() > 1);
		setModified(true);
		
	}
	
	
	/** Adds an Axis node to the selected Viewport
	 * 
	 */
	void addAxis(){
		TreePath path = _selectedTree.getSelectionPath();
		if(path == null){
			JOptionPane.showMessageDialog(this, "Please selected the Plot Region to add the Axis to");
			return;
		}
		Object node = path.getLastPathComponent();
		if(!(node instanceof ViewportNode)){
			JOptionPane.showMessageDialog(this, "Please selected the Plot Region to add the Axis to");
			return;
		}
		
		ViewportNode vnode = (ViewportNode)node;
		AxisNode an = new AxisNode(AxisFactory.createAxis(0, ""));
		// A region that already holds two axes ignores the new one. idx is then -1 and no event is
		// sent, though the dialog is still marked modified.
		vnode.add(an);
		int idx = vnode.getIndex(an);
		if(idx != -1){
			intarray[0] = idx;
			((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(vnode, intarray);
		}
		setModified(true);
	}
	
	/**
	 * Refuses to remove a region's only axis.
	 */
	void removeAxis(){
		TreePath path = _selectedTree.getSelectionPath();
		if(path == null){
			JOptionPane.showMessageDialog(this, "Please selected the Axis to remove");
			return;
		}
		Object node = path.getLastPathComponent();
		if(!(node instanceof AxisNode))
		{
			JOptionPane.showMessageDialog(this, "Please selected an Axis to remove");
			return;
		}
		
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)((AxisNode)node).getParent();
		int cnt = _selectedTree.getModel().getChildCount(parent);
		if(cnt == 1){
			JOptionPane.showMessageDialog(this, "Can't remove the last Axis from the Plot Region");
			return;
		}
		// The index is saved before removal for the removed event.
		int idx = parent.getIndex((AxisNode)node);
		intarray[0] = idx;
		parent.remove((AxisNode)node);
		((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(parent, intarray, new Object[]{node});
		setModified(true);
	}
	
	
	/**
	 * Moves the selected region or axis one place up among its siblings; a node at index 0 does
	 * not move.
	 */
	void spinUp(){
		TreePath path = _selectedTree.getSelectionPath();
		if(path == null){
			JOptionPane.showMessageDialog(this, "Please select a Plot Region or Axis to move");
			return;
		}
		Object node = path.getLastPathComponent();
		if(!(node instanceof ViewportNode) && !(node instanceof AxisNode)){
			JOptionPane.showMessageDialog(this, "Please select a Plot Region or Axis to move");
			return;
		}
		
		DefaultMutableTreeNode vnode = (DefaultMutableTreeNode)node;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)vnode.getParent();
		int idx = parent.getIndex(vnode);
		if(idx == 0){
			// can't spin up
			return;
		}
		int cnt = _selectedTree.getModel().getChildCount(_selectedRoot);
		if(cnt == 1){
			// can not spin up
			return;
		}
		// Removing the node collapses it, so its expansion is remembered and restored on the new
		// path, and the selection moves with it.
		boolean expanded = _selectedTree.isExpanded(path);
		parent.remove(vnode);
		intarray[0] = idx;
		((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(parent, intarray, new Object[]{vnode});
		parent.insert(vnode, idx-1);
		intarray[0] = idx-1;
		((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(parent, intarray);
		if(expanded)
		{
			path = new TreePath(vnode.getPath());
			_selectedTree.expandPath(path);
		}
		_selectedTree.setSelectionPath(path);
		setModified(true);
	}
	
	
	/**
	 * Moves the selected region or axis one place down. A node that is already last, or is an only
	 * child, stays where it is.
	 */
	void spinDown(){
		TreePath path = _selectedTree.getSelectionPath();
		if(path == null){
			JOptionPane.showMessageDialog(this, "Please selected a Plot Region or Axis to move");
			return;
		}
		Object node = path.getLastPathComponent();
		if(!(node instanceof ViewportNode) && !(node instanceof AxisNode)){
			JOptionPane.showMessageDialog(this, "Please selected a Plot Region or Axis to move");
			return;
		}
		
		DefaultMutableTreeNode vnode = (DefaultMutableTreeNode)node;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)vnode.getParent();
		int idx = parent.getIndex(vnode);
		int cnt = _selectedTree.getModel().getChildCount(parent);
		if(cnt == 1){
			// can not spin down
			return;
		}
		if(idx+1==cnt){
			// can not move down
			return;
		}
		boolean expanded = _selectedTree.isExpanded(path);
		parent.remove(vnode);
		intarray[0] = idx;
		((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(parent, intarray, new Object[]{vnode});
		parent.insert(vnode, idx+1);
		intarray[0] = idx+1;
		((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(parent, intarray);
		
		if(expanded)
		{
			path = new TreePath(vnode.getPath());
			_selectedTree.expandPath(path);
		}
		_selectedTree.setSelectionPath(path);
		setModified(true);
	}


	/**
	 * Removes the selected variable from its group. The group removes itself from the axis when it
	 * empties, and the axis then resets its parameter.
	 */
	void removeModelVariable(){
		TreePath path = _selectedTree.getSelectionPath();
		if(path == null){
			JOptionPane.showMessageDialog(this, "Please select the Variable to remove");
			return;
		}
		
		Object node = path.getLastPathComponent();
		if(!(node instanceof VariableNode)){
			JOptionPane.showMessageDialog(this, "Please select the Variable to remove");
			return;
		}
		
		VariableNode vnode = (VariableNode)node;
		ObjectTypeNode otNode = (ObjectTypeNode)vnode.getParent();
		int idx = otNode.getIndex(vnode);
		AxisNode anode = (AxisNode)otNode.getParent();
		// Both indices are taken before removal because either the variable or its whole group may
		// disappear, and the event must name whichever one did. Example: removing the only
		// variable of a group reports the group at otIdx under the axis.
		int otIdx = anode.getIndex(otNode);
		
		otNode.remove(vnode);
		if(anode.getIndex(otNode) ==-1){
			// remove the object type node too
			intarray[0] = otIdx;
			((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(anode, intarray, new Object[]{otNode});
		}
		else{
			intarray[0] = idx;
			((DefaultTreeModel)_selectedTree.getModel()).nodesWereRemoved(otNode, intarray, new Object[]{vnode});
		}
		
	}
	
	/**
	 * Adds a clone of the selected available variable to the selected tree. The target comes from
	 * the selected-tree selection: a region gives only that region, an axis gives that axis and
	 * its region, and a variable gives its axis and region. Any other node, or no selection, makes
	 * the code search all regions.
	 */
	void addModelVariable(){
		TreePath availPath = _availableTree.getSelectionPath();
		if(availPath == null){
			JOptionPane.showMessageDialog(this, "Please select the Variable to add");
			return;
		}
		
		Object node = availPath.getLastPathComponent();
		if(!(node instanceof VariableNode)){
			JOptionPane.showMessageDialog(this, "Please select the Variable to add");
			return;
		}
		
		// find the plot region and axis of the item selected in the selected tree.
		
		VariableNode vnode = (VariableNode)node;
		TreePath selPath = _selectedTree.getSelectionPath();
		ViewportNode vpnode = null;
		AxisNode anode = null;
		boolean found = false;
		if(selPath != null){
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
			if(selNode instanceof ViewportNode){
				vpnode = (ViewportNode)selNode;
			}
			else if(selNode instanceof AxisNode){
				vpnode = (ViewportNode)selNode.getParent();
				anode = (AxisNode)selNode;
			}
			else if(selNode instanceof VariableNode){
				anode = (AxisNode)selNode.getParent().getParent();
				vpnode = (ViewportNode)anode.getParent();
			}
		}
		
		

		// The selected tree gets a clone rather than the available tree's object, and buildPlot
		// later writes a scale index into that clone.
		ModelVariable pv = (ModelVariable)vnode.getModelVariable().clone();
        int paramId = pv.getParamId();
		pv.getObjectType();
		int unitSysId = getUnitSystem();
		
		// A parameter with no units in the active system cannot be matched to an axis, so the add
		// stops with only a console message.
		String unitsString = Parameter.getUnitsStringForSystem(paramId, unitSysId);
		if(unitsString == null)
		{
			System.out.println("unable to determine units for " + pv.getObjectType() + ":" + pv.getName() );
			return;
		}
		// With no axis chosen, the code prefers an axis showing the same units, then an axis with
		// no parameter, then a new axis if the region has fewer than two; otherwise it warns.
		// Example: one axis in cfs and a variable in ft give a second axis.
		if (anode == null){
            if(vpnode != null) {
              //look for an axis that already has these units
				int cnt = vpnode.getChildCount();
                found=false;
                for(int i=0; i<cnt; i++){
                    anode = (AxisNode)vpnode.getChildAt(i);
                    // getUnits depends on the axis parameter, which AxisNode.toString sets when
                    // the node is drawn.
                    if(anode.getUnits().equals(unitsString))
                    {
                      addToAxis(anode, pv);
                      found = true;
                      break;
                    }
                }
                if(!found){
                	// either find an axis without units, or add a new one.
                	for(int i=0; i<cnt; i++){
	                    anode = (AxisNode)vpnode.getChildAt(i);
	                    if(anode.getParamId() == Parameter.PARAMID_UNDEFINED)
	                    {
	                      addToAxis(anode, pv);
	                      found = true;
	                      break;
	                    }
                    }
                }
                
                if(!found && cnt<2){
                    AxisNode an = new AxisNode(AxisFactory.createAxis(0, ""));
                    vpnode.add(an);
                    int idx = vpnode.getIndex(an);
                    intarray[0] = idx;
                    ((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(vpnode, intarray);
            		addToAxis(an, pv);
                }
                else if(!found && cnt ==2){
            		JOptionPane.showMessageDialog(this, "Unable to add " + vnode + ", parameter types don't match existing axis.", 
            				"Warning", JOptionPane.WARNING_MESSAGE);
                }
            } else {  // no plot region selected, search all of them
            	// With no region selected, the same two searches run over every region in order.
            	// No axis is created and no message is shown when both searches fail.
            	int cnt = _selectedRoot.getChildCount();
            	for(int i=0; i<cnt; i++){
            		vpnode = (ViewportNode)_selectedRoot.getChildAt(i);
            		int cnt2 = vpnode.getChildCount();
            		for(int j=0; j<cnt2; j++){
            			anode = (AxisNode)vpnode.getChildAt(j);
	                    if(anode.getUnits().equals(unitsString))
	                    {
	                      addToAxis(anode, pv);
	                      found = true;
	                      break;
	                    }
            		}
            		if(found)
            			break;
            	}
            	if(!found){
	            	for(int i=0; i<cnt; i++){
	            		vpnode = (ViewportNode)_selectedRoot.getChildAt(i);
	            		int cnt2 = vpnode.getChildCount();
	            		for(int j=0; j<cnt2; j++){
	            			anode = (AxisNode)vpnode.getChildAt(j);
		                    if(anode.getParamId() == Parameter.PARAMID_UNDEFINED)
		                    {
		                      addToAxis(anode, pv);
		                      found = true;
		                      break;
		                    }
	            		}
	            		if(found)
	            			break;
	            	}
            	}
            }
        } else { // anode is not null
        	
	        // A chosen axis that already has a parameter with other units cannot take the
	        // variable. A new axis is made if the region has room; otherwise a warning is shown.
	        if (anode.getParamId() != Parameter.PARAMID_UNDEFINED && !anode.getUnits().equals(unitsString)) {
	        	if(vpnode.getChildCount() < 2){
		            AxisNode an = new AxisNode(AxisFactory.createAxis(0, ""));
		            vpnode.add(an);
		            int idx = vpnode.getIndex(an);
		            // The group and the variable are attached before the insert event, so one
		            // event covers the whole new branch.
		            ObjectTypeNode otNode = new ObjectTypeNode();
		            an.add(otNode);
		            otNode.add(new VariableNode(pv));
		            intarray[0] = idx;
		            ((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(vpnode, intarray);
		            _selectedTree.expandPath(new TreePath(otNode.getPath()));
	        	}
	        	else{
	        		JOptionPane.showMessageDialog(this, "Unable to add " + vnode + ", parameter types don't match Axis selected.\nPlot Region selected already has 2 Axis.", 
	        				"Warning", JOptionPane.WARNING_MESSAGE);
        		}
	        } else {
	        	// An axis with no parameter, or one with the same units, takes the variable
	        	// directly.
	        	addToAxis(anode, pv);
	        }
        }
	}
	
	/**
	 * Adds each variable in turn; the vector must hold only ModelVariables, because of the cast.
	 */
	private void addToAxis(AxisNode anode, Vector modelVariables){
		for(int i=0; i<modelVariables.size(); i++){
			addToAxis(anode, (ModelVariable)modelVariables.get(i));
		}
	}
	/**
	 * Adds the variable to the axis's group of the same object type, or to a new group. A name
	 * already in that group is skipped by ObjectTypeNode.add; idx is then -1 and no insert event
	 * fires, though the dialog is still marked modified.
	 */
	private void addToAxis(AxisNode anode, ModelVariable pv){
		
		VariableNode vn = new VariableNode(pv);
		int cnt = anode.getChildCount();

		String objectType = pv.getObjectType();
		
		// see if the object type node exists.
		boolean found = false;
		for(int i=0; i<cnt; i++){
			ObjectTypeNode otNode = (ObjectTypeNode)anode.getChildAt(i);
			if(otNode.getObjectType().equals(objectType)){
				otNode.add(vn);
				int idx = otNode.getIndex(vn);
				if(idx != -1)
				{
					intarray[0] = idx;
					((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(otNode, intarray);
					_selectedTree.expandPath(new TreePath(anode.getPath()));
				}
				found = true;
				setModified(true);
			}
		}
		if(!found){
			// The variable goes into the new group before the group is attached, so one insert
			// event covers both.
			ObjectTypeNode otNode = new ObjectTypeNode();
			otNode.add(vn);
			anode.add(otNode);
			int idx = anode.getIndex(otNode);
			intarray[0] = idx;
			((DefaultTreeModel)_selectedTree.getModel()).nodesWereInserted(anode, intarray);
			_selectedTree.expandPath(new TreePath(otNode.getPath()));
			setModified(true);
		}
	}
	
	
	/**
	 * The weights dialog is modal and writes straight into the ViewportNodes, so the new weights
	 * are in the tree when this returns.
	 */
	void setViewportWeights(){
		ViewportWeightsDialog dialog = new ViewportWeightsDialog(this, true);
		dialog.fillForm(_selectedRoot);
		dialog.setVisible(true);
	}

	/** Fills the input Vector with G2DObjects for the given axis.
	 * @param anode the axis node.
	 * @param objList the list of objects to fill.  if null a new
	 * Vector is allocated.
	 */
	public Vector getG2dObjects(AxisNode anode, Vector objList){
		
		// Appends to the caller's vector rather than replacing it. For each variable the
		// PlotDialog supplies zero or more curves, which are added in tree order.
		if(objList == null){
			objList = new Vector();
		}
		if(anode == null)
			return objList;
		
		
		
		if(_plotDialog == null)
			return objList;
		
		Vector g2dobjs = new Vector();
		for(int i=0; i<anode.getChildCount(); i++){
			ObjectTypeNode otnode = (ObjectTypeNode)anode.getChildAt(i);
			for(int j=0; j<otnode.getChildCount(); j++){
				VariableNode vnode = (VariableNode)otnode.getChildAt(j);
				ModelVariable pv = vnode.getModelVariable();
				if(pv != null){
					g2dobjs = _plotDialog.getG2dObjects(pv);
					if(g2dobjs != null && g2dobjs.size() != 0)
						objList.addAll(g2dobjs);
				}
			}
		}
		System.out.println("getG2dObjects: returning " + objList.size());
		return objList;
	}
	
	/** Reverse the selected axis.
	 * 
	 */
	public void reverseAxis(){
		// Toggles the selected axis; a selection that is not an axis is only reported on the
		// console.
		TreePath path = _selectedTree.getSelectionPath();
		if(path == null){
			System.out.println("reverseAxis: no path selected");
			return;
		}
		TreeNode node = (TreeNode)path.getLastPathComponent();
		if(node == null){
			System.out.println("reverseAxis: no last Path component found");
			return;
		}
		if(!(node instanceof AxisNode)){
			System.out.println("reverseAxis: selected node is not an Axis");
			return;
		}
		AxisNode an = (AxisNode)node;
		
		an.setReversed(!an.isReversed());

		setModified(true);
	}
	
	
	/**
	 * PlotTreeCellRenderer
	 *
	 */
	public class PlotTreeCellRenderer extends DefaultTreeCellRenderer{
		/**
		 * Chooses an icon for each node: by class from this map, with special cases for filled
		 * axes and for nodes whose text names an element type.
		 */
		private HashMap _iconMap = new HashMap();
		private Icon _viewportIcon = RmaImage.getImageIcon("Images/Viewport.gif");
		private Icon _axisIcon;
		private Icon _axisIconNormal;
		private Icon _axisIconReversed;
		private Icon _reservoirIcon;
		private Icon _reachIcon;
		private Icon _diversionIcon;
		private Icon _junctionIcon;
		private Icon _lineIcon;
		
		/**
		 * Each class entry is made only when its image loaded, so a class whose image did not load
		 * gets the default icons.
		 */
		public PlotTreeCellRenderer(){
			if(_viewportIcon != null)
			{
				_iconMap.put(ViewportNode.class, _viewportIcon );
			}


			_axisIcon = RmaImage.getImageIcon("Images/YAxis.gif");
			if(_axisIcon != null)
			{
				_iconMap.put(AxisNode.class, _axisIcon);
			}
			
			_axisIconReversed = RmaImage.getImageIcon("Images/YAxisReversed.gif");
			_axisIconNormal = RmaImage.getImageIcon("Images/YAxisNormal.gif");
			
			_lineIcon = RmaImage.getImageIcon("Images/Line.gif");
			if(_lineIcon != null)
			{
				_iconMap.put(VariableNode.class, _lineIcon);
			}
			
			_reservoirIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Reservoir.gif");
			_reachIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Reach.gif");
			_junctionIcon = RmaImage.getImageIcon("Images/rss/treeIcons/Junction.gif");
			
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
						boolean leaf, int row, boolean hasFocus)
		{
			// Sets the text, colors, focus and selection as the default renderer does, but asks
			// the value-aware getters below for icons instead of using fixed leaf, open and closed
			// icons.
			String stringValue = tree.convertValueToText(value, sel,
					expanded, leaf, row, hasFocus);
			
			// hasFocus and selected are protected fields of DefaultTreeCellRenderer that it reads
			// when painting.
			this.hasFocus = hasFocus;
			setText(stringValue);
			if(sel)
				setForeground(getTextSelectionColor());
			else
			setForeground(getTextNonSelectionColor());
			
			if(!tree.isEnabled())
			{
				setEnabled(false);
				
				if(leaf)
					setDisabledIcon(getLeafIcon(value, row));
				else if (expanded)
					setDisabledIcon(getOpenIcon(value, row));
				else
					setDisabledIcon(getClosedIcon(value, row));
			}
			else 
			{
				setEnabled(true);
				
				if(leaf)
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
		
		/**
		 * Returns the default leaf icon for a null value or when getIcon finds no icon; the open
		 * and closed getters below follow the same rule.
		 */
		Icon getLeafIcon(Object value, int row){
			if(value == null){
				return super.getLeafIcon();
			}
			Icon icon = getIcon(value, row);
			if(icon == null)
				return super.getLeafIcon();
			
			return icon;
			
		}

		Icon getOpenIcon(Object value, int row){
			if(value == null){
				return super.getOpenIcon();
			}
			Icon icon = getIcon(value, row);
			if(icon == null)
				return super.getOpenIcon();
			
			return icon;
			
		}
		Icon getClosedIcon(Object value, int row){
			if(value == null){
				return super.getClosedIcon();
			}
			Icon icon = getIcon(value, row);
			if(icon == null)
				return super.getClosedIcon();
			
			return icon;
			
		}

		/**
		 * @param value
		 * @param row
		 * @return
		 */
		Icon getIcon(Object value, int row) {
			// An axis with curves gets one of two images depending on its reversed flag; an empty
			// axis falls through to the class map.
			Class cls = value.getClass();
			Icon icon = null;

			if(value instanceof AxisNode){
				AxisNode an = (AxisNode)value;
				if(an.getChildCount() != 0){
					if(!an.isReversed()){
						return _axisIconReversed;
					}
					else{
						return _axisIconNormal;
					}
				}
			}
			else if (value instanceof ObjectTypeNode || value instanceof DefaultMutableTreeNode){
				// Every node here extends DefaultMutableTreeNode, so each non-axis node has its
				// text checked against four element-type names.
				if("Reservoir".equals(value.toString()) && _reservoirIcon != null){
					return _reservoirIcon;
				}
				if("Reach".equals(value.toString()) && _reachIcon != null){
					return _reachIcon;
				}
				if("Junction".equals(value.toString()) && _junctionIcon != null){
					return _junctionIcon;
				}
				if("Diversion".equals(value.toString()) && _diversionIcon != null){
					return _diversionIcon;
				}
			}
			

			// Exact class lookup: the plain group nodes of the available tree have no entry and
			// get null, which the callers turn into the default icon.
			icon = (Icon)_iconMap.get(cls);
			return icon;
		}
	}
}
