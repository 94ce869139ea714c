package hec.dataui.meta;

import hec.data.meta.Catalog;
import hec.data.meta.CatalogListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A concrete class that provides a combo box model to populate combo
 * boxes from the Catalog class.
 */
public class CatalogComboBoxModel 
	extends AbstractListModel
	implements ComboBoxModel, CatalogListener
{
	private final Catalog _catalog;
	int _column;
	Object _selectedItem;
	boolean _includeUndefined;
	boolean _pruneNulls; 
	boolean _allowItemNotInList;
	int[] _nullIndexes;
	private boolean _unique;

	/**
	 * Constructor
	 * @param catalog catalog to use to create this comboBoxModel
	 * @param column  column number in catalog to pull the strings from.
	 * @param includeUndefined In the combo model list add an "" to the beginning 
	 * @param pruneNulls Take out any repeat entries and if the strings are null.
	 * @param allowItemNotInList After the entry it contains, add the entry even if it is not in the list.
	 */
	public CatalogComboBoxModel(Catalog catalog, int column, boolean includeUndefined, boolean pruneNulls,
		boolean allowItemNotInList)
	{
		// Defaults unique to false, so only the pruneNulls flag controls skipping.
		this(catalog, column, includeUndefined, pruneNulls, allowItemNotInList, false);
	}
	
	/**
	 * Constructor
	 * @param catalog catalog to use to create this comboBoxModel
	 * @param column  column number in catalog to pull the strings from.
	 * @param includeUndefined In the combo model list add an "" to the beginning 
	 * @param pruneNulls Take out any repeat entries and if the strings are null.
	 * @param allowItemNotInList After the entry it contains, add the entry even if it is not in the list.
	 * @param unique Take out any repeat entries.
	 */
	public CatalogComboBoxModel(Catalog catalog, int column, boolean includeUndefined, boolean pruneNulls,
		boolean allowItemNotInList, boolean unique)
	{
		_catalog = catalog;
		// The model registers itself with the catalog, so every model built here stays attached to
		// that catalog.
		_catalog.addListener(this);
		_column = column;
		_includeUndefined = includeUndefined;
		_pruneNulls = pruneNulls;
		_allowItemNotInList = allowItemNotInList;
		_unique = unique;
		
		// Skipped indexes are worked out once, from the rows present at construction. The listener
		// methods below only fire events and do not rebuild this list.
		List<Integer> nullIndexes = new ArrayList<Integer>(_catalog.getRows().size());
		Set<Object> uniqueValues = new HashSet<Object>(_catalog.getRows().size());
		
		// _nullIndexes is allocated only in this case. getSize and getElementAt read it only when
		// one of these flags is set.
		if (_pruneNulls || _unique)
		{
			for (int ii=0; ii<_catalog.getRows().size(); ++ii)
			{
				List list  =  (List)_catalog.getRows().get(ii);
				Object o = list.get(_column);
				// null and repeated entries are both recorded as skipped indexes
				if (o == null)
				{ 
					nullIndexes.add(new Integer(ii));
				}
				else if (uniqueValues.contains(o))
				{
					nullIndexes.add(new Integer(ii));
				}
				else
				{
					uniqueValues.add(o);
				}
			}
			
			_nullIndexes = new int[nullIndexes.size()];
			for ( int ii=0; ii < nullIndexes.size(); ++ii)
			{
				_nullIndexes[ii] = nullIndexes.get(ii).intValue();
			}
		}
	}
	
	/**
	 * Notifies the listener that the contents have changed. The parameters for the event are
	 * passed to the first and last index have a value of -1 to indicate an indeterminate 
	 * number of elements have changed.
	 */
	public void fireContentsChanged()
	{
		super.fireContentsChanged(this,-1,-1);
	}
	
	/**
	 * Sets the selected item.  The implementation of this method should notify all 
	 * registered ListDataListeners that the contents have changed.
	 *
	 * @param anItem  the list object to select or null to clear the selection
	 */
	public void setSelectedItem(Object anItem)
	{
		synchronized(_catalog)
		{
			// normal check first, then more expensive check
			if ( (anItem == null) || anItem.equals("") )
			{ 
				_selectedItem = "";
			}
			else
			{
				// check in list
				if (!_allowItemNotInList)
				{
					for (int ii=0; ii<_catalog.getRows().size(); ++ii)
					{
						List row = (List)_catalog.getRows().get(ii);
						Object o = row.get(_column);
						if (o != null)
						{
							if (o.equals(anItem))
							{
								_selectedItem = anItem;
								break;
							}
						}
					}
				}
				else
				{
					_selectedItem = anItem;
				}
			}
		}
		// Listeners are notified outside the catalog lock.
		fireContentsChanged();
	}

	/**
	 * Returns the selected item.
	 *
	 * @return  the current selection as an object or <code>null</code> if there
	 *    is no current selection
	 */
	public Object getSelectedItem()
	{
		synchronized(_catalog)
		{
			return _selectedItem;
		}
	}

	/**
	 * Returns the length of the list, in other words, the number of items
	 * in the catalog model's child catalog, adjusted for pruneNulls and includeUndefined.
	 *
	 * @return  the length of the <code>_catalog</code>'s child catalog
	 * @see ListModel#getSize()
	 */
	public int getSize()
	{
		synchronized(_catalog)
		{
			int size=0;
			
			if (_includeUndefined && (_pruneNulls || _unique))
			{
				// For example, 5 rows with 2 skipped and a leading "" give 5 - 2 + 1 = 4 items.
				size = _catalog.getRows().size() - _nullIndexes.length + 1;
			}
			else if (!_pruneNulls && !_unique)
			{
				if (_includeUndefined)
				{
					size = _catalog.getRows().size() + 1;
				}
				else
				{
					size = _catalog.getRows().size();
				}
			}
			else
			{
				size = _catalog.getRows().size() - _nullIndexes.length;
			}
			
			return size;
		}
	}

	/**
	 * Returns the value at the specified index of list.
	 *
	 * @param index  an int identifying the element to be returned
	 * @return the value at the specified index
	 * @see ListModel#getElementAt
	 */
	public Object getElementAt(int index)
	{
		synchronized(_catalog)
		{
			int size = getSize(); 
			if (index < 0 || index >= size)
			{
				return "";
			}
	
			// Rows are reordered lazily, under the lock, before any index is read.
			if (_catalog.needToReOrder())
			{
				_catalog.reOrder();
			}
			
			List row = null;
			
			if (_includeUndefined && (index == 0))
			{
				return "";
			}
		
			// index > 0 
			if ((_pruneNulls || _unique) && _nullIndexes.length > 0)
			{
				int tmp = index;
				if (_includeUndefined)
				{
					tmp--;
				}
				// Walks past every skipped row at or before the target. For example, with skipped
				// rows {1,3} and a leading "", list index 2 gives tmp 1, which becomes row 2, and
				// list index 3 becomes row 4.
				for(int ii=0; ii< _nullIndexes.length && _nullIndexes[ii] <= tmp; ++ii,++tmp);
				index = tmp;
			}
			else if (_includeUndefined)
			{
				index--;
			}
		
			row = (List)_catalog.getRows().get(index);
			Object o = row.get(_column);
			// A null cell shows as "", so the list never yields null.
			if (o == null)
			{
				return "";
			}
			else
			{
				return o;
			}
		}
	}

	public void dataChanged()
	{
		fireContentsChanged();
	}

	public void dataAdded(int row)
	{
		fireContentsChanged();
	}
	
	public void dataRemoved(int row)
	{
		fireContentsChanged();
	}
	
	public void dataUpdated(int firstRow, int lastRow)
	{
		fireContentsChanged();
	}
}
