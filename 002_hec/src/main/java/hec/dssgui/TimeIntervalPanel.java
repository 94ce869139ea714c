package hec.dssgui;

import hec.hecmath.TimeSeriesMath;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Chooses a time interval (an E part such as "1HOUR"), or for type 2 the block size of an
 * irregular series ("IR-MONTH"). Nothing is chosen at first (selected index -1).
 */
public class TimeIntervalPanel extends JPanel
{
	protected static final String[] INTERVALS = {"1MIN", "2MIN", "3MIN", "4MIN", "5MIN", "6MIN",
		"10MIN", "12MIN", "15MIN", "20MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "4HOUR", "6HOUR",
		"8HOUR", "12HOUR", "1DAY", "1WEEK", "TRI-MONTH", "SEMI-MONTH", "1MON", "1YEAR"};
	protected static final String[] BLOCKS = {"IR-DAY", "IR-MONTH", "IR-YEAR", "IR-DECADE",
		"IR-CENTURY"};

	public JComboBox _intervalCombo;
	protected final int _type;

	public TimeIntervalPanel()
	{
		this(0, false);
	}

	/** @param type 2 for irregular block sizes, else regular intervals */
	public TimeIntervalPanel(int type)
	{
		this(type, false);
	}

	/** @param editable whether an interval may also be typed in */
	public TimeIntervalPanel(int type, boolean editable)
	{
		super(new BorderLayout());
		_type = type;
		_intervalCombo = new JComboBox(type == 2 ? BLOCKS : INTERVALS);
		_intervalCombo.setEditable(editable);
		_intervalCombo.setSelectedIndex(-1);
		add(_intervalCombo, BorderLayout.CENTER);
	}

	/** Offers only intervals of at least the number of minutes given (irregular data: all). */
	public void setMinimumInterval(int minutes)
	{
		if (_type == 2)
			return;
		Object selected = _intervalCombo.getSelectedItem();
		_intervalCombo.removeAllItems();
		for (int i = 0; i < INTERVALS.length; i++) {
			if (minutes <= 0 || TimeSeriesMath.intervalMinutes(INTERVALS[i]) >= minutes)
				_intervalCombo.addItem(INTERVALS[i]);
		}
		_intervalCombo.setSelectedItem(selected);
		if (_intervalCombo.getSelectedItem() != selected)
			_intervalCombo.setSelectedIndex(-1);
	}

	/** @return the interval chosen, or "" */
	public String getIntervalString()
	{
		Object o = _intervalCombo.getSelectedItem();
		return o == null ? "" : o.toString().trim();
	}

	/** @return whether a known interval is chosen */
	public boolean hasValidData()
	{
		String s = getIntervalString();
		return s.length() > 0 && (_type == 2 || TimeSeriesMath.intervalMinutes(s) > 0);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_intervalCombo.setEnabled(enabled);
	}

	public void addActionListener(ActionListener listener)
	{
		_intervalCombo.addActionListener(listener);
	}
}
