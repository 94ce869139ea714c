// Stand-in for the rma.swing library, which can't be had: shows true/false cells as Yes/No.
package rma.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a Boolean cell (or the text "true"/"false") as "Yes" or "No". */
public class YesNoRenderer extends DefaultTableCellRenderer
{
	public YesNoRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		Object shown = value == null ? "" : Boolean.parseBoolean(value.toString()) ? "Yes" : "No";
		return super.getTableCellRendererComponent(table, shown, selected, focus, row, column);
	}
}
