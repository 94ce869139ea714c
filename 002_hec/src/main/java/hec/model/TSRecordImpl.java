package hec.model;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiWorkspace;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.data.VerticalDatumException;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;
import hec.lang.DSSPathString;
import hec.lang.Logger;

import rma.util.RMAConst;

/**
 * Implements the TSRecord interface.
 */
public class TSRecordImpl extends AbstractTSRecord {

	/**
	 * Link to dataset
	 */
	protected TSDataSet _tsDataSet = null;

	/**
	 * Default constructor
	 */
	protected TSRecordImpl() {
	}

	/**
	 * Constructor for class
	 */
	public TSRecordImpl(int id) {
		super(id);
	}

	/**
	 * Constructor for class
	 */
	public TSRecordImpl(TSDataSet tsData, int id) {
		super(id);
		_tsDataSet = tsData;
	}

	/**
	 * Constructor for class
	 */
	public TSRecordImpl(TSDataSet tsData, Integer id) {
		super(id.intValue());
		_tsDataSet = tsData;
	}

	/**
	 * Clone for class
	 */
	public TSRecordImpl(TSRecordImpl tsRecord) {

		super(tsRecord);
		// The copy shares the same TSDataSet object with the source.
		_tsDataSet = tsRecord._tsDataSet;
	}

	/**
	 * Make a copy of us and put it in the provided TSRecordImpl object.
	 */
	@Override
	public boolean copyInto(TSRecordImpl newTsRec) {
		if (newTsRec == null)
			return false;

		boolean rtn = super.copyInto(newTsRec);
		// The dataset reference is shared, not copied.
		newTsRec._tsDataSet = _tsDataSet;
		return rtn;
	}

	/**
	 * Get the relative path in a pathname
	 */
	@Override
	public String getRelativePath(String pathName) {

		return _tsDataSet.getRelativePath(pathName);
	}

	/**
	 * Write the time series data with optional data type.
	 * 
	 * @param pathname
	 * @return
	 */
	@Override
	public boolean writeTSDataAs(String pathname, String interpUnitsType) {
		return (writeTSData(_tsDataSet.getDSSFileManager(), pathname,
				_timeArray, _dataArray, interpUnitsType));
	}

	/**
	 * Write the time series data.  This version of writeTSData() takes a parameter
	 * @param dssManager pointer which enables the time series write operation
	 *         to be in a user's thread if there is a separate DSS Manage session
	 *         per user.
	 * @return boolean indication of success or failure
	 */
	public boolean writeTSData(DSSManager dssManager) {
		return (writeTSData(dssManager, _dssPathname, _timeArray, _dataArray,
				_unitsType));

	}

	/**
	 * Write the time series data given a specific dss pathname
	 * 
	 * @param dssManager
	 * @param dssPathname
	 * @return boolean indication of success or failure
	 */
	protected boolean writeTSData(DSSManager dssManager, String dssPathname,
			intArrayContainer timeArray, doubleArrayContainer dataArray,
			String unitsType) {
		if (dssPathname == null) {
			System.out
					.println("writeTSData: received a null dssPathname.  No write to occur");
			return false;
		}

		if (dssManager == null) {
			System.out
					.println("writeTSData: received a null DSSManager.  No write to occur");
			return false;
		}

		// fullPathname is used only in the no-data message.
		String fullPathname = _dssFilename + "::" + dssPathname;

		// This checks the record's own data array, not the dataArray argument.
		if (_dataArray.array == null) {
			System.out.println("writeTSData: for " + fullPathname
					+ " no data to write");
			return false;
		}

		// Write the data set
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(_dssFilename);
		dssId.setDSSPath(dssPathname);
		dssId.setUnits(_units);
		if (unitsType != null)
			dssId.setType(unitsType);

		// A window string with both times set is written by times; a string alone is written as a
		// string.
		if ((_timeWindow != null) && (_timeWindow.length() > 0)) {
			if ((_startTime != null) && (_endTime != null)) {
				dssId.setTimeWindow(_startTime, _endTime);
			} else {
				dssId.setTimeWindow(_timeWindow);
			}
		} else if ((_startTime != null) && (_endTime != null)) {
			// No time window string, so build one from the start/end times
			RunTimeWindow rtw = new RunTimeWindow(_startTime, _endTime,
					_startTime);
			_timeWindow = rtw.getStartTimeString() + " "
					+ rtw.getEndTimeString();
			dssId.setTimeWindow(_startTime, _endTime);
		}

		// A vertical datum that cannot be set is reported and the write goes on without it.
		if (hasVerticalDatum()) {
			try {
				dssId.setVerticalDatumInfo(getVerticalDatumInfo());
			} catch (VerticalDatumException e) {
				e.printStackTrace();
			}
		}

		int numberRead = -1;
		int retry = 0;
		// The system property TsRecord.RetryCount defaults to 1. That allows two write attempts in
		// all, since a negative status repeats while retry is at most maxRetry.
		int maxRetry = Integer.getInteger("TsRecord.RetryCount", 1);

		try {
			retry = 0;
			// The timeArray contains times for irregular interval data.
			if (timeArray == null || timeArray.array == null
					|| timeArray.array.length < 1
					|| timeArray.array[0] == Integer.MIN_VALUE) {
				do {
					numberRead = dssManager.write(dssId, dataArray.array,
							dataArray.array.length, true, _compressData);
					retry++;
				} while ((numberRead < 0) && (retry <= maxRetry));
			} else {
				TimeSeriesContainer tsc = getTimeSeriesContainer();
				// For a different pathname, a clone is renamed and takes the interval, type and F
				// part from that path. The clone's arrays must be at least as long as the arrays
				// copied in.
				if (!dssPathname.equalsIgnoreCase(tsc.fullName)) {
					tsc = (TimeSeriesContainer) tsc.clone();
					tsc.fullName = dssPathname;
					DSSPathString pathName = new DSSPathString();
					pathName.setPathname(dssPathname);
					String fPart = pathName.getFPart();
					String timeStep = pathName.getEPart();
					tsc.interval = hec.heclib.dss.HecTimeSeriesBase
							.getIntervalFromEPart(timeStep);
					tsc.type = unitsType;
					tsc.version = fPart;
					System.arraycopy(dataArray.array, 0, tsc.values, 0,
							dataArray.array.length);
					System.arraycopy(timeArray.array, 0, tsc.times, 0,
							timeArray.array.length);
				}
				tsc.setCompressData(_compressData);
				do {
					numberRead = dssManager.write(tsc);
					retry++;
				} while ((numberRead < 0) && (retry <= maxRetry));
			}
		} catch (java.rmi.RemoteException re) {
			System.out.println("Error in TSRecord with DSSManager  " + re);
			_tsDataSet.printErrorMessage("TSRecord.writeTSData: "
					+ "Error accessing remote DSS File Manager." + re);
			return false;
		}

		// Only a status of 0 is success. Positive statuses are not retried but still return false.
		if (numberRead != 0) {
			System.out.println("TSRecord.writeTSData:error writing "
					+ this.getDSSFilename() + ":" + dssPathname + " status="
					+ numberRead);
		}

		return (numberRead == 0);
	}

