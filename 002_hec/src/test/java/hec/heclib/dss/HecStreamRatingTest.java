/*
 * Writes a StreamRatingContainer to a temporary DSS file and reads it back, checking that curve
 * labels are replaced on a rewrite and that ordinates flagged as doubles return exactly. A return
 * of 0 from write and read is taken as success.
 */
package hec.heclib.dss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.io.StreamRatingContainer;

import java.io.File;

import org.junit.Test;

public class HecStreamRatingTest
{
	@Test
	public void curveLabelsAreStoredWithTheRating() throws Exception
	{
		File f = File.createTempFile("rating", ".dss");
		f.deleteOnExit();
		StreamRatingContainer rc = new StreamRatingContainer();
		rc.fullName = "/B/LOC/STAGE-FLOW///USGS/";
		rc.xOrdinates = new double[] {1, 2};
		rc.yOrdinates = new double[][] {{10, 20}};
		rc.labels = new String[] {"Base"};
		HecStreamRating dss = new HecStreamRating();
		dss.setDSSFileName(f.getPath());
		assertEquals(0, dss.write(rc));

		StreamRatingContainer back = new StreamRatingContainer();
		// read uses the pathname set here, so it has to be set before reading.
		dss.setPathname(rc.fullName);
		assertEquals(0, dss.read(back));
		assertArrayEquals(new String[] {"Base"}, back.labels);
		rc.labels = new String[] {"Shifted"};
		assertEquals(0, dss.write(rc)); // after a read of other labels
		// The second read reuses back, so Shifted must replace the earlier Base.
		dss.read(back);
		assertArrayEquals(new String[] {"Shifted"}, back.labels);
	}

	@Test
	public void ratingFlaggedAsDoublesKeepsItsOrdinates() throws Exception
	{
		File f = File.createTempFile("rating", ".dss");
		f.deleteOnExit();
		StreamRatingContainer rc = new StreamRatingContainer();
		rc.fullName = "/B/LOC/STAGE-FLOW///USGS/";
		rc.xOrdinates = new double[] {1.1, 2.2};
		rc.yOrdinates = new double[][] {{10.1, 20.3}};
		rc.storedAsdoubles = true;
		HecStreamRating dss = new HecStreamRating();
		dss.setDSSFileName(f.getPath());
		assertEquals(0, dss.write(rc));

		StreamRatingContainer back = new StreamRatingContainer();
		// A fresh reader keeps anything left in the writing instance from feeding the result.
		HecStreamRating reader = new HecStreamRating();
		reader.setDSSFileName(f.getPath());
		reader.setPathname(rc.fullName);
		assertEquals(0, reader.read(back));
		// A delta of 0 means 1.1 and 10.1 must come back exactly as doubles.
		assertArrayEquals(rc.xOrdinates, back.xOrdinates, 0);
		assertArrayEquals(rc.yOrdinates[0], back.yOrdinates[0], 0);
		assertTrue(back.storedAsdoubles);
	}
}
