package hec.data.usgsRating;

import java.util.GregorianCalendar;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One rating of a {@link RatingEngine}: tables of measured_1 against rated values, read between
 * points linearly or log-log. Log-log reads log(measured - offset) against log(rated), the offset
 * being the stage of zero flow of a stream rating; a segment that can't be taken in logs (a value
 * at or below the offset, or a rated value of 0 or less) is read linearly. A compound rating has
 * several curves, each for a value of measured_2, and is read linearly between curves. A periodic
 * rating has a table for each period of its {@link RatingPeriod}, the one in effect at the time
 * rated. Tables are indexed [period][curve]. XML:
 * <pre>
 * &lt;ratingComponent label="..."&gt;
 *   &lt;interpolation&gt;logarithmic&lt;/interpolation&gt;  &lt;offset&gt;1.0&lt;/offset&gt;   (optional; linear, 0)
 *   &lt;ratingPeriod&gt;&lt;periodStart&gt;2020-01-01T00:00:00Z&lt;/periodStart&gt;...&lt;/ratingPeriod&gt;  (optional)
 *   &lt;ratingTable&gt;                                       (one per period)
 *     &lt;measured2Values&gt;5 10&lt;/measured2Values&gt;           (compound only, one per curve)
 *     &lt;curve&gt;&lt;measured1Values&gt;1 2 3&lt;/measured1Values&gt;&lt;ratedValues&gt;10 40 90&lt;/ratedValues&gt;&lt;/curve&gt;
 *   &lt;/ratingTable&gt;
 * &lt;/ratingComponent&gt;
 * </pre>
 * A ratingTable with an id can be used again by one with ref="that id".
 */
class RatingComponent implements java.io.Serializable
{
	static final double UNDEFINED = RatingInformation.UNDEFINED;

	String label = null;
	boolean logarithmic = false;
	double offset = 0.;
	RatingPeriod ratingPeriod = null;
	RatingValues[][] measured_1;
	RatingValues[] measured_2;
	RatingValues[][] rated;

	static RatingComponent createFromDOMNode(Element e, HashMap ratingPeriodMap, HashMap ratingValuesMap,
		HashMap ratingValuesArrayMap, HashMap ratingValues2DArrayMap)
		throws RatingException
	{
		RatingComponent rc = new RatingComponent();
		if (e.getAttribute("label").length() > 0)
		{
			rc.label = e.getAttribute("label");
		}
		String method = RatingInformation.getChildText(e, "interpolation");
		if (method != null && !method.equalsIgnoreCase("linear"))
		{
			if (!method.equalsIgnoreCase("logarithmic"))
			{
				throw new RatingException("Interpolation must be linear or logarithmic, not " + method + ".");
			}
			rc.logarithmic = true;
		}
		String offset = RatingInformation.getChildText(e, "offset");
		try
		{
			rc.offset = offset == null ? 0. : Double.parseDouble(offset);
		}
		catch (NumberFormatException ex)
		{
			throw new RatingException("Element ratingComponent/offset holds \"" + offset + "\", not a number.");
		}
		NodeList nodes = RatingInformation.getChildElementsByTagName(e, "ratingPeriod");
		if (nodes.getLength() > 1)
		{
			throw new RatingException("Element ratingComponent cannot have more than 1 ratingPeriod element.");
		}
		if (nodes.getLength() == 1)
		{
			rc.ratingPeriod = RatingPeriod.createFromDOMNode((Element)nodes.item(0), ratingPeriodMap);
		}
		nodes = RatingInformation.getChildElementsByTagName(e, "ratingTable");
		rc.measured_1 = new RatingValues[nodes.getLength()][];
		rc.rated = new RatingValues[nodes.getLength()][];
		RatingValues[] m2 = new RatingValues[nodes.getLength()];
		for (int p = 0; p < nodes.getLength(); p++)
		{
			Element table = (Element)nodes.item(p);
			Object[] parts = (Object[])ratingValuesArrayMap.get(table.getAttribute("ref"));
			if (parts == null)
			{
				if (table.getAttribute("ref").length() > 0)
				{
					throw new RatingException("Element ratingTable refers to unknown id \"" + table.getAttribute("ref") + "\".");
				}
				NodeList curves = RatingInformation.getChildElementsByTagName(table, "curve");
				RatingValues[] m1 = new RatingValues[curves.getLength()];
				RatingValues[] r = new RatingValues[curves.getLength()];
				for (int c = 0; c < m1.length; c++)
				{
					m1[c] = values((Element)curves.item(c), "measured1Values", ratingValuesMap);
					r[c] = values((Element)curves.item(c), "ratedValues", ratingValuesMap);
				}
				NodeList m2Nodes = RatingInformation.getChildElementsByTagName(table, "measured2Values");
				parts = new Object[] {m1, r, m2Nodes.getLength() == 0 ? null
					: values(table, "measured2Values", ratingValuesMap)};
				if (table.getAttribute("id").length() > 0)
				{
					ratingValuesArrayMap.put(table.getAttribute("id"), parts);
				}
			}
			rc.measured_1[p] = (RatingValues[])parts[0];
			rc.rated[p] = (RatingValues[])parts[1];
			m2[p] = (RatingValues)parts[2];
		}
		if (m2.length > 0 && m2[0] != null)
		{
			rc.measured_2 = m2;
		}
		rc.validate();
		return rc;
	}

