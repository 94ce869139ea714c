/*
 * Listener interface whose single callback receives a PlotTypeChangedEvent.
 */
package hec.event;

public interface PlotTypeListener extends java.util.EventListener
{
	public void plotTypesChanged(PlotTypeChangedEvent event);
}
