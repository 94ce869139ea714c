package hec.login;

/**
 * The servers a server suite binds in its RMI registry, with the names they are bound under.
 */
public enum RemoteServerEnum
{
	LOGIN_SERVER("LoginServer"),
	FILE_MANAGER("FileManager"),
	DSS_FILE_MANAGER("DssFileManager"),
	RMI_SCHEDULER("RMIScheduler"),
	DBI_HANDLER("DbiHandler"),
	VT_SERVER("VTServer");

	private final String _remoteName;

	RemoteServerEnum(String remoteName)
	{
		_remoteName = remoteName;
	}

	/** @return the name the server is bound under */
	public String getRemoteName()
	{
		return _remoteName;
	}

	/** @return the server that logs users in */
	public static RemoteServerEnum getLoginManager()
	{
		return LOGIN_SERVER;
	}
}
