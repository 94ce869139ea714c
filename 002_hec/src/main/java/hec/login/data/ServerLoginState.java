package hec.login.data;

/**
 * Enumeration for the login state of a server/csi_controller. These are the possible login
 * states of a server with the ControllableServer.
 *
 */
public enum ServerLoginState {LOGGED_IN, CANCELED, FAILED, LOGGED_OFF, LOGGING_OFF, LOCAL, ACL}
