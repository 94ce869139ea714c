// Stand-in for the rma.swing library, which can't be had: extra named colors and color text conversion.
package rma.swing;

import java.awt.Color;

import rma.util.RMAIO;

/** Named colors beyond java.awt.Color's, and the color-to-text conversion used in saved files. */
public class RmaColor extends Color
{
	public static final Color lightblue = new Color(173, 216, 230);
	public static final Color lightpurple = new Color(204, 153, 255);
	public static final Color darkgreen = new Color(0, 100, 0);
	public static final Color pink = new Color(255, 175, 175);

	private RmaColor(int rgb)
	{
		super(rgb);
	}

	/** @return c as text ("r,g,b") that parseColorString reads back. */
	public static String color2String(Color c)
	{
		return RMAIO.color2String(c);
	}

	/** @return the color written in s ("r,g,b", "#rrggbb" or a color name), or null. */
	public static Color parseColorString(String s)
	{
		return RMAIO.parseColorString(s);
	}
}
