package hec.server;

/**
 * A server whose remote calls are checked against an access control list
 * (see hec.rmi.proxy.AclServerProxy and hec.security.AclFile).
 */
public interface AclServer
{
	/**
	 * @return the name of the file holding this server's access control list.
	 */
	public String getAclFileName();

	/**
	 * @return true if the named call may be made by anyone, without an ACL check.
	 */
	public boolean allowsUnsecuredCmd(String cmd);
}
