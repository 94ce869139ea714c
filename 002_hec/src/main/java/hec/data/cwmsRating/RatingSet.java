/*
 * Loads the ratings of one office and specification from the rating and rating_point tables, in
 * the effective-date order the query returns, and rates values at a given time. rate and
 * reverseRate first pick a rating through at, then hand the interpolation to TableRating. The
 * array given to the constructor is kept and returned as is.
 */
package hec.data.cwmsRating;

import hec.data.RatingException;
import hec.data.cwmsRating.io.TableRatingContainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The ratings of one specification, by ascending effective date. A time is rated with the latest
 * rating effective at it.
 */
public class RatingSet
{
  private final RatingSpec _ratingSpec;
  private final TableRating[] _ratings;

  public RatingSet(RatingSpec ratingSpec, TableRating[] ratings)
  {
    _ratingSpec = ratingSpec;
    _ratings = ratings;
  }

  /**
   * Reads the ratings of a specification effective in [startTime, endTime] (either may be null).
   * A leading '-' on the id (asking for no curve data) is ignored; the points are always read.
   */
  public static RatingSet fromDatabase(Connection c, String officeId, String ratingSpecId, Long startTime, Long endTime)
      throws RatingException
  {
    // The stripped id is used both in the queries and in the RatingSpec built at the end.
    String spec = ratingSpecId.startsWith("-") ? ratingSpecId.substring(1) : ratingSpecId;
    List<TableRating> ratings = new ArrayList<TableRating>();
    // A null start or end is replaced by a fixed bound so the query still filters on both sides;
    // prepare binds both timestamps in UTC.
    try (PreparedStatement ps = TableRating.prepare(c, "SELECT r.rating_code, o.office_id, r.rating_spec_id, r.effective_date, "
        + "r.units_id, r.description FROM rating r JOIN office o ON o.office_code = r.office_code "
        + "WHERE upper(o.office_id) = upper(?) AND upper(r.rating_spec_id) = upper(?) "
        + "AND r.effective_date >= ? AND r.effective_date <= ? ORDER BY r.effective_date", officeId, spec,
        new Timestamp(startTime == null ? -62135596800000L : startTime),
        new Timestamp(endTime == null ? 253402300799000L : endTime));
        ResultSet rs = ps.executeQuery())
    {
      while (rs.next())
      {
        TableRatingContainer trc = new TableRatingContainer();
        trc.officeId = rs.getString(2);
        trc.ratingSpecId = rs.getString(3);
        // Reading with the same UTC calendar that prepare binds with keeps effective dates free of
        // a local-zone shift.
        trc.effectiveDateMillis = rs.getTimestamp(4, TableRating.UTC).getTime();
        trc.unitsId = rs.getString(5);
        trc.description = rs.getString(6);
        List<double[]> points = new ArrayList<double[]>();
        try (PreparedStatement pp = TableRating.prepare(c,
            "SELECT ind_value, dep_value FROM rating_point WHERE rating_code = ? ORDER BY ind_value", rs.getInt(1));
            ResultSet pr = pp.executeQuery())
        {
          // Points arrive sorted by independent value, which the TableRating constructor requires
          // to strictly ascend; fewer than two points makes it throw a RatingException, which
          // passes through the SQLException catch.
          while (pr.next())
            points.add(new double[] {pr.getDouble(1), pr.getDouble(2)});
        }
        trc.indValues = new double[points.size()];
        trc.depValues = new double[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
          trc.indValues[i] = points.get(i)[0];
          trc.depValues[i] = points.get(i)[1];
        }
        ratings.add(new TableRating(trc));
      }
    }
    catch (SQLException e)
    {
      throw new RatingException("Unable to read rating " + spec + ": " + e.getMessage(), e);
    }
    // An empty result is an error rather than an empty set, so a set read here never has zero
    // ratings.
    if (ratings.isEmpty())
      throw new RatingException("No rating " + spec + " for office " + officeId);
    return new RatingSet(new RatingSpec(officeId, spec), ratings.toArray(new TableRating[0]));
  }

  public RatingSpec getRatingSpec()
  {
    return _ratingSpec;
  }

  public TableRating[] getRatings()
  {
    return _ratings;
  }

  public int getRatingCount()
  {
    return _ratings.length;
  }

  /**
   * Keeps the last rating whose effective date is at or before time, which relies on ascending
   * order; e.g. dates 100, 200, 300 and time 250 pick the rating of 200.
   */
  private TableRating at(long time) throws RatingException
  {
    TableRating found = null;
    for (TableRating r : _ratings)
      if (r.getEffectiveDate() <= time)
        found = r;
    if (found == null)
      throw new RatingException("No rating of " + _ratingSpec + " is effective at " + new java.util.Date(time));
    return found;
  }

  public double rate(long time, double indValue) throws RatingException
  {
    return at(time).rate(indValue);
  }

  public double reverseRate(long time, double depValue) throws RatingException
  {
    return at(time).reverseRate(depValue);
  }
}
