package hec.security;

/**
 * Keeps the profile of the last user to log in from this VM, so that later
 * connections can reuse the login.
 */
public final class DefaultLoginSecurity
{
	private static UserProfile _lastUserProfile;

	private DefaultLoginSecurity()
	{
	}

	public static synchronized UserProfile getLastUserProfile()
	{
		return _lastUserProfile;
	}

	public static synchronized void setLastUserProfile(UserProfile profile)
	{
		_lastUserProfile = profile;
	}
}
