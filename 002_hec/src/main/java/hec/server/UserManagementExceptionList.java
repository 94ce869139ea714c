package hec.server;

/**
 * UserManagementExceptionList.
 */
public class UserManagementExceptionList extends Exception{
}
