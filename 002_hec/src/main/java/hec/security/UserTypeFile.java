/*
 * Loads user types from the text file once, at construction, into a name-keyed map kept in file
 * order, which the lookups then read. A missing or unreadable file leaves no types; a read or
 * parse error ends loading but keeps the types read so far.
 */
package hec.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user types of a login server, read from "userTypes.txt" in its base
 * directory. One type a line, '#' starting a comment:
 * <pre>
 * name | shown (true/false) | permission=level, permission=level ...
 * admin | true | *=4
 * </pre>
 */
public class UserTypeFile
{
	public static final String FILE_NAME = "userTypes.txt";

	private final Map<String, UserTypeEntry> _types = new LinkedHashMap<String, UserTypeEntry>();

	public UserTypeFile(String baseDir)
	{
		File f = new File(baseDir, FILE_NAME);
		if (!f.canRead())
			return;
		try (BufferedReader in = new BufferedReader(new FileReader(f)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				// The -1 limit keeps empty trailing fields, so "admin |" gives two parts; a
				// missing second field, or any value but "false", makes the type shown.
				String[] parts = line.split("\\|", -1);
				UserTypeEntry ute = new UserTypeEntry(parts[0].trim(), parts.length < 2 || !"false".equalsIgnoreCase(parts[1].trim()));
				if (parts.length > 2)
					for (String p : parts[2].split(","))
					{
						int eq = p.indexOf('=');
						// Entries without '=' or with an empty name are skipped; "*=4" gives
						// permission "*" at level 4, while a non-numeric level throws and stops
						// loading.
						if (eq > 0)
							ute.getPermissions().add(new ApplicationPermission(p.substring(0, eq).trim(),
								Integer.parseInt(p.substring(eq + 1).trim())));
					}
				// A repeated name replaces the earlier entry but keeps its place in the order.
				_types.put(ute.getName(), ute);
			}
		}
		catch (IOException | RuntimeException e)
		{
			System.out.println("UserTypeFile: error reading " + f + " " + e);
		}
	}

	public UserTypeEntry getUserType(String name)
	{
		return _types.get(name);
	}

	public List<UserTypeEntry> getEntries()
	{
		return new ArrayList<UserTypeEntry>(_types.values());
	}

	/** @return the types offered when editing users */
	public List<UserTypeEntry> getDisplayEntries()
	{
		List<UserTypeEntry> list = new ArrayList<UserTypeEntry>();
		for (UserTypeEntry ute : _types.values())
			if (ute.isDisplayed())
				list.add(ute);
		return list;
	}
}
