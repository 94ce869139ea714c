// Stand-in for the rma.swing library, which can't be had: a calendar dialog for picking a day.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import hec.heclib.util.HecTime;

/**
 * A month calendar: the month and year are chosen above a grid of the days; OK takes the day
 * selected (getSelectedHecTime), Cancel (or closing) leaves isCanceled() true.
 */
public class RmaJDateChooserDialog extends RmaJDialog
{
	private final JComboBox _month = new JComboBox(java.util.Arrays.copyOf(new DateFormatSymbols(Locale.US).getMonths(), 12));
	private final JSpinner _year = new JSpinner(new SpinnerNumberModel(2000, 1, 9999, 1));
	private final JPanel _days = new JPanel(new GridLayout(0, 7, 2, 2));
	private int _day = 1;
	private boolean _canceled = true;
	private RmaJCalendarField _dateField;

	public RmaJDateChooserDialog(Frame owner, boolean modal)
	{
		super(owner, "Select Date", modal);
		build();
	}

	public RmaJDateChooserDialog(Dialog owner, boolean modal)
	{
		super(owner, "Select Date", modal);
		build();
	}

	private void build()
	{
		_year.setEditor(new JSpinner.NumberEditor(_year, "0"));
		JPanel top = new JPanel(new FlowLayout());
		top.add(_month);
		top.add(_year);
		_month.addActionListener(e -> fillDays());
		_year.addChangeListener(e -> fillDays());
		ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.OK + ButtonCmdPanel.CANCEL);
		buttons.addCmdPanelListener(e -> {
			_canceled = e.getID() != ButtonCmdPanel.OK;
			setVisible(false);
		});
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_days, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		fillDays();
		pack();
	}

	private void fillDays()
	{
		_days.removeAll();
		for (String d : new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" })
		{
			_days.add(new JLabel(d, JLabel.CENTER));
		}
		Calendar c = new GregorianCalendar((Integer) _year.getValue(), _month.getSelectedIndex(), 1);
		int n = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		_day = Math.min(_day, n);
		for (int i = 1; i < c.get(Calendar.DAY_OF_WEEK); i++)
		{
			_days.add(new JLabel());
		}
		ButtonGroup group = new ButtonGroup();
		for (int d = 1; d <= n; d++)
		{
			final int day = d;
			JToggleButton b = new JToggleButton(Integer.toString(d), d == _day);
			b.setMargin(new java.awt.Insets(1, 1, 1, 1));
			b.addActionListener(e -> _day = day);
			group.add(b);
			_days.add(b);
		}
		_days.revalidate();
		_days.repaint();
	}

	/** @param field the field the date is picked for. */
	public void setDateField(RmaJCalendarField field)
	{
		_dateField = field;
	}

	/** Opens the calendar on time's day. */
	public void setSelectedDate(HecTime time)
	{
		_day = time.day();
		_year.setValue(time.year());
		_month.setSelectedIndex(time.month() - 1);
		fillDays();
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
			setLocationRelativeTo(_dateField != null ? _dateField : getOwner());
		}
		super.setVisible(visible);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** @return the day picked, at the start of the day. */
	public HecTime getSelectedHecTime()
	{
		HecTime t = new HecTime();
		t.setYearMonthDay((Integer) _year.getValue(), _month.getSelectedIndex() + 1, _day, 0);
		return t;
	}
}
