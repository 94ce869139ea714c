package hec.dataui.tx.awt;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.RmaJFrame;

/**
 * Asks for one or more date/times (one date and one time field per element of the array given),
 * and the time zone they are in. After the dialog closes, ok tells whether the user pressed OK
 * with every entry valid; getDateTime then returns the entries.
 */
@SuppressWarnings({"serial","rawtypes","unchecked"})
public class InputDateDialog extends JDialog
{
	public boolean ok = false;
	JLabel _message = new JLabel(" ");
	JPanel _fieldPanel = new JPanel();
	JTextField[] _dateFields = new JTextField[0];
	JTextField[] _timeFields = new JTextField[0];
	JComboBox _zoneCombo = new JComboBox(TimeZone.getAvailableIDs());
	HecTimeArray _result = null;

	public InputDateDialog(RmaJFrame parent, boolean modal)
	{
		super(parent, "Date/Time", modal);
		JPanel center = new JPanel(new BorderLayout(5, 5));
		center.add(_message, BorderLayout.NORTH);
		center.add(_fieldPanel, BorderLayout.CENTER);
		JPanel zone = new JPanel(new FlowLayout(FlowLayout.LEFT));
		zone.add(new JLabel("Time Zone:"));
		zone.add(_zoneCombo);
		center.add(zone, BorderLayout.SOUTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(e -> okAction());
		cancelButton.addActionListener(e -> {
			ok = false;
			setVisible(false);
		});
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		setDateTime(new HecTimeArray(1), TimeZone.getDefault());
	}

	public void setMessage(String msg)
	{
		_message.setText(msg);
	}

	/**
	 * Fills one date and one time field per element; undefined elements give empty fields. The
	 * zone shown is the array's own, else tz.
	 */
	public void setDateTime(HecTimeArray times, TimeZone tz)
	{
		int n = Math.max(times.numberElements(), 1);
		_fieldPanel.removeAll();
		_fieldPanel.setLayout(new GridLayout(n, 4, 5, 5));
		_dateFields = new JTextField[n];
		_timeFields = new JTextField[n];
		for (int i = 0; i < n; i++) {
			HecTime t = i < times.numberElements() ? times.element(i) : null;
			boolean def = t != null && t.isDefined();
			_dateFields[i] = new JTextField(def ? t.date() : "", 10);
			_timeFields[i] = new JTextField(def ? t.time() : "", 5);
			_fieldPanel.add(new JLabel("Date:"));
			_fieldPanel.add(_dateFields[i]);
			_fieldPanel.add(new JLabel("Time:"));
			_fieldPanel.add(_timeFields[i]);
		}
		TimeZone zone = times.getTimeZone() != null ? times.getTimeZone() : tz;
		if (zone != null) {
			_zoneCombo.setSelectedItem(zone.getID());
		}
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** @return the date/times entered, in the zone chosen, or null if the user didn't press OK */
	public HecTimeArray getDateTime()
	{
		return ok ? _result : null;
	}

	/** Parses every entry; an entry that doesn't parse is reported and keeps the dialog open. */
	void okAction()
	{
		HecTimeArray hta = new HecTimeArray(_dateFields.length);
		for (int i = 0; i < _dateFields.length; i++) {
			HecTime t = new HecTime();
			if (t.set(_dateFields[i].getText().trim(), _timeFields[i].getText().trim()) != 0) {
				JOptionPane.showMessageDialog(this, "Invalid date/time: " + _dateFields[i].getText()
					+ " " + _timeFields[i].getText(), "Date/Time", JOptionPane.ERROR_MESSAGE);
				_dateFields[i].requestFocus();
				return;
			}
			hta.setElementAt(t, i);
		}
		hta.setTimeZone(TimeZone.getTimeZone((String) _zoneCombo.getSelectedItem()));
		_result = hta;
		ok = true;
		setVisible(false);
	}
}
