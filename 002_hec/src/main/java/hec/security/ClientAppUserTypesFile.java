package hec.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Which user types each client application offers, read from
 * "clientAppUserTypes.txt" in the login server's base directory, one
 * application a line: <code>app = type, type ...</code>
 */
public class ClientAppUserTypesFile
{
	public static final String FILE_NAME = "clientAppUserTypes.txt";

	private final Map<String, Vector> _apps = new HashMap<String, Vector>();

	public ClientAppUserTypesFile(String baseDir)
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
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq <= 0)
					continue;
				Vector types = new Vector();
				for (String t : line.substring(eq + 1).split(","))
					if (t.trim().length() > 0)
						types.add(t.trim());
				_apps.put(line.substring(0, eq).trim(), types);
			}
		}
		catch (IOException e)
		{
			System.out.println("ClientAppUserTypesFile: error reading " + f + " " + e);
		}
	}

	/** @return the application's user types, or an empty list */
	public Vector getUserTypesForApp(String app)
	{
		Vector v = _apps.get(app);
		return v == null ? new Vector() : new Vector(v);
	}
}
