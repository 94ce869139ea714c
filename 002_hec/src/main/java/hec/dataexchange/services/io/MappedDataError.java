/*
 * Holds the text of one failure for the statistics, built either from a message or from an
 * exception.
 */
package hec.dataexchange.services.io;

import java.io.Serializable;

/**
 * A failure met while exchanging the data of a mapping.
 */
public class MappedDataError implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final String _message;

  public MappedDataError(String message)
  {
    _message = message;
  }

  public MappedDataError(Throwable cause)
  {
    // For example, an IOException with message "disk full" gives "IOException: disk full", and a
    // null message shows as "null".
    this(cause.getClass().getSimpleName() + ": " + cause.getMessage());
  }

  public String getMessage()
  {
    return _message;
  }

  public String toString()
  {
    return _message;
  }
}
