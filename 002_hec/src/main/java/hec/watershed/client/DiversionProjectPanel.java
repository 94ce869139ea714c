package hec.watershed.client;

import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Diversion;
import hec.watershed.model.Project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * Project tab of a diversion: the common project fields, and below them where the diversion
 * takes its water (a stream junction or a reservoir, at a computation point) and where it
 * returns it. Those places are set by drawing the diversion on the map, so they are shown only.
 */
public class DiversionProjectPanel extends GenericProjectPanel
{
	private RmaJTextField _fromTxt;
	private RmaJTextField _toTxt;

	protected void buildControls()
	{
		super.buildControls();
		JPanel pnl = new JPanel(new GridBagLayout());
		_fromTxt = addRow(pnl, 0, "Diverted From:");
		_toTxt = addRow(pnl, 1, "Returned To:");
		add(pnl, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			RmaInsets.INSETS0000, 0, 0));
	}

	private static RmaJTextField addRow(JPanel pnl, int row, String text)
	{
		JLabel label = new JLabel(text, SwingConstants.RIGHT);
		pnl.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, RmaInsets.insets(5, 5, 0, 0), 0, 0));
		RmaJTextField txt = new RmaJTextField();
		txt.setEditable(false);
		label.setLabelFor(txt);
		pnl.add(txt, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 5), 0, 0));
		return txt;
	}

	public void fillPanel(Project proj)
	{
		super.fillPanel(proj);
		_fromTxt.setText("");
		_toTxt.setText("");
		if (!(proj instanceof Diversion))
			return;
		Diversion div = (Diversion) proj;
		ComputationPoint in = div.getComputationPoint(true);
		ComputationPoint out = div.getComputationPoint(false);
		String from = div.getReservoirId() > -1 ? "Reservoir" : "Stream";
		_fromTxt.setText(in == null ? from : from + " at " + in.getName());
		_toTxt.setText(out == null ? "Not returned" : out.getName());
	}

	public void setIsEditable(boolean yesno)
	{
		super.setIsEditable(yesno);
		_fromTxt.setEditable(false);
		_toTxt.setEditable(false);
	}
}
