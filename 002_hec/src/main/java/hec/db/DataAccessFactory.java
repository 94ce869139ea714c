package hec.db;

import hec.db.jdbc.JdbcCatalogDao;
import hec.db.jdbc.JdbcCwmsLevelDao;
import hec.db.jdbc.JdbcCwmsRatingDao;
import hec.db.jdbc.JdbcLocationDao;
import hec.db.jdbc.JdbcSecurityDao;
import hec.db.jdbc.JdbcTimeSeriesDao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reaches one database: opens and pools its JDBC connections, knows the office of the session and
 * hands out the data access objects that work on it.
 */
public class DataAccessFactory {
  private static final Logger _logger = Logger.getLogger(DataAccessFactory.class.getName());
  private static final int MAX_POOLED = 8;

  private final DbConnection _dbConnection;
  private final Deque<Connection> _pool = new ArrayDeque<Connection>();
  private boolean _connected;

  public DataAccessFactory(DbConnection dbConnection) {
    _dbConnection = dbConnection;
  }

  public DbConnection getDbConnection() {
    return _dbConnection;
  }

  /**
   * Opens a first connection and reads the office of the user. The session office is that office
   * unless the connection names one.
   */
  public synchronized void connect() throws DbConnectionException {
    if (_connected) {
      return;
    }
    Connection c = open();
    _connected = true;
    try {
      if (_dbConnection.getSessionOfficeId() == null) {
        PreparedStatement ps = c.prepareStatement(
            "SELECT o.office_id FROM db_user u JOIN office o ON o.office_code = u.office_code WHERE u.user_id = ?");
        ps.setString(1, _dbConnection.getUserName());
        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
          _dbConnection.setSessionOfficeId(rs.getString(1));
        }
        else {
          rs.close();
          rs = c.createStatement().executeQuery("SELECT office_id FROM office ORDER BY office_code LIMIT 1");
          if (rs.next()) {
            _dbConnection.setSessionOfficeId(rs.getString(1));
          }
        }
        ps.close();
      }
    }
    catch (SQLException e) {
      throw new DbConnectionException("Unable to read the office of " + _dbConnection.getUserName(), e);
    }
    finally {
      closeConnection(c, false);
    }
  }

  public synchronized boolean isConnected() {
    return _connected;
  }

  /** Closes every pooled connection. */
  public synchronized void close() {
    for (Connection c : _pool) {
      try {
        c.close();
      }
      catch (SQLException e) {
        _logger.log(Level.FINE, "Error closing connection", e);
      }
    }
    _pool.clear();
    _connected = false;
  }

  private Connection open() throws DbConnectionException {
    try {
      return DriverManager.getConnection(_dbConnection.getJdbcUrl(), _dbConnection.getUserName(),
          _dbConnection.getPassword());
    }
    catch (SQLException e) {
      throw new DbConnectionException("Unable to connect to " + _dbConnection.getJdbcUrl() + ": " + e.getMessage(), e);
    }
  }

  /** A connection from the pool, or a new one; give it back with {@link #closeConnection}. */
  public Connection getPooledConnection() throws DbConnectionException {
    connect();
    synchronized (this) {
      while (!_pool.isEmpty()) {
        Connection c = _pool.pop();
        try {
          if (!c.isClosed()) {
            return c;
          }
        }
        catch (SQLException e) {
          // dropped
        }
      }
    }
    return open();
  }

  /**
   * Gives a connection back. With discard true (or a full pool) it is closed instead of pooled.
   * A null connection is ignored.
   */
  public void closeConnection(Connection connection, boolean discard) {
    if (connection == null) {
      return;
    }
    try {
      if (!connection.getAutoCommit()) {
        connection.rollback();
        connection.setAutoCommit(true);
      }
      synchronized (this) {
        if (!discard && _connected && _pool.size() < MAX_POOLED && !connection.isClosed()) {
          _pool.push(connection);
          return;
        }
      }
      connection.close();
    }
    catch (SQLException e) {
      _logger.log(Level.FINE, "Error releasing connection", e);
    }
  }

  /** The office of the session. */
  public String getOfficeId() {
    return _dbConnection.getSessionOfficeId();
  }

  /**
   * A data access object of the given kind working on the given connection; with a null connection
   * it takes a pooled one for each call.
   */
  @SuppressWarnings("unchecked")
  public <T extends DataAccessObject> T getDao(Class<T> daoClass, Connection connection) throws DbConnectionException {
    if (daoClass == TimeSeriesDao.class) {
      return (T) new JdbcTimeSeriesDao(this, connection);
    }
    if (daoClass == CatalogDao.class) {
      return (T) new JdbcCatalogDao(this, connection);
    }
    if (daoClass == CwmsRatingDao.class) {
      return (T) new JdbcCwmsRatingDao(this, connection);
    }
    if (daoClass == SecurityDao.class) {
      return (T) new JdbcSecurityDao(this, connection);
    }
    if (daoClass == LocationDao.class) {
      return (T) new JdbcLocationDao(this, connection);
    }
    if (daoClass == CwmsLevelDao.class) {
      return (T) new JdbcCwmsLevelDao(this, connection);
    }
    throw new DbConnectionException("No data access object for " + daoClass.getName());
  }

  public TimeSeriesDao getTimeSeriesDao() throws DbConnectionException {
    return getDao(TimeSeriesDao.class, null);
  }

  public CatalogDao getCatalogDao() throws DbConnectionException {
    return getDao(CatalogDao.class, null);
  }

  public SecurityDao getSecurityDao() throws DbConnectionException {
    return getDao(SecurityDao.class, null);
  }

  public LocationDao getLocationDao() throws DbConnectionException {
    return getDao(LocationDao.class, null);
  }
}
