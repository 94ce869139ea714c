/*
 * Reads, stores and deletes time series values and identifiers in the ts_id, ts_value and location
 * tables. Each operation first resolves a description to its ts_code and stored units, matching
 * case-insensitively. Reads return the newest version at each time, pad regular series with
 * missing values and convert to the requested units. Stores convert the data to the stored units
 * and apply the store rule one value at a time. The submit methods run the work on static daemon
 * pools, each task on its own pooled connection.
 */
package hec.db.jdbc;

import hec.data.DataSetIllegalArgumentException;
import hec.data.TimeWindow;
import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.TimeSeriesDao;
import hec.io.TimeSeriesContainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Time series values over JDBC. Missing values are stored as NULL. Store rules are those of
 * {@link DataSetTx} (REPLACE_ALL, DO_NOT_REPLACE, REPLACE_MISSING_VALUES_ONLY, REPLACE_WITH_NON_MISSING,
 * DELETE_INSERT); a protected stored value is replaced only when protection is overridden.
 */
public class JdbcTimeSeriesDao extends JdbcDao implements TimeSeriesDao
{
  /**
   * The pools are static and keyed by thread count, so all instances with the same count share one
   * pool. Access is serialized by synchronizing on the map itself.
   */
  private static final Map<Integer, ExecutorService> _executors = new LinkedHashMap<Integer, ExecutorService>();
  private int _numberThreads = 1;

  public JdbcTimeSeriesDao(DataAccessFactory factory, Connection connection)
  {
    super(factory, connection);
  }

  /** Commits what was done on a connection that is not in auto-commit. */
  public void commitConnection() throws DbIoException
  {
    work(c -> {
      // JDBC's commit throws on a connection in auto-commit mode, so the commit is skipped there,
      // where each statement is already committed.
      if (!c.getAutoCommit())
        c.commit();
      return null;
    });
  }

  public void setNumberThreads(int numberThreads)
  {
    // A count below 1 becomes 1. Each later submit uses or creates the pool for whatever count is
    // set at that moment.
    _numberThreads = Math.max(1, numberThreads);
  }

  public int getNumberThreads()
  {
    return _numberThreads;
  }

  private ExecutorService executor()
  {
    synchronized (_executors)
    {
      ExecutorService e = _executors.get(_numberThreads);
      if (e == null)
      {
        // The threads are daemons, so idle pool threads don't keep the JVM from exiting.
        e = Executors.newFixedThreadPool(_numberThreads, r -> {
          Thread t = new Thread(r, "TimeSeriesDao");
          t.setDaemon(true);
          return t;
        });
        _executors.put(_numberThreads, e);
      }
      return e;
    }
  }

  /** The code and stored units of a series, or null when it doesn't exist. */
  private Object[] series(Connection c, DescriptionTx desc) throws SQLException
  {
    try (PreparedStatement ps = prepare(c, "SELECT t.ts_code, t.units FROM ts_id t JOIN office o ON o.office_code = t.office_code "
        + "WHERE upper(t.cwms_ts_id) = upper(?) AND upper(o.office_id) = upper(?)", desc.toString(), officeOrSession(desc.getOfficeId()));
        ResultSet rs = ps.executeQuery())
    {
      // Element 0 is the Integer ts_code and element 1 is the stored units text, which is null for
      // an identifier made without units.
      return rs.next() ? new Object[] {rs.getInt(1), rs.getString(2)} : null;
    }
  }

  private int seriesCode(Connection c, DescriptionTx desc) throws SQLException, DbIoException
  {
    Object[] s = series(c, desc);
    if (s == null)
      throw new DbIoException("TS_ID_NOT_FOUND: " + desc + "\nThe time series identifier does not exist for office "
          + officeOrSession(desc.getOfficeId()));
    return (Integer) s[0];
  }

  public DataSetTx retrieveDataSetTx(final DataSetTxTemplate template) throws DbIoException
  {
    return work(c -> read(c, template));
  }

