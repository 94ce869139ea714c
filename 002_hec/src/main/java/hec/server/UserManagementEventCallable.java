package hec.server;

import java.util.concurrent.Callable;

/**
 * Tells one listener of a user management event, on an executor's thread.
 */
public class UserManagementEventCallable implements Callable<Void>
{
	private final UserManagementListener _listener;
	private final UserManagementEvent _event;
	private final String _callingUserId;

	public UserManagementEventCallable(UserManagementListener listener, UserManagementEvent event, String callingUserId)
	{
		_listener = listener;
		_event = event;
		_callingUserId = callingUserId;
	}

	public Void call() throws Exception
	{
		_listener.userManagementEvent(_event, _callingUserId);
		return null;
	}
}
