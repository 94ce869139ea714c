/*
 * Checked DbException declared by the catalog, rating and level reads; its constructors only
 * forward to DbException.
 */
package hec.db;

public class DbIoException extends DbException {
  private static final long serialVersionUID = 1L;

  public DbIoException(String message) {
    super(message);
  }

  public DbIoException(String message, Throwable cause) {
    super(message, cause);
  }

  public DbIoException(Throwable cause) {
    super(cause);
  }
}
