/*
 * Immutable event that pairs its source with an int plot-type code, read back through getType.
 */
package hec.event;

import java.util.EventObject;

/**
 * The plot types shown changed.
 */
public class PlotTypeChangedEvent extends EventObject
{
	private final int _type;

	public PlotTypeChangedEvent(Object source, int type)
	{
		super(source);
		_type = type;
	}

	public int getType()
	{
		return _type;
	}
}
