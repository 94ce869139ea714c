/*
 * Registers one DataAccessFactory per DbConnection key, which joins plugin, JDBC URL and user
 * name, in a static map shared by all callers. newInstance checks the connection, builds a factory
 * and stores it, replacing any under the same key; getInstance and removeInstance look up or drop
 * by key, and getInstances returns a copy. Every public method synchronizes on the class.
 */
package hec.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one {@link DataAccessFactory} per database connection.
 */
public class ConnectionFactory {
  private static final Map<String, DataAccessFactory> _instances = new LinkedHashMap<String, DataAccessFactory>();

  private ConnectionFactory() {
  }

  private static void check(DbConnection dbConnection) throws DbPluginNotFoundException {
    if (!dbConnection.isValid())
      throw new DbPluginNotFoundException("No database plugin " + dbConnection.getPluginKey());
  }

  public static synchronized DataAccessFactory newInstance(DbConnection dbConnection)
      throws DbPluginNotFoundException, InvalidDbConnectionException {
    check(dbConnection);
    // getJdbcUrl falls back to the hec.db.url property, so this fails only when that property
    // holds a non-JDBC URL.
    if (!dbConnection.getJdbcUrl().startsWith("jdbc:")) {
      throw new InvalidDbConnectionException(dbConnection);
    }
    DataAccessFactory factory = new DataAccessFactory(dbConnection);
    _instances.put(dbConnection.getKey(), factory);
    return factory;
  }

  public static synchronized DataAccessFactory getInstance(DbConnection dbConnection)
      throws InvalidDbConnectionException {
    if (dbConnection.getPluginKey() == null) {
      throw new InvalidDbConnectionException(dbConnection);
    }
    return _instances.get(dbConnection.getKey());
  }

  public static synchronized void removeInstance(DbConnection dbConnection) {
    _instances.remove(dbConnection.getKey());
  }

  public static synchronized Collection<DataAccessFactory> getInstances() {
    return new ArrayList<DataAccessFactory>(_instances.values());
  }
}
