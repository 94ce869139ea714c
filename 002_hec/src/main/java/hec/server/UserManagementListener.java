package hec.server;

import java.rmi.RemoteException;

/**
 * Told by the login server of changes to its users; may refuse a change by throwing.
 */
public interface UserManagementListener extends java.rmi.Remote
{
	/**
	 * @param callingUserId the user who made the change
	 */
	public void userManagementEvent(UserManagementEvent event, String callingUserId)
		throws UserManagementException, RemoteException;
}