	/**
	 * Write the time series data
	 */
	@Override
	public boolean writeTSData() {
		return (writeTSData(_tsDataSet.getDSSFileManager()));
	}

	/**
	 * Load the time series data array from DSS for the given time window.
	 * 
	 * @return
	 */
	@Override
	public boolean loadTSData(HecTime startTime, HecTime endTime) {
		return (loadTSData(_tsDataSet.getDSSFileManager(), startTime, endTime));
	}

	/**
	 * Load the time series data array from DSS for the given time window,
	 * without interpolation.
	 * 
	 * @param dssManager
	 * @param startTime
	 * @param endTime
	 * @return boolean variable indicating success or failure
	 */
	public boolean loadTSData(DSSManager dssManager, HecTime startTime,
			HecTime endTime) {
		// See if we have a dss file and dss pathname specified
		if ((_dssFilename == null) || (_dssFilename.length() == 0)) {
			_tsDataSet.printMessage("TSRecord ERROR: no dssfilename "
					+ "specified for rec " + getName());
			return false;
		}

		String fullPathname = _dssFilename + "::" + _dssPathname;

		// Read in the data set
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(_dssFilename);
		dssId.setDSSPath(_dssPathname);
		dssId.setTimeWindow(startTime, endTime);

		// No data read yet
		_dssArray = null;

		try {
			_dssArray = dssManager.read(dssId);
			if (_dssArray != null) {
				_units = _dssArray.getUnits();
				_unitsType = _dssArray.getType();
			}
		} catch (Exception re) {
			System.out.println("Error in TSRecord with DSSManager  " + re);
			_tsDataSet.printErrorMessage("TSRecord.loadTSData: "
					+ "Error accessing remote DSS File Manager.");
			return false;
		}

		if (_dssArray == null) {
			_tsDataSet.printErrorMessage("Error in TSRecord. Empty record. "
					+ getName());
			return false;
		} else {
			// A numberRead of -1 is replaced by numberValues so the count checks below work.
			if (_dssArray.numberRead == -1)
				_dssArray.numberRead = _dssArray.numberValues;

			_tsDataSet.printLogMessage(fullPathname + " Number Read "
					+ _dssArray.numberRead);
			if (_dssArray.numberRead > 0) {
				// Assigned, not copied, as in loadRawTSData.
				_timeArray.array = _dssArray.timeArray;
				_dataArray.array = _dssArray.dataArray;

				// Set the class start and end times
				_startTime = new HecTime(startTime);
				_endTime = new HecTime(endTime);

				// Set begin date and begin time
				_beginDate = _startTime.julian();
				_beginTime = _startTime.minute();

				// Reset timeWindow, because loadTSData changed the timewindow
				// as it read in the data.
				_timeWindow = "";

				return (true);
			} else {
				_tsDataSet.printMessage("Data Set " + fullPathname + " is empty?");
				return false;
			}
		}
	}

	/**
	 * Load the time series data array from DSS and interpolate it to the
	 * model time step.
	 * 
	 * @return
	 */
	@Override
	public boolean loadTSData() {
		return (loadTSData(_tsDataSet.getDSSFileManager()));
	}

