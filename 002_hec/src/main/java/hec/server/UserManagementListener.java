package hec.server;

/**
 * UserManagementListener.
 */
public interface UserManagementListener extends java.rmi.Remote{
}
