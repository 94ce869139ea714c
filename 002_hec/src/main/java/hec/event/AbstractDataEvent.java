package hec.event;

import java.util.EventObject;

/**
 * A change to data (a data object or a list of them); the type says what changed.
 */
public abstract class AbstractDataEvent extends EventObject
{
	protected final int _type;

	protected AbstractDataEvent(Object source, int type)
	{
		super(source);
		_type = type;
	}

	public int getType()
	{
		return _type;
	}
}
