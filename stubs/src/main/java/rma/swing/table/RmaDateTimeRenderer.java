// Stand-in for the rma.swing library, which can't be had: shows date-time cells.
package rma.swing.table;

import java.awt.Component;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import rma.swing.RmaJFrame;

/**
 * Shows a cell holding a time (a HecTimeArray, whose first element is shown, a HecTime or a Date)
 * as date and time in a HecTime date style. A HecTimeArray's time is in the array's zone and is
 * shown in the programs' view time zone (RmaJFrame.getTimeZone()), or in its own zone when the
 * view zone is the data's, when time zones are ignored, or when no view zone is set.
 */
public class RmaDateTimeRenderer extends DefaultTableCellRenderer
{
	private final int _style;
	private boolean _ignoreTimeZone;
	private boolean _useDataZone;

	public RmaDateTimeRenderer(int style)
	{
		_style = style;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public void setIgnoreTimeZoneAdjustments(boolean ignore)
	{
		_ignoreTimeZone = ignore;
	}

	/** @param use true to show times in the zone of their data rather than the view zone. */
	public void setUseDataDefinedViewTimeZone(boolean use)
	{
		_useDataZone = use;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		super.getTableCellRendererComponent(table, null, selected, focus, row, column);
		HecTime t = null;
		TimeZone zone = null;
		if (value instanceof HecTimeArray && ((HecTimeArray) value).numberElements() > 0)
		{
			t = ((HecTimeArray) value).element(0);
			zone = ((HecTimeArray) value).getTimeZone();
		}
		else if (value instanceof HecTime)
		{
			t = new HecTime((HecTime) value);
		}
		else if (value instanceof Date)
		{
			t = new HecTime((Date) value);
		}
		if (t == null)
		{
			setText(value == null ? "" : value.toString());
			return this;
		}
		TimeZone view = RmaJFrame.getTimeZone();
		if (!_ignoreTimeZone && !_useDataZone && zone != null && view != null)
		{
			HecTime.convertTimeZone(t, zone, view);
		}
		setText(t.dateAndTime(_style));
		return this;
	}
}
