// Stand-in for the rma.swing library, which can't be had: shows table cells as combo boxes.
package rma.swing.table;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Draws a cell as a combo box showing the cell's value. */
public class ComboBoxRenderer extends JComboBox implements TableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		removeAllItems();
		if (value != null)
		{
			addItem(value);
			setSelectedIndex(0);
		}
		setBackground(selected ? table.getSelectionBackground() : table.getBackground());
		setForeground(selected ? table.getSelectionForeground() : table.getForeground());
		return this;
	}
}
