package hec.event;

import java.util.EventObject;

/**
 * A change to a configuration file (1 = its contents changed).
 */
public class ConfigFileChangeEvent extends EventObject
{
	public static final int CONTENTS_CHANGED = 1;

	private final int _changeType;

	public ConfigFileChangeEvent(Object source, int changeType)
	{
		super(source);
		_changeType = changeType;
	}

	public int getChangeType()
	{
		return _changeType;
	}
}
