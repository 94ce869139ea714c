package hec.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * The standard names of the model workspaces ("rss", "ras", "fia", "hfp"...), found from
 * any case of the name or from the other names a model goes by ("ResSim", "HMS"...).
 */
public class WorkspaceNameFactory
{
	private static final Map<String, String> NAMES = new HashMap<String, String>();

	private static void add(String name, String... aliases)
	{
		NAMES.put(name.toLowerCase(), name);
		for (String a : aliases) {
			NAMES.put(a.toLowerCase(), name);
		}
	}

	static {
		add("cavi");
		add("rss", "ressim", "res");
		add("ras");
		add("fia");
		add("hfp", "hms");
		add("mfp");
		add("dssmapgui");
		add("gridUtil");
		add("supplemental", "sup");
		add("greatlakes", "glm");
		add("resprm");
		add("rma");
	}

	/** The standard name of a workspace, or the name itself when it is not a known one */
	public static String getWorkspaceName(String name)
	{
		String std = getWorkspaceName(name, true);
		return std == null ? name : std;
	}

	/**
	 * The standard name of a workspace; when known is true, null for a name that is not
	 * a known one (else the name itself).
	 */
	public static String getWorkspaceName(String name, boolean known)
	{
		if (name == null) {
			return null;
		}
		String std = NAMES.get(name.trim().toLowerCase());
		if (std == null && !known) {
			return name;
		}
		return std;
	}
}
