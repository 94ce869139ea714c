/*
 * A list model that keeps each CheckBoxListItem it holds registered with this model as a property
 * change listener. Every add and insert override registers the item after the superclass stores
 * it. Every remove and clear override unregisters the item around the superclass removal. When an
 * item reports a LINE_PROPERTY_CHANGE, the model fires a contents-changed event for that item's
 * row so the list redraws it.
 */
package hec.efm.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;

public class EfmPlotLegendListModel extends DefaultListModel implements PropertyChangeListener
{

    public void propertyChange(PropertyChangeEvent evt)
    {
        //only care about Line Property Change
        String propertyName = evt.getPropertyName();
        // The property name is matched case-insensitively, and all other property changes are
        // ignored.
        if ("LINE_PROPERTY_CHANGE".equalsIgnoreCase(propertyName))
        {
            // The event source is looked up in the list so only its row is reported. For example,
            // an item at row 3 fires contentsChanged for 3 to 3.
            int index = super.indexOf(evt.getSource());
            fireContentsChanged(this, index, index);
        }
    }

    public void add(int index, Object obj)
    {
        super.add(index, obj);

        if (obj instanceof CheckBoxListItem)
        {
            ((CheckBoxListItem) obj).addPropertyChangeListener(this);
        }

    }

    public void addElement(Object obj)
    {
        super.addElement(obj);

        if (obj instanceof CheckBoxListItem)
        {
            ((CheckBoxListItem) obj).addPropertyChangeListener(this);
        }
    }

    public void clear()
    {
        int size = getSize();

        Object obj;
        // Listeners are detached before super.clear, because once the list is emptied its elements
        // can no longer be reached here.
        for (int i = 0; i < size; i++)
        {
            obj = getElementAt(i);

            if (obj instanceof CheckBoxListItem)
            {
                ((CheckBoxListItem) obj).removePropertyChangeListener(this);
            }
        }

        super.clear();

    }

    public void insertElementAt(Object obj, int index)
    {
        super.insertElementAt(obj, index);

        if (obj instanceof CheckBoxListItem)
        {
            ((CheckBoxListItem) obj).addPropertyChangeListener(this);
        }
    }

    public Object remove(int index)
    {
        Object obj = super.remove(index);
        if (obj instanceof CheckBoxListItem)
        {
            ((CheckBoxListItem) obj).removePropertyChangeListener(this);
        }
        return obj;
    }

    public void removeAllElements()
    {
        int size = getSize();

        Object obj;
        for (int i = 0; i < size; i++)
        {
            obj = getElementAt(i);
            if (obj instanceof CheckBoxListItem)
            {
                ((CheckBoxListItem) obj).removePropertyChangeListener(this);
            }
        }
        super.removeAllElements();
    }

    public boolean removeElement(Object obj)
    {
        // The item is unregistered only when it was actually present, so an object that is not in
        // the list keeps its listeners.
        if (super.removeElement(obj))
        {
            if (obj instanceof CheckBoxListItem)
            {
                ((CheckBoxListItem) obj).removePropertyChangeListener(this);
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    public void removeElementAt(int index)
    {
        // The element is fetched before removal, because afterwards the index no longer refers to
        // it.
        Object obj = getElementAt(index);
        if (obj instanceof CheckBoxListItem)
        {
            ((CheckBoxListItem) obj).removePropertyChangeListener(this);
        }
        super.removeElementAt(index);
    }

    public void removeRange(int fromIndex, int toIndex)
    {
        Object obj;
        // Both bounds are inclusive, as in DefaultListModel.removeRange, so the loop visits every
        // index from toIndex down to fromIndex.
        for (int i = toIndex; i >= fromIndex; i--)
        {
            obj = getElementAt(i);
            if (obj instanceof CheckBoxListItem)
            {
                ((CheckBoxListItem) obj).removePropertyChangeListener(this);
            }
        }
        super.removeRange(fromIndex, toIndex);
    }


}
