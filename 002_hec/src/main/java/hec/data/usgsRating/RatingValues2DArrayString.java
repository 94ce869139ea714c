package hec.data.usgsRating;

/**
 * The listing of a table of rating columns, one {@link RatingValues} a line, indexed
 * [period][curve], kept once built.
 */
class RatingValues2DArrayString
{
	private final String _text;

	RatingValues2DArrayString(RatingValues[][] values, String name, String indent, int places)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++)
		{
			sb.append(new RatingValuesArrayString(values[i], name + "[" + i + "]", indent, places));
		}
		_text = sb.toString();
	}

	public String toString()
	{
		return _text;
	}
}
