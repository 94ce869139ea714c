package hec.data.usgsRating;

import hec.data.Units;
import hec.data.UnitsConversionException;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * One column of a rating table: a run of values of one parameter, written in XML as text
 * separated by blanks or commas, e.g. &lt;ratedValues&gt;10 40 90&lt;/ratedValues&gt;. An element with an
 * id attribute can be used again within the same rating by an element with ref="that id".
 */
class RatingValues implements java.io.Serializable
{
	double[] values;

	RatingValues(double[] values)
	{
		this.values = values;
	}

	/** Reads the element, or finds the one it refers to, in map (id to RatingValues). */
	static RatingValues createFromDOMNode(Element e, HashMap map)
		throws RatingException
	{
		String ref = e.getAttribute("ref");
		if (ref.length() > 0)
		{
			RatingValues rv = (RatingValues)map.get(ref);
			if (rv == null)
			{
				throw new RatingException("Element " + e.getTagName() + " refers to unknown id \"" + ref + "\".");
			}
			return rv;
		}
		String text = RatingInformation.getChildNodeText(e);
		String[] fields = text == null ? new String[0] : text.split("[\\s,]+");
		double[] values = new double[fields.length];
		for (int i = 0; i < fields.length; i++)
		{
			try
			{
				values[i] = Double.parseDouble(fields[i]);
			}
			catch (NumberFormatException ex)
			{
				throw new RatingException("Element " + e.getTagName() + " holds \"" + fields[i] + "\", not a number.");
			}
		}
		RatingValues rv = new RatingValues(values);
		if (e.getAttribute("id").length() > 0)
		{
			map.put(e.getAttribute("id"), rv);
		}
		return rv;
	}

	int size()
	{
		return values.length;
	}

	void convertUnits(String fromUnits, String toUnits)
		throws RatingException
	{
		try
		{
			Units.convertUnits(values, fromUnits, toUnits);
		}
		catch (UnitsConversionException e)
		{
			throw new RatingException("Cannot convert from " + fromUnits + " to " + toUnits + ": " + e.getMessage(), e);
		}
	}

	/** @return the values with the given decimal places, blank separated */
	String toString(int places)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++)
		{
			sb.append(i == 0 ? "" : " ").append(String.format(java.util.Locale.US, "%." + places + "f", values[i]));
		}
		return sb.toString();
	}
}
