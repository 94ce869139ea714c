package hec.util;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;

/**
 * Asks how many rows to add to a time series before its first time (prepend), after its last
 * (append) and, for irregular data, after the selected row (insert), and works out their times.
 * Times are HecTime minute values. Regular data step by their interval; irregular data step by the
 * step the user gives, and inserted rows split the gap after the selected row evenly.
 */
public class TimeWindowExtensionDialog extends JDialog
{
	protected int[] _times;
	protected int _intervalMinutes;
	protected boolean _irregular;
	protected int _selectedIndex;
	protected boolean _canceled = true;
	/** Minutes added to a data time to show it in the display time zone. */
	protected int _displayShift;

	protected JCheckBox _prependCheck = new JCheckBox("Add rows before the first time");
	protected JCheckBox _insertCheck = new JCheckBox("Insert rows after the selected row");
	protected JCheckBox _appendCheck = new JCheckBox("Add rows after the last time");
	protected JCheckBox _includeTimesCheck = new JCheckBox("Include times of existing data");
	protected JSpinner _prependCount = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
	protected JSpinner _insertCount = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
	protected JSpinner _appendCount = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
	protected JSpinner _stepMinutes = new JSpinner(new SpinnerNumberModel(60, 1, 527040, 1));
	protected JLabel _windowLabel = new JLabel();

	/**
	 * @param owner window the dialog belongs to
	 * @param times the existing times, ascending
	 * @param intervalMinutes the regular interval (unused for irregular data)
	 * @param irregular true for irregular data
	 * @param selectedIndex the row rows are inserted after; -1 for none
	 */
	public TimeWindowExtensionDialog(Frame owner, int[] times, int intervalMinutes, boolean irregular,
			int selectedIndex)
	{
		super(owner, "Add Rows", true);
		_times = times == null ? new int[0] : times;
		_intervalMinutes = intervalMinutes;
		_irregular = irregular || intervalMinutes <= 0;
		_selectedIndex = selectedIndex;
		build();
	}

	private void build()
	{
		getContentPane().setLayout(new GridBagLayout());
		addRow(_windowLabel, null, 0);
		addRow(_prependCheck, _prependCount, 1);
		addRow(_insertCheck, _insertCount, 2);
		addRow(_appendCheck, _appendCount, 3);
		addRow(new JLabel("Time step of new rows (minutes):"), _stepMinutes, 4);
		addRow(_includeTimesCheck, null, 5);
		_stepMinutes.setEnabled(_irregular);
		_insertCheck.setEnabled(_irregular && _selectedIndex >= 0 && _selectedIndex < _times.length - 1);
		_insertCount.setEnabled(_insertCheck.isEnabled());
		_appendCheck.setSelected(true);
		showWindow();

		ButtonCmdPanel cmd = new ButtonCmdPanel(ButtonCmdPanel.OK + ButtonCmdPanel.CANCEL);
		cmd.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				_canceled = e.getID() != ButtonCmdPanel.OK
						|| !(isPrepended() || isInserted() || isAppended());
				setVisible(false);
			}
		});
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 6;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.insets(10, 5, 5, 5);
		getContentPane().add(cmd, gbc);
		pack();
	}

	private void addRow(javax.swing.JComponent left, javax.swing.JComponent right, int y)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(left, gbc);
		if (right != null)
		{
			gbc.gridx = 1;
			getContentPane().add(right, gbc);
		}
	}

	private void showWindow()
	{
		if (_times.length == 0)
		{
			_windowLabel.setText("No data");
			return;
		}
		_windowLabel.setText("Data from " + new HecTime(_times[0] + _displayShift).dateAndTime() + " to "
				+ new HecTime(_times[_times.length - 1] + _displayShift).dateAndTime());
	}

	public void showIncludeTimesCheckBox(boolean show)
	{
		_includeTimesCheck.setVisible(show);
	}

	/**
	 * Shows the data times in the display time zone (by the difference of the zones' standard
	 * offsets); the times returned stay in the data zone.
	 */
	public void setTimeZone(TimeZone dataTimeZone, TimeZone displayTimeZone)
	{
		_displayShift = (displayTimeZone.getRawOffset() - dataTimeZone.getRawOffset()) / 60000;
		showWindow();
	}

	public boolean canceled()
	{
		return _canceled;
	}

	public boolean isPrepended()
	{
		return _prependCheck.isSelected() && _times.length > 0;
	}

	public boolean isInserted()
	{
		return _insertCheck.isEnabled() && _insertCheck.isSelected();
	}

	public boolean isAppended()
	{
		return _appendCheck.isSelected() && _times.length > 0;
	}

	public int getNumberPrependedRows()
	{
		return (Integer) _prependCount.getValue();
	}

	public int getNumberInsertedRows()
	{
		return (Integer) _insertCount.getValue();
	}

	public int getNumberAppendedRows()
	{
		return (Integer) _appendCount.getValue();
	}

	private int step()
	{
		return _irregular ? (Integer) _stepMinutes.getValue() : _intervalMinutes;
	}

	/** The times of the rows before the first time, ascending. */
	public HecTimeArray getPrependedTimes()
	{
		int n = getNumberPrependedRows();
		int[] t = new int[n];
		for (int i = 0; i < n; i++)
		{
			t[i] = _times[0] - (n - i) * step();
		}
		return new HecTimeArray(t);
	}

	/** The times of the rows after the last time, ascending. */
	public HecTimeArray getAppendedTimes()
	{
		int n = getNumberAppendedRows();
		int[] t = new int[n];
		for (int i = 0; i < n; i++)
		{
			t[i] = _times[_times.length - 1] + (i + 1) * step();
		}
		return new HecTimeArray(t);
	}

	/**
	 * The times of the rows inserted after the selected row: the gap to the next time split into
	 * equal parts (whole minutes; rows that would fall on the same minute are dropped).
	 */
	public HecTimeArray getInsertedTimes()
	{
		int n = getNumberInsertedRows();
		int t0 = _times[_selectedIndex];
		int gap = _times[_selectedIndex + 1] - t0;
		java.util.List<Integer> list = new java.util.ArrayList<Integer>();
		for (int i = 1; i <= n; i++)
		{
			int t = t0 + (int) ((long) gap * i / (n + 1));
			if (t > t0 && t < t0 + gap && (list.isEmpty() || t > list.get(list.size() - 1)))
			{
				list.add(t);
			}
		}
		int[] t = new int[list.size()];
		for (int i = 0; i < t.length; i++) t[i] = list.get(i);
		return new HecTimeArray(t);
	}
}
