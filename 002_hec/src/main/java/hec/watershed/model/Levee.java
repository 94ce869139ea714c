/*
 * Holds a levee project's settings: the bank, the stream segments, the average offset, whether it
 * follows the stream, an optional drawn line, the start and end computation points, and a breach
 * elevation. Computation points are stored as ids and resolved lazily through the data list into
 * transient cached references. loadData fetches the stored copy from the data list, pulls its
 * fields in through copyInto, then lets the superclass load attached data. Reflective field access
 * falls back to the superclass when a field is not accessible here, and the line-holder methods
 * expose one line.
 */
package hec.watershed.model;

import hec.io.AsciiSerializable;
import hec.map.WorldLine;
import hec.map.WorldLineHolder;
import hec.map.WorldPt;
import hec.model.DataObject;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A Levee project.
 */

public class Levee extends Project 
	implements Serializable, AsciiSerializable,
	ComputationPointHolder, WorldLineHolder
{
	public static final String MENU_NAME = "Levee";
	static final long serialVersionUID = 208192224784671850L;
	/**
	 * setBank accepts only these three values; any other value is ignored and leaves the modified
	 * flag untouched.
	 */
	public final static int LEFT_BANK = -1;
	public final static int RIGHT_BANK = 1;
	public final static int BOTH_BANKS = 0;
	
	private int _bank = BOTH_BANKS;
	private List<StreamSegmentIdentifier> _ssiList = new ArrayList<StreamSegmentIdentifier>();
	private int _avgOffset;
	private boolean _followsStream;
	private WorldLine _line = null;
	private long _startCompPtId = -1;
	private long _endCompPtId = -1;	
	private transient ComputationPoint _startCompPt;
	private transient ComputationPoint _endCompPt;
	/**
	 * Stays negative infinity until setBreachElevation assigns a value.
	 */
	private double _breachElevation = Double.NEGATIVE_INFINITY;
	
	public double getBreachElevation(){
		return _breachElevation;
	}
	
	public void setBreachElevation(double be){
		_breachElevation = be;
	}

	public void setBank(int bank) {
		if ((bank == LEFT_BANK) || (bank == RIGHT_BANK) || (bank == BOTH_BANKS)) {
			_bank = bank;
			setModified(true);
		}
	}

	public void setStreamSegmentList(java.util.List<StreamSegmentIdentifier> ssiList) {
		// If the caller passes this levee's own list, it is copied first, because the clear on the
		// next line would otherwise empty the source before it is read.
		if (ssiList == _ssiList) ssiList = new ArrayList<StreamSegmentIdentifier>(ssiList);
		_ssiList.clear();
		if (ssiList == null) return;
	    int size = ssiList.size();
	    Object obj;
	    // Walks backwards so that removing by index does not shift elements not yet visited; note
	    // that the removals change the list the caller passed in.
	    for(int i=(size - 1);i>=0;i--){
	    	obj = ssiList.get(i);
	        if (!(obj instanceof StreamSegmentIdentifier)){
	            ssiList.remove(i);
	            continue;
	        }	        	        	        
	        if (!((StreamSegmentIdentifier)obj).isValid()){
	            ssiList.remove(i);
	        }	        
	    }
		_ssiList.addAll(ssiList);	
	}
	
	public java.util.List<StreamSegmentIdentifier> getStreamSegmentList() {
		return _ssiList;
	}	

	public void setAveOffset(int avgoffset) {
		_avgOffset = avgoffset;
		setModified(true);
	}

	public void setFollowsStream(boolean b) {
		_followsStream = b;
		setModified(true);
	}

	public void setLine(WorldLine line) {
		_line = line;
		if ((_line != null) && (_line.pts.size() > 0))
		{
			// The first vertex of a non-empty line becomes the project's reference point.
			setReferencePt((WorldPt) _line.pts.elementAt(0));
		}
		setModified(true);
	}

	public int getBank() {
		return _bank;
	}

	public int getAveOffset() {
		return _avgOffset;
	}

	public boolean getFollowsStream() {
		return _followsStream;
	}

	public WorldLine getLine() {
		return _line;
	}

	public String getUserDisplayedType() {
		return MENU_NAME;
	}

	public String getLabelName() {
		return MENU_NAME;
	}

	public void removeFromComputationPoint() {
		removeFromComputationPoint(true);
		removeFromComputationPoint(false);
	}

	/**
	 * start true selects the start point, false the end point; resetting the id to -1 stops
	 * getComputationPoint from looking the point up again.
	 */
	protected void removeFromComputationPoint(boolean start) {
		ComputationPoint cp = getComputationPoint(start);
		if (cp != null) {
			cp.removeProject(this);
			if (start) {
				_startCompPt = null;
				_startCompPtId = -1;
			} else {
				_endCompPt = null;
				_endCompPtId = -1;
			}
		}
	}

	/**
	 * An id of -1 means no point. Otherwise the object is looked up once and cached; a failed
	 * lookup returns null and is retried on the next call.
	 */
	public ComputationPoint getComputationPoint(boolean start) {
		if (start) {
			if ((_startCompPt == null) && (_startCompPtId != -1)) {
				_startCompPt = (ComputationPoint) getDataList().findObjectById(
						_startCompPtId, ComputationPoint.class.getName());
			}
			return _startCompPt;
		} else {
			if ((_endCompPt == null) && (_endCompPtId != -1)) {
				_endCompPt = (ComputationPoint) getDataList().findObjectById(_endCompPtId,
						ComputationPoint.class.getName());
			}
			return _endCompPt;
		}
	}

	public void updateComputationPoint() {
	}

	public boolean loadData() {
		// An already-loaded levee whose data is not out of date returns at once without touching
		// the data list.
		if (_loaded){
			if (!_outOfDateData){
				return _loaded;
			}
		}
		Object obj = _dataList.loadObject(this);
		if (obj instanceof Levee) {
			copyInto((Levee) obj);
		}
		// if there is attached data, need to also load that in the super
		if (super.loadData()){
			_loaded = true;
		}
		// The in-memory state now matches storage, so it is marked unmodified.
		setModified(false);
		return _loaded;
	}

	public void copyInto(DataObject dObj) {
		if (dObj instanceof Levee) copyInto((Levee) dObj);
	}

	/**
	 * Null and self are ignored, since copying from itself would clear _ssiList before reading it.
	 * Cached point objects are dropped so they are resolved again from the copied ids.
	 */
	public void copyInto(Levee levee) {
		if (levee == null) return;
		if (levee == this) return;
		super.copyInto(levee);
		_bank = levee._bank;
		_ssiList.clear();
		// The segment objects themselves are shared with the source levee, not duplicated.
		if (levee._ssiList != null) _ssiList.addAll(levee._ssiList);
		_avgOffset = levee._avgOffset;
		_followsStream = levee._followsStream;
		_startCompPtId = levee._startCompPtId;
		_endCompPtId = levee._endCompPtId;
		_startCompPt = null;
		_endCompPt = null;
		_breachElevation = levee._breachElevation;
		// A levee that follows its stream keeps no line of its own.
		if (!_followsStream) {
			_line = levee._line;
		} else { // no need to have line if it follows stream
			_line = null;
		}
		setModified(false);
	}

	/**
	 * Reads a field reflectively for ASCII serialization; fields this class cannot access are
	 * delegated to the superclass.
	 */
	public Object getFieldObject(Field fld) {
		try {
			return fld.get(this);
		} catch (IllegalAccessException iae) {
			return super.getFieldObject(fld);
		}
	}

	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return true;
		} catch (java.lang.IllegalAccessException iae) {
			return super.setFieldObject(fld, fobj);
		} catch (java.lang.IllegalArgumentException iae) {
			return super.setFieldObject(fld, fobj);
		}
	}

	/**
	 * The index is ignored because getLineCount reports a single line.
	 */
	public WorldLine getLine(int idx) {
		return _line;
	}
	public Color getLineColor(int idx) {
		return Color.black;
	}
	public int    getLineCount(){
		return 1;
	}
	public String getLineDescription(int idx){
		return getDescription();	
	}
	public String getLineName(int idx){
		return getName();
	}	
	/**
	 * Reports the stream id of the first segment, or -1 when the list is empty.
	 */
	public int    getStreamIndex(){
		if(_ssiList.size()==0){
			return -1;
		}else{
			StreamSegmentIdentifier ss = _ssiList.get(0);
			return ss.streamId;
		}
	}
	public String getStreamName(){
		if(_ssiList.size()==0){
			return null;
		}else{
			StreamSegmentIdentifier ss = _ssiList.get(0);
			return ss.streamName;
		}	
	}
	public void setStreamIndex(int idx){
		
	}
	/**
	 * Renames the first segment object in place, which other levees that copied this list also
	 * see.
	 */
	public void setStreamName(String name){
		if(_ssiList.size()==0){
			return;
		}else{
			StreamSegmentIdentifier ss = _ssiList.get(0);
			ss.streamName = name;			
		}	
	}
}
