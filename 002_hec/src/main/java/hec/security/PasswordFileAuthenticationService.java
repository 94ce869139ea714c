/*
 * Keeps the login server's users in memory and in a pipe-separated text file. initializeService
 * must run first: it sets the file and limit and loads every line into a name-sorted map. Before
 * that, the map is empty and save() returns false. Logins, user edits, locks and password changes
 * work on the map and then rewrite the whole file through save(). Synchronized methods share the
 * map and the failure counts under the instance lock.
 */
package hec.security;

import hec.server.UserManagementException;
import hec.server.UserManagementExceptionList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Checks users against the login server's own password file, "passwd.txt" in
 * its base directory (property BASE_DIR). One user a line:
 * <pre>
 * name|hashed password|full name|user dir|created by|edipi|office|locked|failed logins|type,type
 * </pre>
 * A user is refused while locked, and is locked after MAX_LOGIN_FAILURES
 * (property, default 5) failed logins in a row.
 */
public class PasswordFileAuthenticationService implements AuthenticationService
{
	public static final String FILE_NAME = "passwd.txt";

	private File _file;
	/**
	 * A value of zero or less turns off locking, because the lock check below requires it to be
	 * greater than 0.
	 */
	private int _maxFailures = 5;
	/**
	 * Keyed by the exact, case-sensitive user name; the TreeMap makes save() write users in name
	 * order.
	 */
	private final Map<String, PasswordEntry> _entries = new TreeMap<String, PasswordEntry>();

	public boolean isAuthenticationFor(AuthenticationType type)
	{
		return type == AuthenticationType.PASSWORD_FILE;
	}

	public AuthenticationType getAuthenticationType()
	{
		return AuthenticationType.PASSWORD_FILE;
	}

	public synchronized void initializeService(AuthenticationServiceDefinition def) throws AuthenticationServiceException
	{
		String dir = def.getProperty("BASE_DIR");
		if (dir == null)
			throw new AuthenticationServiceException("no BASE_DIR for the password file");
		_file = new File(dir, FILE_NAME);
		String max = def.getProperty("MAX_LOGIN_FAILURES");
		if (max != null)
			_maxFailures = Integer.parseInt(max.trim());
		// Cleared first so that a second initialization replaces the users instead of merging
		// them; a missing file leaves no users.
		_entries.clear();
		if (!_file.exists())
			return;
		try (BufferedReader in = new BufferedReader(new FileReader(_file)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				// Only a '#' in the very first column marks a comment, while a blank line may hold
				// spaces.
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				// The -1 limit keeps trailing empty fields, and copyOf pads to ten with nulls so
				// short lines don't fail; "bob|h" leaves f[2] to f[9] null.
				String[] f = Arrays.copyOf(line.split("\\|", -1), 10);
				PasswordEntry pe = new PasswordEntry(f[0], f[1]);
				pe.setUserFullName(empty(f[2]));
				pe.setUserDir(empty(f[3]));
				pe.setCreatedBy(empty(f[4]));
				pe.setEdipi(f[5] == null || f[5].isEmpty() ? 0 : Long.parseLong(f[5]));
				pe.setOfficeId(empty(f[6]));
				pe.setLocked("true".equals(f[7]));
				// The stored count is rebuilt by incrementing n times, the only way shown to raise
				// it.
				int n = f[8] == null || f[8].length() == 0 ? 0 : Integer.parseInt(f[8]);
				for (int i = 0; i < n; i++)
					pe.incrementLoginFailureCnt();
				Vector types = new Vector();
				if (f[9] != null)
					for (String t : f[9].split(","))
						if (t.length() > 0)
							types.add(t);
				pe.setUserTypeNames(types);
				_entries.put(pe.getUserName(), pe);
			}
		}
		catch (IOException | RuntimeException e)
		{
			throw new AuthenticationServiceException("error reading " + _file, e);
		}
	}

	private static String empty(String s)
	{
		return s == null || s.length() == 0 ? null : s;
	}

	private static String str(Object o)
	{
		// Separators and line breaks become spaces so that a value can't shift the fields or start
		// a new line; null is written as "", which empty() reads back as null.
		return o == null ? "" : o.toString().replace('|', ' ').replace('\r', ' ').replace('\n', ' ');
	}

	private synchronized boolean save()
	{
		if (_file == null)
			return false;
		_file.getParentFile().mkdirs();
		// Writing to a ".tmp" file first leaves the old file whole if the write fails.
		File tmp = new File(_file.getPath() + ".tmp");
		try (PrintWriter out = new PrintWriter(tmp))
		{
			for (PasswordEntry pe : _entries.values())
			{
				StringBuilder types = new StringBuilder();
				for (Object t : pe.getUserTypeNames())
					types.append(types.length() > 0 ? "," : "").append(t);
				out.println(pe.getUserName() + "|" + str(pe.getPassword()) + "|" + str(pe.getUserFullName()) + "|"
					+ str(pe.getUserDir()) + "|" + str(pe.getCreatedBy()) + "|" + str(pe.getEdipi()) + "|"
					+ str(pe.getOfficeId()) + "|" + pe.isLocked() + "|" + pe.getLoginFailureCnt() + "|" + types);
			}
		}
		catch (IOException e)
		{
			System.out.println("PasswordFileAuthenticationService: can't write " + tmp + " " + e);
			return false;
		}
		// If the first rename fails, for example where the target exists, the old file is deleted
		// and the rename is tried again; false means both attempts failed.
		return tmp.renameTo(_file) || (_file.delete() && tmp.renameTo(_file));
	}

