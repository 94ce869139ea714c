package hec.server;

/**
 * A server that manages users and tells listeners of changes to them.
 */
public interface UserManagementAgent
{
	public void addUserManagementListener(UserManagementListener listener);

	public void removeUserManagementListener(UserManagementListener listener);
}
