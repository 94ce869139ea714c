package rma.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Stands in for the outside library's rma.util.IntVector: a growable list of int values kept in a
 * plain array (the array and the count are its only fields, so serializers that write fields
 * see the values directly).
 */
public class IntVector implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected int[] _data;
	protected int _size;

	public IntVector()
	{
		this(10);
	}

	/**
	 * @param capacity the number of values room is made for at first.
	 */
	public IntVector(int capacity)
	{
		_data = new int[Math.max(0, capacity)];
	}

	/**
	 * Appends value.
	 */
	public void add(int value)
	{
		if (_size == _data.length)
		{
			_data = Arrays.copyOf(_data, Math.max(10, _data.length * 2));
		}
		_data[_size++] = value;
	}

	/**
	 * @return the value at index.
	 */
	public int get(int index)
	{
		if (index < 0 || index >= _size)
		{
			throw new ArrayIndexOutOfBoundsException(index + " >= " + _size);
		}
		return _data[index];
	}

	/**
	 * @return the value at index.
	 */
	public int elementAt(int index)
	{
		return get(index);
	}

	/**
	 * Replaces the value at index.
	 */
	public void setElementAt(int value, int index)
	{
		get(index);
		_data[index] = value;
	}

	/**
	 * @return the number of values.
	 */
	public int size()
	{
		return _size;
	}

	/**
	 * @return true when value is in the list.
	 */
	public boolean contains(int value)
	{
		for (int i = 0; i < _size; i++)
		{
			if (_data[i] == value)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes out every value.
	 */
	public void clear()
	{
		_size = 0;
	}

	/**
	 * Removes every value, as clear() does.
	 */
	public void removeAllElements()
	{
		clear();
	}

	/**
	 * Shrinks the array to the number of values.
	 */
	public void trimToSize()
	{
		if (_data.length != _size)
		{
			_data = Arrays.copyOf(_data, _size);
		}
	}

	/**
	 * @return the sum of the values.
	 */
	public long elementTotal()
	{
		long total = 0;
		for (int i = 0; i < _size; i++)
		{
			total += _data[i];
		}
		return total;
	}

	/**
	 * @return the largest value; Integer.MIN_VALUE when the list is empty.
	 */
	public int getMax()
	{
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < _size; i++)
		{
			if (_data[i] > max)
			{
				max = _data[i];
			}
		}
		return max;
	}

}
