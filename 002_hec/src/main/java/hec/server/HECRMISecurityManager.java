package hec.server;

import java.security.Permission;

/**
 * The security manager the servers install so that RMI may load classes; it
 * grants every permission (access is checked by the servers' ACLs instead).
 */
public class HECRMISecurityManager extends SecurityManager
{
	public void checkPermission(Permission perm)
	{
	}

	public void checkPermission(Permission perm, Object context)
	{
	}
}
