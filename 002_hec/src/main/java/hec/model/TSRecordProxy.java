/*
 * Lazily resolves a time-series record from a data set and caches it behind one proxy. The data
 * set comes from setTSDataSet or, when none is set, from whichever parent location was given,
 * chosen by the input flag. Each data accessor loads the record on first use and returns null or
 * false when it cannot be resolved. initialize and unload drop both cached references so the next
 * access resolves them again.
 */
package hec.model;

import hec.data.tx.DescriptionTx;
import hec.heclib.util.doubleArrayContainer;

import java.io.BufferedReader;
import java.lang.reflect.Field;

/**
@exclude @nodirect !used for internal computations
*/
public
class TSRecordProxy extends TSRecordImpl{

	TSLocation _parent = null;
	TSLocation2 _parent2 = null;
	boolean _isInput = false;
	String _defaultPath = null;
	double _factor = 1.;
	/**
	 * Both caches are transient, so after deserialization they start null and are rebuilt by
	 * loadTSRecord on first access.
	 */
	transient ITSDataSet _tsDataSet = null;
	transient TSRecord _tsRecord = null;
	DescriptionTx _tsdesc = null;
	boolean _dataFeedAlive = false;
    transient String _fullName = null;


          /** @dm.algorithm */
	public
	TSRecordProxy(){
	}


          /** @dm.algorithm */
	public
	TSRecordProxy(TSLocation parent){
		_parent = parent;
	}

	public
	TSRecordProxy(TSLocation2 parent){
		_parent2 = parent;
	}

	public TSLocation getParent() {
		return _parent;
	}

	public void setFullName(String fullName){
		_fullName = fullName;
	}

	public String getFullName(){
		return _fullName;
	}
	/**
	 toString with return full name if avilable; else return name.
	 * */
	public String toString(){
		if (_fullName != null)
			return _fullName;
		else
			return getName();
	}

	public synchronized 
	Object clone(){
		// Field references are copied, not duplicated, so the clone shares parents, data set,
		// cached record and description with this proxy.
		TSRecordProxy oc = (TSRecordProxy)super.clone();
		oc._parent = _parent;
		oc._parent2 = _parent2;
		oc._isInput = _isInput;
		oc._defaultPath = _defaultPath;
		oc._factor = _factor;
		oc._tsDataSet = _tsDataSet;
		oc._tsRecord = _tsRecord;
		oc._tsdesc = _tsdesc;
		oc._dataFeedAlive = _dataFeedAlive;
		return oc;
	}

          /** @dm.algorithm */
	public void setParent(TSLocation tsl){
		_parent = tsl;
	}

        /** @dm.algorithm */
	public double getFactor(){
		return _factor;
	}

        /** @dm.algorithm */
	public void setFactor(double factor){
		_factor = factor;
	}

        /** @dm.algorithm */
	public String getDefaultPath(){
                // A null default path is reported as an empty string, so callers never receive
                // null here.
                if (_defaultPath == null)
                        return "";
		return _defaultPath;
	}

        /** @dm.algorithm */
	public void setDefaultPath(String path){
		_defaultPath = path;
	}

        /** @dm.donotinstrument */
	public void initialize(){
		// Clearing the data set as well as the record makes the next load ask the parent for a
		// data set again.
		_tsDataSet = null;
		_tsRecord = null;
	}

	public void unload(){
		_tsRecord = null;
		_tsDataSet = null;
	}
	
        /** @dm.algorithm */
	public boolean isInput(){
		return _isInput;
	}
	
        /** @dm.algorithm */
	public void setInput(boolean flag){
		_isInput = flag;
	}
	
          /** @exclude
              @dm.donotinstrument 
          */
	public void setTSDataSet(ITSDataSet tsdata){
		ITSDataSet oldtsdata = _tsDataSet;
		_tsDataSet = tsdata;
		// A reload happens only when a record is already cached and the data set object changed.
		// Passing the same set does nothing. Passing null makes loadTSRecord fetch a set from the
		// parent.
		if (_tsRecord != null && _tsDataSet != oldtsdata)
			loadTSRecord();//reattach an already-loaded series to new dataSet.
	}

