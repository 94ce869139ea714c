package hec.dssgui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An amount of time: a whole number and a unit, given as a string such as "2Hour" or "-92Day"
 * for the time series math. With a check box the amount is optional (no offset when unchecked).
 */
public class TimeOffsetPanel extends JPanel
{
	protected static final String[] UNITS = {"Minute", "Hour", "Day", "Week", "Month", "Year"};

	protected JCheckBox _offsetCheckBox;
	protected JTextField _amountField = new JTextField(5);
	public JComboBox _offsetCombo = new JComboBox(UNITS);
	protected int _minimumValue = 0;

	public TimeOffsetPanel()
	{
		this(true);
	}

	/** @param optional true shows a check box that turns the offset on and off */
	public TimeOffsetPanel(boolean optional)
	{
		super(new BorderLayout(4, 0));
		if (optional) {
			_offsetCheckBox = new JCheckBox();
			_offsetCheckBox.addActionListener(e -> setFieldEnables());
			add(_offsetCheckBox, BorderLayout.WEST);
		}
		_offsetCombo.setSelectedItem("Hour");
		add(_amountField, BorderLayout.CENTER);
		add(_offsetCombo, BorderLayout.EAST);
		setFieldEnables();
	}

	protected void setFieldEnables()
	{
		boolean on = isEnabled() && isOffsetSelected();
		_amountField.setEnabled(on);
		_offsetCombo.setEnabled(on);
	}

	public boolean isOffsetSelected()
	{
		return _offsetCheckBox == null || _offsetCheckBox.isSelected();
	}

	/** The smallest amount accepted (0 by default; Integer.MIN_VALUE allows negative ones). */
	public void setMinimumValue(int minimum)
	{
		_minimumValue = minimum;
	}

	/** @return the amount and unit, such as "2Hour", or "" when there is no offset */
	public String getIntervalString()
	{
		if (!isOffsetSelected() || _amountField.getText().trim().length() == 0)
			return "";
		return _amountField.getText().trim() + _offsetCombo.getSelectedItem();
	}

	/** @return whether there is no offset, or a whole number not below the minimum */
	public boolean hasValidData()
	{
		if (!isOffsetSelected())
			return _offsetCheckBox != null;
		try {
			return Integer.parseInt(_amountField.getText().trim()) >= _minimumValue;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (_offsetCheckBox != null)
			_offsetCheckBox.setEnabled(enabled);
		setFieldEnables();
	}

	public void setFont(Font font)
	{
		super.setFont(font);
		if (_offsetCombo != null) {
			_amountField.setFont(font);
			_offsetCombo.setFont(font);
		}
	}

	public void addActionListener(ActionListener listener)
	{
		if (_offsetCheckBox != null)
			_offsetCheckBox.addActionListener(listener);
		_amountField.addActionListener(listener);
		_offsetCombo.addActionListener(listener);
	}

	public void addKeyListener(KeyListener listener)
	{
		_amountField.addKeyListener(listener);
	}
}
