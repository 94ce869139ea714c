/*
 * Holds the settings of one axis marker: drawing properties, four axis bounds, an enabled flag, a
 * duplicate count and an anchor position. It also holds the text and flag that choose a span range
 * or individual years. equals compares the bounds, flag, count, anchor and drawing properties, but
 * not the span range, the individual range list or the year flag. copy duplicates every field and
 * clones the drawing properties.
 */
package hec.efm.model;

import hec.gfx2d.G2dMarkerProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public class AxisMarkers {

    private static final String NORTH = "North";
    private static final String SOUTH = "South";
    private static final String EAST = "East";
    private static final String WEST = "West";
    

    public static final String MARKER_PROP_BEGIN = "MarkerBegin";
    public static final String MARKER_PROP_END = "MarkerEnd";
    public static final String DELIM = "=";
    public static final String YAXIS_MIN = "YAxisMin";
    public static final String YAXIS_MAX = "YAxisMax";
    public static final String XAXIS_MIN = "XAxisMin";
    public static final String XAXIS_MAX = "XAxisMax";
    public static final String ANCHOR_POS = "AnchorPosition";
    public static final String ENABLED = "Enabled";
    public static final String PROP_BEGIN = "PropertiesBegin";
    public static final String PROP_END = "PropertiesEnd";
    public static final String DUPLICATE_CNT = "DuplicateCount";

    /**
     * Replaced wholesale by setMarkerProperties, which stores the given object itself rather than
     * a copy.
     */
    G2dMarkerProperties _markerProperties = new G2dMarkerProperties();
    /**
     * All four bounds start at negative infinity, including both maxima; two fresh objects still
     * compare equal because infinity equals itself under ==.
     */
    double _yAxisMinValue = Double.NEGATIVE_INFINITY;        
    double _yAxisMaxValue = Double.NEGATIVE_INFINITY;
    double _xAxisMaxValue = Double.NEGATIVE_INFINITY;
    double _xAxisMinValue = Double.NEGATIVE_INFINITY;

    boolean _enabled  = true;
    /**
     * Raised one at a time by increaseDuplicateCount and compared by equals.
     */
    int _duplicateCnt = 0;
    /**
     * Defaults to "North"; setAnchorPosition ignores null, so this field never becomes null
     * through it.
     */
    String _anchorPosition  = NORTH;
    String _spanRange = "";
    String _individualRangeList = "";
    boolean _useIndividualYears = false;
    

    public AxisMarkers() {
        // Every new marker draws its line, including the one built inside copy before its
        // properties are overwritten by a clone.
        _markerProperties.drawLine = true;
    }

    public void setSpanRange (String spanRange) {
        _spanRange = spanRange;
    }
    
    public String getSpanRange () {
        return _spanRange;
    }
    
    public void setIndividualRangeList (String list) {
        _individualRangeList = list;
    }
    
    public String getIndividualRangeList () {
        return _individualRangeList;
    }
    
    public boolean equals (Object obj) {
        if (obj == this) return true;
        if (! (obj instanceof AxisMarkers)) return  false;
        AxisMarkers fObj = (AxisMarkers) obj;
        // Doubles are compared with ==, so a NaN bound makes two distinct objects unequal even
        // when one is a copy of the other; anchors match ignoring case, so "north" equals "North".
        if (fObj._yAxisMaxValue == _yAxisMaxValue && fObj._yAxisMinValue == _yAxisMinValue &&
                fObj._xAxisMaxValue == _xAxisMaxValue && fObj._xAxisMinValue== _xAxisMinValue && 
                fObj._enabled == _enabled && fObj._duplicateCnt == _duplicateCnt &&
                fObj._anchorPosition.equalsIgnoreCase(_anchorPosition)) 
        {
        // With every other field equal, both properties null counts as equal and one null as
        // unequal, while two non-null ones defer to their own equals.
        if  (_markerProperties == null && fObj._markerProperties == null)  return true;
        if  (_markerProperties != null && fObj._markerProperties != null && fObj._markerProperties.equals( _markerProperties))  return true;
        }
        return  false;
    }
    
    public AxisMarkers copy() {
        AxisMarkers duplicate = new AxisMarkers();
        duplicate._yAxisMinValue = this._yAxisMinValue;
        duplicate._yAxisMaxValue = this._yAxisMaxValue;
        duplicate._xAxisMinValue = this._xAxisMinValue;
        duplicate._xAxisMaxValue = this._xAxisMaxValue;
        duplicate._enabled = this._enabled;
        // Requires non-null marker properties, although equals allows null; the clone keeps the
        // copy's drawing settings apart from this object's.
        duplicate._markerProperties = this._markerProperties.clone();
        duplicate._duplicateCnt = this._duplicateCnt;
        duplicate._anchorPosition = this._anchorPosition;
        duplicate._spanRange = this._spanRange;
        duplicate._individualRangeList = this._individualRangeList;
        duplicate._useIndividualYears = this._useIndividualYears;
        
        return duplicate;        
    }
    
    public void increaseDuplicateCount() {
        _duplicateCnt++;
    }
    
    public G2dMarkerProperties getMarkerProperties(){
        return _markerProperties;
    }
    
    public void setMarkerProperties(G2dMarkerProperties properties){
        _markerProperties = properties;
    }
    
    public String getAnchorPosition() {
    return _anchorPosition;
    }
    
    public void setAnchorPosition(String anchorPos) {
        // A null position is ignored, and the previous anchor is kept.
        if (anchorPos == null) return;
        _anchorPosition = anchorPos;
    }

    public double getYAxisMinValue() {
        return _yAxisMinValue;       
    }
    
    public void setUseIndividualYears(boolean selectIndividualYear) {
        _useIndividualYears = selectIndividualYear;
    }
    
    public boolean getUseIndividualYears() {
        return _useIndividualYears;
    }

    public void setYAxisMinValue(double d) {
        _yAxisMinValue = d;       
    }

    public double getYAxisMaxValue() {
        return _yAxisMaxValue;       
    }
    
    public void setYAxisMaxValue(double d) {
        _yAxisMaxValue = d;       
    }
    
    public double getXAxisMinValue() {
        return _xAxisMinValue;
    }
    
    public void setXAxisMinValue(double d ) {
        _xAxisMinValue = d;
    }
    
    public double getXAxisMaxValue() {
        return _xAxisMaxValue;        
        
    }    
    
    public void setXAxisMaxValue(double d) {
        _xAxisMaxValue = d;
    }

    public boolean isEnabled() {
        return _enabled;
    }
    
    public void setEnabled(boolean b) {
        _enabled = b;
    }
    
    public void writeData (BufferedWriter writer) throws IOException  {
    }
    
    public void readData(BufferedReader reader) throws IOException  {
    }

}
