package hec.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.io.DSSArrayContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * What a time series record holds: its DSS record (file, pathname, time
 * window, units and type), its time step, its vertical datum, and once
 * loaded its times and values.
 */
public abstract class AbstractTSRecord extends NamedType implements TSRecord, Cloneable
{
	private static final long serialVersionUID = 1L;

	protected int _id;
	protected int _varId = Integer.MIN_VALUE;
	protected String _paramName;
	protected String _dssFilename;
	protected String _dssPathname;
	protected String _timeWindow;
	protected String _units;
	protected String _unitsType;
	/** the type the data is treated as when interpolated (PER-AVER, INST-VAL ...) */
	protected String _interpUnitsType;
	/** the DSS E part of the time step ("1HOUR") */
	protected String _timeIncrString;
	protected int _timeStepMin = Integer.MIN_VALUE;
	protected HecTime _startTime;
	protected HecTime _endTime;
	/** julian date and minutes of the first value */
	protected int _beginDate;
	protected int _beginTime;
	protected boolean _compressData;
	/** the vertical datum, as XML, or null */
	protected String _verticalDatumInfo;
	protected transient DSSArrayContainer _dssArray;
	protected transient intArrayContainer _timeArray = new intArrayContainer();
	protected transient doubleArrayContainer _dataArray = new doubleArrayContainer();

	protected AbstractTSRecord()
	{
	}

	protected AbstractTSRecord(int id)
	{
		_id = id;
	}

	protected AbstractTSRecord(TSRecordImpl rec)
	{
		if (rec != null)
			rec.copyFieldsInto(this);
	}

	/**
	 * Copies this record's settings and data into another.
	 * @return true
	 */
	public boolean copyInto(TSRecordImpl rec)
	{
		copyFieldsInto(rec);
		return true;
	}

	void copyFieldsInto(AbstractTSRecord r)
	{
		r.setName(getName());
		r.setDescription(getDescription());
		r.setIndex(getIndex());
		r._id = _id;
		r._varId = _varId;
		r._paramName = _paramName;
		r._dssFilename = _dssFilename;
		r._dssPathname = _dssPathname;
		r._timeWindow = _timeWindow;
		r._units = _units;
		r._unitsType = _unitsType;
		r._interpUnitsType = _interpUnitsType;
		r._timeIncrString = _timeIncrString;
		r._timeStepMin = _timeStepMin;
		r._startTime = _startTime == null ? null : new HecTime(_startTime);
		r._endTime = _endTime == null ? null : new HecTime(_endTime);
		r._beginDate = _beginDate;
		r._beginTime = _beginTime;
		r._compressData = _compressData;
		r._verticalDatumInfo = _verticalDatumInfo;
		r._timeArray = new intArrayContainer(_timeArray == null || _timeArray.array == null ? null : _timeArray.array.clone());
		r._dataArray = new doubleArrayContainer(_dataArray == null || _dataArray.array == null ? null : _dataArray.array.clone());
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public int getId() { return _id; }
	public int getVariableId() { return _varId; }
	public void setVariableId(int varId) { _varId = varId; }
	public String getParamName() { return _paramName; }
	public void setParamName(String paramName) { _paramName = paramName; }
	public String getDSSFilename() { return _dssFilename; }
	public void setDSSFilename(String fileName) { _dssFilename = fileName; }
	public String getDSSPathname() { return _dssPathname; }
	public void setDSSPathname(String pathname) { _dssPathname = pathname; }
	public String getTimeWindowString() { return _timeWindow; }
	public void setTimeWindow(String timeWindow) { _timeWindow = timeWindow; }
	public String getUnits() { return _units; }
	public String getUnitsType() { return _unitsType; }
	public int getTimeStepMinutes() { return _timeStepMin; }

	/**
	 * @param minutes the time step, in minutes
	 * @param timeIncrString the DSS E part of it ("1HOUR")
	 */
	public void setTimeStep(int minutes, String timeIncrString)
	{
		_timeStepMin = minutes;
		_timeIncrString = timeIncrString;
	}

	public boolean hasVerticalDatum() { return _verticalDatumInfo != null && _verticalDatumInfo.length() > 0; }
	public String getVerticalDatumInfo() { return _verticalDatumInfo; }
	public void setVerticalDatumInfo(String xml) { _verticalDatumInfo = xml; }

	public double[] getTSArray() { return _dataArray == null ? null : _dataArray.array; }
	public doubleArrayContainer getTSContainer() { return _dataArray; }
	public int[] getTimeArray() { return _timeArray == null ? null : _timeArray.array; }

	/**
	 * @return the loaded data as a time series container of the record's pathname
	 */
	public TimeSeriesContainer getTimeSeriesContainer()
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = _dssPathname;
		tsc.fileName = _dssFilename;
		tsc.units = _units;
		tsc.type = _unitsType;
		tsc.times = getTimeArray();
		tsc.values = getTSArray();
		tsc.numberValues = tsc.values == null ? 0 : tsc.values.length;
		if (tsc.times != null && tsc.times.length > 0)
		{
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[tsc.times.length - 1];
		}
		if (_timeStepMin > 0 && _timeStepMin != Integer.MIN_VALUE)
			tsc.interval = _timeStepMin;
		tsc.setCompressData(_compressData);
		return tsc;
	}

	/**
	 * Reads "key=value" lines (Name, Param, VarId, DSSFile, DSSPath,
	 * TimeWindow, Units, Type) up to a "TSRecordEnd" line.
	 */
	public boolean readData(BufferedReader input)
	{
		try
		{
			String line;
			while ((line = input.readLine()) != null && !line.trim().startsWith("TSRecordEnd"))
			{
				int eq = line.indexOf('=');
				if (eq < 0)
					continue;
				String key = line.substring(0, eq).trim();
				String val = line.substring(eq + 1).trim();
				if (key.equals("Name")) setName(val);
				else if (key.equals("Param")) _paramName = val;
				else if (key.equals("VarId")) _varId = Integer.parseInt(val);
				else if (key.equals("DSSFile")) _dssFilename = val;
				else if (key.equals("DSSPath")) _dssPathname = val;
				else if (key.equals("TimeWindow")) _timeWindow = val;
				else if (key.equals("Units")) _units = val;
				else if (key.equals("Type")) _unitsType = val;
			}
			return true;
		}
		catch (IOException | NumberFormatException e)
		{
			System.out.println("TSRecord.readData: " + getName() + " " + e);
			return false;
		}
	}
}
