package hec.heclib.util;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The named colors of color settings strings, by name and by index (the order lists of
 * them are shown in), and the parsing of those strings.
 */
public class ColorBase
{
	private static final String[] NAMES = {"Black", "White", "Red", "Green", "Blue", "Yellow",
		"Orange", "Cyan", "Magenta", "Pink", "Gray", "LightGray", "DarkGray", "DarkRed",
		"DarkGreen", "DarkBlue", "DarkYellow", "DarkOrange", "DarkCyan", "DarkMagenta",
		"LightRed", "LightGreen", "LightBlue", "Purple", "Brown"};
	private static final Color[] COLORS = {Color.black, Color.white, Color.red, Color.green,
		Color.blue, Color.yellow, Color.orange, Color.cyan, Color.magenta, Color.pink, Color.gray,
		Color.lightGray, Color.darkGray, new Color(128, 0, 0), new Color(0, 128, 0),
		new Color(0, 0, 128), new Color(128, 128, 0), new Color(255, 140, 0), new Color(0, 128, 128),
		new Color(128, 0, 128), new Color(255, 128, 128), new Color(128, 255, 128),
		new Color(128, 128, 255), new Color(160, 32, 240), new Color(139, 69, 19)};

	/** The color of a name (any case, blanks ignored), or null when it is not a color name */
	public static Color getColorFromName(String name)
	{
		if (name == null) {
			return null;
		}
		String n = name.replace(" ", "");
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(n)) {
				return COLORS[i];
			}
		}
		return null;
	}

	/** The name of a color, or its hex "#rrggbb" when it has none */
	public static String getNameFromColor(Color color)
	{
		for (int i = 0; i < COLORS.length; i++) {
			if (COLORS[i].equals(color)) {
				return NAMES[i];
			}
		}
		return color == null ? "" : String.format("#%06x", color.getRGB() & 0xffffff);
	}

	/** The name of the color at an index, or "" */
	public static String getNameFromIndex(int index)
	{
		return index >= 0 && index < NAMES.length ? NAMES[index] : "";
	}

	/**
	 * Splits a settings string of comma separated parameters and color names into the
	 * parameters (Strings) and their colors (Colors). Names go "Valid,DarkGreen,Rejected,Red";
	 * thresholds start with the color below the first limit, "Blue,10,Green,20,Red", which
	 * gets an empty parameter so that each color has the parameter at its place.
	 */
	public static void parseSettingsString(String settings, Vector params, Vector colors,
		boolean thresholds)
	{
		if (settings == null) {
			return;
		}
		boolean expectParameter = true;
		StringTokenizer st = new StringTokenizer(settings, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() == 0) {
				continue;
			}
			if (token.equalsIgnoreCase("No Report Time") || token.equalsIgnoreCase("Absent Time")) {
				if (st.hasMoreTokens()) {
					st.nextToken();  // a setting (hours) among the colors, not a parameter
				}
				continue;
			}
			Color color = getColorFromName(token);
			if (color != null) {
				if (expectParameter && thresholds) {
					params.add("");
				}
				colors.add(color);
				expectParameter = true;
			}
			else {
				params.add(token);
				expectParameter = false;
			}
		}
	}
}
