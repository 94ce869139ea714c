package hec.heclib.util;

import java.io.Serializable;

/** A double array passed by reference; calls fill or replace the array */
public class doubleArrayContainer implements Serializable
{
	public double[] array;
	/** Number of elements in use, -1 when the whole array is used */
	public int length = -1;

	public doubleArrayContainer()
	{
	}

	public doubleArrayContainer(double[] array)
	{
		set(array);
	}

	public doubleArrayContainer(int size)
	{
		setSize(size);
	}

	public void set(double[] array)
	{
		this.array = array;
		this.length = array == null ? -1 : array.length;
	}

	/** A new array of a size */
	public void setSize(int size)
	{
		array = new double[size];
		length = size;
	}

	/** Changes the size, keeping the elements that fit */
	public void resize(int size)
	{
		double[] a = new double[size];
		if (array != null) {
			System.arraycopy(array, 0, a, 0, Math.min(size, array.length));
		}
		array = a;
		length = size;
	}

	public int numberElements()
	{
		return array == null ? 0 : array.length;
	}

	/** @return true if the array holds at least one defined value */
	public boolean isValidValue()
	{
		if (array != null)
			for (int i = 0; i < array.length; i++)
				if (HecDouble.isDefined(array[i]))
					return true;
		return false;
	}

	/** The smallest defined value, or the undefined value when there is none */
	public double minimum()
	{
		double min = HecDouble.UNDEFINED;
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (HecDouble.isDefined(array[i]) && (min == HecDouble.UNDEFINED || array[i] < min)) {
					min = array[i];
				}
			}
		}
		return min;
	}

	/** The largest defined value, or the undefined value when there is none */
	public double maximum()
	{
		double max = HecDouble.UNDEFINED;
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (HecDouble.isDefined(array[i]) && (max == HecDouble.UNDEFINED || array[i] > max)) {
					max = array[i];
				}
			}
		}
		return max;
	}
}
