/*
 * Checks which coordinate strings CoordinateValidator accepts within a given range and which field
 * type it reads them as.
 */
package hec.gageInterp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoordinateValidatorTest
{
	/**
	 * Validates against the symmetric range -max to max, with the string as the failure message,
	 * and returns the validator so its _type can be checked.
	 */
	private static CoordinateValidator check(String s, double max, boolean valid)
	{
		CoordinateValidator v = new CoordinateValidator(s, -max, max);
		assertEquals(s, valid, v.isValid());
		return v;
	}

	@Test
	public void goodLatitudesAndLongitudes()
	{
		assertEquals(CoordinateValidator.FieldType.DMS, check("120d10m10.2s", 180, true)._type);
		assertEquals(CoordinateValidator.FieldType.DEC_DEGREES, check("-39.0d", 90, true)._type);
		assertEquals(CoordinateValidator.FieldType.DECIMAL, check("-.1", 90, true)._type);
		assertEquals(CoordinateValidator.FieldType.INT_DMS, check("-1201030", 180, true)._type);
		// Comma-grouped digits are accepted when the two extra constructor flags are given.
		assertTrue(new CoordinateValidator("1,201,030", -180, 180, true, false).isValid());
	}

	@Test
	public void badStringsAndOutOfRangeValues()
	{
		assertEquals(CoordinateValidator.FieldType.INVALID, check(".", 90, false)._type);
		assertEquals(CoordinateValidator.FieldType.INVALID, check("55.22.33", 90, false)._type);
		check("", 90, false);
		// These have a valid form but lie outside the range, for example 190 degrees against 180
		// and 90.0001 against 90.
		check("190d10m10.2s", 180, false);
		check("-99.0d", 90, false);
		check("+901030", 90, false);
		check("90.0001", 90, false);
	}

	@Test
	public void westernDmsKeepsItsSign()
	{
		// -120d30m0.0s is 120.5 degrees west, which lies outside [-120.4, 0]
		assertTrue(new CoordinateValidator("-120d30m0.0s", -120.6, 0).isValid());
		assertFalse(new CoordinateValidator("-120d30m0.0s", -120.4, 0).isValid());
	}

	@Test
	public void dmsWithWholeSeconds()
	{
		assertEquals(CoordinateValidator.FieldType.DMS, check("-121d18m0s", 180, true)._type);
	}
}
