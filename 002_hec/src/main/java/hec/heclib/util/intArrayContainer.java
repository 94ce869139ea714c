package hec.heclib.util;

import java.io.Serializable;

/** A int array passed by reference; calls fill or replace the array */
public class intArrayContainer implements Serializable
{
	public int[] array;
	/** Number of elements in use, -1 when the whole array is used */
	public int length = -1;

	public intArrayContainer()
	{
	}

	public intArrayContainer(int[] array)
	{
		set(array);
	}

	public intArrayContainer(int size)
	{
		setSize(size);
	}

	public void set(int[] array)
	{
		this.array = array;
		this.length = array == null ? -1 : array.length;
	}

	/** A new array of a size */
	public void setSize(int size)
	{
		array = new int[size];
		length = size;
	}

	/** Changes the size, keeping the elements that fit */
	public void resize(int size)
	{
		int[] a = new int[size];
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
}