	/**
	 * The password is the clear one, or, where the request accepts it, the
	 * stored form a client holds in its UserProfile (to log out).
	 */
	public synchronized PasswordEntry authenticateUser(UserAuthenticationRequest request)
	{
		PasswordEntry pe = _entries.get(request.getUserName());
		request.setPasswordEntry(pe);
		request.setAuthenticated(false);
		if (pe == null)
			return null;
		String pw = request.getPassword();
		// A locked user fails even with the right password, and the failure still counts. The
		// stored form is compared with equals only when the request allows it.
		boolean ok = !pe.isLocked() && pw != null && (pe.checkPassword(pw) || request.isStoredPasswordAccepted() && pw.equals(pe.getPassword()));
		if (ok)
		{
			pe.resetLoginFailureCnt();
		}
		else
		{
			pe.incrementLoginFailureCnt();
			// With a limit of 5 and a count of 4, one more failure makes the count 5, and 5 >= 5
			// locks the user.
			if (_maxFailures > 0 && pe.getLoginFailureCnt() >= _maxFailures)
				pe.setLocked(true);
		}
		request.setAuthenticated(ok);
		// Saved on success too, so a reset count survives a restart; a failed write is not
		// reported to the caller.
		save();
		return pe;
	}

	public void logout(UserAuthenticationRequest request)
	{
	}

	public synchronized PasswordEntry getPasswordEntry(String userName)
	{
		return userName == null ? null : _entries.get(userName);
	}

	public synchronized List<PasswordEntry> getPasswordEntries(String officeId)
	{
		List<PasswordEntry> list = new ArrayList<PasswordEntry>();
		for (PasswordEntry pe : _entries.values())
			if (officeId == null || pe.getOfficeId() == null || officeId.equals(pe.getOfficeId()))
				list.add(pe);
		return list;
	}

	public List<String> getAvailableLogins(String officeId)
	{
		List<String> names = new ArrayList<String>();
		for (PasswordEntry pe : getPasswordEntries(officeId))
			names.add(pe.getUserName());
		return names;
	}

	private static UserManagementExceptionList fail(String msg)
	{
		return new UserManagementExceptionList(new UserManagementException(msg));
	}

	public synchronized int addPasswordEntry(PasswordEntry pe, String officeId) throws UserManagementExceptionList
	{
		// '|' is refused because it would split the user's line when the file is read back.
		if (pe == null || pe.getUserName() == null || pe.getUserName().length() == 0 || pe.getUserName().indexOf('|') >= 0)
			throw fail("invalid user name");
		if (_entries.containsKey(pe.getUserName()))
			throw fail("user " + pe.getUserName() + " exists");
		if (pe.getOfficeId() == null)
			pe.setOfficeId(officeId);
		_entries.put(pe.getUserName(), pe);
		// Returns 0 on success and 1 when the file could not be written, though the user then
		// stays in memory.
		return save() ? 0 : 1;
	}

	public synchronized int updatePasswordEntry(PasswordEntry pe, String officeId) throws UserManagementExceptionList
	{
		if (pe == null || !_entries.containsKey(pe.getUserName()))
			throw fail("no user " + (pe == null ? null : pe.getUserName()));
		_entries.put(pe.getUserName(), pe);
		return save() ? 0 : 1;
	}

	public synchronized PasswordEntry deletePasswordEntry(PasswordEntry pe) throws UserManagementExceptionList
	{
		PasswordEntry old = pe == null ? null : _entries.remove(pe.getUserName());
		if (old == null)
			throw fail("no user " + (pe == null ? null : pe.getUserName()));
		save();
		return old;
	}

	public synchronized boolean changePassword(String userName, String password)
	{
		PasswordEntry pe = _entries.get(userName);
		if (pe == null)
			return false;
		pe.setPassword(password);
		return save();
	}

	public synchronized boolean lockUser(String userName) throws UserManagementExceptionList
	{
		return setLocked(userName, true);
	}

	public synchronized boolean unlockUser(String userName) throws UserManagementExceptionList
	{
		return setLocked(userName, false);
	}

	private boolean setLocked(String userName, boolean locked) throws UserManagementExceptionList
	{
		PasswordEntry pe = _entries.get(userName);
		if (pe == null)
			throw fail("no user " + userName);
		pe.setLocked(locked);
		// Unlocking without a reset would leave the count at the limit, so the next failure would
		// lock the user again.
		if (!locked)
			pe.resetLoginFailureCnt();
		return save();
	}

	/**
	 * Gives the configured limit, not any user's count.
	 */
	public int getLoginFailureCount()
	{
		return _maxFailures;
	}

	public synchronized String getUserFullName(String userName)
	{
		PasswordEntry pe = _entries.get(userName);
		return pe == null ? null : pe.getUserFullName();
	}

	public synchronized UserGroupList getUserGroupList(String userName) throws UserManagementExceptionList
	{
		PasswordEntry pe = _entries.get(userName);
		if (pe == null)
			throw fail("no user " + userName);
		UserGroupList list = new UserGroupList(userName);
		for (Object t : pe.getUserTypeNames())
			list.addGroup(pe.getOfficeId() == null ? "" : pe.getOfficeId(), t.toString());
		return list;
	}

	public byte[] getServiceUserCredentials()
	{
		return null;
	}
}
