/*
 * Base checked exception of the database layer; each constructor passes its message and cause to
 * Exception.
 */
package hec.db;

public class DbException extends Exception {
  private static final long serialVersionUID = 1L;

  public DbException(String message) {
    super(message);
  }

  public DbException(String message, Throwable cause) {
    super(message, cause);
  }

  public DbException(Throwable cause) {
    super(cause);
  }
}
