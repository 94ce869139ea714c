// Stand-in for the rma.swing library, which can't be had: the base of editing panels.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

/**
 * Stands in for the outside Swing library's rma.swing.AbstractJPanel: the base of editing panels,
 * an RmaJPanel with its modified flag.
 */
public abstract class AbstractJPanel extends RmaJPanel
{
	protected AbstractJPanel()
	{
		this(new FlowLayout());
	}

	protected AbstractJPanel(LayoutManager layout)
	{
		super(layout);
	}
}
