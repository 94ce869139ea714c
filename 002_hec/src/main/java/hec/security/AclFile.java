package hec.security;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An access control list for a server: which users may make which calls.
 * <p>
 * The file holds one entry a line, <code>command = principal, principal ...</code>,
 * a principal being a user name, a user type name, "*" (everyone) or "-" (no one).
 * The command "*" gives the entry used for commands not listed. Lines starting
 * with '#' are comments. With no entry for a command and no "*" entry, the call
 * is allowed. Environment variables written $NAME in the file name are expanded.
 */
public class AclFile implements Serializable
{
	private static final long serialVersionUID = 3398071541736093171L;
	public static final String ALL = "*";
	public static final String NONE = "-";

	private String _fileName;
	private final Map _entries = new LinkedHashMap(); // command -> List of principals

	public AclFile()
	{
	}

	public AclFile(String fileName)
	{
		_fileName = expand(fileName);
		load();
	}

	private static String expand(String fileName)
	{
		if (fileName == null)
			return null;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < fileName.length())
		{
			char c = fileName.charAt(i);
			if (c == '$')
			{
				int j = i + 1;
				while (j < fileName.length() && (Character.isLetterOrDigit(fileName.charAt(j))
					|| fileName.charAt(j) == '_'))
					j++;
				String var = fileName.substring(i + 1, j);
				String val = System.getProperty(var);
				if (val == null)
					val = System.getenv(var);
				if (val == null)
					val = System.getProperty("user.dir");
				sb.append(val);
				i = j;
			}
			else
			{
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	public String getFileName()
	{
		return _fileName;
	}

	/**
	 * Reads the entries from the file; a missing file gives an empty list.
	 * @return false if the file exists but could not be read.
	 */
	public synchronized boolean load()
	{
		_entries.clear();
		if (_fileName == null)
			return true;
		File f = new File(_fileName);
		if (!f.exists())
			return true;
		try (BufferedReader in = new BufferedReader(new FileReader(f)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				int eq = line.indexOf('=');
				if (eq < 0)
					continue;
				String cmd = line.substring(0, eq).trim();
				String[] principals = line.substring(eq + 1).split(",");
				List list = new ArrayList();
				for (int i = 0; i < principals.length; i++)
				{
					String p = principals[i].trim();
					if (p.length() > 0)
						list.add(p);
				}
				_entries.put(cmd, list);
			}
			return true;
		}
		catch (IOException e)
		{
			System.out.println("AclFile: error reading " + _fileName + " " + e);
			return false;
		}
	}

	/**
	 * Writes the entries to the file.
	 */
	public synchronized boolean save()
	{
		return save(_fileName);
	}

	public synchronized boolean save(String fileName)
	{
		if (fileName == null)
			return false;
		File f = new File(expand(fileName));
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		try (BufferedWriter out = new BufferedWriter(new FileWriter(f)))
		{
			for (Iterator it = _entries.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry)it.next();
				out.write(e.getKey() + " = " + String.join(", ", (List)e.getValue()));
				out.newLine();
			}
			_fileName = f.getPath();
			return true;
		}
		catch (IOException e)
		{
			System.out.println("AclFile: error writing " + f + " " + e);
			return false;
		}
	}

	/**
	 * Tells whether a user, of the given user types (may be null), may make the call.
	 */
	public synchronized boolean isAllowed(String cmd, String user, List userTypes)
	{
		List principals = (List)_entries.get(cmd);
		if (principals == null)
			principals = (List)_entries.get(ALL);
		if (principals == null)
			return true;
		for (Iterator it = principals.iterator(); it.hasNext();)
		{
			String p = (String)it.next();
			if (ALL.equals(p))
				return true;
			if (NONE.equals(p))
				continue;
			if (user != null && p.equalsIgnoreCase(user))
				return true;
			if (userTypes != null && userTypes.contains(p))
				return true;
		}
		return false;
	}
}
