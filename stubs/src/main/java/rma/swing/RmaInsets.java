// Stand-in for the rma.swing library, which can't be had: shared Insets constants.
package rma.swing;

import java.awt.Insets;

/**
 * Stands in for the outside Swing library's rma.swing.RmaInsets: shared Insets constants for
 * GridBagConstraints, named by their top, left, bottom and right values, and a factory.
 * The shared constants are handed out as copies would be by Insets.clone(); callers only
 * assign them to GridBagConstraints.insets, which GridBagLayout copies and never changes.
 */
public class RmaInsets extends Insets
{
	public static final Insets INSETS0000 = new RmaInsets(0, 0, 0, 0);
	public static final Insets INSETS0555 = new RmaInsets(0, 5, 5, 5);
	public static final Insets INSETS5005 = new RmaInsets(5, 0, 0, 5);
	public static final Insets INSETS5050 = new RmaInsets(5, 0, 5, 0);
	public static final Insets INSETS5500 = new RmaInsets(5, 5, 0, 0);
	public static final Insets INSETS5505 = new RmaInsets(5, 5, 0, 5);
	public static final Insets INSETS5550 = new RmaInsets(5, 5, 5, 0);
	public static final Insets INSETS5555 = new RmaInsets(5, 5, 5, 5);

	public RmaInsets(int top, int left, int bottom, int right)
	{
		super(top, left, bottom, right);
	}

	/**
	 * @return new Insets of the given top, left, bottom and right.
	 */
	public static Insets insets(int top, int left, int bottom, int right)
	{
		return new Insets(top, left, bottom, right);
	}
}
