package hec.event;

import java.util.EventObject;

/**
 * A data object locked or unlocked by a user.
 */
public class LockEvent extends EventObject
{
	private final String _user;
	private final boolean _locked;

	public LockEvent(Object source, String user, boolean locked)
	{
		super(source);
		_user = user;
		_locked = locked;
	}

	public String getUser()
	{
		return _user;
	}

	public boolean isLocked()
	{
		return _locked;
	}
}
