// Stand-in for the rma.swing library, which can't be had: a panel of date and time fields.
package rma.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

/**
 * Rows of a date field and a 24-hour time field. Times are given and taken in the data's time zone
 * and shown in the display time zone (the same unless setTimeZone says otherwise).
 */
public class DateTimePanel extends JPanel
{
	private final RmaJDateField[] _dates;
	private final RmaJ24HourTimeField[] _times;
	private TimeZone _dataZone = TimeZone.getDefault();
	private TimeZone _displayZone;

	/**
	 * @param rows the number of date/time rows.
	 * @param format the date format, such as "DDMMMYYYY".
	 */
	public DateTimePanel(int rows, String dateLabel, String timeLabel, String format)
	{
		super(new GridBagLayout());
		_dates = new RmaJDateField[rows];
		_times = new RmaJ24HourTimeField[rows];
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = RmaInsets.INSETS5500;
		gbc.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < rows; i++)
		{
			_dates[i] = new RmaJDateField(format, "");
			_times[i] = new RmaJ24HourTimeField();
			gbc.gridy = i;
			gbc.gridx = 0;
			add(new JLabel(dateLabel), gbc);
			gbc.gridx = 1;
			add(_dates[i], gbc);
			gbc.gridx = 2;
			add(new JLabel(timeLabel), gbc);
			gbc.gridx = 3;
			add(_times[i], gbc);
		}
	}

	/** @param zone the zone the times given and taken are in. */
	public void setDataTimeZone(TimeZone zone)
	{
		_dataZone = zone;
	}

	/** @param zone the zone the times are shown in; null for the data's zone. */
	public void setTimeZone(TimeZone zone)
	{
		_displayZone = zone;
	}

	/** Shows time, which is in zone, in the first row. */
	public void setDateTime(HecTime time, TimeZone zone)
	{
		HecTime t = new HecTime(time);
		HecTime.convertTimeZone(t, zone, _displayZone != null ? _displayZone : zone);
		_dates[0].setText(t.isDefined() ? t.date(4) : "");
		_times[0].setText(t.isDefined() ? HecTime.m2ihm(t.hour() * 60 + t.minute()) : "");
	}

	/** @return the times of the rows in the data's zone (undefined where a row holds none). */
	public HecTimeArray getDateTime()
	{
		HecTimeArray a = new HecTimeArray(_dates.length);
		for (int i = 0; i < _dates.length; i++)
		{
			HecTime t = new HecTime();
			if (t.set(_dates[i].getText().trim(), _times[i].getText().trim()) == 0)
			{
				HecTime.convertTimeZone(t, _displayZone != null ? _displayZone : _dataZone, _dataZone);
				a.setElementAt(t, i);
			}
			else
			{
				a.setElementAt(HecTime.UNDEFINED_TIME, i);
			}
		}
		return a;
	}
}
