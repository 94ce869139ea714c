// Stand-in for the rma.swing library, which can't be had: a column header naming the time zone its times are shown in.
package rma.swing.table;

import java.awt.Component;
import java.util.TimeZone;

import javax.swing.JTable;

import hec.heclib.util.HecTimeArray;
import rma.swing.RmaJFrame;

/** A multi-line header naming the view time zone (the default zone when none is set): in place of its "%S", else on a last line. */
public class TimeZoneHeaderRenderer extends MleHeadRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		TimeZone zone = RmaJFrame.getTimeZone() != null ? RmaJFrame.getTimeZone() : TimeZone.getDefault();
		String text = value == null ? "" : value.toString();
		text = text.contains("%S") ? text : text + "\n" + HecTimeArray.getZoneDisplayString(zone);
		return super.getTableCellRendererComponent(table, text, selected, focus, row, column);
	}
}