        /** @dm.algorithm */
	public double[] getTSArray(){
		// Short-circuit order matters: loading is attempted only when nothing is cached, and a
		// failed load yields null instead of a NullPointerException.
		if (_tsRecord == null && !loadTSRecord())
			return null;
		return _tsRecord.getTSArray();
        }

        /** @exclude
				/** @dm.algorithm */
	public TSRecord getTSRecord(){
		if (_tsRecord == null && !loadTSRecord())
			return null;
		return _tsRecord;
	}
	
          /** @dm.algorithm */
	public doubleArrayContainer getTSContainer(){
		if (_tsRecord == null && !loadTSRecord())
			return null;
		return _tsRecord.getTSContainer();
	}

        /** @dm.donotinstrument */
	public int[] getTimeArray(){
		if (_tsRecord == null && !loadTSRecord())
			return null;
		return _tsRecord.getTimeArray();
	}
	
        /** @dm.donotinstrument */
	public boolean readData(BufferedReader input){
		if (_tsRecord == null && !loadTSRecord()) {
			return false;
		}
		return _tsRecord.readData(input);
	}

    /** @dm.donotinstrument */
    public void setName(String name, boolean changeRecName){
        // With changeRecName, the record is looked up again even if cached before the underlying
        // record is renamed. The proxy's own name is set in every case.
        if (changeRecName)
            if (loadTSRecord())
                _tsRecord.setName(name);
        super.setName(name);
    }

	/**
	 * Returns the value of a specified field.
	 * @param fld - the Field object representing the field to return.
	 * @return Object - the Object returned.
	 */
	public Object getFieldObject(Field fld){
		try{
			Object obj = fld.get(this);
			return obj;
		}
		catch (java.lang.IllegalAccessException e){
			return super.getFieldObject(fld);
		}
	}

	/**
	 * Sets the field object of this Object.
	 * @param fld - The field to set.
	 * @param fobj - The object to set into this field
	 */
	public boolean setFieldObject(Field fld, Object fobj){
		try{
			// An empty string is skipped but still reported as success, so blank input never
			// overwrites an existing value.
			if (fobj instanceof String && ((String)fobj).length() < 1)
				return true;
			fld.set(this, fobj);
			return true;
		}
		catch (java.lang.IllegalAccessException e){
			// An access failure or a type mismatch falls back to the superclass handling.
			return super.setFieldObject(fld, fobj);
		}
		catch (java.lang.IllegalArgumentException e){
			return super.setFieldObject(fld, fobj);
		}
	}

        /* @ExcludeReason(isPrivate) */
	public DescriptionTx getTimeSeriesDescription(){
		return _tsdesc;
	}

        /* @ExcludeReason(isPrivate) */
	public void setTimeSeriesDescription(DescriptionTx tsdesc){
		_tsdesc = tsdesc;
	}

        /* @ExcludeReason(isPrivate) */
	public void setDataFeedAlive(boolean tf){
		_dataFeedAlive = tf;
	}

        /* @ExcludeReason(isPrivate) */
	public boolean isDataFeedAlive(){
		return _dataFeedAlive;
	}

        /* @ExcludeReason(isPrivate) */
	private boolean loadTSRecord(){
		// _parent takes precedence over _parent2, and the flag picks the input or output data set.
		if (_tsDataSet == null){
			if (_parent != null)
				_tsDataSet = _parent.getTSDataSet(_isInput);
			else if (_parent2 != null)
				_tsDataSet = _parent2.getITSDataSet(_isInput);
			if (_tsDataSet == null)
				return false;
		}
		// Integer.MIN_VALUE marks an unset variable id, in which case the parameter name is used
		// as the lookup key.
		if (_varId != Integer.MIN_VALUE)
			_tsRecord = _tsDataSet.getTSRecord(_name, _varId);
		else
			_tsRecord = _tsDataSet.getTSRecord(_name, _paramName);
		// A failed lookup leaves _tsRecord null, so every accessor retries on its next call.
		if (_tsRecord == null)
			return false;
		return true;
	}
}
