// Stand-in for the rma.swing library, which can't be had: the list and combo box model of its lists.
package rma.swing.list;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * A model for both lists and combo boxes, holding its elements in a Vector and, while sorting is
 * enabled, keeping them in order: Comparable elements of one kind by their own order, others by
 * their text ignoring case. Elements added while sorting is on go to their place. As with
 * DefaultComboBoxModel, the first element is selected when nothing is.
 */
public class RmaListModel<E> extends AbstractListModel<E> implements MutableComboBoxModel<E>
{
	private static final Comparator<Object> ORDER = (a, b) -> {
		if (a instanceof Comparable && b != null && a.getClass() == b.getClass() && !(a instanceof String))
		{
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	};

	protected Vector delegate = new Vector();
	private boolean _sort;
	private Object _selected;

	public RmaListModel()
	{
		this(false);
	}

	public RmaListModel(boolean sort)
	{
		_sort = sort;
	}

	public RmaListModel(boolean sort, Collection items)
	{
		this(sort);
		setAll(items);
	}

	public RmaListModel(boolean sort, Object[] items)
	{
		this(sort);
		setAll(items);
	}

	/** @param sort true to keep the elements in order from now on (sorting them at once). */
	public void setEnableSort(boolean sort)
	{
		_sort = sort;
		if (sort && delegate.size() > 1)
		{
			delegate.sort(ORDER);
			fireContentsChanged(this, 0, delegate.size() - 1);
		}
	}

	public boolean isEnableSort()
	{
		return _sort;
	}

	/** Replaces all the elements with those of items (none when null). */
	public void setAll(Collection items)
	{
		int old = delegate.size();
		delegate.clear();
		if (old > 0)
		{
			fireIntervalRemoved(this, 0, old - 1);
		}
		if (items != null)
		{
			delegate.addAll(items);
		}
		if (_sort)
		{
			delegate.sort(ORDER);
		}
		if (!delegate.contains(_selected))
		{
			_selected = delegate.isEmpty() ? null : delegate.firstElement();
		}
		if (!delegate.isEmpty())
		{
			fireIntervalAdded(this, 0, delegate.size() - 1);
		}
	}

	public void setAll(Object[] items)
	{
		setAll(items == null ? null : Arrays.asList(items));
	}

	/** @return the elements themselves (changing it changes the model without telling the views). */
	public List getList()
	{
		return delegate;
	}

	public Vector getVector()
	{
		return delegate;
	}

	@Override
	public int getSize()
	{
		return delegate.size();
	}

	@Override
	public E getElementAt(int index)
	{
		return index >= 0 && index < delegate.size() ? (E) delegate.get(index) : null;
	}

	public int size()
	{
		return delegate.size();
	}

	public boolean isEmpty()
	{
		return delegate.isEmpty();
	}

	public Object get(int index)
	{
		return delegate.get(index);
	}

	public Object elementAt(int index)
	{
		return delegate.elementAt(index);
	}

	public Object firstElement()
	{
		return delegate.firstElement();
	}

	public boolean contains(Object o)
	{
		return delegate.contains(o);
	}

	public int indexOf(Object o)
	{
		return delegate.indexOf(o);
	}

	public int getIndexOf(Object o)
	{
		return delegate.indexOf(o);
	}

	/** Adds o, at its place in order when sorting is on, else at the end. */
	@Override
	public void addElement(E o)
	{
		insertElementAt(o, delegate.size());
	}

	/** Adds o at index, or at its place in order when sorting is on. */
	@Override
	public void insertElementAt(E o, int index)
	{
		if (_sort)
		{
			index = 0;
			while (index < delegate.size() && ORDER.compare(delegate.get(index), o) <= 0)
			{
				index++;
			}
		}
		delegate.insertElementAt(o, index);
		fireIntervalAdded(this, index, index);
	}

	public void add(int index, E o)
	{
		insertElementAt(o, index);
	}

	public void addAll(Object[] items)
	{
		addAll(java.util.Arrays.asList(items));
	}

	public void addAll(Collection items)
	{
		for (Object o : items)
		{
			addElement((E) o);
		}
	}

	@Override
	public void removeElement(Object o)
	{
		int i = delegate.indexOf(o);
		if (i >= 0)
		{
			removeElementAt(i);
		}
	}

	@Override
	public void removeElementAt(int index)
	{
		Object o = delegate.remove(index);
		if (o == _selected)
		{
			_selected = null;
		}
		fireIntervalRemoved(this, index, index);
	}

	public Object remove(int index)
	{
		Object o = delegate.get(index);
		removeElementAt(index);
		return o;
	}

	public void removeAllElements()
	{
		int n = delegate.size();
		delegate.clear();
		_selected = null;
		if (n > 0)
		{
			fireIntervalRemoved(this, 0, n - 1);
		}
	}

	public void clear()
	{
		removeAllElements();
	}

	/** Tells the list's views that the elements from index0 to index1 changed */
	public void fireContentsChanged(int index0, int index1)
	{
		fireContentsChanged(this, index0, index1);
	}

	@Override
	public void setSelectedItem(Object item)
	{
		if (item == null ? _selected != null : !item.equals(_selected))
		{
			_selected = item;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getSelectedItem()
	{
		return _selected;
	}
}
