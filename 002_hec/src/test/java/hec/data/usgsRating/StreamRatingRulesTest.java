/*
 * Checks a rating engine and a stream-rating proxy against one power-law curve, flow = 10 (stage -
 * 1)^1.5, which meets the points (2, 10), (5, 80) and (10, 270) exactly, so a logarithmic
 * interpolation above offset 1 must reproduce it at any stage between them. bend() builds the
 * engine from inline XML; the proxy reads the same curve, with dated shifts added, from a
 * temporary file.
 */
package hec.data.usgsRating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The rating rules: log-log interpolation above the offset (the stage of zero flow), reverse
 * rating, the table or shift in effect by date, and values outside the table refused.
 */
public class StreamRatingRulesTest
{
	static final long MAY_2020 = 1588291200000L; // 01May2020 0000 UTC
	static final long JULY_2020 = 1593561600000L; // 01Jul2020 0000 UTC

	/** flow = 10 (stage - 1)^1.5 until June, twice that after */
	static RatingEngine bend() throws RatingException
	{
		// Both tables share the stages 2 and 5 and only the rated values are filled in, so the
		// June table doubles every flow of the January one.
		String table = "<curve><measured1Values>2 5</measured1Values><ratedValues>%s</ratedValues></curve>";
		return new RatingEngine("<simpleRating><locationSpec>BEND</locationSpec>"
			+ "<effectiveTime>2020-01-01T00:00:00Z</effectiveTime>"
			+ "<measured1Spec><parameterName>Stage</parameterName><unitsName>ft</unitsName></measured1Spec>"
			+ "<ratedSpec><parameterName>Flow</parameterName><unitsName>cfs</unitsName></ratedSpec>"
			+ "<ratingComponentArray><ratingComponent><interpolation>logarithmic</interpolation><offset>1</offset>"
			+ "<ratingPeriod><periodStart>2020-01-01T00:00:00Z</periodStart><periodStart>2020-06-01T00:00</periodStart></ratingPeriod>"
			+ "<ratingTable>" + String.format(table, "10 80") + "</ratingTable>"
			+ "<ratingTable>" + String.format(table, "20 160") + "</ratingTable>"
			+ "</ratingComponent></ratingComponentArray></simpleRating>");
	}

	@Test
	public void engineRatesByPeriodAndInReverse() throws Exception
	{
		RatingEngine engine = bend();
		// May falls in the first period: 10 (3 - 1)^1.5 = 10 · 2^1.5, about 28.28 cfs.
		assertEquals(10 * Math.pow(2, 1.5), engine.getRatedValue(3., 0., MAY_2020), 1e-9);
		assertEquals(20 * Math.pow(2, 1.5), engine.getRatedValue(3., 0., JULY_2020), 1e-9);
		// No time is given here, and 3 comes back only from the June table; the January table
		// would need (s - 1)^1.5 = 2 · 2^1.5, about stage 4.17.
		assertEquals(3., engine.getMeasured1Value(20 * Math.pow(2, 1.5)), 1e-9);
		// The pathname carries the location, both parameters and the effective date in its D part,
		// and the next line expects that date to parse back to the same millisecond time.
		assertEquals("//BEND/Stage-Flow/01Jan2020///", engine.getDefaultPathname());
		assertEquals(engine.getEffectiveTimeLong(), RatingEngine.getEffectiveTimeFromPathname(engine.getDefaultPathname()));
		try
		{
			// Stage 6 lies above the table's last point, 5, so a RatingException must be thrown
			// and is caught empty.
			engine.getRatedValue(6., 0., MAY_2020);
			fail("a stage above the table was rated");
		}
		catch (RatingException e)
		{
		}
	}

	@Test
	public void engineWrittenAsXmlIsReadBack() throws Exception
	{
		RatingEngine engine = bend();
		// A round trip through XML must give an equal engine that still rates by period.
		RatingEngine back = new RatingEngine(engine.toXMLString());
		assertEquals(engine, back);
		assertEquals(engine.getRatedValue(3., 0., JULY_2020), back.getRatedValue(3., 0., JULY_2020), 1e-9);
	}

	@Test
	public void streamRatingAppliesTheShiftInEffect() throws Exception
	{
		File f = File.createTempFile("rating", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), ("<streamRating location='BEND' interpolation='logarithmic' offset='1'>"
			+ "<point measured='2' rated='10'/><point measured='5' rated='80'/><point measured='10' rated='270'/>"
			+ "<shift effectiveDate='2020-04-01T00:00Z'><point measured='0' rated='1'/></shift>"
			+ "<shift effectiveDate='2020-06-01T00:00Z'><point measured='2' rated='0'/><point measured='4' rated='2'/></shift>"
			+ "</streamRating>").getBytes("UTF-8"));
		XmlStreamRatingProxy rating = new XmlStreamRatingProxy(f.getPath());
		assertEquals(10 * Math.pow(2, 1.5), rating.rate(3., 0L), 1e-9); // before any shift
		assertEquals(80., rating.rate(4., MAY_2020), 1e-9); // +1 ft from April
		assertEquals(80., rating.rate(3.5, JULY_2020), 1e-9); // June: shift 1.5 ft at stage 3.5
		// In July the June shift is s - 2 between stages 2 and 4, so s + (s - 2) = 5 gives 3.5.
		assertEquals(3.5, rating.reverseRate(80., JULY_2020), 1e-6);
		// In May the constant 1 ft shift is just undone: 5 - 1 = 4.
		assertEquals(4., rating.reverseRate(80., MAY_2020), 1e-9);
		// Stage 1.5 at time 0, before any shift, lies below the lowest table point 2, so the proxy
		// returns UNDEFINED instead of throwing.
		assertEquals(SimpleRatingProxy.UNDEFINED, rating.rate(1.5, 0L), 0);
	}
}