	/**
	 * Load the time series data array from DSS and interpolate it to the
	 * model time step, data type and unit system.
	 * 
	 * @param dssManager
	 *            pointer which enables the time series read operation to be in a
	 *            user's thread if there is a separate DSS Manage session per
	 *            user.
	 * @return boolean indication of success or failure
	 */
	private boolean loadTSData(DSSManager dssManager) {
		Boolean dailyDataRunningDaily = false;
		// See if we have a dss file and dss pathname specified
		if ((_dssFilename == null) || (_dssFilename.length() == 0)) {
			_tsDataSet.printMessage("TSRecord ERROR: no dssfilename "
					+ "specified for rec " + getName());
			return false;
		}

		// we need a time window that has been set somehow
		if ((_timeWindow == null) || (_timeWindow.length() == 0)) {
			_tsDataSet.printMessage("TSRecord ERROR: no Time Window "
					+ "specified for rec " + getName());
			_tsDataSet
					.printMessage("Make sure one of the initialize() methods has been called first");
			return false;
		}

		// Set starttime and endtime if they are not set already
		if ((_startTime == null) || (_endTime == null)) {
			// The window string is parsed only when either bound is missing; bounds already set
			// are kept even if the string differs.
			_startTime = new HecTime(1);
			_endTime = new HecTime(1);
			HecTime.getTimeWindow(_timeWindow, _startTime, _endTime);
		}

		String fullPathname = _dssFilename + "::" + _dssPathname;

		// Read in the data set
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(_dssFilename);
		dssId.setDSSPath(_dssPathname);
		
		{
			if (Logger.canDebug("TSInterpMessages")) {
			_tsDataSet.printLogMessage("Original Timewindow for " + _dssPathname + " is " + _timeWindow);
			}
		}

		// Some timewindow adjustments need to be made in order to use
		// general time window interpolation from TimeSeriesMath.
		//
		// Now create new adjusted time window to get raw internal DSS data
		HecTime newEnd = new HecTime();
		newEnd.set(_endTime);
		// The end is extended past _endTime with increment(4, _timeStepMin), so the read reaches
		// beyond the requested end.
		newEnd.increment(4, _timeStepMin);

		// Build the new start time; depending on the data interval and type,
		// it is moved back by the DSS interval or by one model time step.
		DSSPathString pathName = new DSSPathString();
		pathName.setPathname(_dssPathname);
		String ePart = pathName.getEPart();
		int intervalMin = hec.heclib.dss.HecTimeSeriesBase
				.getIntervalFromEPart(ePart);

		HecTime newStart = new HecTime();
		newStart.set(_startTime);
		// originalStart keeps the requested start. The moved-back start is used only for the read,
		// and trimming and the final window go back to this value.
		HecTime originalStart = new HecTime(newStart);

		// The phased case applies only when the model step is finer than the DSS interval and the
		// type does not start with "per". The type tested is the one known before this read,
		// because the read below replaces _unitsType. For example, a 60-minute model step with
		// 1440-minute INST-VAL data moves the start back 1440 minutes.
		if ((_timeStepMin < intervalMin) && (_unitsType != null)
				&& (!_unitsType.toLowerCase().startsWith("per"))) {
			// Dss timeseries data will be phased, so may subtract the dss
			// interval
			newStart.subtract(intervalMin);
		} else if (intervalMin == 0) {
			// Dss timeseries is irregular and is being interpolated to match
			// target
			// model timestep interval.
			newStart.subtract(_timeStepMin);

			// Irregular data is read with the previous and subsequent values, so the window can
			// widen to the nearest stored times on each side of the moved-back range.
			HecTimeSeries tS = new HecTimeSeries();

			tS.setPathname(_dssPathname);
			tS.setDSSFileName(_dssFilename);
			tS.setTimeWindow(newStart, newEnd);
			tS.setReadPreviousSubsquent(true, true);
			intArrayContainer times = new intArrayContainer();
			tS.getTimes(times);
			if (times.array == null) {
				_tsDataSet.printErrorMessage("TSRecord.loadTSData: "
						+ "Error retrieving irregular data.");
				return false;
			} else {
				// The read window becomes the first and last irregular times actually found, not
				// the computed bounds.
				newStart = new HecTime(times.array[0], 1);
				newEnd = new HecTime(times.array[times.array.length - 1],
						1);
			}
		} else {
			// Daily data on a daily step keeps its start unchanged. dailyDataRunningDaily also
			// skips the input/evap interpolation and the trimming loop at the end.
			if (_timeStepMin == 1440 && intervalMin == 1440) {
				dailyDataRunningDaily = true;
			}
			if (dailyDataRunningDaily == false) {
				newStart.subtract(_timeStepMin);
			}
		}

		// Commas and colons are stripped before the string is handed to setTimeWindow. The same
		// stripping is repeated wherever the window is rebuilt below.
		_timeWindow = (newStart.toString(104) + " " + newEnd
				.toString(104));
		_timeWindow = _timeWindow.replaceAll(",", "");
		_timeWindow = _timeWindow.replaceAll(":", "");
		dssId.setTimeWindow(_timeWindow);
		// _startTime and _endTime now follow the adjusted window, and the parse at line 626 relies
		// on _timeWindow holding that same window.
		_startTime = dssId.getStartTime();
		_endTime = dssId.getEndTime();
		{
			if (Logger.canDebug("TSInterpMessages")) {
			_tsDataSet.printLogMessage("New Timewindow for " + _dssPathname + " is " + _timeWindow);
			}
		}

		// No data read yet
		_dssArray = null;

		try {
			_dssArray = dssManager.read(dssId);
			if (_dssArray != null) {
				_units = _dssArray.getUnits();
				_unitsType = _dssArray.getType();
			}
		} catch (java.rmi.RemoteException re) {
			System.out.println("Error in TSRecord with DSSManager  " + re);
			_tsDataSet.printErrorMessage("TSRecord.loadTSData: "
					+ "Error accessing remote DSS File Manager.");
			return false;
		} catch (java.io.FileNotFoundException e) {
			System.out.println("TSRecord.loadTSData: DSS File not found "
					+ dssId.getFileName());
			_tsDataSet.printErrorMessage("TSRecord.loadTSData: "
					+ "DSS File not found " + dssId.getFileName());
			return false;
		}

		if (_dssArray == null) {
			_tsDataSet.printErrorMessage("Error in TSRecord. Empty record. "
					+ getName());
			return false;
		} else {
			if (_dssArray.numberRead == -1)
				_dssArray.numberRead = _dssArray.numberValues;

			_tsDataSet.printLogMessage(fullPathname + " Number Read "
					+ _dssArray.numberRead);
			if (_dssArray.numberRead <= 0) {
				_tsDataSet.printMessage("Data Set " + fullPathname + " is empty?");
				return false;
			}
		}

		/*
		 * Interpolate the input timeseries. Interpolate input data for
		 * a regular Timestep Interval. If the input data timestep is the same
		 * as the model timestep interval, but the data does not start on the
		 * model timestep it is shifted forward to start on a model timestep
		 * interval.
		 */

		if (_timeStepMin < 1 || _timeStepMin == Integer.MIN_VALUE) {
			// A missing time step is reported but loading continues.
			_tsDataSet
					.printErrorMessage("TSRecord.loadTSData: Time Step size not set.");
		}
		
		// When interpolation is turned off, the current arrays are written under a renamed F part.
		// The record is then reloaded over the expanded window without interpolation. True is
		// returned whatever those two calls report.
		if (doInterpolations() == false) {
			String dssPath = _dssPathname;
			DSSPathString pathN = new DSSPathString();
			pathN.setPathname(dssPath);
			if (_tsDataSet.getAltName() != null)
				pathN.setFPart(pathN.getFPart() + "-"+ _tsDataSet.getAltName());
			else
				pathN.setFPart(pathN.getFPart() + "-INPUT");
			_tsDataSet.printMessage("TSRecord.loadTSData: Skipping interpolation of dss data for record - " + pathN.toString());
			// Write the data set for debugging
			writeTSDataAs(pathN.toString(), _unitsType);
			// This reload clears _timeWindow on success, so a later no-argument loadTSData()
			// reports a missing time window.
			loadTSData(dssManager, _startTime, _endTime);
			return(true);
		}
		
		boolean instToPer = false;
		// Any type containing "per" but not "cum" is treated as PER-AVER; for example "per-aver"
		// becomes "PER-AVER". Types containing "cum" keep their name.
		if ((_unitsType != null) && (_unitsType.toLowerCase().indexOf("per") != -1)
				&& (_unitsType.toLowerCase().indexOf("cum") == -1)) {
			_unitsType = "PER-AVER";
		}

		// With no requested type, the data's own type is used, so no type conversion happens
		// later.
		if (_interpUnitsType == null) {
			_interpUnitsType = _unitsType; // make interpolate data compatible
			// for per-aver, cum, etc.
		}

		// Converting INST-VAL to PER-AVER with an undefined first value re-reads from
		// originalStart rather than the moved-back start, and sets instToPer so the first
		// converted value is filled rather than dropped.
		if (("PER-AVER".equals(_interpUnitsType))
				&& ("INST-VAL".equals(_unitsType))
				&& (RMAConst.isUndefinedValue(_dssArray.dataArray[0]))) {
			/*
			 * We probably need to return data for one timestep earlier than the
			 * initial undefined data. This is only an issue for transforming
			 * inst-val to per-aver, so re-read the data from the original
			 * start time.
			 */
			instToPer = true;
			_timeWindow = originalStart
					.toString(104)
					+ " "
					+ newEnd.toString(104);
			_timeWindow = _timeWindow.replaceAll(",", "");
			_timeWindow = _timeWindow.replaceAll(":", "");
			dssId.setTimeWindow(_timeWindow);
			_startTime = dssId.getStartTime();
			_endTime = dssId.getEndTime();
			{
				if (Logger.canDebug("TSInterpMessages")) {
				_tsDataSet.printLogMessage("New Timewindow for " + _dssPathname + " is " + _timeWindow);
				}
			}
			_dssArray = null;
			try {
				_dssArray = dssManager.read(dssId);
			} catch (java.io.FileNotFoundException e) {
				System.out.println("TSRecord.loadTSData: DSS File not found "
						+ dssId.getFileName());
				_tsDataSet.printErrorMessage("TSRecord.loadTSData: "
						+ "DSS File not found " + dssId.getFileName());
				return false;
			} catch (java.rmi.RemoteException re) {
				System.out.println("Error in TSRecord with DSSManager  " + re);
				_tsDataSet.printErrorMessage("TSRecord.loadTSData: "
						+ "Error accessing remote DSS File Manager.");
				return false;
			}

			System.out
					.println("Warning in TSRecord Data Set "
							+ fullPathname
							+ ".  Original data must extend at least one "
							+ "time step outside the timewindow.  "
							+ "Data is needed at or before: "
							+ originalStart.dateAndTime()
							+ " in order for the interpolation of INST-VAL "
							+ "to PER-AVER to be successful.  Otherwise, the second calculated PER-AVE value will "
							+ "be used for the first timestep value.");
			_tsDataSet.printLogMessage("Warning in TSRecord Data Set "
					+ fullPathname
					+ ".  Original data must extend at least one "
					+ "time step outside the timewindow.  "
					+ "Data is needed at or before: "
					+ originalStart.dateAndTime()
					+ " in order for the interpolation of INST-VAL "
					+ "to PER-AVER to be successful. Otherwise, the second calculated PER-AVE value will "
					+ "be used for the first timestep value.");
		}

		if ((_unitsType == null) || (_unitsType.length() == 0)) {
			// Input does not have data type - warning message to user
			_unitsType = _interpUnitsType;
			_tsDataSet.printErrorMessage("Input timeseries " + _dssPathname
					+ " did not have a data type and will be used as "
					+ _interpUnitsType + " data in the compute.");
		}

		// Only INST-VAL and PER-AVER pass here unless isEvapData() is true. Its default returns
		// true, so other types are not rejected by this class.
		if (_unitsType.equals("INST-VAL") || _unitsType.equals("PER-AVER")) {
			// OK, acceptable data type.
		} else if (isEvapData()) {
			// no action
		} else {
			return false;
		}

		// Check for Per-Aver to Inst data.
		// This is the only direction transform that we dont permit.
		if (_unitsType.equals("PER-AVER") && _interpUnitsType.equals("INST-VAL")) {
			// Warning message to user
			_tsDataSet.printErrorMessage("Error in TSRecord.loadTSData.  "
					+ "Input timeseries " + _dssPathname + ".  "
					+ "Period Average Data " + "can not be interpolated as "
					+ "Instantaneous data");
			return false;
		}

		// Set _startTime and _endTime from the expanded timewindow.
		HecTime startTime = new HecTime(1);
		HecTime endTime = new HecTime(1);
		HecTime.getTimeWindow(_timeWindow, startTime, endTime);
		int startMinutes = startTime.value();
		_startTime = startTime;
		_endTime = endTime;

		// Set first array to be compatible with later offset code.
		_timeArray.setSize(_dssArray.dataArray.length);
		_dataArray.setSize(_dssArray.dataArray.length);
		System.arraycopy(_dssArray.dataArray, 0, _dataArray.array, 0,
				_dssArray.dataArray.length);
		System.arraycopy(_dssArray.timeArray, 0, _timeArray.array, 0,
				_dssArray.timeArray.length);

		// Time offset of the simulation start
		int simOffSet = startTime
				.getIntervalOffset(2);

		// The offset is passed to HecMath as text; for example, 30 gives "30Minute".
		String simOffSetString = Integer.toString(simOffSet) + "Minute";

		DataContainer outputDc = null;
		HecMath mathGuy = null;
		HecMath outputMath = null;
		DataContainer dc = getTimeSeriesContainer();
		// PER-AVER is written into the container so HecMath treats the values as period averages.
		if (_unitsType.equals("PER-AVER")) {
			((TimeSeriesContainer) dc).type = _unitsType;
		}

		// offSet is how far the first stored time lies before the window start. For example, a
		// start of 1440 with a first time of 1380 gives 60. A positive value only triggers the
		// offset message.
		int offSet = startMinutes - _dssArray.timeArray[0];
		int timeStep = 0;

		// timeStep comes from the first two stored times, e.g. 1500 - 1440 = 60. With fewer than
		// two values it stays 0 and then never matches _timeStepMin.
		if ((_dssArray.timeArray.length >= 2)) {
			timeStep = _dssArray.timeArray[1] - _dssArray.timeArray[0];
		}
		HecTime stim = new HecTime(_dssArray.timeArray[0], 1);
		// tsOffSet is used only in the offset message below.
		int tsOffSet = stim.getIntervalOffset(60);
        
		// For daily data with a non-zero offset, the only effect is a message; the values are not
		// moved.
		if ((timeStep==1440) && (offSet!=0)) {
			if (Logger.checkFlag("TSInterpMessages",
					4)) {
			_tsDataSet.printMessage(" Input timeseries " + _dssPathname
					+ ".  Daily time step offset"
					+ " will be ignored and assumed"
					+ " as the 2400 hour in the compute.");
			}
		}
		
		// Input and evaporation records are always interpolated to the model step, even when step,
		// offset and type already match, except for daily data on a daily step.
		if ((shouldInterpEvapData()) || (isInputData())) {
			if (dailyDataRunningDaily == false) {
				// setup for interpolation of input and evaporation data.
				TimeSeriesMath tsMathGuy = new TimeSeriesMath();
				mathGuy = tsMathGuy;
				outputDc = new TimeSeriesContainer();
				try {
					((TimeSeriesContainer) dc).startTime = startMinutes;
					((TimeSeriesContainer) dc).interval = intervalMin;
					mathGuy.setData(dc);
					outputMath = tsMathGuy.interpolateDataAtRegularInterval(
							_timeIncrString, simOffSetString);
					outputDc = outputMath.getData();

				} catch (HecMathException e) {
					_tsDataSet.printErrorMessage("Interpolate: Exception : "
							+ "Unable to process Input timeseries "
							+ _dssPathname + " in TSRecord.loadTSData" + e);
					return (false);
				}
				// An undefined first value is dropped, and both arrays are shortened by one so
				// times and values stay paired.
				if (RMAConst.isUndefinedValue(((TimeSeriesContainer) outputDc).values[0])) {
					// Undefined value in first array loc, so it was shifted
					_dataArray.resize(((TimeSeriesContainer) outputDc).values.length - 1);
					_timeArray.resize(((TimeSeriesContainer) outputDc).values.length - 1);
					System.arraycopy(((TimeSeriesContainer) outputDc).values, 1,
							_dataArray.array, 0,
							((TimeSeriesContainer) outputDc).values.length - 1);
					System.arraycopy(((TimeSeriesContainer) outputDc).times, 1,
							_timeArray.array, 0,
							((TimeSeriesContainer) outputDc).times.length - 1);
					// subtract one element for missing first data point
				} else {
					_dataArray.resize(((TimeSeriesContainer) outputDc).values.length);
					_timeArray.resize(((TimeSeriesContainer) outputDc).values.length);
					System.arraycopy(((TimeSeriesContainer) outputDc).values, 0, 
							_dataArray.array, 0, 
							((TimeSeriesContainer) outputDc).values.length);
					System.arraycopy(((TimeSeriesContainer) outputDc).times, 0,
							_timeArray.array, 0, 
							((TimeSeriesContainer) outputDc).times.length);
				}				
				if (Logger.checkFlag("TSInterpMessages", 4)) {
				if (intervalMin != 0 && timeStep != _timeStepMin) {
					_tsDataSet.printMessage("Changing input timeseries "
							+ _dssPathname + " time interval. Was "
							+ timeStep + " minutes.  Converted to "
							+ _timeStepMin + " minute interval. ");
				} 
				if (intervalMin == 0) {
					_tsDataSet.printMessage("Changing input timeseries "
							+ _dssPathname
							+ " data from irregular to regular. "
							+ "Converted to " + _timeStepMin
							+ " minute interval. ");
				}
				if (offSet > 0) {
					_tsDataSet.printMessage("Interpolating input timeseries "
							+ _dssPathname + " data from offset of "
							+ tsOffSet + " minutes to " + simOffSet
							+ " minutes.");
				}
				}
			}
		} else {
			// Interpolation is skipped only when the data is regular, starts on the window start,
			// has the model step and already has the requested type.
			if (!(
					(offSet == 0)
					&& (timeStep == _timeStepMin) 
					&& (intervalMin != 0) 
					&& (_unitsType.equals(_interpUnitsType)) 
					) 
				) {
				// Daily data on a daily step with the same type is also left as read, whatever its
				// offset.
				if ((timeStep == _timeStepMin) && (timeStep == 1440)
						&& (_unitsType.equals(_interpUnitsType))) {
					// my daily time step is not the 2400 hour. Not an
					// error.
				} else {
					if (_unitsType.equals(_interpUnitsType)) {
						TimeSeriesMath tsMathGuy = new TimeSeriesMath();
						mathGuy = tsMathGuy;
						outputDc = new TimeSeriesContainer();
						try {
							((TimeSeriesContainer) dc).startTime = startMinutes;
							((TimeSeriesContainer) dc).interval = intervalMin;
							mathGuy.setData(dc);
							outputMath = tsMathGuy
									.interpolateDataAtRegularInterval(
											_timeIncrString,
											simOffSetString);
							outputDc = outputMath.getData();
						} catch (HecMathException e) {
							_tsDataSet
									.printErrorMessage("Interpolate: Exception : "
											+ "Unable to process Input timeseries "
											+ _dssPathname
											+ " in TSRecord.loadTSData" + e);
							return (false);
						}
						if (RMAConst.isUndefinedValue(((TimeSeriesContainer) outputDc).values[0])) {
							// Undefined value in first array loc, so it was
							// shifted
							_dataArray.resize(((TimeSeriesContainer) outputDc).values.length - 1);
							_timeArray.resize(((TimeSeriesContainer) outputDc).values.length - 1);
							System
									.arraycopy(
											((TimeSeriesContainer) outputDc).values,
											1,
											_dataArray.array,
											0,
											((TimeSeriesContainer) outputDc).values.length - 1);
							System
									.arraycopy(
											((TimeSeriesContainer) outputDc).times,
											1,
											_timeArray.array,
											0,
											((TimeSeriesContainer) outputDc).times.length - 1);
							// subtract one element for missing first data
							// point
						} else {
							_dataArray.resize(((TimeSeriesContainer) outputDc).values.length);
							_timeArray.resize(((TimeSeriesContainer) outputDc).values.length);
							System.arraycopy(
											((TimeSeriesContainer) outputDc).values,
											0, _dataArray.array, 0,
											((TimeSeriesContainer) outputDc).values.length);
							System.arraycopy(
											((TimeSeriesContainer) outputDc).times,
											0, _timeArray.array, 0,
											((TimeSeriesContainer) outputDc).times.length);
						}
						
						if (Logger.checkFlag("TSInterpMessages", 4)) {
						if (intervalMin != 0
								&& timeStep != _timeStepMin) {
							_tsDataSet.printMessage("Changing input timeseries "
													+ _dssPathname
													+ " time interval. Was "
													+ timeStep
													+ " minutes.  Converted to "
													+ _timeStepMin
													+ " minute interval. ");
						}
						if (intervalMin == 0) {
							_tsDataSet.printMessage("Changing input timeseries "
													+ _dssPathname
													+ " data from irregular to regular. "
													+ "Converted to "
													+ _timeStepMin
													+ " minute interval. ");
						}
						if (offSet > 0) {
							_tsDataSet.printMessage("Interpolating input timeseries "
													+ _dssPathname
													+ " data from offset of "
													+ tsOffSet
													+ " minutes to "
													+ simOffSet
													+ " minutes.");
						}
						}

					} else {
						TimeSeriesMath tsMathGuy = new TimeSeriesMath();
						mathGuy = tsMathGuy;
						outputDc = new TimeSeriesContainer();
						// Data type conversion of inst-val to per-aver

						try {
							mathGuy.setData(dc);
							// Types differ here, and PER-AVER into INST-VAL was rejected above, so
							// this branch averages INST-VAL into PER-AVER at the model step.
							outputMath = tsMathGuy.transformTimeSeries(
									_timeIncrString, simOffSetString, "AVE",
									false);
							outputDc = outputMath.getData();
							if (RMAConst.isUndefinedValue(((TimeSeriesContainer) outputDc).values[0])) {
								if (instToPer) {
									_dataArray.resize(((TimeSeriesContainer) outputDc).values.length);
									_timeArray.resize(((TimeSeriesContainer) outputDc).values.length);
									System.arraycopy(((TimeSeriesContainer) outputDc).values, 0, _dataArray.array, 0,
											((TimeSeriesContainer) outputDc).values.length);
									// If the converted series starts undefined after the INST-VAL
									// re-read, the full length is kept and slot 0 takes the second
									// computed value, as the warning above says. Without instToPer
									// the first slot is dropped instead.
									_dataArray.array[0] = ((TimeSeriesContainer) outputDc).values[1];
									System.arraycopy(((TimeSeriesContainer) outputDc).times, 0, _timeArray.array, 0,
											((TimeSeriesContainer) outputDc).times.length);
								} else {
									// Undefined value in first array loc, so it was shifted
									_dataArray.resize(((TimeSeriesContainer) outputDc).values.length - 1);
									_timeArray.resize(((TimeSeriesContainer) outputDc).values.length - 1);
									System.arraycopy(((TimeSeriesContainer) outputDc).values, 1, _dataArray.array, 0,
											((TimeSeriesContainer) outputDc).values.length - 1);
									System.arraycopy(((TimeSeriesContainer) outputDc).times, 1, _timeArray.array, 0,
											((TimeSeriesContainer) outputDc).times.length - 1);
									// subtract one element for missing first data
									// point
								}
							} else {
								_dataArray.resize(((TimeSeriesContainer) outputDc).values.length);
								_timeArray.resize(((TimeSeriesContainer) outputDc).values.length);
								System.arraycopy(((TimeSeriesContainer) outputDc).values, 0, _dataArray.array, 0,
										((TimeSeriesContainer) outputDc).values.length);
								System.arraycopy(((TimeSeriesContainer) outputDc).times, 0, _timeArray.array, 0,
										((TimeSeriesContainer) outputDc).times.length);					
							}
						} catch (HecMathException e) {
							_tsDataSet.printErrorMessage("Interpolate: Exception : "
									+ "Unable to process input timeseries " + _dssPathname
									+ " in TSRecord.loadTSData" + e);
							return (false);
						}
						
						if (Logger.checkFlag("TSInterpMessages", 4)) {
							if (intervalMin != 0) {
								_tsDataSet.printMessage("Converting input timeseries "
														+ _dssPathname
														+ " data type from INST-VAL to"
														+ " PER-AVER.");
							} else {
								_tsDataSet.printMessage("Changing input timeseries "
														+ _dssPathname
														+ " data from irregular to regular. "
														+ "Converted to PER-AVER data at a "
														+ _timeStepMin + " minute interval. ");
							}
							if (timeStep != _timeStepMin) {
								_tsDataSet.printMessage("Time interval was " + timeStep
														+ " minutes.  Converted to " + _timeStepMin
														+ " minute interval. ");
							}
						}
					} // end else inst to per-aver
				}
			}
		}

		// Drop the data before the original start time
		if (dailyDataRunningDaily == false) {
			for (int i = 0; i < _timeArray.array.length; i++) {
				HecTime checkStart = new HecTime(_timeArray.array[i], 1);
				if (originalStart.compareTimes(checkStart) == 0) {
					// Once a stored time equals originalStart at index i, the first i entries are
					// shifted out so the series begins at the requested start. Daily data on a
					// daily step never had its start moved back, so the loop is skipped for it.
					System.arraycopy(_dataArray.array, i, _dataArray.array, 0, _dataArray.array.length - i);
					System.arraycopy(_timeArray.array, i, _timeArray.array, 0, _timeArray.array.length - i);
					_dataArray.resize(_dataArray.array.length - i);
					_timeArray.resize(_timeArray.array.length - i);
					// shift shouldn't occur for daily time series
				}
			}
		}

		// Now convert units to system requested. Do this last because we can
		// have both inst-val to per-aver transformation and english to metric
		// units conversion in the same timeseries container.
		_units = _units.toLowerCase();
		int dataUnitSys = Units.getUnitSystemForUnits(_units);
		int unitSys = dataUnitSys;
		try {
			RmiWorkspace wksp = (RmiWorkspace) (_tsDataSet.getWorkspace()
					.getRemote());
			// If the workspace call fails, unitSys stays equal to the data's own system. No
			// conversion then happens unless evaporation data is being interpolated.
			unitSys = wksp.getUnitSystem();
		} catch (java.rmi.RemoteException e) {
			// do nothing for now
		}

		// Conversion runs when the systems differ and the data's system is not 0, or always for
		// interpolated evaporation data.
		if (((unitSys != dataUnitSys) && dataUnitSys != 0)
				|| (shouldInterpEvapData())) {
			mathGuy = new TimeSeriesMath();
			outputDc = new TimeSeriesContainer();
			dc = getTimeSeriesContainer();

			try {
				mathGuy.setData(dc);

				if (unitSys == 1) {
					// Convert to English units
					outputMath = mathGuy.convertToEnglishUnits();
					outputDc = outputMath.getData();
					// Evaporation values are further converted to "ft" here and to "meter" in the
					// metric branch. A failed conversion returns false and leaves the arrays
					// unconverted.
					if (shouldInterpEvapData()){
						String fromUnits = ((TimeSeriesContainer) outputDc).units;
						String toUnits = "ft";
						try {
							Units.convertUnits(((TimeSeriesContainer) outputDc).values, fromUnits,toUnits);
							((TimeSeriesContainer)outputDc).units = toUnits;
						} catch (UnitsConversionException e) {
							_tsDataSet.printMessage("Unable to convert Evaporation data units from " + fromUnits + " to " + toUnits + ". ");
							return false;
						}
					}
				} else {
					// Convert to metric units
					outputMath = mathGuy.convertToMetricUnits();
					outputDc = outputMath.getData();
					if (shouldInterpEvapData()) {
						String fromUnits = ((TimeSeriesContainer)outputDc).units;
						fromUnits = fromUnits.toLowerCase();
						String toUnits = "meter";
						try {
							Units.convertUnits(((TimeSeriesContainer) outputDc).values, fromUnits,toUnits);
							((TimeSeriesContainer)outputDc).units = toUnits;
						} catch (UnitsConversionException e) {
							_tsDataSet.printMessage("Unable to convert Evaporation data units from " + fromUnits + " to " + toUnits + ". ");
							return false;
						}
					}
				}
				// _units follows the converted container, so later writes carry the new units.
				_units = ((TimeSeriesContainer) outputDc).units;
			} catch (HecMathException e) {
				_tsDataSet.printErrorMessage("Interpolate: Exception : "
						+ "Unable to process Input timeseries " + _dssPathname
						+ " in TSRecord.loadTSData" + e);
				return (false);
			}
			if (RMAConst.isUndefinedValue(((TimeSeriesContainer) outputDc).values[0])) {
				// Undefined value in first array loc, so it was shifted
				_dataArray.resize(((TimeSeriesContainer) outputDc).values.length - 1);
				_timeArray.resize(((TimeSeriesContainer) outputDc).values.length - 1);
				System.arraycopy(((TimeSeriesContainer) outputDc).values, 1,
						_dataArray.array, 0,
						((TimeSeriesContainer) outputDc).values.length - 1);
				System.arraycopy(((TimeSeriesContainer) outputDc).times, 1,
						_timeArray.array, 0,
						((TimeSeriesContainer) outputDc).times.length - 1);
				// subtract one element for missing first data point
			} else {
				_dataArray.resize(((TimeSeriesContainer) outputDc).values.length);
				_timeArray.resize(((TimeSeriesContainer) outputDc).values.length);
				System.arraycopy(((TimeSeriesContainer) outputDc).values, 0, 
						_dataArray.array, 0, 
						((TimeSeriesContainer) outputDc).values.length);
				System.arraycopy(((TimeSeriesContainer) outputDc).times, 0, 
						_timeArray.array, 0, 
						((TimeSeriesContainer) outputDc).times.length);
			}
		}
		
		// Display interpolated data?
		if (Logger.canDebug("TSInterpDssOutput")) { 
			String dssPath = _dssPathname;
			DSSPathString pathN = new DSSPathString();
			pathN.setPathname(dssPath);
			if (_tsDataSet.getAltName() != null)
				pathN.setFPart(pathN.getFPart() + "-"
						+ _tsDataSet.getAltName());
			else
				pathN.setFPart(pathN.getFPart() + "-INPUT");
			// The E part is set to the model step string, so the debug record is named for the
			// interpolated interval.
			pathN.setEPart(_timeIncrString);
			// Write the data set for debugging
			if ((shouldInterpEvapData()) || (isInputData())) {
				// Input and evaporation records were not type converted, so they are written with
				// their own type. Other records are written with the requested type.
				if (writeInterpolatedInputData()) writeTSDataAs(pathN.toString(), _unitsType);
			} else {
				if (writeInterpolatedInputData()) 
					writeTSDataAs(pathN.toString(), _interpUnitsType);
			}
		}

		// Reset timeWindow to what the user originally wanted.
		// Reset the _startTime variable also
		_timeWindow = (originalStart.toString(104) + " " + _endTime
				.toString(104));
		_timeWindow = _timeWindow.replaceAll(",", "");
		_timeWindow = _timeWindow.replaceAll(":", "");
		dssId.setTimeWindow(_timeWindow);
		_startTime = dssId.getStartTime();
		_endTime = dssId.getEndTime();
		
		return true;
	}

