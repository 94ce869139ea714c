package hec.security;

import hec.server.UserManagementExceptionList;

import java.util.List;

/**
 * Checks users for the login server and keeps their password entries. Services
 * are found with java.util.ServiceLoader; the login server uses the one for the
 * type its configuration names.
 */
public interface AuthenticationService
{
	public boolean isAuthenticationFor(AuthenticationType type);

	public AuthenticationType getAuthenticationType();

	/** sets the service up from its definition (its properties) */
	public void initializeService(AuthenticationServiceDefinition definition) throws AuthenticationServiceException;

	/**
	 * Checks the request's name and password, setting its entry and whether it passed.
	 * @return the user's entry, or null if the user is unknown
	 */
	public PasswordEntry authenticateUser(UserAuthenticationRequest request) throws AuthenticationServiceException;

	public void logout(UserAuthenticationRequest request) throws AuthenticationServiceException;

	public PasswordEntry getPasswordEntry(String userName);

	/** @param officeId the office, or null for all */
	public List<PasswordEntry> getPasswordEntries(String officeId);

	/** @return the user names one may log in as */
	public List<String> getAvailableLogins(String officeId);

	public int addPasswordEntry(PasswordEntry pe, String officeId) throws UserManagementExceptionList;

	public int updatePasswordEntry(PasswordEntry pe, String officeId) throws UserManagementExceptionList;

	/** @return the entry deleted */
	public PasswordEntry deletePasswordEntry(PasswordEntry pe) throws UserManagementExceptionList;

	/** @param password the new stored (hashed) password */
	public boolean changePassword(String userName, String password);

	public boolean lockUser(String userName) throws UserManagementExceptionList;

	public boolean unlockUser(String userName) throws UserManagementExceptionList;

	/** @return how many failed logins in a row lock a user (0 = never) */
	public int getLoginFailureCount();

	public String getUserFullName(String userName);

	public UserGroupList getUserGroupList(String userName) throws UserManagementExceptionList;

	/** @return the credentials the servers use for themselves, or null */
	public byte[] getServiceUserCredentials();
}
