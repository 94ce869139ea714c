package hec.server;

/**
 * UserManagementEvent.
 */
public class UserManagementEvent implements java.io.Serializable{
}
