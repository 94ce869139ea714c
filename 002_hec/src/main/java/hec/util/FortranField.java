package hec.util;

/**
 * One field of a fixed-column (Fortran style) text record, given by its first and last column,
 * counted from 1 and both included.
 */
public class FortranField
{
	protected int _startColumn;
	protected int _endColumn;

	public FortranField(int startColumn, int endColumn)
	{
		_startColumn = startColumn;
		_endColumn = endColumn;
	}

	/**
	 * Cuts line into the given fields. Each value is trimmed; a field lying past the end of the
	 * line gives "".
	 */
	public static String[] parseFixedFormat(String line, FortranField[] fields)
	{
		String[] values = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
		{
			int start = Math.max(0, fields[i]._startColumn - 1);
			int end = Math.min(line.length(), fields[i]._endColumn);
			values[i] = start < end ? line.substring(start, end).trim() : "";
		}
		return values;
	}

	/**
	 * Builds a line with each value left-justified in its field; longer values are cut to the
	 * field width, columns between fields are blank, and a null value leaves its field blank.
	 */
	public static String toFixedFormat(String[] values, FortranField[] fields)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length && i < values.length; i++)
		{
			int start = fields[i]._startColumn - 1;
			int width = fields[i]._endColumn - start;
			while (sb.length() < start) sb.append(' ');
			String v = values[i] == null ? "" : values[i];
			if (v.length() > width) v = v.substring(0, width);
			sb.setLength(start);
			sb.append(v);
		}
		return sb.toString();
	}
}
