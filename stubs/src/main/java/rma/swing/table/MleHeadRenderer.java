// Stand-in for the rma.swing library, which can't be had: a table header renderer of several lines.
package rma.swing.table;

import java.awt.Component;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import hec.data.Parameter;
import hec.heclib.util.HecTimeArray;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;

/**
 * Draws a column header over several centred lines, broken where its text has "\n". A "%S" in the
 * text stands for the column's units: those of the model's column parameter in the table's unit
 * system, or the view time zone for a column with no parameter (the date column).
 */
public class MleHeadRenderer extends DefaultTableCellRenderer
{
	public MleHeadRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		String text = value == null ? "" : value.toString();
		if (text.contains("%S"))
		{
			text = text.replace("%S", units(table, column));
		}
		if (text.indexOf('\n') >= 0)
		{
			text = "<html><center>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</center></html>";
		}
		setText(text);
		if (table != null && table.getTableHeader() != null)
		{
			setFont(table.getTableHeader().getFont());
			setForeground(table.getTableHeader().getForeground());
			setBackground(table.getTableHeader().getBackground());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}

	private static String units(JTable table, int column)
	{
		if (table != null && table.getModel() instanceof AbstractRmaTableModel)
		{
			AbstractRmaTableModel model = (AbstractRmaTableModel) table.getModel();
			int param = model.getColumnParameter(table.convertColumnIndexToModel(column));
			if (param >= 0)
			{
				int system = table instanceof RmaJTable ? ((RmaJTable) table).getDisplayUnitsSystem() : model.getUnitSystem();
				return Parameter.getUnitsStringForSystem(param, system);
			}
		}
		TimeZone zone = RmaJFrame.getTimeZone() != null ? RmaJFrame.getTimeZone() : TimeZone.getDefault();
		return HecTimeArray.getZoneDisplayString(zone);
	}
}
