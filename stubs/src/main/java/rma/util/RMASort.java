package rma.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the outside library's rma.util.RMASort: sorts lists in place, optionally
 * reordering a companion list the same way, and sorts table rows on several columns. Elements
 * are compared by their natural order when they are Comparable to each other, numbers by value,
 * and anything else by its text ignoring case; nulls come first. Sorting is stable.
 */
public class RMASort
{
	/** The comparator used where the caller gives none. */
	public static final Comparator<Object> DEFAULT_COMPARATOR = new Comparator<Object>()
	{
		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int compare(Object o1, Object o2)
		{
			if (o1 == o2)
			{
				return 0;
			}
			if (o1 == null)
			{
				return -1;
			}
			if (o2 == null)
			{
				return 1;
			}
			if (o1 instanceof Number && o2 instanceof Number)
			{
				return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
			}
			if (o1 instanceof String && o2 instanceof String)
			{
				int c = ((String) o1).compareToIgnoreCase((String) o2);
				return c != 0 ? c : ((String) o1).compareTo((String) o2);
			}
			if (o1 instanceof Comparable && o1.getClass().isInstance(o2))
			{
				try
				{
					return ((Comparable) o1).compareTo(o2);
				}
				catch (ClassCastException e)
				{
					// not comparable after all: compared as text below
				}
			}
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
	};

	private RMASort()
	{
	}

	/**
	 * Sorts list ascending in place.
	 */
	public static void quickSort(List<?> list)
	{
		quickSort(list, true);
	}

	/**
	 * Sorts list in place, ascending or descending.
	 */
	public static void quickSort(List<?> list, boolean ascending)
	{
		sort(list, null, ascending ? DEFAULT_COMPARATOR : DEFAULT_COMPARATOR.reversed());
	}

	/**
	 * Sorts keys in place and puts companion's elements in the same new order.
	 */
	public static void quickSort(List<?> keys, List<?> companion, boolean ascending)
	{
		sort(keys, companion, ascending ? DEFAULT_COMPARATOR : DEFAULT_COMPARATOR.reversed());
	}

	/**
	 * Sorts keys ascending in place and puts companion's elements in the same new order.
	 */
	public static void mergeSort(List<?> keys, List<?> companion)
	{
		sort(keys, companion, DEFAULT_COMPARATOR);
	}

	/**
	 * Sorts keys in place by comparator and puts companion's elements in the same new order.
	 */
	@SuppressWarnings("unchecked")
	public static void mergeSort(Comparator<?> comparator, List<?> keys, List<?> companion)
	{
		sort(keys, companion, (Comparator<Object>) comparator);
	}

	/**
	 * Sorts rows (each a List of cell values) in place on the given columns: the first column
	 * decides, the next breaks ties, and so on.
	 */
	public static void multipleColumnSort(final int[] columns, List<?> rows, boolean ascending)
	{
		Comparator<Object> byColumns = new Comparator<Object>()
		{
			@Override
			public int compare(Object r1, Object r2)
			{
				List<?> row1 = (List<?>) r1;
				List<?> row2 = (List<?>) r2;
				for (int col : columns)
				{
					Object v1 = col < row1.size() ? row1.get(col) : null;
					Object v2 = col < row2.size() ? row2.get(col) : null;
					int c = DEFAULT_COMPARATOR.compare(v1, v2);
					if (c != 0)
					{
						return c;
					}
				}
				return 0;
			}
		};
		sort(rows, null, ascending ? byColumns : byColumns.reversed());
	}

	@SuppressWarnings("unchecked")
	private static void sort(List<?> keys, List<?> companion, final Comparator<Object> comparator)
	{
		if (keys == null || keys.size() < 2)
		{
			return;
		}
		final List<Object> keyList = (List<Object>) keys;
		List<Integer> order = new ArrayList<>(keyList.size());
		for (int i = 0; i < keyList.size(); i++)
		{
			order.add(i);
		}
		order.sort((i1, i2) -> comparator.compare(keyList.get(i1), keyList.get(i2)));
		reorder(keyList, order);
		if (companion != null && companion.size() == keyList.size())
		{
			reorder((List<Object>) companion, order);
		}
	}

	private static void reorder(List<Object> list, List<Integer> order)
	{
		List<Object> copy = new ArrayList<>(list);
		for (int i = 0; i < order.size(); i++)
		{
			list.set(i, copy.get(order.get(i)));
		}
	}
}
