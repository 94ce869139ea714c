package hec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rules the SHEF file editors and the status displays rest on.
 */
public class FixedFormatTest
{
	/** The column layout of ShefSensorFileEditor. */
	private static final FortranField[] SENSOR = { new FortranField(1, 8), new FortranField(9, 10),
			new FortranField(12, 15), new FortranField(17, 32), new FortranField(34, 49), new FortranField(51, 66) };

	@Test
	public void sensorLineRoundTrips()
	{
		String[] row = { "GAGE1", "HG", "IRZZ", "/A/GAGE1/STAGE", "", "" };
		String line = FortranField.toFixedFormat(row, SENSOR);
		assertEquals("GAGE1   HG IRZZ /A/GAGE1/STAGE", line.trim());
		assertArrayEquals(row, FortranField.parseFixedFormat(line, SENSOR));
		// values longer than their field are cut to its width
		assertEquals("ABCDEFGH", FortranField.toFixedFormat(new String[] { "ABCDEFGHIJ" }, SENSOR));
	}

	@Test
	public void clientIdMasks()
	{
		assertTrue(Util.matchesMask("dbihandler@host1", "DBIHANDLER@*", false));
		assertFalse(Util.matchesMask("dbihandler@host1", "DBIHANDLER@*", true));
		assertFalse(Util.matchesMask("XDCWRITER", "DCWRITER@*", false));
		assertEquals(-1, Util.parseInt(" x", -1));
	}
}
