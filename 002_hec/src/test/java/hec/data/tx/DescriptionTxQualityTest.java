/*
 * Checks that a time-series id splits into six dot-separated parts, with the location split at the
 * hyphen into base and sub location, and that quality codes built from flag strings give the
 * expected symbolic strings, test letters and protection.
 */
package hec.data.tx;

import static org.junit.Assert.*;

import hec.data.DataSetIllegalArgumentException;

import java.util.Map;

import org.junit.Test;

public class DescriptionTxQualityTest
{
  @Test
  public void timeSeriesIdSplitsIntoSixParts() throws Exception
  {
    DescriptionTx desc = new DescriptionTx("SWT", "Keystone-Tailwater.Stage.Inst.1Hour.0.Raw");
    assertEquals("Keystone", desc.getLocationID().getBaseLocation());
    assertEquals("Tailwater", desc.getLocationID().getSubLocation());
    assertEquals("Stage", desc.getParameterId());
    // The interval part 1Hour gives 60 minutes.
    assertEquals(60, desc.getInterval().getMinutes());
    assertEquals("Keystone-Tailwater.Stage.Inst.1Hour.0.Raw", desc.toString());
    Map<DescriptionTx.Parts, String> parts = DescriptionTx.parse("A.Flow.Ave.1Day.1Day.Rev");
    assertEquals("Ave", parts.get(DescriptionTx.Parts.ParameterType));
    // Office and location compare without regard to case: lower-case swt and an upper-case
    // location still give an equal description.
    assertEquals(desc, new DescriptionTx("swt", "KEYSTONE-TAILWATER.Stage.Inst.1Hour.0.Raw"));
    // Each is refused: five parts, seven parts, and an empty parameter type.
    for (String bad : new String[] {"A.Flow.Ave.1Day.1Day", "A.Flow.Ave.1Day.1Day.Rev.X", "A.Flow..1Day.1Day.Rev"})
    {
      try
      {
        new DescriptionTx(bad);
        fail(bad);
      }
      catch (DataSetIllegalArgumentException expected)
      {
      }
    }
  }

  @Test
  public void qualityFlagsSetValidityProtectionAndRevision()
  {
    byte[] q = QualityTx.getQualUsingFlags(QualityTx.getBytes(0), "PQ", true);
    assertTrue(QualityTx.isScreened(q) && QualityTx.isQuestion(q) && QualityTx.isProtected(q));
    assertTrue(QualityTx.isRevisedManually(q));
    int code = QualityTx.getInteger(q);
    assertEquals("PQ", QualityTx.getSymbolicString(code));
    // a new validity replaces the old one; dropping P unprotects
    code = QualityTx.getInteger(QualityTx.getQualUsingFlags(q, "R", false));
    // The symbolic string has two characters, protection then validity, with a space when
    // unprotected: PQ earlier, now a bare R.
    assertEquals(" R", QualityTx.getSymbolicString(code));
    assertFalse(QualityTx.isQuestion_int(code));
    // the editor's accept of an entry in an added row: "P" + the entry's flags " U M" (manual is no validity)
    assertEquals("PO", QualityTx.getSymbolicString(QualityTx.getInteger(QualityTx.getQualUsingFlags(QualityTx.getBytes(0x380), "PU M", true))));
    assertEquals(" U", QualityTx.getSymbolicString(0));
    assertEquals(" U", QualityTx.getSymbolicString(QualityTx.getInteger(QualityTx.getQualUsingFlags(QualityTx.getBytes(QualityTx.setOkay_int(0)), " U", false))));
    // Each test bit gives its letter: ABSOLUTE_MAGNITUDE is A and RATE_OF_CHANGE is R.
    assertEquals("AR", QualityTx.getSymbolicTestsString(QualityTx.ABSOLUTE_MAGNITUDE | QualityTx.RATE_OF_CHANGE));
    // protection lives in the sign bit and survives the byte form
    byte[] p = QualityTx.getBytes(QualityTx.setOkay_int(0));
    QualityTx.setProtected(p);
    // The okay validity set before protecting is kept, so the value still reads as accepted.
    assertTrue(QualityTx.getInteger(p) < 0 && QualityTx.isAccepted(p));
  }
}