	/**
	 * Should the evaporation data be interpolated. Defaults to false.
	 * Subclasses can override
	 * 
	 * @return
	 */
	protected boolean shouldInterpEvapData() {
		// Returning true also forces the unit conversion step for evaporation data.
		return false;
	}

	/**
	 * Is this evap data. Subclasses can override.
	 * 
	 * @return true in this default case.
	 */
	protected boolean isEvapData() {
		// Returning true lets any data type through the type check in loadTSData().
		return true;
	}

	/**
	 * Is this input data? Subclasses can override.
	 * 
	 * @return false in this default case.
	 */
	protected boolean isInputData() {
		return false;
	}

	/**
	 * Should the interpolated input data be written out. Subclasses can override.
	 * 
	 * @return true in this default case.
	 */
	protected boolean writeInterpolatedInputData(){
		return true;
	}
	
	/**
	 * If input data should not be interpolated, Subclasses can override and return false;.
	 * 
	 * @return true in this default case.
	 */
	protected boolean doInterpolations(){
		return true;
	}
	
	/**
	 * Loading the raw time series data array from DSS.
	 * 
	 * @return boolean variable indicating success or failure
	 */
	@Override
	public boolean loadRawTSData() {
		return loadRawTSData(_tsDataSet.getDSSFileManager());
	}

