// Stand-in for the rma.swing library, which can't be had: degree, minute and second fields of a latitude or longitude.
package rma.swing;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Degree, minute and second fields and a hemisphere choice for a latitude (type 0) or longitude
 * (type 1). The value is in the packed degrees-minutes-seconds form of projection parameters,
 * DDDMMMSSS.SS: 29030000.0 is 29 degrees 30 minutes, -96000000.0 is 96 degrees west. The fields
 * stay read-only until enableEdit().
 */
public class LatLongJPanel extends JPanel
{
	private final RmaJIntegerField _deg = new RmaJIntegerField();
	private final RmaJIntegerField _min = new RmaJIntegerField();
	private final RmaJDecimalField _sec = new RmaJDecimalField();
	private final JComboBox _hemisphere;

	public LatLongJPanel(int type)
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		_hemisphere = new JComboBox(type == 0 ? new String[] { "N", "S" } : new String[] { "E", "W" });
		_deg.setColumns(4);
		_deg.setMinValue(0);
		_deg.setMaxValue(type == 0 ? 90 : 180);
		_min.setColumns(3);
		_min.setMinValue(0);
		_min.setMaxValue(59);
		_sec.setColumns(5);
		add(_deg);
		add(new JLabel("\u00b0"));
		add(_min);
		add(new JLabel("'"));
		add(_sec);
		add(new JLabel("\""));
		add(_hemisphere);
		setEditable(false);
	}

	private void setEditable(boolean editable)
	{
		_deg.setEditable(editable);
		_min.setEditable(editable);
		_sec.setEditable(editable);
		_hemisphere.setEnabled(editable);
	}

	/** Lets the user change the angle. */
	public void enableEdit()
	{
		setEditable(true);
	}

	/** @param packed the angle as DDDMMMSSS.SS (negative south or west). */
	public void setValue(double packed)
	{
		double a = Math.abs(packed);
		int deg = (int) (a / 1e6);
		int min = (int) ((a - deg * 1e6) / 1e3);
		double sec = a - deg * 1e6 - min * 1e3;
		_deg.setValue(deg);
		_min.setValue(min);
		_sec.setValue(Math.round(sec * 100) / 100.0);
		_hemisphere.setSelectedIndex(packed < 0 ? 1 : 0);
	}

	/** @return the angle as DDDMMMSSS.SS (negative south or west). */
	public double getValue()
	{
		double a = _deg.getValue() * 1e6 + _min.getValue() * 1e3 + _sec.getValue();
		return _hemisphere.getSelectedIndex() == 1 ? -a : a;
	}
}
