package hec.dataui.rating.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hec.data.ParamDouble;
import hec.data.usgsRating.RatingException;
import hec.data.usgsRating.XmlStreamRatingProxy;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The stream rating editor's job: a rating file is read, its base table edited through the
 * editor's table model, a shift added, and the rating saved and read back.
 */
public class StreamRatingEditTest
{
	static final long JUNE_1_2020 = 1590969600000L; // 01Jun2020 0000 UTC

	@Test
	public void editSaveAndReadBack() throws Exception
	{
		File f = File.createTempFile("rating", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), ("<streamRating location='BEND' measured='Stage' rated='Flow' effectiveDate='2020-01-01T00:00Z'"
			+ " serialNumber='7' datumElevation='100.5'><point measured='1' rated='10'/><point measured='2' rated='40'/>"
			+ "<point measured='3' rated='90'/></streamRating>").getBytes("UTF-8"));
		XmlStreamRatingProxy proxy = new XmlStreamRatingProxy(f.getPath());
		assertFalse(proxy.hasChanged());

		BaseDataTableModel model = new BaseDataTableModel(proxy);
		model.setValueAt(new ParamDouble(50., -1), 1, 1);
		proxy.addConstantShift(JUNE_1_2020, Long.MIN_VALUE, 0.5);
		assertTrue(proxy.hasChanged());
		proxy.setSerialNumber(8);
		proxy.serialize();

		XmlStreamRatingProxy back = new XmlStreamRatingProxy(f.getPath());
		assertEquals(8, back.getSerialNumber());
		assertEquals(100.5, back.getDatumElevation(), 0);
		assertEquals(1, back.getShiftCount());
		assertEquals("01Jun2020 0000", back.getShiftEffectiveTimeString(0));
		// stage 1.5: 30 unshifted; the 0.5 shift reads the table at 2.0, now 50
		assertEquals(30., back.rate(1.5), 1e-9);
		back.setSelectedShift(0);
		assertEquals(50., back.rateShifted(1.5), 1e-9);
		// a second shift at the same time is refused
		try
		{
			back.addConstantShift(JUNE_1_2020, Long.MIN_VALUE, 0.);
			fail();
		}
		catch (RatingException e)
		{
			assertEquals(1, back.getShiftCount());
		}
	}
}
