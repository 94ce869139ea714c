package hec.hecmath;

import java.io.Serializable;

/**
 * Defines an ocmputational exception in the hec.hecmath package.
 */
public class HecMathException extends Exception
  implements Serializable {
  /**
   * Creates a default HecMathException.
   */
  public HecMathException()
  {
  }

  /**
   * Creates a HecMathException with an associated exception
   * @param e associated exception
   */
  public HecMathException(Exception e)
  {
    // Only the cause's toString text is kept, as the message. The cause itself is not attached.
    super(e.toString());
  }

  /**
   * Creates a HecMathException with a message.
   */
  public HecMathException(String message)
  {
    super(message);
  } 
}
