package hec.security;

/**
 * The kinds of service a login server can check users against.
 */
public enum AuthenticationType
{
	/** the login server's own password file */
	PASSWORD_FILE,
	/** the operating system's accounts */
	OPERATING_SYSTEM,
	/** a certificate (CAC) sign-in service */
	CAC
}
