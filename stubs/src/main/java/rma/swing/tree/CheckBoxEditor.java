// Stand-in for the rma.swing library, which can't be had: lets the user check tree nodes.
package rma.swing.tree;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Edits CheckBoxNodes: a click on the node's check box checks or unchecks it (and its children)
 * and ends the edit at once. Other nodes are not edited.
 */
public class CheckBoxEditor extends AbstractCellEditor implements TreeCellEditor
{
	private final JCheckBox _box = new JCheckBox();
	private CheckBoxNode _node;
	private JTree _tree;

	public CheckBoxEditor()
	{
		_box.setOpaque(false);
		_box.addActionListener(e -> {
			if (_node != null)
			{
				_node.setSelected(_box.isSelected());
				if (_tree != null)
				{
					_tree.repaint();
				}
			}
			stopCellEditing();
		});
	}

	@Override
	public boolean isCellEditable(EventObject e)
	{
		if (!(e instanceof java.awt.event.MouseEvent) || !(e.getSource() instanceof JTree))
		{
			return false;
		}
		JTree tree = (JTree) e.getSource();
		java.awt.event.MouseEvent me = (java.awt.event.MouseEvent) e;
		TreePath path = tree.getPathForLocation(me.getX(), me.getY());
		return path != null && path.getLastPathComponent() instanceof CheckBoxNode;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
	{
		_tree = tree;
		_node = (CheckBoxNode) value;
		_box.setText(tree.convertValueToText(value, selected, expanded, leaf, row, true));
		_box.setSelected(_node.isSelected());
		_box.setFont(tree.getFont());
		return _box;
	}

	@Override
	public Object getCellEditorValue()
	{
		return _node == null ? null : _node.getUserObject();
	}
}
