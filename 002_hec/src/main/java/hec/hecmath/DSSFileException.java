package hec.hecmath;

/**
 * A DSS file could not be read or written as asked.
 */
public class DSSFileException extends HecMathException
{
	public DSSFileException(String message)
	{
		super(message);
	}
}
