package hec.data.usgsRating;

/**
 * The listing of a row of rating columns (one {@link RatingValues} a line), kept once built.
 */
class RatingValuesArrayString
{
	private final String _text;

	RatingValuesArrayString(RatingValues[] values, String name, String indent, int places)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++)
		{
			sb.append(indent).append(name).append('[').append(i).append("] = ").append(values[i].toString(places)).append('\n');
		}
		_text = sb.toString();
	}

	public String toString()
	{
		return _text;
	}
}