	private static RatingValues values(Element parent, String name, HashMap map)
		throws RatingException
	{
		NodeList nodes = RatingInformation.getChildElementsByTagName(parent, name);
		if (nodes.getLength() != 1)
		{
			throw new RatingException("Element " + parent.getTagName() + " requires exactly 1 " + name + " element, "
				+ nodes.getLength() + " found.");
		}
		return RatingValues.createFromDOMNode((Element)nodes.item(0), map);
	}

	String getLabel()
	{
		return label;
	}

	boolean isPeriodic()
	{
		return ratingPeriod != null;
	}

	boolean isCompound()
	{
		return measured_2 != null;
	}

	/**
	 * Each table needs as many curves as measured_2 values (1 when not compound), measured_2 values
	 * rising, and each curve 2 or more points with measured values rising and rated values not
	 * falling.
	 */
	void validate()
		throws RatingException
	{
		int periods = isPeriodic() ? ratingPeriod.startTimes.length : 1;
		if (measured_1 == null || rated == null || measured_1.length != periods || rated.length != periods)
		{
			throw new RatingException("Rating component " + (label == null ? "" : label + " ") + "needs " + periods
				+ " ratingTable element(s).");
		}
		for (int p = 0; p < periods; p++)
		{
			int curves = isCompound() ? measured_2[p].size() : 1;
			if (measured_1[p].length != curves || rated[p].length != curves)
			{
				throw new RatingException("Rating table " + p + " needs " + curves + " curve(s), "
					+ measured_1[p].length + " found.");
			}
			if (isCompound() && !rising(measured_2[p].values, true))
			{
				throw new RatingException("measured_2 values of rating table " + p + " must rise.");
			}
			for (int c = 0; c < curves; c++)
			{
				double[] x = measured_1[p][c].values;
				double[] y = rated[p][c].values;
				if (x.length < 2 || x.length != y.length)
				{
					throw new RatingException("A rating curve needs 2 or more points, as many rated as measured values.");
				}
				if (!rising(x, true) || !rising(y, false))
				{
					throw new RatingException("Measured values of a rating curve must rise, and rated values must not fall.");
				}
			}
		}
	}

