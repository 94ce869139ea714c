/*
 * Collects a time window for a ClientMode in a dialog. Callers fill it first through setTimes,
 * setRelativeTime and setSelectionType, then show it. OK checks the chosen kind of window, writes
 * it to the mode and finishes with setUseRelativeTime. Cancel only hides the dialog and leaves the
 * mode as it was.
 */
package hec.client;

import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaJDialog;

/**
 * Edits a mode's time window: either the last so many hours or days (with how often the icons
 * are brought up to date), or specific start and end times. OK sets them on the mode.
 */
public class TimeWindowEditor extends RmaJDialog
{
	private final ClientMode _mode;
	private final JRadioButton _relative = new JRadioButton("Relative to now");
	private final JRadioButton _specific = new JRadioButton("Specific times");
	/**
	 * A whole-number model from 0 to 100000 that starts at 24. It is built from ints, so getValue
	 * yields an Integer, which the cast in ok() relies on.
	 */
	private final JSpinner _lookback = new JSpinner(new SpinnerNumberModel(24, 0, 100000, 1));
	private final JComboBox<String> _unit = new JComboBox<String>(new String[] { "hours", "days" });
	/**
	 * Icon update period in minutes, from 0 to 10000; the label gives 0 as never.
	 */
	private final JSpinner _update = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 1));
	private final JTextField _start = new JTextField(18);
	private final JTextField _end = new JTextField(18);

	public TimeWindowEditor(ClientMode mode, HecClientFrame frame)
	{
		super(frame, "Time Window", true);
		_mode = mode;
		ButtonGroup g = new ButtonGroup();
		g.add(_relative);
		g.add(_specific);
		_relative.setSelected(true);
		// Zero rows lets the grid grow row by row in two columns. The blank labels fill the right
		// cell beside each radio button, so the label and field pairs stay lined up.
		JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
		p.add(_relative);
		p.add(new JLabel());
		p.add(new JLabel("Look back:"));
		JPanel lb = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		lb.add(_lookback);
		lb.add(_unit);
		p.add(lb);
		p.add(new JLabel("Update icons every (minutes, 0 never):"));
		p.add(_update);
		p.add(_specific);
		p.add(new JLabel());
		p.add(new JLabel("Start (ddMMMyyyy hhmm):"));
		p.add(_start);
		p.add(new JLabel("End:"));
		p.add(_end);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> ok());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(frame);
	}

	public void setTimes(HecTime start, HecTime end)
	{
		// Shows both times as the text that ok() later reads back with HecTime.set; neither
		// argument may be null.
		_start.setText(start.dateAndTime(104));
		_end.setText(end.dateAndTime(104));
	}

	/** @param interval 0 hours, 1 days */
	public void setRelativeTime(int lookback, int interval, int iconUpdateInterval)
	{
		_lookback.setValue(lookback);
		// Any interval other than 1 falls back to hours, so an interval of 2 shows hours rather
		// than an error.
		_unit.setSelectedIndex(interval == 1 ? 1 : 0);
		_update.setValue(iconUpdateInterval);
	}

	/** @param type 0 relative, 1 specific times */
	public void setSelectionType(int type)
	{
		(type == 0 ? _relative : _specific).setSelected(true);
	}

	private void ok()
	{
		if(_specific.isSelected())
		{
			HecTime start = new HecTime();
			HecTime end = new HecTime();
			// The test short-circuits, so a start that fails to parse skips parsing the end. The
			// compareTo(start) <= 0 test also rejects an end equal to the start, for example the
			// same text in both fields.
			if(start.set(_start.getText().trim()) != 0 || end.set(_end.getText().trim()) != 0 || end.compareTo(start) <= 0)
			{
				JOptionPane.showMessageDialog(this, "Enter a start before the end.", "Time Window", JOptionPane.ERROR_MESSAGE);
				// Returning here keeps the dialog open and leaves the mode untouched.
				return;
			}
			_mode.setTimeWindow(start, end);
			_mode.setUseRelativeTime(false);
		}
		else
		{
			// The unit index, 0 for hours or 1 for days, matches the interval code that
			// setRelativeTime takes.
			_mode.setLookbackTime((Integer) _lookback.getValue(), _unit.getSelectedIndex(), (Integer) _update.getValue());
			_mode.setUseRelativeTime(true);
		}
		setVisible(false);
	}
}
