package hec.db;

/**
 * What is needed to reach one database: the plugin kind ("db-dbi", "db-oracle", "db-jdbc"), its URL,
 * the user and the office of the session. Every plugin reaches PostgreSQL through JDBC; a URL that is
 * not a JDBC URL (a DBI server address, an Oracle TNS name) is replaced by the JDBC URL of the setting
 * {@link #URL_PROPERTY}.
 */
public class DbConnection {
  /** System property giving the JDBC URL of the database. */
  public static final String URL_PROPERTY = "hec.db.url";
  public static final String DEFAULT_URL = "jdbc:postgresql://localhost:5432/hec";
  static final String[] PLUGINS = {"db-dbi", "db-oracle", "db-jdbc"};

  private final String _pluginKey;
  private String _databaseUrl;
  private String _userName;
  private String _password;
  private String _sessionOfficeId;
  private String _securityClassName;
  private boolean _showSecurityLogin;
  private boolean _alwaysShowSecurityLogin;
  private boolean _assignDefaultUserKey;
  private boolean _singleServerMode;

  public DbConnection(String pluginKey) {
    _pluginKey = pluginKey;
  }

  public String getPluginKey() {
    return _pluginKey;
  }

  public String getDatabaseUrl() {
    return _databaseUrl;
  }

  public void setDatabaseUrl(String databaseUrl) {
    _databaseUrl = databaseUrl;
  }

  /** The JDBC URL this connection opens. */
  public String getJdbcUrl() {
    if (_databaseUrl != null && _databaseUrl.startsWith("jdbc:")) {
      return _databaseUrl;
    }
    return System.getProperty(URL_PROPERTY, DEFAULT_URL);
  }

  /** True when the connection names a known plugin. */
  public boolean isValid() {
    for (String plugin : PLUGINS) {
      if (plugin.equals(_pluginKey)) {
        return true;
      }
    }
    return false;
  }

  public String getUserName() {
    if (_userName == null) {
      return System.getProperty("hec.db.user", System.getProperty("user.name"));
    }
    return _userName;
  }

  public void setUserName(String userName) {
    _userName = userName;
  }

  public String getPassword() {
    return _password != null ? _password : System.getProperty("hec.db.password", "");
  }

  public void setPassword(String password) {
    _password = password;
  }

  public String getSessionOfficeId() {
    return _sessionOfficeId;
  }

  public void setSessionOfficeId(String sessionOfficeId) {
    _sessionOfficeId = sessionOfficeId;
  }

  public void setSecurityClassName(String securityClassName) {
    _securityClassName = securityClassName;
  }

  public void setShowSecurityLogin(boolean show) {
    _showSecurityLogin = show;
  }

  public void setAlwaysShowSecurityLogin(boolean show) {
    _alwaysShowSecurityLogin = show;
  }

  public void setAssignDefaultUserKey(boolean assign) {
    _assignDefaultUserKey = assign;
  }

  public void setSingleServerMode(boolean single) {
    _singleServerMode = single;
  }

  /** Connections are the same when they reach the same database as the same user. */
  String getKey() {
    return _pluginKey + "|" + getJdbcUrl() + "|" + getUserName();
  }
}
