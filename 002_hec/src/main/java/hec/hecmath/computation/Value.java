package hec.hecmath.computation;

/**
 * A number taking part in a computation. Values sort by their number.
 */
public class Value implements Comparable<Value>
{
	protected double _value = Constants.UNDEFINED;

	public Value()
	{
	}

	public Value(double value)
	{
		_value = value;
	}

	public double getValue()
	{
		return _value;
	}

	public void setValue(double value)
	{
		_value = value;
	}

	public int compareTo(Value other)
	{
		return Double.compare(getValue(), other.getValue());
	}

	public String toString()
	{
		return Double.toString(getValue());
	}
}
