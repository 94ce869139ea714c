package hec.db;

import hec.security.LoginState;

/**
 * Thrown when a database connection can't be opened or used. Carries the login state it ended in.
 */
public class DbConnectionException extends DbException {
  private static final long serialVersionUID = 1L;
  private LoginState _loginState = LoginState.ERROR;

  public DbConnectionException(String message) {
    super(message);
  }

  public DbConnectionException(String message, Throwable cause) {
    super(message, cause);
  }

  public DbConnectionException(Throwable cause) {
    super(cause);
  }

  public DbConnectionException(String message, LoginState loginState) {
    super(message);
    _loginState = loginState;
  }

  public LoginState getLoginState() {
    return _loginState;
  }
}