	private static boolean rising(double[] v, boolean strictly)
	{
		for (int i = 1; i < v.length; i++)
		{
			if (strictly ? v[i] <= v[i - 1] : v[i] < v[i - 1])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads y at x from the table xs (rising) to ys, linearly, or log-log with log(x - xOffset)
	 * against log(y - yOffset) where the segment allows.
	 * @return UNDEFINED for an undefined x or one outside the table
	 */
	static double interpolate(double x, double[] xs, double[] ys, boolean logarithmic, double xOffset, double yOffset)
	{
		if (x == UNDEFINED || xs.length == 0 || x < xs[0] || x > xs[xs.length - 1])
		{
			return UNDEFINED;
		}
		int i = 1;
		while (i < xs.length - 1 && x > xs[i])
		{
			i++;
		}
		if (xs.length == 1 || x == xs[i])
		{
			return ys[xs.length == 1 ? 0 : i];
		}
		double x0 = xs[i - 1], x1 = xs[i], y0 = ys[i - 1], y1 = ys[i];
		if (logarithmic && x0 - xOffset > 0 && x - xOffset > 0 && y0 - yOffset > 0 && y1 - yOffset > 0)
		{
			double lx0 = Math.log10(x0 - xOffset), lx1 = Math.log10(x1 - xOffset);
			double ly0 = Math.log10(y0 - yOffset), ly1 = Math.log10(y1 - yOffset);
			return yOffset + Math.pow(10., ly0 + (ly1 - ly0) * (Math.log10(x - xOffset) - lx0) / (lx1 - lx0));
		}
		return y0 + (y1 - y0) * (x - x0) / (x1 - x0);
	}

	private int period(long time)
		throws RatingException
	{
		return isPeriodic() ? ratingPeriod.getPeriodIndex(time) : 0;
	}

	private double rate(double measured1, double measured2, int p)
		throws RatingException
	{
		int c = 0;
		double fraction = 0.;
		if (isCompound())
		{
			double[] m2 = measured_2[p].values;
			if (measured2 < m2[0] || measured2 > m2[m2.length - 1])
			{
				throw new RatingException("Measured_2 value " + measured2 + " is outside the rating.");
			}
			while (c < m2.length - 2 && measured2 > m2[c + 1])
			{
				c++;
			}
			fraction = m2.length == 1 ? 0. : (measured2 - m2[c]) / (m2[c + 1] - m2[c]);
		}
		double low = interpolate(measured1, measured_1[p][c].values, rated[p][c].values, logarithmic, offset, 0.);
		if (fraction > 0.)
		{
			double high = interpolate(measured1, measured_1[p][c + 1].values, rated[p][c + 1].values, logarithmic, offset, 0.);
			low = low == UNDEFINED || high == UNDEFINED ? UNDEFINED : low + (high - low) * fraction;
		}
		if (low == UNDEFINED)
		{
			throw new RatingException("Value " + measured1 + " is outside the rating table.");
		}
		return low;
	}

	double getRatedValue(double measured1Value, double measured2Value, GregorianCalendar time)
		throws RatingException
	{
		return rate(measured1Value, measured2Value, period(time.getTimeInMillis()));
	}

	/**
	 * @param times the time of each value, or null for a rating that isn't periodic
	 * @return {double[] rated values, String[] why each UNDEFINED value couldn't be rated}
	 */
	Object[] getRatedValues(double[] measured1Values, double measured2Value, long[] times)
		throws RatingException
	{
		if (times != null && times.length != measured1Values.length || times == null && isPeriodic())
		{
			throw new RatingException("A periodic rating needs a time for each value.");
		}
		double[] results = new double[measured1Values.length];
		String[] errors = new String[measured1Values.length];
		for (int i = 0; i < results.length; i++)
		{
			try
			{
				results[i] = rate(measured1Values[i], measured2Value, period(times == null ? 0L : times[i]));
			}
			catch (RatingException e)
			{
				results[i] = UNDEFINED;
				errors[i] = e.getMessage();
			}
		}
		return new Object[] {results, errors};
	}

	/** Reverse rating, on the latest table. */
	double getMeasured1Value(double ratedValue)
		throws RatingException
	{
		if (isCompound())
		{
			throw new RatingException("A compound rating can't be rated in reverse.");
		}
		int p = measured_1.length - 1;
		double[] y = rated[p][0].values;
		for (int i = 1; i < y.length; i++)
		{
			if (y[i] == y[i - 1])
			{
				throw new RatingException("Rated values must rise to rate in reverse.");
			}
		}
		double m = interpolate(ratedValue, y, measured_1[p][0].values, logarithmic, 0., offset);
		if (m == UNDEFINED)
		{
			throw new RatingException("Value " + ratedValue + " is outside the rating table.");
		}
		return m;
	}

	/** @return {double[] measured values, String[] why each UNDEFINED value couldn't be had} */
	Object[] getMeasured1Values(double[] ratedValues)
		throws RatingException
	{
		double[] results = new double[ratedValues.length];
		String[] errors = new String[ratedValues.length];
		for (int i = 0; i < results.length; i++)
		{
			try
			{
				results[i] = getMeasured1Value(ratedValues[i]);
			}
			catch (RatingException e)
			{
				results[i] = UNDEFINED;
				errors[i] = e.getMessage();
			}
		}
		return new Object[] {results, errors};
	}

	/**
	 * Level 2 or more lists the tables; the listings given (or null, to build them) are used for
	 * the measured_1, measured_2 and rated values.
	 */
	String toString(int level, String indent, int depth, RatingValues2DArrayString measured1String,
		RatingValuesArrayString measured2String, RatingValues2DArrayString ratedString)
	{
		String base = "";
		for (int i = 0; i < depth; i++)
		{
			base += indent;
		}
		String str = base + "RatingComponent " + (label == null ? "" : label) + " ("
			+ (logarithmic ? "logarithmic, offset " + offset : "linear") + ")\n";
		if (level < 2)
		{
			return str;
		}
		if (isPeriodic())
		{
			for (int i = 0; i < ratingPeriod.startTimes.length; i++)
			{
				str += base + indent + "Period[" + i + "] from " + RatingInformation.getDateTimeStringFromLong(ratingPeriod.startTimes[i]) + "\n";
			}
		}
		str += measured1String != null ? measured1String : new RatingValues2DArrayString(measured_1, "Measured_1", base + indent, 4);
		if (isCompound())
		{
			str += measured2String != null ? measured2String : new RatingValuesArrayString(measured_2, "Measured_2", base + indent, 4);
		}
		str += ratedString != null ? ratedString : new RatingValues2DArrayString(rated, "Rated", base + indent, 4);
		return str;
	}

	String toXMLString(int level, String indent, int places)
	{
		String base = "";
		for (int i = 0; i < level; i++)
		{
			base += indent;
		}
		String in = base + indent;
		StringBuilder sb = new StringBuilder(base).append("<ratingComponent");
		if (label != null)
		{
			sb.append(" label = \"").append(label).append('"');
		}
		sb.append(">\n");
		sb.append(in).append("<interpolation>").append(logarithmic ? "logarithmic" : "linear").append("</interpolation>\n");
		if (offset != 0.)
		{
			sb.append(in).append("<offset>").append(offset).append("</offset>\n");
		}
		if (isPeriodic())
		{
			sb.append(in).append("<ratingPeriod>\n");
			for (long t : ratingPeriod.startTimes)
			{
				sb.append(in).append(indent).append("<periodStart>").append(RatingInformation.getDateTimeStringFromLong(t)).append("</periodStart>\n");
			}
			sb.append(in).append("</ratingPeriod>\n");
		}
		for (int p = 0; p < measured_1.length; p++)
		{
			sb.append(in).append("<ratingTable>\n");
			if (isCompound())
			{
				sb.append(in).append(indent).append("<measured2Values>").append(measured_2[p].toString(places)).append("</measured2Values>\n");
			}
			for (int c = 0; c < measured_1[p].length; c++)
			{
				sb.append(in).append(indent).append("<curve><measured1Values>").append(measured_1[p][c].toString(places))
					.append("</measured1Values><ratedValues>").append(rated[p][c].toString(places)).append("</ratedValues></curve>\n");
			}
			sb.append(in).append("</ratingTable>\n");
		}
		return sb.append(base).append("</ratingComponent>\n").toString();
	}
}