	/**
	 * Loading the raw time series data array from DSS.
	 * 
	 * @param dssManager
	 *            pointer which enables the time series read operation to be in a
	 *            user's thread if there is a separate DSS Manage session per
	 *            user.
	 * @return boolean indication of success or failure
	 */
	public boolean loadRawTSData(DSSManager dssManager) {
		// See if we have a dss file and dss pathname specified
		if ((_dssFilename == null) || (_dssFilename.length() == 0)) {
			_tsDataSet.printMessage("TSRecord ERROR: no dssfilename "
					+ "specified for rec " + getName());
			return false;
		}

		// we need a time window that has been set somehow
		if ((_timeWindow == null) || (_timeWindow.length() == 0)) {
			_tsDataSet.printMessage("TSRecord ERROR: no Time Window "
					+ "specified for rec " + getName());
			_tsDataSet
					.printMessage("Make sure one of the initialize() methods has been called first");
			return false;
		}

		String fullPathname = _dssFilename + "::" + _dssPathname;

		// Read in the data set
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(_dssFilename);
		dssId.setDSSPath(_dssPathname);

		HecTime lookbackTime = new HecTime(1);
		HecTime endTime = new HecTime(1);
		HecTime.getTimeWindow(_timeWindow, lookbackTime, endTime);
		// The read window starts at lookbackTime. startTime is lookbackTime moved on by add(60),
		// and _startTime is later set to the lookback.
		HecTime startTime = new HecTime(lookbackTime);
		startTime.add(60);

		// Create a current RunTimeWindows and retrieve the timeWindow
		// String
		RunTimeWindow rtwTmp = new RunTimeWindow();
		rtwTmp.setLookbackTime(lookbackTime);
		rtwTmp.setStartTime(startTime);
		// The end is pushed out by one model step.
		endTime.add(_timeStepMin);
		rtwTmp.setEndTime(endTime);
		rtwTmp.setTimeStep(1, 2);

		String timeWindow = rtwTmp.getTimeWindowString();
		dssId.setTimeWindow(timeWindow);

		// No data read yet
		_dssArray = null;
		// Retry the read a configurable number of times
		int maxRetry = Integer.getInteger("TsRecord.RetryCount", 1);
		int retryCnt = 0;
		boolean loaded = false;
		// With the default retry count there are at most two reads. A non-null result ends the
		// loop; a null result or an exception is logged and retried.
		do {
			try {
				_dssArray = dssManager.read(dssId);
				if (_dssArray != null) {
					_units = _dssArray.getUnits();
					_unitsType = _dssArray.getType();
				}
				loaded = true; // a clean read
			} catch (java.io.FileNotFoundException e) {
				System.out.println("TSRecord.loadRawTSData: DSS File not found "
										+ dssId.getFileName());
				_tsDataSet.printErrorMessage("TSRecord.loadRawTSData: "
						+ "DSS File not found " + dssId.getFileName());
			} catch (java.rmi.RemoteException re) {
				System.out.println("Error in TSRecord with DSSManager  " + re);
				_tsDataSet.printErrorMessage("TSRecord." + "checkTSData: "
						+ "Error accessing remote DSS File Manager.");
				if (retryCnt > 0) {
					re.printStackTrace();
				}
			}
			if (_dssArray != null)
				break;
			// This is logged even after an exception, because _dssArray is still null then.
			_tsDataSet.printErrorMessage("Error in TSRecord. Empty record. "
					+ getName());
			loaded = false;
		} while (++retryCnt <= maxRetry && !loaded);
		
		if (!loaded)
			return false;

		if (_dssArray.numberRead == -1) {
			_dssArray.numberRead = _dssArray.numberValues;
		}

		// Set our class start and end times
		_startTime = new HecTime(rtwTmp.getLookbackTime());
		_endTime = new HecTime(rtwTmp.getEndTime());

		// Set begin date and begin time
		_beginDate = _startTime.julian();
		_beginTime = _startTime.minute();

		// The arrays are assigned, not copied, so element changes through _dataArray also change
		// _dssArray.dataArray.
		_dataArray.array = _dssArray.dataArray;
		_timeArray.array = _dssArray.timeArray;
		return true;

	}

