/*
 * Lets rating nodes in the tree supply their own editing component and value, and hands any other
 * node to the tree's original editor.
 */
package hec.dataui.rating.awt;

import hec.lang.Const;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

public class RatingTreeCellEditor extends AbstractCellEditor implements TreeCellEditor
{
	/**
	 * Last rating node given an editor; getCellEditorValue reads its value.
	 */
	private AbstractRatingNode _node;
	private TreeCellEditor _defaultEditor;

	public RatingTreeCellEditor(TreeCellEditor defaultEditor)
	{
		_defaultEditor = defaultEditor;
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row)
	{
		if( value instanceof AbstractRatingNode )
		{
			_node = (AbstractRatingNode)value;
			return _node.getEditorComponent();
		}

		return _defaultEditor.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
	}

	public Object getCellEditorValue()
	{
		if (_node == null)
			return null;
		
		Object editorValue = _node.getEditorValue();
		// A Double equal to Const.UNDEFINED_DOUBLE is reported as null; any other value is
		// returned unchanged.
		if (editorValue instanceof Double)
		{
			double d = ((Double)editorValue).doubleValue();
			// missing value marker
			if (d == Const.UNDEFINED_DOUBLE)
				return null;
		}
		return editorValue;
	}
}
