package hec.efm.ui;

import hec.efm.model.Active;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 *  Custom ComboBoxModel/ListModel used to filter the input list based on the
 * <code>isActive</code> flag.  Filtered list will need to update when the 
 * source list changes.
 * 
 * 
 */
public class FilterComboBoxModel<T extends Active> extends AbstractListModel<T> implements ComboBoxModel<T> {
	/**
	 * Flag used to only show the active objects in the list.
	 */
	private boolean mUseActiveOnly;
	
	/**
	 * The currently selected object in the list.
	 */
	private T mSelectedObject;
	
	/**
	 * The input list of sorted elements.
	 */
	private List<T> mOriginalList;
	
	/**
	 * The filtered list of sorted elements.
	 */
	private List<T> mFilteredList;
	
	/**
	 * Constructor... uses the <code>useActiveOnly</code> property of the object
	 * to determine whether the object should be display or filtered out.
	 * 
	 * @param a_Items all the items in the list
	 * @param a_UseActiveOnly 
	 */
	public FilterComboBoxModel(List<T> a_Items, boolean a_UseActiveOnly){
		// Copied so later changes to the caller's list do not reach this model. A null list throws
		// NullPointerException. The list model methods index mFilteredList, while mOriginalList
		// keeps every item in order.
		mOriginalList = new ArrayList(a_Items);
		
		mUseActiveOnly = a_UseActiveOnly;
		
		mFilteredList = filterItems(mOriginalList, a_UseActiveOnly);
		
		// The first visible item starts selected; an empty filtered list leaves the selection
		// null.
		if(!mFilteredList.isEmpty()){
			mSelectedObject = mFilteredList.get(0);
		}

	}
	
	/**
	 * Returns whether to filter the input object.
	 * 
	 * @param item
	 * @param a_UseActiveOnly
	 * @return true if the object should be filtered out; false otherwise.
	 */
	private boolean filter(T item, boolean a_UseActiveOnly){
		// An item is hidden only when active-only is on and the item is inactive. Null items pass
		// only while the flag is off, because isActive is then never called.
		return a_UseActiveOnly && !item.isActive();
	}
	
	/**
	 * Sets whether to only show items that are active.
	 * 
	 * @param a_UseActiveOnly flag indicating whether to show active only elements.
	 */
	public void setUseActive(boolean a_UseActiveOnly){
		mUseActiveOnly = a_UseActiveOnly;
		mFilteredList = filterItems(mOriginalList, a_UseActiveOnly);
		// An empty filtered list gives len -1, so the event range is 0..-1.
		int len = mFilteredList.size() - 1;
		
		fireContentsChanged(this, 0, len);
	}
	
	
	/**
	 * Builds a new list holding the items that are not filtered out.
	 * 
	 * @param a_Items
	 * @param a_UseActiveOnly
	 * @return the items that pass the filter
	 */
	private List<T> filterItems(List<T> a_Items, boolean a_UseActiveOnly){
		List<T> filterList = new ArrayList();
		
		for(T item:a_Items){
			if(!filter(item, a_UseActiveOnly)){
				filterList.add(item);
			}
		}
		
		return filterList;
	}
	
	/**
	 * Sets the selected item in the combo box list. The implementation
	 * of this method assumes that the parameter is of type Active.
	 * 
	 * @param anObject the list object to select or <code>null</code>
	 *     to clear the selection
	 */
	@Override
	public void setSelectedItem(Object anObject) {
		// Because of erasure the cast does not check the type at runtime; a wrong type fails only
		// later, where it is used as T.
		setSelectedItem((T)anObject);
	}

	/**
	 * Sets the selected item and notifies listeners if the selection changed.
	 */
	public void setSelectedItem(T anObject) {
        // Fires only when the selection actually changes, compared with equals. The -1,-1 range is
        // the usual combo box signal for a selection change.
        if ((mSelectedObject != null && !mSelectedObject.equals( anObject )) ||
            mSelectedObject == null && anObject != null) {
            mSelectedObject = anObject;
            fireContentsChanged(this, -1, -1);
        }
	}

	@Override
	public T getSelectedItem() {
		return mSelectedObject;
	}

	/**
	 * Returns the length of the list.
	 * @return the length of the list
	 */
	@Override
	public int getSize() {
		return mFilteredList.size();
	}