  private DataSetTx read(Connection c, DataSetTxTemplate template) throws SQLException, DbIoException
  {
    DescriptionTx desc = template.getDescriptionTx();
    Object[] s = series(c, desc);
    if (s == null)
      throw new DbIoException("TS_ID_NOT_FOUND: " + desc + "\nThe time series identifier does not exist.");
    List<Long> times = new ArrayList<Long>();
    List<Double> values = new ArrayList<Double>();
    List<Integer> quality = new ArrayList<Integer>();
    // A time can hold several versions, and the subquery keeps only the row with the newest
    // version_date. The template's start and end are clamped into a fixed range before they become
    // Timestamps.
    try (PreparedStatement ps = prepare(c, "SELECT date_time, value, quality_code FROM ts_value v WHERE ts_code = ? "
        + "AND date_time BETWEEN ? AND ? AND version_date = (SELECT max(version_date) FROM ts_value w "
        + "WHERE w.ts_code = v.ts_code AND w.date_time = v.date_time) ORDER BY date_time",
        s[0], new Timestamp(Math.max(template.getStartTime(), -62135596800000L)),
        new Timestamp(Math.min(template.getEndTime(), 253402300799000L)));
        ResultSet rs = ps.executeQuery())
    {
      while (rs.next())
      {
        times.add(rs.getTimestamp(1, UTC).getTime());
        double v = rs.getDouble(2);
        // A NULL value column is a stored missing value; it becomes Units.UNDEFINED and keeps its
        // quality code.
        values.add(rs.wasNull() ? Units.UNDEFINED : v);
        quality.add(rs.getInt(3));
      }
    }
    // a regular series comes back with a missing value at each time of its interval without one
    long step = desc.getInterval().getMinutes() * 60000L;
    // The loop walks backward so that inserting at index i never shifts entries still to be
    // visited, and each new time inserted at i keeps the list ascending. For example, with a
    // 60-minute step and values at 00:00 and 03:00, 02:00 is inserted, then 01:00 before it. A
    // step of zero or of more than seven days fills nothing, and nothing is added outside the
    // first and last stored values.
    for (int i = times.size() - 1; step > 0 && step <= 7 * 86400000L && i > 0; i--)
      for (long time = times.get(i) - step; time > times.get(i - 1); time -= step)
      {
        times.add(i, time);
        values.add(i, Units.UNDEFINED);
        quality.add(i, 0);
      }
    long[] t = new long[times.size()];
    double[] v = new double[t.length];
    int[] q = new int[t.length];
    for (int i = 0; i < t.length; i++)
    {
      t[i] = times.get(i);
      v[i] = values.get(i);
      q[i] = quality.get(i);
    }
    try
    {
      // The result carries the resolved office and starts in the stored units before being
      // converted to the template's units. A conversion or data set failure becomes a
      // DbIoException.
      DescriptionTx d = new DescriptionTx(desc);
      d.setOfficeId(officeOrSession(desc.getOfficeId()));
      DataSetTx data = new DataSetTx(d, t, v, new Units((String) s[1]), new QualityTx(q));
      data.changeUnits(template.getUnits());
      return data;
    }
    catch (hec.data.tx.DataSetTxIllegalArgumentException | UnitsConversionException e)
    {
      throw new DbIoException(e.getMessage(), e);
    }
  }

  @Deprecated
  public List<DataSetTx> retrieveDataSetTxList(List<DataSetTxTemplate> templates) throws DbIoException
  {
    return new ArrayList<DataSetTx>(retrieveDataSetTxMap(templates).values());
  }

  public Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(List<DataSetTxTemplate> templates) throws DbIoException
  {
    return retrieveDataSetTxMap(templates, false, false, false, false, null, false);
  }

