/*
 * Wraps a double array. set keeps the given array itself, so get and setElementAt share it with
 * the caller.
 */
package hec.heclib.util;

import java.io.Serializable;

/** An array of doubles that may hold undefined values */
public class HecDoubleArray implements Serializable
{
	protected double[] _array;

	public HecDoubleArray()
	{
		_array = new double[0];
	}

	public HecDoubleArray(double[] array)
	{
		set(array);
	}

	public void set(double[] array)
	{
		// Null becomes an empty array, so length() then gives 0.
		_array = array == null ? new double[0] : array;
	}

	public double[] get()
	{
		return _array;
	}

	public int length()
	{
		return _array.length;
	}

	public double element(int i)
	{
		return _array[i];
	}

	public void setElementAt(double value, int i)
	{
		_array[i] = value;
	}
}
