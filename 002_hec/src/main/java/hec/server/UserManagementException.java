package hec.server;

/**
 * UserManagementException.
 */
public class UserManagementException extends Exception{
}
