package hec.hecmath.computation;

/**
 * An exception class used to report errors related to the computation package.
 */
public class ComputationException extends Exception 
{ 
	/**
	 * A fixed serialVersionUID keeps serialized exceptions readable across builds of this class.
	 */
	static final long serialVersionUID = 7959700704761426001L;

	/**
	 * Constructor for the ComputationException class that allows an exception to be thrown with no message
	 */
	public ComputationException() 
	{
	   super(); 
	}
 
    /**
     * Constructor for the ComputationException class that allows an exception to be thrown with an user defined message
     * @param text String containing a user provided exception message
     */
	public ComputationException(String text) 
	{ 
	   super(text); 
	}
	
	/**
	 * Constructor for the ComputationException class that allow an exception to be thrown with an Exception object
     * @param e Other exception to encapsulate in this exception.
	 */
	public ComputationException( Exception e ) 
	{
		// Keeps e as the cause, so its stack trace is reported with this one.
		super(e);
	}
}
