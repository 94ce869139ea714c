package rma.util;

/**
 * Stands in for the outside library's rma.util.RmaDrawConst: the fill patterns (by number and by
 * name, as plot files store them) and the dash patterns of dashed line styles.
 */
public class RmaDrawConst
{
	public static final int FILL_SOLID = 0;
	public static final int FILL_HORIZONTAL = 1;
	public static final int FILL_VERTICAL = 2;
	public static final int FILL_CROSS = 3;
	public static final int FILL_DIAGONAL_UP = 4;
	public static final int FILL_DIAGONAL_DOWN = 5;
	public static final int FILL_DIAGONAL_CROSS = 6;

	/** The names of the fill patterns, indexed by pattern number. */
	public static final String[] FILL_PATTERN_NAMES = {
		"Solid", "Horizontal", "Vertical", "Cross", "Diagonal Up", "Diagonal Down", "Diagonal Cross"
	};

	/** Dash pattern of a dashed line. */
	public static final float[] DASH_STYLE_PATTERN = { 8f, 4f };
	/** Dash pattern of a dotted line. */
	public static final float[] DOT_STYLE_PATTERN = { 2f, 3f };
	/** Dash pattern of a dash-dot line. */
	public static final float[] DASHDOT_STYLE_PATTERN = { 8f, 3f, 2f, 3f };
	/** Dash pattern of a dash-dot-dot line. */
	public static final float[] DASHDOTDOT_STYLE_PATTERN = { 8f, 3f, 2f, 3f, 2f, 3f };

	private RmaDrawConst()
	{
	}

	/**
	 * @return the number of the fill pattern named name (case and blanks ignored; a number in
	 * text is taken as is), or FILL_SOLID when name names none.
	 */
	public static int lookupFillPattern(String name)
	{
		if (name == null)
		{
			return FILL_SOLID;
		}
		String n = name.replace(" ", "").replace("_", "");
		for (int i = 0; i < FILL_PATTERN_NAMES.length; i++)
		{
			if (FILL_PATTERN_NAMES[i].replace(" ", "").equalsIgnoreCase(n))
			{
				return i;
			}
		}
		int i = RMAIO.parseInt(name, -1);
		return i >= 0 && i < FILL_PATTERN_NAMES.length ? i : FILL_SOLID;
	}

	/**
	 * @return the name of fill pattern number pattern (that of FILL_SOLID for an unknown number).
	 */
	public static String lookupFillPatternName(int pattern)
	{
		if (pattern < 0 || pattern >= FILL_PATTERN_NAMES.length)
		{
			pattern = FILL_SOLID;
		}
		return FILL_PATTERN_NAMES[pattern];
	}
}
