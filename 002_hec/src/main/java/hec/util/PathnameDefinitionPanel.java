package hec.util;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.RmaInsets;

/**
 * Panel defining the DSS record new data go to: the six pathname parts, the units, the data type
 * and the date and time of the first value.
 */
public class PathnameDefinitionPanel extends JPanel
{
	/** Data types of regular time series records. */
	protected static final String[] RECORD_TYPES = { "INST-VAL", "PER-AVER", "PER-CUM", "INST-CUM" };
	protected JTextField[] _partFields = new JTextField[6];
	protected JTextField _unitsField = new JTextField(10);
	protected JComboBox _typeCombo = new JComboBox(RECORD_TYPES);
	protected JTextField _dateField = new JTextField(10);
	protected JTextField _timeField = new JTextField(5);

	public PathnameDefinitionPanel()
	{
		super(new GridBagLayout());
		String parts = "ABCDEF";
		for (int i = 0; i < 6; i++)
		{
			_partFields[i] = new JTextField(12);
			addField(parts.charAt(i) + " part:", _partFields[i], i % 3 * 2, i / 3);
		}
		addField("Units:", _unitsField, 0, 2);
		addField("Type:", _typeCombo, 2, 2);
		addField("Start Date:", _dateField, 0, 3);
		addField("Start Time:", _timeField, 2, 3);
	}

	private void addField(String text, java.awt.Component field, int x, int y)
	{
		JLabel label = new JLabel(text);
		label.setLabelFor(field);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 2);
		add(label, gbc);
		gbc.gridx = x + 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(field, gbc);
	}

	/** The pathname made of the six parts as typed (upper case, trimmed). */
	public DSSPathname getPathname()
	{
		String[] p = new String[6];
		for (int i = 0; i < 6; i++)
		{
			p[i] = _partFields[i].getText().trim().toUpperCase();
		}
		return new DSSPathname(p[0], p[1], p[2], p[3], p[4], p[5]);
	}

	public void setAPart(String part) { _partFields[0].setText(part); }
	public void setBPart(String part) { _partFields[1].setText(part); }
	public void setCPart(String part) { _partFields[2].setText(part); }
	public void setDPart(String part) { _partFields[3].setText(part); }
	public void setEPart(String part) { _partFields[4].setText(part); }
	public void setFPart(String part) { _partFields[5].setText(part); }

	public String getUnits()
	{
		return _unitsField.getText().trim();
	}

	public void setUnits(String units)
	{
		_unitsField.setText(units);
	}

	public String getRecordType()
	{
		return (String) _typeCombo.getSelectedItem();
	}

	/** The first date and time as typed; undefined when they can't be read. */
	public HecTime getFirstTime()
	{
		HecTime t = new HecTime();
		t.set(_dateField.getText().trim(), _timeField.getText().trim());
		return t;
	}

	/** Shows the date and time of hecTime; an undefined time clears the fields. */
	public void setFirstTime(HecTime hecTime)
	{
		boolean defined = hecTime != null && hecTime.isDefined();
		_dateField.setText(defined ? hecTime.date() : "");
		_timeField.setText(defined ? hecTime.time() : "");
	}
}
