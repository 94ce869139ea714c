package hec.server;

/**
 * UserManagementAgent.
 */
public interface UserManagementAgent {
}
