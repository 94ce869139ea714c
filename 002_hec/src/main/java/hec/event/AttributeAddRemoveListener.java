package hec.event;

/**
 * Told when an attribute is added to or removed from a named list.
 */
public interface AttributeAddRemoveListener extends java.util.EventListener
{
	public void attributeAdded(String listName, Object attribute);

	public void attributeRemoved(String listName, Object attribute);
}