  /** Reads each template; a series that doesn't exist maps to null. */
  public Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(final List<DataSetTxTemplate> templates,
      boolean retrieveQualityDescriptions, boolean showEmpty, boolean includeDeleted, boolean recurse,
      Timestamp maxCreateTime, boolean includeCommentWithQualityDescription) throws DbIoException
  {
    return work(c -> {
      Map<DataSetTxTemplate, DataSetTx> map = new LinkedHashMap<DataSetTxTemplate, DataSetTx>();
      for (DataSetTxTemplate t : templates)
        map.put(t, series(c, t.getDescriptionTx()) == null ? null : read(c, t));
      return map;
    });
  }

  public Timestamp storeTimeSeriesData(DataSetTx dataSet, int storeRule, boolean overrideProtection) throws DbIoException
  {
    return storeTimeSeriesDataList(Collections.singletonList(dataSet), storeRule, overrideProtection);
  }

  /** Stores the sets in one transaction, making identifiers that don't exist; returns the entry time. */
  public Timestamp storeTimeSeriesDataList(final List<DataSetTx> dataSets, final int storeRule,
      final boolean overrideProtection) throws DbIoException
  {
    return transaction(c -> {
      // One timestamp is taken per call, so every value written gets the same data_entry_date, and
      // that time is returned.
      Timestamp now = new Timestamp(System.currentTimeMillis());
      for (DataSetTx data : dataSets)
        store(c, data, storeRule, overrideProtection, now);
      return now;
    });
  }

  private void store(Connection c, DataSetTx data, int storeRule, boolean overrideProtection, Timestamp now)
      throws SQLException, DbIoException
  {
    DescriptionTx desc = data.getDescriptionTx();
    Object[] s = series(c, desc);
    if (s == null)
    {
      // A missing identifier is created in the data's own units and then looked up again to get
      // its ts_code.
      create(c, desc, data.getUnits());
      s = series(c, desc);
    }
    DataSetTx d = new DataSetTx(data);
    try
    {
      // When the series has stored units, the values are converted to them; with no stored units,
      // the data is written as given.
      if (s[1] != null)
        d.changeUnits(new Units((String) s[1]));
    }
    catch (UnitsConversionException e)
    {
      throw new DbIoException(e.getMessage(), e);
    }
    int code = (Integer) s[0];
    long[] times = d.getTimes();
    double[] values = d.getValues();
    int[] quality = d.getQualityTx() == null ? new int[times.length] : d.getQualityTx().getIntQuality();
    // DELETE_INSERT first clears the span from the first to the last data time, keeping rows with
    // a negative quality code unless protection is overridden. An empty data set deletes nothing.
    if (storeRule == DataSetTx.DELETE_INSERT && times.length > 0)
      update(c, "DELETE FROM ts_value WHERE ts_code = ? AND date_time BETWEEN ? AND ?"
          + (overrideProtection ? "" : " AND quality_code >= 0"), code, new Timestamp(times[0]),
          new Timestamp(times[times.length - 1]));
    for (int i = 0; i < times.length; i++)
    {
      // Both the container's missing marker and NaN count as missing. Under
      // REPLACE_WITH_NON_MISSING such a value is skipped, leaving the stored value. Under other
      // rules it is stored as NULL with its quality marked missing.
      boolean missing = TimeSeriesContainer.isMissing(values[i]) || Double.isNaN(values[i]);
      if (missing && storeRule == DataSetTx.REPLACE_WITH_NON_MISSING)
        continue;
      Timestamp at = new Timestamp(times[i]);
      Object value = missing ? null : values[i];
      int q = missing ? QualityTx.setMissing_int(quality[i]) : quality[i];
      // Only the row at this fixed version date is read and updated, so stores never change rows
      // of other version dates.
      List<List<Object>> old = rows(c, "SELECT value, quality_code FROM ts_value WHERE ts_code = ? AND date_time = ? "
          + "AND version_date = '1111-11-11'", code, at);
      // With no row at this time, the value is inserted under every rule, including
      // DO_NOT_REPLACE.
      if (old.isEmpty())
      {
        update(c, "INSERT INTO ts_value (ts_code, date_time, value, quality_code, data_entry_date) VALUES (?, ?, ?, ?, ?)",
            code, at, value, q, now);
        continue;
      }
      boolean oldMissing = old.get(0).get(0) == null;
      boolean locked = QualityTx.isProtected_int(Integer.parseInt((String) old.get(0).get(1))) && !overrideProtection;
      // An existing row is kept when it is protected and not overridden, under DO_NOT_REPLACE, or
      // under REPLACE_MISSING_VALUES_ONLY when its value isn't NULL. For example, a stored 5.0 is
      // kept and a stored NULL is replaced. Other rules update the row.
      if (locked || storeRule == DataSetTx.DO_NOT_REPLACE
          || (storeRule == DataSetTx.REPLACE_MISSING_VALUES_ONLY && !oldMissing))
        continue;
      update(c, "UPDATE ts_value SET value = ?, quality_code = ?, data_entry_date = ? WHERE ts_code = ? AND date_time = ? "
          + "AND version_date = '1111-11-11'", value, q, now, code, at);
    }
  }

