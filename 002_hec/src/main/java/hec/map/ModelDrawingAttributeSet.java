package hec.map;

import hec.event.AttributeAddRemoveListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * What of a model's map is drawn: the model as a whole (shown) and each of its attributes (kinds
 * of feature, names...) by name. Listeners hear of each change ("shown" for the model itself)
 * and of attributes added to or removed from the set.
 */
public class ModelDrawingAttributeSet
{
	/** the attribute name reported when the model as a whole is shown or hidden */
	public static final String SHOWN = "shown";

	/** a listener to the shown flags of a model's attributes */
	public interface AttributeChangedListener
	{
		void attributeChanged(String model, String attrName, boolean shown);
	}

	/**
	 * the attributes by name: whether each is shown (a Boolean), or for subclasses that keep
	 * richer entries (layer items), the entry itself
	 */
	protected Map<String, Object> _attributes = new Hashtable<>();
	private String _name;
	private boolean _shown = true;
	private final List<AttributeChangedListener> _changeListeners = new ArrayList<>();
	private final List<AttributeAddRemoveListener> _addRemoveListeners = new ArrayList<>();

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public boolean isShown()
	{
		return _shown;
	}

	public void setShown(boolean shown)
	{
		_shown = shown;
		fireAttributeChanged(SHOWN, shown);
	}

	/** @return true if the model is shown and the attribute is (an attribute not in the set is) */
	public boolean isAttributeShown(String attrName)
	{
		return _shown && !Boolean.FALSE.equals(_attributes.get(attrName));
	}

	public void setAttribute(String attrName, boolean shown)
	{
		boolean added = !_attributes.containsKey(attrName);
		_attributes.put(attrName, shown);
		if (added)
			fireAttributeAdded(attrName);
		fireAttributeChanged(attrName, shown);
	}

	public void removeAttribute(String attrName)
	{
		if (_attributes.remove(attrName) != null)
			fireAttributeRemoved(attrName);
	}

	/** @return the attribute names */
	public List<String> getAttributeNames()
	{
		return new ArrayList<>(_attributes.keySet());
	}

	/** @return the entries to list under an attribute, or null for none */
	public List<AttributeInfo> getAttributeInfo(String attrName)
	{
		return null;
	}

	public void addAttributeChangedListener(AttributeChangedListener l)
	{
		if (!_changeListeners.contains(l))
			_changeListeners.add(l);
	}

	public void addAttributeAddRemoveListener(AttributeAddRemoveListener l)
	{
		if (!_addRemoveListeners.contains(l))
			_addRemoveListeners.add(l);
	}

	/** tells the add/remove listeners that attribute (a name or a subclass's entry) was added */
	protected void fireAttributeAdded(Object attribute)
	{
		List<AttributeAddRemoveListener> ls = new ArrayList<>(_addRemoveListeners);
		for (int i = 0; i < ls.size(); i++)
			ls.get(i).attributeAdded(_name, attribute);
	}

	/** tells the add/remove listeners that attribute (a name or a subclass's entry) was removed */
	protected void fireAttributeRemoved(Object attribute)
	{
		List<AttributeAddRemoveListener> ls = new ArrayList<>(_addRemoveListeners);
		for (int i = 0; i < ls.size(); i++)
			ls.get(i).attributeRemoved(_name, attribute);
	}

	protected void fireAttributeChanged(String attrName, boolean shown)
	{
		List<AttributeChangedListener> ls = new ArrayList<>(_changeListeners);
		for (int i = 0; i < ls.size(); i++)
			ls.get(i).attributeChanged(_name, attrName, shown);
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
