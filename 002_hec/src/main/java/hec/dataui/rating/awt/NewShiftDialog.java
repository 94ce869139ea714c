package hec.dataui.rating.awt;

import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the effective date (required) and activated date (optional) of a new shift, as dates
 * and times in the rating time zone, e.g. "01Jun2020 1200".
 */
@SuppressWarnings("serial")
public class NewShiftDialog extends JDialog
{
	JTextField _effective = new JTextField(16);
	JTextField _activated = new JTextField(16);
	boolean _canceled = true;
	Date _effectiveDate, _activatedDate;

	public NewShiftDialog(JFrame parent)
	{
		super(parent, "New Shift", true);
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel("Effective Date:"));
		fields.add(_effective);
		fields.add(new JLabel("Activated Date (optional):"));
		fields.add(_activated);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> okAction());
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JLabel(" Dates are in " + RatingTimeZone.getRatingTimeZone().getID() + ", e.g. 01Jun2020 1200"), BorderLayout.NORTH);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/** @return the date and time typed in the rating time zone, or null if blank or not a date */
	static Date parse(String text)
	{
		if (text == null || text.trim().length() == 0)
		{
			return null;
		}
		HecTime t = new HecTime();
		if (t.set(text.trim()) != 0)
		{
			return null;
		}
		return new Date(t.getTimeInMillis(RatingTimeZone.getRatingTimeZone()));
	}

	void okAction()
	{
		Date eff = parse(_effective.getText());
		if (eff == null)
		{
			JOptionPane.showMessageDialog(this, "Please enter an effective date, e.g. 01Jun2020 1200", "New Shift", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Date act = parse(_activated.getText());
		if (act == null && _activated.getText().trim().length() > 0)
		{
			JOptionPane.showMessageDialog(this, "The activated date is not a date", "New Shift", JOptionPane.ERROR_MESSAGE);
			return;
		}
		_effectiveDate = eff;
		_activatedDate = act;
		_canceled = false;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public Date getEffectiveDate()
	{
		return _effectiveDate;
	}

	/** @return the activated date, or null for none */
	public Date getActivatedDate()
	{
		return _activatedDate;
	}
}
