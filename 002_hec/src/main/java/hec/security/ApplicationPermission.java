package hec.security;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * A permission to use a part of an application ("ServerAdmin.usersTab") at a
 * level (0 = none, 1 = view ... 4 = full). A name ending ".*" or "*" covers
 * the names under it. A permission implies another of a covered name and a
 * level no higher.
 */
public class ApplicationPermission extends BasicPermission
{
	private static final long serialVersionUID = 1L;

	public static final int NONE = 0;
	public static final int FULL = 4;

	/** every permission at full level */
	public static final ApplicationPermission ALL_PERMISSION = new ApplicationPermission("*", FULL);

	private final int _level;

	public ApplicationPermission(String name, int level)
	{
		super(name);
		_level = level;
	}

	public int getLevel()
	{
		return _level;
	}

	/**
	 * @return true if this permission's name covers the other's name
	 */
	public boolean covers(Permission p)
	{
		return p instanceof ApplicationPermission && super.implies(p);
	}

	public boolean implies(Permission p)
	{
		return covers(p) && _level >= ((ApplicationPermission)p)._level;
	}

	public String getActions()
	{
		return Integer.toString(_level);
	}

	public boolean equals(Object o)
	{
		return super.equals(o) && ((ApplicationPermission)o)._level == _level;
	}

	public int hashCode()
	{
		return super.hashCode() * 31 + _level;
	}
}
