package rma.text;

import java.awt.Color;

import rma.util.RMAIO;

/**
 * Stands in for the outside library's rma.text.ColorFormatter: turns colors into names and back.
 * The named colors are java.awt.Color's; any other color is written as "r,g,b".
 */
public class ColorFormatter
{
	/** The names of the named colors. */
	public static final String[] colorNames = {
		"black", "blue", "cyan", "darkGray", "gray", "green", "lightGray", "magenta", "orange",
		"pink", "red", "white", "yellow"
	};

	private static final Color[] COLORS = {
		Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green,
		Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.white,
		Color.yellow
	};

	private ColorFormatter()
	{
	}

	/**
	 * @return the name of color, or "r,g,b" when it has none; null for null.
	 */
	public static String nameForColor(Color color)
	{
		if (color == null)
		{
			return null;
		}
		for (int i = 0; i < COLORS.length; i++)
		{
			if (COLORS[i].getRGB() == color.getRGB())
			{
				return colorNames[i];
			}
		}
		return RMAIO.color2String(color);
	}

	/**
	 * @return the color of a name (case ignored) or of "r,g,b" text; null when name is neither.
	 */
	public static Color colorForName(String name)
	{
		if (name == null)
		{
			return null;
		}
		String n = name.trim();
		for (int i = 0; i < colorNames.length; i++)
		{
			if (colorNames[i].equalsIgnoreCase(n))
			{
				return COLORS[i];
			}
		}
		return RMAIO.parseColorString(n);
	}
}