	/**
	 * Read the record from DSS and report whether the data array holds a
	 * valid value.
	 * 
	 * @return boolean indication of a valid value
	 */
	@Override
	public boolean isValidValue() {
		return isValidValue(_tsDataSet.getDSSFileManager());
	}

	/**
	 * Read the record from DSS and report whether the data array holds a
	 * valid value.
	 * 
	 * @param dssManager
	 *            pointer which enables the dss operations to be done in a user's
	 *            thread.
	 * 
	 * @return boolean indication of a valid value
	 */
	public boolean isValidValue(DSSManager dssManager)
			{
		// See if we have a dss file and dss pathname specified
		if ((_dssFilename == null) || (_dssFilename.length() == 0)) {
			_tsDataSet.printMessage("TSRecord ERROR: no dssfilename "
					+ "specified for rec " + getName());
			return false;
		}

		// we need a time window that has been set somehow
		if ((_timeWindow == null) || (_timeWindow.length() == 0)) {
			_tsDataSet.printMessage("TSRecord ERROR: no Time Window "
					+ "specified for rec " + getName());
			_tsDataSet
					.printMessage("Make sure one of the initialize() methods has been called first");
			return false;
		}

		String fullPathname = _dssFilename + "::" + _dssPathname;

		// Read in the data set
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(_dssFilename);
		dssId.setDSSPath(_dssPathname);
		dssId.setTimeWindow(_timeWindow);

		// No data read yet
		_dssArray = null;

		try {
			_dssArray = dssManager.read(dssId);
		} catch (java.io.FileNotFoundException e) {
			System.out.println("TSRecord.isValidValue: DSS File not found "
					+ dssId.getFileName());
			_tsDataSet.printErrorMessage("TSRecord.isValidValue: "
					+ "DSS File not found " + dssId.getFileName());
			return false;
		} catch (java.rmi.RemoteException re) {
			System.out.println("Error in TSRecord with DSSManager  " + re);
			_tsDataSet.printErrorMessage("TSRecord." + "checkTSData: "
					+ "Error accessing remote DSS File Manager.");
			return false;
		}

		// The result comes from the data just read, and any read failure returns false.
		if (_dssArray == null)
			return false;
		doubleArrayContainer readData = new doubleArrayContainer();
		readData.array = _dssArray.dataArray;
		return readData.isValidValue();
	}

