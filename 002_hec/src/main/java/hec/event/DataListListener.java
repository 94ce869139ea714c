/*
 * Listener interface whose one callback receives a DataListEvent carrying the list, change type
 * and object.
 */
package hec.event;

public interface DataListListener extends java.util.EventListener
{
	public void dataListChanged(DataListEvent event);
}
