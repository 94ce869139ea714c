/*
 * Common plumbing for the JDBC data access objects. work() picks the connection, either the one
 * given at construction or a pooled one borrowed from the factory and handed back afterwards, and
 * turns SQL and connection failures into DbIoException; transaction() wraps work() with commit and
 * rollback. The static helpers prepare, run and read statements, binding Timestamps in UTC and
 * returning every column as text, while like() and officeCode() convert masks and office ids for
 * the queries.
 */
package hec.db.jdbc;

import hec.db.DataAccessFactory;
import hec.db.DataAccessObject;
import hec.db.DbConnectionException;
import hec.db.DbIoException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Base of the data access objects over JDBC. Works on the connection it was given, or takes a pooled
 * one of the factory for each call.
 */
abstract class JdbcDao implements DataAccessObject
{
  /**
   * Shared calendar so Timestamp parameters are written, and read back by subclasses, as UTC
   * rather than in the JVM's time zone.
   */
  static final Calendar UTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

  protected final DataAccessFactory _factory;
  /**
   * Null means every call borrows a pooled connection; otherwise the caller owns this connection
   * and work() never closes it.
   */
  private final Connection _connection;

  JdbcDao(DataAccessFactory factory, Connection connection)
  {
    _factory = factory;
    _connection = connection;
  }

  /** Work done on a connection. */
  interface Work<T>
  {
    T run(Connection c) throws SQLException, DbIoException;
  }

  <T> T work(Work<T> work) throws DbIoException
  {
    Connection c = _connection;
    try
    {
      // Only a missing connection makes work borrow one from the pool.
      if (c == null)
        c = _factory.getPooledConnection();
      return work.run(c);
    }
    catch (SQLException e)
    {
      // Both SQL and connection failures surface as DbIoException with the original as cause, so
      // callers handle one checked type.
      throw new DbIoException(e.getMessage(), e);
    }
    catch (DbConnectionException e)
    {
      throw new DbIoException(e.getMessage(), e);
    }
    finally
    {
      // Only a borrowed connection is handed back; a connection given at construction stays open
      // for its owner.
      if (_connection == null)
        _factory.closeConnection(c, false);
    }
  }

  /** Runs work in one transaction. */
  <T> T transaction(final Work<T> work) throws DbIoException
  {
    return work(new Work<T>()
    {
      public T run(Connection c) throws SQLException, DbIoException
      {
        // Saves the connection's mode so a shared connection is left as it was found.
        boolean auto = c.getAutoCommit();
        c.setAutoCommit(false);
        try
        {
          T t = work.run(c);
          c.commit();
          return t;
        }
        catch (SQLException | DbIoException | RuntimeException e)
        {
          // Rolls back on SQL, DbIoException or runtime failure, then rethrows the same exception.
          c.rollback();
          throw e;
        }
        finally
        {
          // Runs after either the commit or the rollback.
          c.setAutoCommit(auto);
        }
      }
    });
  }

  /**
   * Binds params to placeholders 1..n in order; Timestamps go through the UTC calendar and
   * anything else through setObject. The caller must close the returned statement.
   */
  static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException
  {
    PreparedStatement ps = c.prepareStatement(sql);
    for (int i = 0; i < params.length; i++)
    {
      if (params[i] instanceof Timestamp)
        ps.setTimestamp(i + 1, (Timestamp) params[i], UTC);
      else
        ps.setObject(i + 1, params[i]);
    }
    return ps;
  }

  static int update(Connection c, String sql, Object... params) throws SQLException
  {
    // Returns the count of affected rows.
    try (PreparedStatement ps = prepare(c, sql, params))
    {
      return ps.executeUpdate();
    }
  }

  /** The rows of a query, each a list of its columns as text (null stays null). */
  static List<List<Object>> rows(Connection c, String sql, Object... params) throws SQLException
  {
    List<List<Object>> rows = new ArrayList<List<Object>>();
    try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery())
    {
      int n = rs.getMetaData().getColumnCount();
      while (rs.next())
      {
        List<Object> row = new ArrayList<Object>(n);
        // Every column is read with getString, so numbers and dates arrive as text for callers to
        // parse; each row is a new ArrayList that callers may extend.
        for (int i = 1; i <= n; i++)
          row.add(rs.getString(i));
        rows.add(row);
      }
    }
    return rows;
  }

  static Object single(Connection c, String sql, Object... params) throws SQLException
  {
    try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery())
    {
      // First column of the first row, typed by the driver, or null when there are no rows; later
      // rows are ignored.
      return rs.next() ? rs.getObject(1) : null;
    }
  }

  /** A mask with * and ? made a LIKE pattern; null stays null. */
  static String like(String mask)
  {
    if (mask == null)
      return null;
    // Backslash is escaped first so the escapes added after it aren't doubled; then % and _ become
    // literal, and * and ? become % and _. Example: "A_1*" becomes "A\_1%".
    return mask.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace('*', '%').replace('?', '_');
  }

  String officeOrSession(String officeId)
  {
    // A null office falls back to the factory's session office.
    return officeId != null ? officeId : _factory.getOfficeId();
  }

  static Integer officeCode(Connection c, String officeId) throws SQLException, DbIoException
  {
    // Office ids match ignoring case; an unknown office fails with DbIoException instead of
    // returning null.
    Object code = single(c, "SELECT office_code FROM office WHERE upper(office_id) = upper(?)", officeId);
    if (code == null)
      throw new DbIoException("No office " + officeId);
    return ((Number) code).intValue();
  }
}
