package hec.security;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The privilege groups a user belongs to, by office, and the user they were looked up for.
 */
public class UserGroupList implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _rootUser;
	/** office id -> group names */
	private final Map<String, Set<String>> _groups = new TreeMap<String, Set<String>>();

	public UserGroupList(String rootUser)
	{
		_rootUser = rootUser;
	}

	public String getRootUser()
	{
		return _rootUser;
	}

	public void addGroup(String officeId, String group)
	{
		Set<String> s = _groups.get(officeId);
		if (s == null)
			_groups.put(officeId, s = new TreeSet<String>());
		s.add(group);
	}

	public Set<String> getGroups(String officeId)
	{
		Set<String> s = _groups.get(officeId);
		return s == null ? new TreeSet<String>() : s;
	}

	public Set<String> getGroupOfficeIdSet()
	{
		return _groups.keySet();
	}
}
