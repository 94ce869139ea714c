package hec.model;

import hec.csinterface.DSSManager;
import hec.data.IVerticalDatum;
import hec.data.VerticalDatumException;
import hec.heclib.util.HecTime;
import hec.io.DSSArrayContainer;
import hec.io.TimeSeriesContainer;
import hec.server.RemoteWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.util.Arrays;

public class LocalTSRecordImpl extends TSRecordImpl implements LocalTSRecord{
public LocalTSRecordImpl(){
}
/** Constructor for a LocalTSRecord whose time and data arrays
 * are sized and the data filled with an initial value.
 * @param size the number of values
 * @param initialValue the value every data entry is set to*/
public LocalTSRecordImpl(int size, double initialValue){
	super(null, 0);
	_timeArray.setSize(size);
	_dataArray.setSize(size);
	// Only the data values are filled; the times are left as setSize leaves them.
	Arrays.fill(_dataArray.array,initialValue);
}

public LocalTSRecordImpl(TimeSeriesContainer tsContainer){
	super(null, 0);
	load(tsContainer);
}
private void load(TimeSeriesContainer tsContainer){
	// A null or empty container leaves the record unloaded, with no exception.
	if (tsContainer == null) return;
	if (tsContainer.numberValues < 1){
		System.out.println("load:no data in TimeSeriesContainer");
		return; 
	}
	_dataArray.setSize(tsContainer.numberValues);
	// The container's arrays are shared, not copied, so later changes to its values or times show
	// in this record and in _dssArray.
	_dataArray.array = tsContainer.values;
	_timeArray.array = tsContainer.times;
	_dssPathname = tsContainer.fullName;
	_dssFilename = tsContainer.fileName;
	_units = tsContainer.units;
	_unitsType = tsContainer.type;
	
	_dssArray = new DSSArrayContainer();
	
	_dssArray.dataArray = _dataArray.array;
	_dssArray.timeArray = _timeArray.array;
	_dssArray.numberValues = tsContainer.numberValues;
	_dssArray.setUnits(_units);
	_dssArray.setType(_unitsType);
	_dssArray.numberRead = tsContainer.numberValues;
	_dssArray.setDSSPath(_dssPathname);
	_dssArray.setFileName(_dssFilename);
	
	// If the time series container contains vertical datum info, attach it to the DSSArrayContainer
	if(tsContainer instanceof IVerticalDatum)
	{
		try{
			_dssArray.setVerticalDatumInfo(((IVerticalDatum)tsContainer).getVerticalDatumInfo());
		}
		catch(VerticalDatumException e){
			e.printStackTrace();
		}
	}
	
	//by default we are loading all the data
	_startTime = new HecTime(_timeArray.array[0]); 
	_endTime = new HecTime(_timeArray.array[_timeArray.array.length - 1]);
	_beginDate = _startTime.julian();
	_beginTime = _startTime.minute();
	
}
/**
 * The load, read and write methods do nothing and report success; data arrives only through the
 * constructor.
 */
public boolean loadRawTSData(DSSManager dssManager){
	return true;
}
public boolean loadRawTSData(RemoteWrapper dssManagerWrapper){
	return true;
}
public boolean loadTSData(DSSManager dssManager, HecTime startTime, HecTime endTime){
	return true;
}
public boolean loadTSData(DSSManager dssManager){
	return true;
}
public boolean loadTSData(RemoteWrapper dssManagerWrapper, HecTime startTime,
HecTime endTime){
	return true;
}
public boolean loadTSData(RemoteWrapper dssManagerWrapper){
	return true;
}
public boolean readData(BufferedReader input){
	return true;
}
public boolean readDataFromRas(BufferedReader input){
	return true;
}
public boolean writeData(BufferedWriter out){
	return true;
}
public boolean writeDataToRas(BufferedWriter out){
	return true;
}
}
