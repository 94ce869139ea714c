package hec.server;

/**
 * UserManagementEventCallable.
 */
public class UserManagementEventCallable {
}
