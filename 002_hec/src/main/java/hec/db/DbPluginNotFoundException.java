/*
 * Thrown by ConnectionFactory.newInstance when the connection's plugin key is not among the known
 * plugins; constructors only forward to DbException.
 */
package hec.db;

public class DbPluginNotFoundException extends DbException {
  private static final long serialVersionUID = 1L;

  public DbPluginNotFoundException(String message) {
    super(message);
  }

  public DbPluginNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }

  public DbPluginNotFoundException(Throwable cause) {
    super(cause);
  }
}
