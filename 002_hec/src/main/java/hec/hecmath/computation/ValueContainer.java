package hec.hecmath.computation;

import hec.io.TimeSeriesContainer;

import java.util.List;
import java.util.Vector;

/**
 * A general class used to store either numeric or time series data used in computations.
 */
public class ValueContainer 
{
	/**
	 * Returns an array of ValueContainer objects that are created from the supplied arguments.  
	 * Only TimeSeriesContainer, Double, Integer and numeric String are supported types. 
	 * @param args Array of Objects 
	 * @return An array of ValueContainers
	 * @throws ComputationException
	 */
	public static ValueContainer[] array(Object... args) throws ComputationException 
	{
		// Output order matches args. An empty args gives an empty array.
		List<ValueContainer> list = new Vector<ValueContainer>(); 
		for (Object object : args) 
		{
			// Only these four exact types are accepted; Float or Long, for example, throw
			// ComputationException. A null element matches no branch and reaches getClass(), which
			// throws NullPointerException.
			if(object instanceof TimeSeriesContainer)
			{
				list.add(new ValueContainer((TimeSeriesContainer)object));
				continue; 
			}
			if(object instanceof Double)
			{
				list.add(new ValueContainer(((Double) object))); 
				continue; 
			}
			if (object instanceof Integer)
			{
				// Unboxed, then widened to double, so 3 becomes 3.0.
				list.add(new ValueContainer((double) ((Integer) object))); 
				continue; 
			}
			if (object instanceof String)
			{
				// Non-numeric text throws NumberFormatException from parseDouble, not
				// ComputationException.
				list.add(new ValueContainer(Double.parseDouble(((String) object)))); 
				continue;
			}
			throw new ComputationException("Cannot instantiate a ValueContainer from type " + object.getClass().getName()); 
		}	
		ValueContainer[] arr = new ValueContainer[list.size()]; 
		list.toArray(arr); 
		return arr; 
	}
	
	/**
	 * At most one flag is true. After the no-argument constructor both are false, so both getters
	 * throw.
	 */
	protected boolean containsDouble = false; 
	protected boolean containsTimeSeriesContainer = false; 

	/**
	 * Placeholder held whenever no double is stored.
	 */
	protected double value = -Float.MAX_VALUE; 
	protected TimeSeriesContainer tsc = null; 
	
	/**
	 * Constructor for creating a ValueContainer.
	 */
	public ValueContainer() { super(); }
		
	/**
	 * Constructor for creating a ValueContainer using a <code>double</code>.
	 * @param value A numeric value.
	 * @throws ComputationException
	 */
	public ValueContainer(double value) throws ComputationException 
	{
		super();
		setValue(value);
	}
	
	/**
	 * Constructor for creating a ValueContainer using a <code>TimeSeriesContainer</code>.
	 * @param tsc A TimeSeriesContainer.
	 * @throws ComputationException
	 */
	public ValueContainer(TimeSeriesContainer tsc) throws ComputationException
	{
		super();
		// A null tsc is accepted. It still counts as a TimeSeriesContainer, and the getter returns
		// null.
		setTimeSeriesContainer(tsc);
	}
	
	/**
	 * Returns the computed value as a <code>double</code>.
	 * @return The computed value
	 * @throws ComputationException If the value is not a <code>double</code>
	 */
	synchronized public double getValue() 
	throws ComputationException
	{
		// The getters are synchronized with the setters, so a flag and its field are read
		// together.
		if (!containsDouble) throw new ComputationException("ValueContainer does not contain a double value."); 
		return value;
	}

	/**
	 * Returns the computed value as a <code>TimeSeriesContainer</code>.
	 * @return The computed value
	 * @throws ComputationException If the value is not a <code>TimeSeriesContainer</code>
	 */
	synchronized public TimeSeriesContainer getTimeSeriesContainer() 
	throws ComputationException
	{
		if (!containsTimeSeriesContainer) throw new ComputationException("ValueContainer does not contain a TimeSeriesContainer."); 
		return tsc;
	}
	/**
	 * Sets the computed value as a <code>double</code>.
	 * @param value The computed value
	 */
	synchronized public void setValue(double value) 
	{
		this.value = value;
		// Clearing the other kind keeps the two flags exclusive.
		this.tsc = null; 
		containsTimeSeriesContainer = false; 
		containsDouble = true; 
	}
	
	/**
	 * Sets the computed value as a <code>TimeSeriesContainer</code>.
	 * @param tsc The computed value
	 */
	synchronized public void setTimeSeriesContainer(TimeSeriesContainer tsc) 
	{
		this.value = -Float.MAX_VALUE; 
		this.tsc = tsc;
		containsTimeSeriesContainer = true; 
		containsDouble = false; 
	}

	/**
	 * Returns true if the value of this ValueContainer is a double, otherwise false is returned.
	 * @return True if this ValueContainer contains a double, otherwise false.
	 */
	synchronized public boolean isDouble()
	{
		return containsDouble; 
	}

	/**
	 * Returns true if the value of this ValueContainer is a TimeSeriesContainer, otherwise false is returned.
	 * @return True if this ValueContainer contains a TimeSeriesContainer, otherwise false.
	 */
	synchronized public boolean isTimeSeriesContainer()
	{
		return containsTimeSeriesContainer; 
	}
	
}
