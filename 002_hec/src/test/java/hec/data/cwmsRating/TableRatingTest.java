/*
 * Checks linear interpolation by a TableRating built from a container, in both directions, and the
 * errors it raises.
 */
package hec.data.cwmsRating;

import static org.junit.Assert.*;

import hec.data.RatingException;
import hec.data.cwmsRating.io.TableRatingContainer;

import org.junit.Test;

public class TableRatingTest
{
  private static TableRating rating(double[] ind, double[] dep) throws RatingException
  {
    TableRatingContainer trc = new TableRatingContainer();
    trc.ratingSpecId = "Keystone.Stage;Flow.Linear.Production";
    trc.indValues = ind;
    trc.depValues = dep;
    return new TableRating(trc);
  }

  @Test
  public void ratesAndReversesByInterpolation() throws Exception
  {
    TableRating r = rating(new double[] {1, 2, 4}, new double[] {10, 30, 70});
    // 1.5 lies halfway between points 1 and 2, so 10 + 0.5 × (30 − 10) = 20; likewise 3 gives 30 +
    // 0.5 × 40 = 50.
    assertEquals(20, r.rate(1.5), 1e-9);
    assertEquals(50, r.rate(3), 1e-9);
    assertEquals(70, r.rate(4), 1e-9);
    assertEquals(3, r.reverseRate(50), 1e-9);
    // 15 is a quarter of the way from 10 to 30, so the result is 1 + 0.25 = 1.25.
    assertEquals(1.25, r.reverseRate(15), 1e-9);
    try
    {
      // 5 lies past the last independent value, 4.
      r.rate(5);
      fail("outside the table");
    }
    catch (RatingException expected)
    {
    }
    // a falling curve reverses too; a curve that turns back does not
    assertEquals(1.5, rating(new double[] {1, 2}, new double[] {9, 5}).reverseRate(7), 1e-9);
    try
    {
      // The dependent values 1, 5, 2 rise and then fall, so 3 is reached twice and has no single
      // reverse.
      rating(new double[] {1, 2, 3}, new double[] {1, 5, 2}).reverseRate(3);
      fail("not monotonic");
    }
    catch (RatingException expected)
    {
    }
  }
}
