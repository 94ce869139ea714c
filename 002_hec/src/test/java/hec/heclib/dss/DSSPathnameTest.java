/*
 * Checks pathname part access, the paired-data parameter split, E-part upper-casing, part
 * positions and collection matching. It also checks the intervals read from E parts.
 */
package hec.heclib.dss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DSSPathnameTest
{
	@Test
	public void splitsAndJoinsParts()
	{
		DSSPathname p = new DSSPathname("/BASIN/LOC/STAGE-FLOW/01JAN2000/1hour/OBS/");
		assertEquals("LOC", p.bPart());
		assertEquals("STAGE", p.getPairedDataX());
		assertEquals("FLOW", p.getPairedDataY());
		// The E part is set in lowercase, and the rebuilt pathname shows it in uppercase.
		p.setEPart("1hour");
		assertEquals("/BASIN/LOC/STAGE-FLOW/01JAN2000/1HOUR/OBS/", p.pathname());
		assertTrue(p.isTimeSeries());
		assertNull(DSSPathname.parseDssPath("/A/B/C/D/E/"));

		int[] positions = new int[7];
		assertEquals(0, DSSPathname.parsePathname(p.pathname(), positions));
		// The gap between positions 3 and 4 is the 9-character "01JAN2000" plus its slash.
		assertEquals(10, positions[4] - positions[3]); // a 9 character D part and its slash

		// The comparison ignores case and the sequence after C:, so 000001 and 000002 count as one
		// collection.
		assertTrue(DSSPathname.isSameCollection("/A/B/C//1DAY/C:000001|RUN/", "/a/b/c//1DAY/C:000002|RUN/"));
		assertFalse(DSSPathname.isaCollectionPath("/A/B/C//1DAY/RUN/"));
		// The interval is in minutes: 0 for the irregular E part, -1 for one that is not a time
		// interval.
		assertEquals(60, HecTimeSeriesBase.getIntervalFromEPart("1HOUR"));
		assertEquals(0, HecTimeSeriesBase.getIntervalFromEPart("IR-MONTH"));
		assertEquals(-1, HecTimeSeriesBase.getIntervalFromEPart("RATING"));
	}
}
