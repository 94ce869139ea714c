// Stand-in for the rma.swing library, which can't be had: a table cell renderer drawing through a given component.
package rma.swing.table;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell with the component given: a label shows the value's text (see format), a button
 * (check box) shows a Boolean value as selected; colours follow the table and the selection.
 */
public class RmaCellRenderer implements TableCellRenderer
{
	private final JComponent _component;

	public RmaCellRenderer(JComponent component)
	{
		_component = component;
		_component.setOpaque(true);
	}

	/** @param alignment a SwingConstants alignment for a label or button component. */
	public void setHorizontalAlignment(int alignment)
	{
		if (_component instanceof JLabel)
		{
			((JLabel) _component).setHorizontalAlignment(alignment);
		}
		else if (_component instanceof AbstractButton)
		{
			((AbstractButton) _component).setHorizontalAlignment(alignment);
		}
	}

	/** @return the text a label shows for value. */
	protected String format(Object value)
	{
		return value == null ? "" : value.toString();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		if (_component instanceof JLabel)
		{
			((JLabel) _component).setText(format(value));
		}
		else if (_component instanceof AbstractButton)
		{
			((AbstractButton) _component).setSelected(Boolean.TRUE.equals(value));
		}
		_component.setFont(table.getFont());
		_component.setBackground(selected ? table.getSelectionBackground() : table.getBackground());
		_component.setForeground(selected ? table.getSelectionForeground() : table.getForeground());
		_component.setBorder(focus ? UIManager.getBorder("Table.focusCellHighlightBorder") : javax.swing.BorderFactory.createEmptyBorder(1, 2, 1, 2));
		return _component;
	}
}
