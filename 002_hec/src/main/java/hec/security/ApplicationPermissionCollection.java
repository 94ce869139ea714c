/*
 * Holds the ApplicationPermissions of a user type and answers checks with the highest level that
 * any covering entry grants. add accepts only ApplicationPermission and refuses once the
 * collection is read-only. getLevel and implies scan every entry, and elements hands out a copied
 * snapshot.
 */
package hec.security;

import java.io.Serializable;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The application permissions of a user type.
 */
public class ApplicationPermissionCollection extends PermissionCollection implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Vector<ApplicationPermission> _perms = new Vector<ApplicationPermission>();

	public void add(Permission p)
	{
		if (!(p instanceof ApplicationPermission))
			throw new IllegalArgumentException("not an ApplicationPermission: " + p);
		if (isReadOnly())
			throw new SecurityException("read only collection");
		_perms.add((ApplicationPermission)p);
	}

	public boolean implies(Permission p)
	{
		// Example: entries "ServerAdmin.*" at 2 and "*" at 1 give 2 for "ServerAdmin.usersTab", so
		// asking for level 2 passes and level 3 fails. Any other permission type gets -1 and fails
		// the second test.
		return getLevel(p) >= (p instanceof ApplicationPermission ? ((ApplicationPermission)p).getLevel() : 0)
			&& getLevel(p) >= 0;
	}

	/**
	 * @return the highest level this collection gives for the permission's name, or -1 if none covers it
	 */
	public int getLevel(Permission p)
	{
		int level = -1;
		for (ApplicationPermission ap : _perms)
			if (ap.covers(p))
				level = Math.max(level, ap.getLevel());
		return level;
	}

	public Enumeration<Permission> elements()
	{
		return Collections.enumeration(new Vector<Permission>(_perms));
	}
}
