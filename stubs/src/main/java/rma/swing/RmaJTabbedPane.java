// Stand-in for the rma.swing library, which can't be had: a tabbed pane that keeps its tabs on one row.
package rma.swing;

import javax.swing.JTabbedPane;

/** A JTabbedPane with its tabs on top, scrolling rather than wrapping when they don't fit. */
public class RmaJTabbedPane extends JTabbedPane
{
	public RmaJTabbedPane()
	{
		super(TOP, SCROLL_TAB_LAYOUT);
	}
}