	/**
	 * Returns the value at the specified index.
	 * @param index the requested index
	 * @return the value at <code>index</code>
	 */
	@Override
	public T getElementAt(int index) {
        // An index out of range returns null instead of throwing.
        if ( index >= 0 && index < mFilteredList.size() ) {
            return mFilteredList.get(index);
        } else {
            return null;
        }
	}

	/**
	 * Returns the index-position of the specified object in the list.
	 *
	 * @param anObject 
	 * @return an int representing the index position, where 0 is 
	 *         the first position
	 */
	public int getIndexOf(T anObject) {
		return mFilteredList.indexOf(anObject);
	}
	
	/**
	 * Adds an item at the end of the model.
	 * @param anObject the T to add
	 */
	public void addElement(T anObject) {
		mOriginalList.add(anObject);
		
		if(!filter(anObject, mUseActiveOnly)){
			mFilteredList.add(anObject);
			fireIntervalAdded(this, mFilteredList.size()-1, mFilteredList.size()-1);
			// The first visible item is auto-selected only when nothing is selected yet and the
			// item is not null.
			if ( mFilteredList.size() == 1 && mSelectedObject == null && anObject != null ) {
				setSelectedItem( anObject );
			}
		}
	}

	/**
	 * Inserts an item into the model at the specified index.
	 * @param anObject the T to insert
	 * @param index    index of where to insert object
	 */
	public void insertElementAt(T anObject, int index) {
		// The index is a position in the unfiltered list, not in the visible list, and it throws
		// if out of that range.
		mOriginalList.add(index, anObject);
		
		if(!filter(anObject, mUseActiveOnly)){
			// rebuild the filtered list so the new item shows at its filtered position
			mFilteredList = filterItems(mOriginalList, mUseActiveOnly);
			// With duplicates, indexOf reports the first equal visible item.
			int filteredIndex = mFilteredList.indexOf(anObject);
			fireIntervalAdded(this, filteredIndex, filteredIndex);
		}
	}
	
	/**
	 * Removes the element at <code>index</code> from the model.
	 * @param index tells which element to remove
	 */
	public void removeElementAt(int index)  {
		
        // The selection moves before removal. At index 0 it moves to the next item, or to null if
        // this was the only one; otherwise it moves to the previous item.
        if (getElementAt( index ) == mSelectedObject) {
            if (index == 0) {
               setSelectedItem((getSize() == 1 ? null : getElementAt(index + 1)));
            } else {
               setSelectedItem( getElementAt( index - 1 ) );
            }
        }
		
		// The index is a visible position. Removal by object from the full list takes the first
		// equal entry there.
		T removedObject = mFilteredList.remove(index);

		mOriginalList.remove(removedObject);
		

		fireIntervalRemoved(this, index, index);
	}

	/**
	 * Removes the element <code>anObject</code> from the model.
	 * @param anObject the T to remove
	 */
	public void removeElement(Object anObject) {
		
		// Only visible items can be removed this way; hidden or absent objects are ignored.
		int index = mFilteredList.indexOf(anObject);
		
		if ( index != -1 ) {
			removeElementAt(index);
        }
	}

	/**
	 * Empties the list.
	 */
	public void removeAllElements() {
		
        // The event fires only if items were visible, but the selection is cleared either way. The
        // full list, including hidden items, is emptied too.
        if ( mFilteredList.size() > 0 ) {
            int firstIndex = 0;
            int lastIndex = mFilteredList.size() - 1;
            mFilteredList.clear();
            mSelectedObject = null;
            fireIntervalRemoved( this, firstIndex, lastIndex );
        } else {
            mSelectedObject = null;
        }
		
		mOriginalList.clear();
	}
	
	/**
	 * Adds a collection of elements to the list.
	 * @param c A Collection of objects
	 */
	public void addAll(Collection<T> c) {
		
		if(c != null && !c.isEmpty()){
			mOriginalList.addAll(c);
			
			// All newly visible items share one event. For example, with 3 visible and 2 more
			// passing the filter, the event covers 3..4.
			int startIndex = mFilteredList.size();
			
			for(T t: c){
				if(!filter(t, mUseActiveOnly)){
					mFilteredList.add(t);
					//before selecting check for null because we need to take into account 
					//adding a Null object to the list. 
					if(mFilteredList.size() == 1 && mSelectedObject == null && t != null ){
						setSelectedItem( t );
					}
				}
			}
			
			int endIndex = mFilteredList.size() - 1;

			// No event is fired when none of the added items passes the filter.
			if(startIndex <= endIndex){
				fireIntervalAdded(this, startIndex, endIndex);
			}
			
		}
	}
}
