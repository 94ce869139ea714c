/*
 * Provides the thumbnail plot's axis markers and its fixed probability x axis. Marker lookups in
 * the project use composite keys built from the main and sub keys. A marker-change event is turned
 * into an "update data" notification to observers.
 */
package hec.efm.ui;

import hec.data.Parameter;
import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.Project;
import hec.geometry.Axis;
import hec.geometry.WorldRect;

import java.beans.PropertyChangeEvent;
import java.util.List;

/**
 * G2dObject supplying the axis marker assignments of a thumbnail plot.
 * The glyph associated with this object draws the markers.
 */
public class ThumbnailPlotMarkerObject
	extends MarkerPlotObject 
{
    String _param;

    public ThumbnailPlotMarkerObject(Project project, String mainKey, String subKey, 
            String parameter) {
        super(project, mainKey, subKey, parameter);
        _param = parameter;
        // The x axis is a percent parameter, which matches the probability axis type and the 0..1
        // bounds below.
        setXParameterId(Parameter.PARAMID_PERCENT);
    }

    @Override
    public List<AxisMarkerAssignment> getAxisMarkerAssignments() {
        String tempMainKey = mMainKey;
        String tempSubKey = mSubKey;
        // For example, main "A" and sub "B" give "A|All Flow Regimes" and "B|All Relationships".
        // "Custom Plot" keeps its main key and gets sub "B|All Custom Plots".
        if (!"Custom Plot".equals(mMainKey)) {
            tempMainKey +=  "|All Flow Regimes";
            tempSubKey += "|All Relationships";
        } else {
            tempSubKey += "|All Custom Plots";
        }
        
        return mProject.getThumbnailPlotAxisMarkers(tempMainKey, tempSubKey, mParameter);
    }

    @Override
    public int getXAxisType() {
    	return Axis.PROBABILITY;
    }
    @Override
    public String getXAxisName() {
    	return "";
    }
    
    /**
     * Fixes the x range to 0..1.
     */
    @Override
    public WorldRect getBounds() {
        WorldRect wr =  super.getBounds();
        // A null result from the superclass is passed on; otherwise the y range is kept and the x
        // range is set to 0..1.
        if(wr == null){
        	return null;
        }
        wr.w = 0;
        wr.e = 1;
        return wr;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        // The name is matched without regard to case; every other event goes to the superclass.
        if ("ThumbnailPlotAxisMarkersChanged".equalsIgnoreCase(propertyName)) {
            setChanged();
            notifyObservers("update data");
            return;
        }
        super.propertyChange(event);
    }
}
