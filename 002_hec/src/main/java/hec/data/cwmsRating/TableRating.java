/*
 * Holds one rating table in a TableRatingContainer, rates values forward and in reverse by binary
 * search with straight-line interpolation, and writes the table to the database in one
 * transaction. The constructor checks the arrays once; reverseRate checks the dependent values,
 * then calls interpolate with the arrays swapped. prepare, exec and code are JDBC helpers that
 * RatingSet also uses, binding timestamps in UTC.
 */
package hec.data.cwmsRating;

import hec.data.RatingException;
import hec.data.cwmsRating.io.TableRatingContainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A rating by table: a value between two points is rated by straight-line interpolation; values
 * outside the table can't be rated. Rating in reverse needs dependent values that strictly rise or
 * strictly fall.
 */
public class TableRating
{
  /**
   * Shared by prepare and by RatingSet's reads, so dates are both written and read as UTC.
   */
  static final Calendar UTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
  private final TableRatingContainer _data;

  public TableRating(TableRatingContainer data) throws RatingException
  {
    if (data == null || data.indValues == null || data.depValues == null || data.indValues.length != data.depValues.length
        || data.indValues.length < 2)
      throw new RatingException("A table rating needs two or more points, as many dependent as independent values");
    // The negated comparison also rejects NaN and equal neighbours; e.g. 1, 2, 2 fails at the
    // third value.
    for (int i = 1; i < data.indValues.length; i++)
      if (!(data.indValues[i] > data.indValues[i - 1]))
        throw new RatingException("Independent values of rating " + data.ratingSpecId + " must ascend");
    // The container is kept, not copied, so later changes to its arrays skip these checks.
    _data = data;
  }

  public TableRatingContainer getData()
  {
    return _data;
  }

  public long getEffectiveDate()
  {
    return _data.effectiveDateMillis;
  }

  public void setEffectiveDate(long effectiveDate)
  {
    _data.effectiveDateMillis = effectiveDate;
  }

  private static double interpolate(double x, double[] xs, double[] ys, String what) throws RatingException
  {
    // The end values set the direction, so one search serves both ascending and descending arrays.
    boolean rising = xs[xs.length - 1] > xs[0];
    int lo = 0;
    int hi = xs.length - 1;
    // Values beyond the end points throw instead of extrapolating; the end points themselves are
    // accepted.
    if (rising ? x < xs[lo] || x > xs[hi] : x > xs[lo] || x < xs[hi])
      throw new RatingException(what + " " + x + " is outside the rating table");
    while (hi - lo > 1)
    {
      int mid = (lo + hi) >>> 1;
      if (rising ? xs[mid] <= x : xs[mid] >= x)
        lo = mid;
      else
        hi = mid;
    }
    // Example: xs 0, 10 and ys 0, 100 with x 4 give 0 + 100 * 4 / 10 = 40.
    return ys[lo] + (ys[hi] - ys[lo]) * (x - xs[lo]) / (xs[hi] - xs[lo]);
  }

  /** The dependent value of an independent value. */
  public double rate(double indValue) throws RatingException
  {
    return interpolate(indValue, _data.indValues, _data.depValues, "Value");
  }

  /** The independent value giving a dependent value. */
  public double reverseRate(double depValue) throws RatingException
  {
    double[] dep = _data.depValues;
    // The first step sets the direction every later step must keep; e.g. 5, 3, 4 fails at 4.
    boolean rising = dep[1] > dep[0];
    for (int i = 1; i < dep.length; i++)
      if (rising ? !(dep[i] > dep[i - 1]) : !(dep[i] < dep[i - 1]))
        throw new RatingException("Rating " + _data.ratingSpecId + " can't be reversed: dependent values not monotonic");
    return interpolate(depValue, dep, _data.indValues, "Dependent value");
  }

  /**
   * Stores the rating in the database of connection (tables rating and rating_point). An existing
   * rating of the same specification and date is replaced only when overwrite is true.
   */
  public void storeToDatabase(Connection c, boolean overwrite) throws RatingException
  {
    try
    {
      boolean auto = c.getAutoCommit();
      c.setAutoCommit(false);
      try
      {
        int office = code(c, "SELECT office_code FROM office WHERE upper(office_id) = upper(?)", _data.officeId);
        String location = _data.ratingSpecId.split("\\.", 2)[0];
        exec(c, "INSERT INTO location (office_code, location_id) VALUES (?, ?) ON CONFLICT DO NOTHING", office, location);
        Timestamp effective = new Timestamp(_data.effectiveDateMillis);
        int old = code(c, "SELECT rating_code FROM rating WHERE office_code = ? AND upper(rating_spec_id) = upper(?) "
            + "AND effective_date = ?", office, _data.ratingSpecId, effective);
        if (old >= 0 && !overwrite)
          throw new RatingException("Rating " + _data.ratingSpecId + " already exists for that date");
        // With overwrite set this removes the old rating before the insert; when none exists, old
        // is -1, the no-row result of code.
        exec(c, "DELETE FROM rating WHERE rating_code = ?", old);
        // RETURNING hands the new rating_code back through code so each point row can reference
        // it.
        int rating = code(c, "INSERT INTO rating (office_code, location_code, rating_spec_id, effective_date, units_id, "
            + "description) VALUES (?, (SELECT location_code FROM location WHERE office_code = ? AND location_id = ?), ?, ?, ?, ?) "
            + "RETURNING rating_code", office, office, location, _data.ratingSpecId, effective, _data.unitsId, _data.description);
        for (int i = 0; i < _data.indValues.length; i++)
          exec(c, "INSERT INTO rating_point (rating_code, ind_value, dep_value) VALUES (?, ?, ?)", rating,
              _data.indValues[i], _data.depValues[i]);
        c.commit();
      }
      catch (SQLException | RatingException e)
      {
        // Either error undoes everything since auto-commit was turned off, the location insert
        // included, before rethrowing.
        c.rollback();
        throw e;
      }
      finally
      {
        c.setAutoCommit(auto);
      }
    }
    catch (SQLException e)
    {
      // A RatingException from the inner block reaches the caller unchanged; SQL errors, including
      // ones from rollback or restoring auto-commit, are wrapped here.
      throw new RatingException("Unable to store rating " + _data.ratingSpecId + ": " + e.getMessage(), e);
    }
  }

  /**
   * Binds parameters in order from position 1, Timestamps with the UTC calendar and the rest
   * through setObject; the caller closes the returned statement.
   */
  static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException
  {
    PreparedStatement ps = c.prepareStatement(sql);
    for (int i = 0; i < params.length; i++)
      if (params[i] instanceof Timestamp)
        ps.setTimestamp(i + 1, (Timestamp) params[i], UTC);
      else
        ps.setObject(i + 1, params[i]);
    return ps;
  }

  private static void exec(Connection c, String sql, Object... params) throws SQLException
  {
    try (PreparedStatement ps = prepare(c, sql, params))
    {
      ps.executeUpdate();
    }
  }

  /** The first column of the first row as an int, -1 when there is no row. */
  private static int code(Connection c, String sql, Object... params) throws SQLException, RatingException
  {
    try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery())
    {
      return rs.next() ? rs.getInt(1) : -1;
    }
  }
}