  private void create(Connection c, DescriptionTx desc, Units units) throws SQLException, DbIoException
  {
    int office = officeCode(c, officeOrSession(desc.getOfficeId()));
    String location = desc.getLocationID().toString();
    // The location is inserted only when absent. The identifier row then finds its location_code
    // by subquery on the same office and location id.
    update(c, "INSERT INTO location (office_code, location_id) VALUES (?, ?) ON CONFLICT DO NOTHING", office, location);
    update(c, "INSERT INTO ts_id (office_code, location_code, cwms_ts_id, units, interval_utc_offset) VALUES "
        + "(?, (SELECT location_code FROM location WHERE office_code = ? AND location_id = ?), ?, ?, ?)", office, office,
        location, desc.toString(), units == null ? null : units.getUnits(), desc.getUtcIntervalOffset());
  }

  public void storeTimeSeriesIdentifier(final DescriptionTx newDesc) throws DbIoException
  {
    transaction(c -> {
      if (series(c, newDesc) != null)
        throw new DbIoException("Time series identifier " + newDesc + " already exists");
      create(c, newDesc, null);
      return null;
    });
  }

  public void renameTimeSeriesIdentifier(final DescriptionTx oldDesc, final DescriptionTx newDesc) throws DbIoException
  {
    transaction(c -> {
      // The ts_code is kept, so stored values stay attached, and only the identifier text and
      // location change. The new location is created in the old description's office if needed.
      int code = seriesCode(c, oldDesc);
      int office = officeCode(c, officeOrSession(oldDesc.getOfficeId()));
      String location = newDesc.getLocationID().toString();
      update(c, "INSERT INTO location (office_code, location_id) VALUES (?, ?) ON CONFLICT DO NOTHING", office, location);
      update(c, "UPDATE ts_id SET cwms_ts_id = ?, location_code = (SELECT location_code FROM location WHERE office_code = ? "
          + "AND location_id = ?) WHERE ts_code = ?", newDesc.toString(), office, location, code);
      return null;
    });
  }

  public void updateTimeSeriesIdentifier(final DescriptionTx desc) throws DbIoException
  {
    work(c -> update(c, "UPDATE ts_id SET interval_utc_offset = ? WHERE ts_code = ?", desc.getUtcIntervalOffset(),
        seriesCode(c, desc)));
  }

  public void deleteTimeSeriesData(final DescriptionTx desc) throws DbIoException
  {
    work(c -> update(c, "DELETE FROM ts_value WHERE ts_code = ?", seriesCode(c, desc)));
  }

  /** Deletes the identifier; fails while it holds values. */
  public void deleteTimeSeriesIdentifier(final DescriptionTx desc) throws DbIoException
  {
    work(c -> {
      int code = seriesCode(c, desc);
      // Any value row, of any version, blocks the delete.
      if (single(c, "SELECT 1 FROM ts_value WHERE ts_code = ? LIMIT 1", code) != null)
        throw new DbIoException("Time series " + desc + " still has data");
      return update(c, "DELETE FROM ts_id WHERE ts_code = ?", code);
    });
  }

