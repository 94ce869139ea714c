/*
 * Holds an AxisMarkers together with main key, sub key and parameter strings, and tells listeners
 * when any of them changes. Each setter fires a property change event under its own name through
 * the shared PropertyChangeSupport. That support sends nothing when the old and new values are
 * equal and non-null.
 */
package hec.efm.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class AxisMarkerAssignment {
    AxisMarkers                 mAxisMarkers = null;
    String                      mMainKey = "";
    String                      mSubKey = "";
    String                      mParameter = "";

    /**
     * Events name this object as their source.
     */
    PropertyChangeSupport mPropertySupport = new PropertyChangeSupport( this );
    
    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        mPropertySupport.addPropertyChangeListener( listener );
    }

    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        mPropertySupport.removePropertyChangeListener( listener );
    }    
    
    public void setAxisMarker( AxisMarkers axisMarker ) {
        AxisMarkers oldMarkers = mAxisMarkers;
        mAxisMarkers = axisMarker;
        // AxisMarkers overrides equals, so replacing the markers with an equal-valued copy fires
        // no event.
        mPropertySupport.firePropertyChange("AxisMarkerChange", oldMarkers, mAxisMarkers);
    }
    
    public AxisMarkerAssignment copy() {
        AxisMarkerAssignment duplicate = new AxisMarkerAssignment();
        // Requires a marker to have been set, since mAxisMarkers starts null; the copy gets its
        // own PropertyChangeSupport, so no listeners carry over.
        duplicate.mAxisMarkers = this.mAxisMarkers.copy();
        duplicate.mMainKey = this.mMainKey;
        duplicate.mSubKey = this.mSubKey;
        duplicate.mParameter = this.mParameter;
        return duplicate;
    }
    
    public void setParameter( String parameter ) {
        String oldParameter = mParameter;
        mParameter = parameter;
        mPropertySupport.firePropertyChange("ParameterChange", oldParameter, mParameter);
    }
    
    public String getParameter() {
        return mParameter;
    }

    
    public AxisMarkers getAxisMarker() {
        return mAxisMarkers;
    }

    public void setMainKey(String mainKey) {
        String oldMainKey = mMainKey;
        mMainKey = mainKey;
        mPropertySupport.firePropertyChange("MainKeyChange", oldMainKey, mMainKey);
    }
    
    public String getMainKey() {
        return mMainKey;
    }

    public void setSubKey( String subKey ) {
        String oldSubKey = mSubKey;
        mSubKey = subKey;
        mPropertySupport.firePropertyChange("SubKeyChange", oldSubKey, mSubKey);       
    }
    
    public String getSubKey() {
            return mSubKey;
    }
}