	/**
	 * Read the time series data from DSS and check it for undefined values.
	 * 
	 * @return
	 */
	@Override
	public boolean checkTSData() {
		return (checkTSData(_tsDataSet.getDSSFileManager()));
	}

	/**
	 * Read the time series data from DSS and check it for undefined values.
	 * 
	 * @param dssManager
	 *            pointer which enables the time series read operation to be in a
	 *            user's thread if there is a separate DSS Manage session per
	 *            user.
	 * @return boolean indication of success or failure
	 */
	private boolean checkTSData(DSSManager dssManager) {

		// See if we have a dss file and dss pathname specified
		if ((_dssFilename == null) || (_dssFilename.length() == 0)) {
			_tsDataSet.printMessage("TSRecord ERROR: no dssfilename "
					+ "specified for rec " + getName());
			return false;
		}

		// we need a time window that has been set somehow
		if ((_timeWindow == null) || (_timeWindow.length() == 0)) {
			_tsDataSet.printMessage("TSRecord ERROR: no Time Window "
					+ "specified for rec " + getName());
			_tsDataSet
					.printMessage("Make sure one of the initialize() methods has been called first");
			return false;
		}

		String fullPathname = _dssFilename + "::" + _dssPathname;

		// Read in the data set
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName(_dssFilename);
		dssId.setDSSPath(_dssPathname);
		dssId.setTimeWindow(_timeWindow);

		// No data read yet
		_dssArray = null;

		try {
			_dssArray = dssManager.read(dssId);
			if (_dssArray != null) {
				_units = _dssArray.getUnits();
				_unitsType = _dssArray.getType();
			}
		} catch (java.io.FileNotFoundException e) {
			System.out.println("TSRecord.checkTSData: DSS File not found "
					+ dssId.getFileName());
			_tsDataSet.printErrorMessage("TSRecord.checkTSData: "
					+ "DSS File not found " + dssId.getFileName());
			return false;
		} catch (java.rmi.RemoteException re) {
			System.out.println("Error in TSRecord with DSSManager  " + re);
			_tsDataSet.printErrorMessage("TSRecord." + "checkTSData: "
					+ "Error accessing remote DSS File Manager.");
			return false;
		}

		if (_dssArray == null) {
			_tsDataSet.printErrorMessage("Error in TSRecord. Empty record. "
					+ getName());
			return false;
		} else {
			if (_dssArray.numberRead == -1)
				_dssArray.numberRead = _dssArray.numberValues;

			_tsDataSet.printLogMessage(fullPathname + " Number Read "
					+ _dssArray.numberRead);
			if ((_dssArray.numberRead <= 0) || (_dssArray.dataArray == null)
					|| (_dssArray.timeArray == null)) {
				_tsDataSet.printErrorMessage("Data Set " + fullPathname
						+ " is empty?");
				return false;
			}

			// A missing time step is reported but does not stop the check.
			if (_timeStepMin < 1 || _timeStepMin == Integer.MIN_VALUE) {
				_tsDataSet
						.printErrorMessage("TSRecord.checkTSData: Time Step size not set.");
			}

			HecTime startTime = new HecTime(1);
			HecTime endTime = new HecTime(1);
			HecTime.getTimeWindow(_timeWindow, startTime, endTime);
			int timeOffsetMin = startTime.value();

			// Do a simple check for missing undefined data.
			for (int i = 0; i < _dssArray.numberRead; i++) {
				if (_dssArray.timeArray[i] == Integer.MIN_VALUE) {
					_tsDataSet.printErrorMessage("Undefined data for  "
							+ fullPathname);
					return false;
				}
				// Values are compared exactly against this one constant, so other undefined
				// markers pass the check.
				if (_dssArray.dataArray[i] == Const.UNDEFINED_DOUBLE) {
					_tsDataSet.printErrorMessage("Undefined data for  "
							+ fullPathname);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Set the TSDataSet pointer for this record
	 * 
	 * @param tsds
	 */
	public void setTSDataSet(TSDataSet tsds) {
		_tsDataSet = tsds;
	}

	/**
	 * Release the loaded data and detach this record from its TSDataSet.
	 */
	public void unloadTSData() {
		// After this call, any method that reaches _tsDataSet throws NullPointerException until
		// setTSDataSet is called again.
		_dataArray = null;
		_dssArray = null;
		_timeArray = null;
		if (_tsDataSet != null) {
			// This clears the record list of the whole dataset, not only this record's entry.
			_tsDataSet.clearTSRecordList();
			_tsDataSet = null;
		}
	}
}
