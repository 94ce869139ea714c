package hec.security;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A user's entry in the login server's password list: the name, the stored
 * password (PasswordGenerator's hash of name and password), the user's types,
 * directory and lock state, and how many logins in a row have failed.
 */
public class PasswordEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _userName;
	private String _password;
	private String _userFullName;
	private String _userDir;
	private String _createdBy;
	private long _edipi;
	private String _officeId;
	private boolean _locked;
	private int _loginFailureCnt;
	private Vector _userTypeNames = new Vector();
	private HashMap<Serializable, Serializable> _pluginData = new HashMap<Serializable, Serializable>();

	public PasswordEntry()
	{
	}

	/**
	 * @param password the stored (hashed) password
	 */
	public PasswordEntry(String userName, String password)
	{
		_userName = userName;
		_password = password;
	}

	public String getUserName() { return _userName; }
	public void setUserName(String name) { _userName = name; }
	/** @return the stored (hashed) password */
	public String getPassword() { return _password; }
	/** @param password the stored (hashed) password */
	public void setPassword(String password) { _password = password; }
	public String getUserFullName() { return _userFullName; }
	public void setUserFullName(String name) { _userFullName = name; }
	public String getUserDir() { return _userDir; }
	public void setUserDir(String dir) { _userDir = dir; }
	public String getCreatedBy() { return _createdBy; }
	public void setCreatedBy(String user) { _createdBy = user; }
	/** @return the user's card number (EDIPI), 0 for none */
	public long getEdipi() { return _edipi; }
	public void setEdipi(long edipi) { _edipi = edipi; }
	public String getOfficeId() { return _officeId; }
	public void setOfficeId(String officeId) { _officeId = officeId; }
	public boolean isLocked() { return _locked; }
	public void setLocked(boolean locked) { _locked = locked; }
	public int getLoginFailureCnt() { return _loginFailureCnt; }
	public void incrementLoginFailureCnt() { _loginFailureCnt++; }
	public void resetLoginFailureCnt() { _loginFailureCnt = 0; }
	/** @return the names of the user's types (UserTypeFile entries) */
	public Vector getUserTypeNames() { return _userTypeNames; }
	public void setUserTypeNames(Vector names) { _userTypeNames = names == null ? new Vector() : names; }
	public Map<Serializable, Serializable> getPluginData() { return _pluginData; }

	/**
	 * @return true if the clear password is this user's
	 */
	public boolean checkPassword(String clearPassword)
	{
		return _password != null && clearPassword != null
			&& _password.equals(PasswordGenerator.getEncryptedPassword(_userName, clearPassword));
	}

	public String toString()
	{
		return _userName;
	}
}
