// Stand-in for the rma.swing library, which can't be had: a spinner.
package rma.swing;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/** A JSpinner (of whole numbers unless given a model). */
public class RmaJSpinner extends JSpinner
{
	public RmaJSpinner()
	{
	}

	public RmaJSpinner(SpinnerModel model)
	{
		super(model);
	}
}
