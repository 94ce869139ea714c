package hec.hecmath.computation;

/**
 * A named value, such as "$0" in a condition; its number is set before each evaluation.
 */
public class Variable extends Value
{
	private final String _name;

	public Variable(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public String toString()
	{
		return _name;
	}
}
