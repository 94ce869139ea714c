package hec.security;

/**
 * Where a client's login stands.
 */
public enum LoginState
{
	LOGGED_IN, LOGGED_OFF, LOGGING_OFF, LOCAL, ACL, SUCCESS, FAILED, CANCELED, ERROR
}
