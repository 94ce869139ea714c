/*
 * Checks that a vertical datum XML snippet survives TextUtil's compression both plainly and as
 * base64, with the encoding name matched whatever its case; that entity encoding followed by
 * decoding gives back text that already holds an entity; and that an unknown encoding name throws
 * IllegalArgumentException.
 */
package hec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class TextUtilTest
{
	private static final String DATUM = "<vertical-datum-info unit=\"ft\">\n  <native-datum>NGVD-29</native-datum>\n"
		+ "  <elevation>615.2</elevation>\n  <offset estimate=\"true\"><to-datum>NAVD-88</to-datum><value>0.5</value></offset>\n"
		+ "</vertical-datum-info>";

	@Test
	public void compressRoundTripsPlainAndBase64()
	{
		try
		{
			String gz = TextUtil.compress(DATUM);
			assertNotEquals(DATUM, gz);
			assertEquals(DATUM, TextUtil.uncompress(gz));
			String b64 = TextUtil.compress(DATUM, "BASE64");
			assertEquals(DATUM, TextUtil.uncompress(b64, "base64"));
		}
		catch (Exception e)
		{
			// wraps any checked exception so that the test method declares none.
			throw new AssertionError(e);
		}
	}

	@Test
	public void xmlEntitiesRoundTripTextHoldingAnEntity()
	{
		String text = "a &lt; b & \"c\" <d>";
		assertEquals(text, TextUtil.xmlEntityDecode(TextUtil.xmlEntityEncode(text)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownEncodingIsRefused() throws Exception
	{
		TextUtil.compress(DATUM, "uuencode");
	}
}
