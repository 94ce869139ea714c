// Stand-in for the rma.swing library, which can't be had: a bulk change made to a table.
package rma.swing.event;

import java.util.EventObject;

/**
 * A block of a table's cells was changed (or copied): why, and the first and last cell of the block,
 * each as {row, column}.
 */
public class TableUpdateEvent extends EventObject
{
	public static final int PASTE = 1;
	public static final int DELETE = 2;
	public static final int COPY = 3;
	public static final int FILL = 4;

	private final int _reason;
	private final int[] _start;
	private final int[] _stop;

	public TableUpdateEvent(Object source, int reason, int[] start, int[] stop)
	{
		super(source);
		_reason = reason;
		_start = start;
		_stop = stop;
	}

	public int getChangeReason()
	{
		return _reason;
	}

	/** @return the first cell changed, {row, column}. */
	public int[] getStartPosition()
	{
		return _start;
	}

	/** @return the last cell changed, {row, column}. */
	public int[] getStopPosition()
	{
		return _stop;
	}
}
