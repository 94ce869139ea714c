package rma.util;

import java.awt.Color;

/**
 * Stands in for the outside library's rma.util.PrecipColorContour: the color ramp of
 * precipitation grids, from pale green for light amounts through greens, yellow and orange to
 * red and purple for the heaviest.
 */
public class PrecipColorContour extends ColorContour
{
	private static final long serialVersionUID = 1L;

	private static final Color[] PRECIP_COLORS = {
		new Color(200, 255, 200), new Color(0, 200, 0), new Color(0, 120, 0),
		Color.yellow, Color.orange, Color.red, new Color(160, 0, 200)
	};

	public PrecipColorContour()
	{
		super(PRECIP_COLORS);
	}
}
