/*
 * Holds a single, lazily created broadcaster for global line-color changes.
 * globalTimeSeriesColorChange wraps a pathname and new properties in a GLOBAL_COLOR_CHANGE event
 * and sends it to every registered listener. The old value is null, so PropertyChangeSupport
 * always delivers the event. The given source lets a listener such as PairedDataPlotObject skip
 * events it raised itself.
 */
package hec.efm.plot;

import hec.gfx2d.G2dLineProperties;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class TimeSeriesColorUpdater
{
	private static TimeSeriesColorUpdater UPDATER = null;
 	PropertyChangeSupport PROPERTY_SUPPORT = new PropertyChangeSupport(this);
	
	private TimeSeriesColorUpdater()
	{
		
	}
	
	public static TimeSeriesColorUpdater getInstance()
	{
		// Created on the first call; later calls return the same instance.
		if (UPDATER == null)
		{
			UPDATER = new TimeSeriesColorUpdater();
		}
		return UPDATER;
	}
	
	public void globalTimeSeriesColorChange(Object src, String pathname, G2dLineProperties properties)
	{
		GlobalColorPropertyChangeEvent event = new GlobalColorPropertyChangeEvent(src, "GLOBAL_COLOR_CHANGE", null, properties, pathname);
		PROPERTY_SUPPORT.firePropertyChange(event);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		PROPERTY_SUPPORT.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		PROPERTY_SUPPORT.removePropertyChangeListener(listener);
	}	
	
}
