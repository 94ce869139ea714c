// Stand-in for the rma.swing library, which can't be had: draws tree nodes with check boxes.
package rma.swing.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/** Draws a CheckBoxNode as a check box with the node's text; other nodes as usual. */
public class CheckBoxRenderer implements TreeCellRenderer
{
	private final JCheckBox _box = new JCheckBox();
	private final DefaultTreeCellRenderer _plain = new DefaultTreeCellRenderer();

	public CheckBoxRenderer()
	{
		_box.setOpaque(false);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
			boolean focus)
	{
		if (!(value instanceof CheckBoxNode))
		{
			return _plain.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
		}
		_box.setText(tree.convertValueToText(value, selected, expanded, leaf, row, focus));
		_box.setSelected(((CheckBoxNode) value).isSelected());
		_box.setFont(tree.getFont());
		_box.setEnabled(tree.isEnabled());
		_box.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
		return _box;
	}
}
