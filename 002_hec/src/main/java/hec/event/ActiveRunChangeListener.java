/*
 * Listener interface whose single callback receives a Swing ChangeEvent when the active run
 * changes.
 */
package hec.event;

import javax.swing.event.ChangeEvent;

public interface ActiveRunChangeListener extends java.util.EventListener
{
	public void activeRunChanged(ChangeEvent event);
}
