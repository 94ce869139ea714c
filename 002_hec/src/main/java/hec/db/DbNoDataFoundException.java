/*
 * A DbIoException subtype, so callers catching DbIoException or DbException also catch it;
 * constructors just forward their arguments.
 */
package hec.db;

public class DbNoDataFoundException extends DbIoException {
  private static final long serialVersionUID = 1L;

  public DbNoDataFoundException(String message) {
    super(message);
  }

  public DbNoDataFoundException(String message, Throwable cause) {
    super(message, cause);
  }

  public DbNoDataFoundException(Throwable cause) {
    super(cause);
  }
}
