/*
 * Wraps one curve of a DssLineProperiesContainer as a plottable time-series data set. The
 * constructor finds the curve's pathname by index, makes sure the container holds line properties
 * for it, reads the series from the shared TimeSeriesCache and hands it to setData. setData plots
 * some result F parts as instantaneous. Line properties are never stored here: every getter and
 * setter reads or writes the container at mCurveIndex. propertyChange reacts to
 * GLOBAL_COLOR_CHANGE events for the same record by updating the container and re-firing
 * COLOR_CHANGE to this object's own listeners.
 */
package hec.efm.plot;

import hec.efm.io.TimeSeriesCache;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.Project;
import hec.efm.model.filters.AcceptAllFilter;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DSSPathname;
import hec.io.TimeSeriesContainer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeSeriesPlotObject extends TimeSeriesDataSet implements PropertyChangeListener{
	DssLineProperiesContainer mRelationship = null;
	int mCurveIndex = -1;
	PropertyChangeSupport mPropertyChange = new PropertyChangeSupport(this);
	boolean mDataExists = false;
	boolean ignoreGlobalColorChange = false;
	String _param ="Flow";
public TimeSeriesPlotObject(Project project, DssLineProperiesContainer r, int curveIndex, String param ) { 
	super(null);

	mRelationship = r;
	mCurveIndex = curveIndex;
	 _param = param;

	// curveIndex must be a valid index into the accept-all pathname list, or get throws before
	// anything is loaded.
	DSSPathAndFilename pathName = r.getPathnames(new AcceptAllFilter<>()).get(mCurveIndex);
	G2dLineProperties currentColors = r.getLineProperties(curveIndex);
	// With no stored properties, the first ColorFactory entry for this path is used; an empty
	// factory result leaves null.
	if(currentColors == null) {
		List<G2dLineProperties> propertiesList = ColorFactory.getLineProperties(Collections.singletonList(pathName));
		currentColors = ((!propertiesList.isEmpty()) ? propertiesList.get(0) : null);
	}
	// Writes into the container, so getLineProperties returns this value from now on.
	setLinePropertiesPrivate(currentColors);

	// load the data from the cache
	TimeSeriesContainer tsc = null;
	TimeSeriesCache tsCache = TimeSeriesCache.getInstance();
	// On any read failure, or a series with no points, the constructor returns early: no data is
	// set, mDataExists stays false and mInterval stays 0.
	try {
		tsc = tsCache.readTimeSeries(new File(pathName.filename()), pathName.pathname());
	} catch(Exception ex) {
		Throwable cause = ex.getCause();
		if(cause instanceof TimeSeriesCache.MissingRecordException) {
			System.out.println(cause.getMessage());
		} else {
			Logger.getLogger(TimeSeriesPlotObject.class.getName()).log(Level.SEVERE, "Error loading timeseries from cache", cause);
		}
		return;
	}
	if (tsc.times == null || tsc.times.length == 0) {
		return;
	}
	
	String cPart = pathName.cPart().toUpperCase();
	// For Ecovalue and Date C parts, one extra point with value negative infinity is appended 1440
	// minutes after the last time, e.g. last time 5000 gives 6440.
	if (cPart.contains("Ecovalue".toUpperCase()) || cPart.contains("Date".toUpperCase())){
		// the point goes on a copy: the cached series is shared by every plot of the record
		tsc = (TimeSeriesContainer)tsc.clone();
		
		int times[] = new int[tsc.times.length+1];
		double values[] = new double[tsc.values.length+1];
		
		System.arraycopy(tsc.times, 0, times, 0, tsc.times.length);
		System.arraycopy(tsc.values, 0, values, 0, tsc.values.length);
		times[times.length-1] = times[times.length-2]+1440; // a time 1 day outside the time window
		values[values.length-1] = Double.NEGATIVE_INFINITY;
		
		tsc.times = times;
		tsc.values = values;
	}
	
	this.setData(tsc);
	mDataExists = true;
	mInterval = tsc.interval;
}




/**
 * Matches _param without regard to case; any parameter not listed falls through to the stage
 * label, and both summation kinds reuse ecovalue wording.
 */
public String getYAxisName(){
	if (_param.equalsIgnoreCase("Ecovalue")){
		return "Ecovalue (value)";
	}else if (_param.equalsIgnoreCase("Ecovalue Shift")){
		return "Ecovalue Shift (%)";
	}else if (_param.equalsIgnoreCase("Date")){
		return "Date (days)";
	}else if (_param.equalsIgnoreCase("Date Shift")){
		return "Date Shift (days)";
	}else if (_param.equalsIgnoreCase("Flow")){
		return "Flow (%S)";
	}else if (_param.equalsIgnoreCase("Summation")){
		return "Ecovalue (value)";
	}else if (_param.equalsIgnoreCase("Summation Shift")){
		return "Ecovalue Shift (value)";
	}else { 
		return "Stage (%S)";
	}

}


/**
 * Set only after data loads; getBounds uses it as padding.
 */
private int mInterval = 0;
public WorldRect getBounds(){
	WorldRect r =  super.getBounds();
	if (r == null) return null;
	
	// A zero-width range (one time, or all times equal) is widened by two intervals on each side,
	// e.g. interval 60 moves e up 120 and w down 120; with mInterval 0 it stays zero-wide.
	if (r.width() == 0.0){
		r.e += (2*mInterval);
		r.w -= (2*mInterval);
	}
	return r;

}

public void setData(TimeSeriesContainer tsc) {

	
	if (tsc == null){
		super.setData(tsc);
		return;
	}
	DSSPathname dsp = new DSSPathname(tsc.fullName);
	String cachedType = null;
	String fpart = dsp.fPart().toUpperCase();
	// Series whose F part contains one of these result markers are passed to the superclass as
	// INST.
	if (fpart.contains("- SEASONAL RESULTS") || fpart.contains("E - TALLY SEASONAL RESULTS") || fpart.contains("E - TALLY RESULTS") || fpart.contains("E - TOTAL")) {
		cachedType = tsc.type;
		tsc.type = "INST";
	}
	
	super.setData(tsc);
		
	// Restores the original type so the caller's container keeps it after plotting.
	if (cachedType != null){
		tsc.type = cachedType;
	}
	
	
}	
	

public boolean isDataLaoded (){
	return mDataExists;
}	
public DSSPathAndFilename getDssPathname() {
return mRelationship.getPathname(mCurveIndex); }
public G2dLineProperties getLineProperties() { return mRelationship.getLineProperties(mCurveIndex); }
public void setLineProperties(G2dLineProperties lineProperties) { setLinePropertiesPrivate(lineProperties); }
private void setLinePropertiesPrivate(G2dLineProperties lineProperties) { mRelationship.setLineProperties(mCurveIndex, lineProperties); }

/**
* Adds a PropertyChangeListener to the listener list.
* @param listener The listener to add.
*/
public void addPropertyChangeListener(PropertyChangeListener listener) {
mPropertyChange.addPropertyChangeListener(listener);
}

/**
* Removes a PropertyChangeListener from the listener list.
* @param listener The listener to remove.
*/
public void removePropertyChangeListener(PropertyChangeListener listener) {
mPropertyChange.removePropertyChangeListener(listener);
}

public void propertyChange(final PropertyChangeEvent evt) {
final String property = evt.getPropertyName();

	if("GLOBAL_COLOR_CHANGE".equalsIgnoreCase(property)) {
		// Skips events this object sent, and events without the global color payload.
		if(evt.getSource() == this) { return; }
		if(!(evt instanceof GlobalColorPropertyChangeEvent)) { return; }
		final GlobalColorPropertyChangeEvent globalEvent = (GlobalColorPropertyChangeEvent)evt;
		String pathName = globalEvent.getDssPathName();
		DSSPathname dssPathName = new DSSPathname(pathName); 
		// The D part of the event's path is blanked before the case-insensitive comparison with
		// this curve's full pathname.
		dssPathName.setDPart("");
		pathName = dssPathName.getPathname();
		DSSPathAndFilename thisPathName = mRelationship.getPathname(mCurveIndex);
		if(thisPathName == null) { return; }

		if(thisPathName.getPathname().equalsIgnoreCase(pathName)) {
			mRelationship.setLineProperties(mCurveIndex, (G2dLineProperties)evt.getNewValue());
			// Old value is null, so PropertyChangeSupport fires whenever the new properties are
			// non-null.
			mPropertyChange.firePropertyChange("COLOR_CHANGE", null, (G2dLineProperties)evt.getNewValue());
		}
	}
}
}