  public void deleteTimeSeriesCascade(final DescriptionTx desc) throws DbIoException
  {
    work(c -> update(c, "DELETE FROM ts_id WHERE ts_code = ?", seriesCode(c, desc)));
  }

  public Future<DataSetTx> submitRetrieveDataSetTx(final DataAccessFactory dbaf, final DataSetTxTemplate template)
  {
    return executor().submit(onOwnConnection(dbaf, dao -> dao.retrieveDataSetTx(template)));
  }

  public Future<Timestamp> submitStoreTimeSeriesData(DataAccessFactory dbaf, DataSetTx dataSet, int storeRule,
      boolean overrideProtection)
  {
    return submitStoreTimeSeriesData(dbaf, Collections.singletonList(dataSet), storeRule, overrideProtection);
  }

  public Future<Timestamp> submitStoreTimeSeriesData(DataAccessFactory dbaf, final List<DataSetTx> dataSets,
      final int storeRule, final boolean overrideProtection)
  {
    return executor().submit(onOwnConnection(dbaf, dao -> dao.storeTimeSeriesDataList(dataSets, storeRule, overrideProtection)));
  }

  private interface Call<T>
  {
    T call(TimeSeriesDao dao) throws DbIoException;
  }

  private static <T> Callable<T> onOwnConnection(final DataAccessFactory dbaf, final Call<T> call)
  {
    return () -> {
      // Each task gets a fresh pooled connection wrapped in a DAO from the factory. The finally
      // block releases the connection on success or failure, and any exception reaches the caller
      // through the Future.
      Connection c = dbaf.getPooledConnection();
      try
      {
        return call.call(dbaf.getDao(TimeSeriesDao.class, c));
      }
      finally
      {
        dbaf.closeConnection(c, false);
      }
    };
  }

  /** The catalog is read from the tables each time, so there is nothing to refresh. */
  public void refreshTimeSeriesCatalog()
  {
  }

  /**
   * Deletes the values inside the windows. Protected values are kept when protection is False,
   * deleted when True, and make the delete fail when Error.
   */
  public void deleteTimeSeriesValues(DataAccessFactory dbaf, final String officeId,
      final Map<DescriptionTx, TimeWindowMap> data, final OverrideProtection overrideProtection)
      throws DbIoException, DbConnectionException
  {
    transaction(c -> {
      for (Map.Entry<DescriptionTx, TimeWindowMap> e : data.entrySet())
      {
        // The key is copied before a null office is filled in from officeId, so an office set on
        // the key wins over the argument.
        DescriptionTx desc = new DescriptionTx(e.getKey());
        if (desc.getOfficeId() == null)
          desc.setOfficeId(officeId);
        int code = seriesCode(c, desc);
        for (TimeWindow w : e.getValue().values())
        {
          // The operators follow the window's inclusivity: a window inclusive at the start and
          // exclusive at the end gives date_time >= ? AND date_time < ?.
          String window = "ts_code = ? AND date_time " + (w.isStartInclusive() ? ">=" : ">") + " ? AND date_time "
              + (w.isEndInclusive() ? "<=" : "<") + " ?";
          Timestamp start = new Timestamp(w.getStartDate().getTime());
          Timestamp end = new Timestamp(w.getEndDate().getTime());
          // Under Error, any protected row in the window throws before that window's delete. Under
          // False, the delete skips rows with a negative quality code, and under True it removes
          // them too.
          if (overrideProtection == OverrideProtection.Error
              && single(c, "SELECT 1 FROM ts_value WHERE " + window + " AND quality_code < 0 LIMIT 1", code, start, end) != null)
            throw new DbIoException("Protected values of " + desc + " in " + w);
          update(c, "DELETE FROM ts_value WHERE " + window
              + (overrideProtection == OverrideProtection.True ? "" : " AND quality_code >= 0"), code, start, end);
        }
      }
      return null;
    });
  }
}
