package hec.data.usgsRating;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The times at which the successive tables of a rating component take effect, in rising order:
 * &lt;ratingPeriod&gt;&lt;periodStart&gt;2020-01-01T00:00:00Z&lt;/periodStart&gt;...&lt;/ratingPeriod&gt;. A table is in
 * effect from its start until the next one's. Shared within a rating by id and ref like
 * {@link RatingValues}.
 */
class RatingPeriod implements java.io.Serializable
{
	long[] startTimes;

	RatingPeriod(long[] startTimes)
	{
		this.startTimes = startTimes;
	}

	static RatingPeriod createFromDOMNode(Element e, HashMap map)
		throws RatingException
	{
		String ref = e.getAttribute("ref");
		if (ref.length() > 0)
		{
			RatingPeriod rp = (RatingPeriod)map.get(ref);
			if (rp == null)
			{
				throw new RatingException("Element ratingPeriod refers to unknown id \"" + ref + "\".");
			}
			return rp;
		}
		NodeList nodes = RatingInformation.getChildElementsByTagName(e, "periodStart");
		long[] starts = new long[nodes.getLength()];
		for (int i = 0; i < starts.length; i++)
		{
			starts[i] = RatingInformation.getCalendarFromDateTimeString(
				RatingInformation.getChildNodeText(nodes.item(i))).getTimeInMillis();
		}
		RatingPeriod rp = new RatingPeriod(starts);
		rp.validate();
		if (e.getAttribute("id").length() > 0)
		{
			map.put(e.getAttribute("id"), rp);
		}
		return rp;
	}

	void validate()
		throws RatingException
	{
		if (startTimes.length == 0)
		{
			throw new RatingException("A rating period needs at least 1 periodStart.");
		}
		for (int i = 0; i < startTimes.length; i++)
		{
			if (startTimes[i] == Long.MIN_VALUE || i > 0 && startTimes[i] <= startTimes[i - 1])
			{
				throw new RatingException("Rating period starts must be set and rise.");
			}
		}
	}

	/** @return the index of the table in effect at time */
	int getPeriodIndex(long time)
		throws RatingException
	{
		for (int i = startTimes.length - 1; i >= 0; i--)
		{
			if (time >= startTimes[i])
			{
				return i;
			}
		}
		throw new RatingException("Time " + RatingInformation.getDateTimeStringFromLong(time)
			+ " is before the rating's first period.");
	}
}
