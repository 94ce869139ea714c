/*
 * Checks HecTime minute values for DSS date strings, the 2400 end-of-day convention in formatting,
 * and getTimeWindow parsing, including a -1 return for text that is not a window.
 */
package hec.heclib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HecTimeTest
{
	@Test
	public void parsesAndFormatsDssTimes()
	{
		// day 0 is 31 Dec 1899, so 1 Jan 1900 starts at minute 1440
		assertEquals(1440, new HecTime("01JAN1900", "0000").value());
		// 2400 on 30JAN and 0000 on 31JAN are the same minute. Only the formatting differs, and
		// showTimeAsBeginningOfDay switches it.
		HecTime t = new HecTime("30JAN2000", "2400");
		assertEquals(new HecTime("31JAN2000", "0000").value(), t.value());
		assertEquals("30JAN2000, 24:00", t.dateAndTime(104));
		t.showTimeAsBeginningOfDay(true);
		assertEquals("31JAN2000, 00:00", t.dateAndTime(104));

		HecTime start = new HecTime();
		HecTime end = new HecTime();
		assertEquals(0, HecTime.getTimeWindow("01JAN2000 0100 02JAN2000 2400", start, end));
		// From 0100 on 01JAN to 2400 on 02JAN is 23 + 24 = 47 hours.
		assertEquals(47 * 60, end.value() - start.value());
		assertEquals(-1, HecTime.getTimeWindow("not a window", start, end));
	}
}
