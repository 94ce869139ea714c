// Stand-in for the rma.swing library, which can't be had: GridBagConstraints set in one call.
package rma.swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/** GridBagConstraints whose fields are all set by one call to set. */
public class RmaGridBagConstraints extends GridBagConstraints
{
	public void set(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill,
			Insets insets, int ipadx, int ipady)
	{
		this.gridx = gridx;
		this.gridy = gridy;
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
		this.weightx = weightx;
		this.weighty = weighty;
		this.anchor = anchor;
		this.fill = fill;
		this.insets = insets;
		this.ipadx = ipadx;
		this.ipady = ipady;
	}
}
