// Stand-in for the rma.swing library, which can't be had: the frame base of some programs' windows.
package rma.swing;

/** An RmaJFrame (see there). */
public class RmaFrame extends RmaJFrame
{
	public RmaFrame()
	{
	}

	public RmaFrame(String title)
	{
		super(title);
	}
}
