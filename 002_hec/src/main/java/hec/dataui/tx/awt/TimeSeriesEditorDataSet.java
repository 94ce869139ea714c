package hec.dataui.tx.awt;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.tx.DataSetTx;
import hec.data.tx.QualityTx;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.Interpolate;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import rma.util.RMAConst;

/**
 DataSet for editing interpreted time series data in a data entry dialog.
 (the value data is displayed along with a column of the revised data)
 The data viewed along with the original source values and quality and a modified value and quality set.
*/
public class TimeSeriesEditorDataSet extends VerifyTSDataSetBase
{
	//============================================================================
	// CONSTANTS
	//============================================================================

	private static final long serialVersionUID = -3151623767899171831L;

	/**
	 * These are the indexes of the four table columns. The raw, quality and test columns are not
	 * present, and their getters return -1.
	 */
	private static final int DATE_TIME_COLUMN     =  0;
	private static final int VALUE_DATA_COLUMN    =  1;
	private static final int ESTIMATE_DATA_COLUMN =  2;
	private static final int REVISED_DATA_COLUMN  =  3;

	//============================================================================
	// MEMBER VARIABLES
	//============================================================================
	private TimeSeriesContainer _timeSeriesContainer;
	private DataSetTx       _valueTx;

	private transient int _tmpTimes[];
	private transient double _tmpValues[];

    /**
        Construct an editable data set for a TimeSeriesEditor dialog.
        @param	name The name to display in the Table.
        @param	retrStartTime The retrieve start time from data source.
        @param	retrEndTime The retrieve end time from data source.
        @param	valueTx     The DataSetTx containing the values and quality to edit.
    */
	public TimeSeriesEditorDataSet(String name, int retrStartTime, int retrEndTime, DataSetTx valueTx)
	{
		super (name, retrStartTime, retrEndTime);

		String [] columnNames       = new String[4];
		columnNames[DATE_TIME_COLUMN    ] = "Date/Time\n(%S)";
		columnNames[VALUE_DATA_COLUMN   ] = "%S";
		columnNames[ESTIMATE_DATA_COLUMN] = "%S";
		columnNames[REVISED_DATA_COLUMN ] = "%S";
		setColumnNames (columnNames);

		// With no data or no description only the column names are set, _valueTx stays null and
		// the rest of the setup is skipped.
		if(valueTx==null)
		{
			System.out.println("Empty time series for graphical editor.");
			return;
		}
		else if (valueTx.getDescriptionTx()==null)
		{
			System.out.println("Empty time series for graphical editor.");
			return;
		}

		int [] itimes    = valueTx.getIntTimes();
		double [] dvals  = valueTx.getValues();
		int [] iquals    = null;
		QualityTx qualTx = valueTx.getQualityTx();
		if (qualTx != null)
			iquals         = qualTx.getIntQuality();
		setValueData (dvals, iquals);
		setValueTimes(itimes);
		// This runs after the value data and times are set, since it reads them back through
		// getTimes and getEstimateData.
		fillInEstimates(getTimes(), getEstimateData());
		setEditableQuality(true);

		_valueTx = valueTx;

		boolean isRegularIntervalData = valueTx.getDescriptionTx().getInterval().isRegular();
		setRegularIntervalData(isRegularIntervalData);
		boolean isInstantaneous = valueTx.getDescriptionTx().getParameterType().isInstantaneous();
		setInstantaneous(isInstantaneous);
     	int paramid = valueTx.getDescriptionTx().getParameter().getParameterId();
		setYParameterId(paramid);
		int numCols = columnNames.length;
		int colParams[] = new int[numCols];
		colParams[DATE_TIME_COLUMN   ] = -1;
		colParams[VALUE_DATA_COLUMN  ] = paramid;
		colParams[ESTIMATE_DATA_COLUMN ] = paramid;
		colParams[REVISED_DATA_COLUMN] = paramid;
		setColumnParameters(colParams);
		Units units = valueTx.getUnits();
		setYUnits(units.toString());
		int unitSystem = Units.SI_ID;
		setUnitSystem(unitSystem);
		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
		gmtTimeZone.setRawOffset(0);
		setTimeZone(gmtTimeZone);

	}

    /**
        Construct an editable data set for a TimeSeriesEditor dialog.
        @param	retrStartTime The retrieve start time from data source.
        @param	retrEndTime The retrieve end time from data source.
        @param	tsc The TimeSeriesContainer containing the values and quality to edit.
    */

	public TimeSeriesEditorDataSet(int retrStartTime, int retrEndTime, TimeSeriesContainer tsc)
	{
		super(tsc.getShortName(), retrStartTime, retrEndTime);

		if(tsc==null || tsc.times==null || tsc.values==null)
		{
			System.out.println("<TimeSeriesEditorDataSet(DataSource ds, TimeSeriesContainer tsc)> TimeSeriesContainer is null");
			return;
		}
		setValueData(tsc.values, tsc.quality);
		setValueTimes(tsc.times);
		_timeSeriesContainer = tsc;

		// A positive interval marks regular data, and zero or negative is treated as irregular.
		boolean regular = tsc.interval>0;
		setRegularIntervalData(regular);

		// get SrcValue parameter type
		boolean instantaneous = true;
		// A missing or empty type counts as instantaneous. Otherwise any type containing "INST",
		// such as "INST-VAL", is instantaneous, and "PER-AVER" is not.
		if(tsc.type != null && tsc.type.length() > 0)
		{
			instantaneous = tsc.type.indexOf("INST")>=0;
		}
		setInstantaneous(instantaneous);

		// never edit source quality //
		setEditableQuality(false);

		// set the unit system from the units, if it is known
		String realUnits = hec.data.Units.getUnitsForAlias(tsc.units);
		int unitSystem = hec.data.Units.getUnitSystemForUnits(realUnits);
		// 0 means the unit system is not known, so the current setting is kept.
		if (unitSystem != 0)
		{
         setUnitSystem(unitSystem);
		}
		String paramName = tsc.getParameterName();
		// An invalid name is replaced by the first available parameter that is a case-insensitive
		// prefix of it. The result is written back into the caller's container, and with no match
		// the name is written back unchanged.
		if (hec.data.Parameter.isNotValid(paramName))
		{
			String[] params = hec.data.Parameter.getAvailableParameters();
			for (String aParam : params)
			{
				if (paramName.toLowerCase().startsWith(aParam.toLowerCase()))
				{
					paramName = aParam;
					break;
				}
			}
			tsc.parameter = paramName;
		}

		// set the parameter id from the tsc
		 String param = tsc.getParameterName();
		 try
		 {
		 	 Parameter parameter = new Parameter(param);
			 setYParameterId(parameter.getParameterId());
		 }
		 catch(DataSetIllegalArgumentException e)
		 {
		 }
		setYUnits(tsc.units);
		// Without a zone ID the time zone is left unchanged.
		if (tsc.timeZoneID != null && !tsc.timeZoneID.equals(""))
		{
			// if this time zone has a raw offset different from the tsc,
			// use a simple time zone with the same raw offset as the tsc
			int tscmilliOffset = tsc.timeZoneRawOffset;
			TimeZone timeZone = TimeZone.getTimeZone(tsc.timeZoneID);
			int tzmilliOffset = timeZone.getRawOffset();
			// When the named zone's raw offset differs from the container's, a SimpleTimeZone with
			// the container's offset and the same ID is used, and it has no daylight saving rules.
			// For example, a zone at -8 hours with a container offset of 0 gives a fixed zone at
			// 0.
			if (tzmilliOffset != tscmilliOffset)
			{
				timeZone = new SimpleTimeZone(tscmilliOffset, tsc.timeZoneID);
			}

			setTimeZone(timeZone);
		}

		String [] columnNames       = new String[4];
		columnNames[DATE_TIME_COLUMN] = "Date/Time\n(%S)";
		int paramid = getYParameterId();
		if (paramid == Parameter.PARAMID_UNDEFINED)
		{
			columnNames[VALUE_DATA_COLUMN   ] = tsc.units;
			columnNames[ESTIMATE_DATA_COLUMN] = tsc.units;
			columnNames[REVISED_DATA_COLUMN ] = tsc.units;
			m_columnNames = columnNames;
		}
		else
		{
			String unitsLabel = "";
			try
			{
				unitsLabel = Parameter.getParameter(paramid).getParameter() + " ";
			}
			catch (DataSetIllegalArgumentException e)
			{
			}
			unitsLabel = "%S";
			columnNames[VALUE_DATA_COLUMN   ] = unitsLabel;
			columnNames[ESTIMATE_DATA_COLUMN] = unitsLabel;
			columnNames[REVISED_DATA_COLUMN ] = unitsLabel;
			m_columnNames = columnNames;
			setYUnits(unitsLabel);
		}
	}

	public int getIntervalMinutes()
	{
		// The DataSetTx takes precedence, the container interval is returned as stored, and -1
		// means neither source is set.
		if(_valueTx != null)
		{
			return _valueTx.getDescriptionTx().getInterval().getMinutes();
		}
		else if(_timeSeriesContainer!=null)
		{
			return _timeSeriesContainer.interval;
		}
		return -1;
	}

    /**
        Method gets the Date/Time column.
        @return index of the Date/Time column in the table.
    */
	public int getDateTimeColumnIndex()
	{
		return DATE_TIME_COLUMN;
	}

    /**
        Method gets the actual value data from a column.
        @return Index of the actual value data column in the table.
    */
	public int getRawDataColumnIndex()
	{
		return -1;
	}
    /**
        Method gets the raw data quality column.
        @return Index of the quality column for raw data.
    */
	public int getRawQualityColumnIndex()
	{
		return -1;
	}

	public int getValueDataColumnIndex()
	{
		return VALUE_DATA_COLUMN;
	}
	public int getValueQualityColumnIndex()
	{
		return -1; // no value quality column
	}
	/**
        Method gets the value test column.
        @return Index of the value test column in the table.
    */
	public int getValueTestColumnIndex()
	{
		return -1;
	}

    /**
        Method gets the estimate data column.
        @return Index of the estimate data column in the table.
    */
	public int getEstimateDataColumnIndex()
	{
		return ESTIMATE_DATA_COLUMN;
	}

    /**
        Method gets the estimate data quality column.
        @return index for non-editable estimate
    */
	public int getEstimateQualityColumnIndex()
	{
		return -1;
	}
    /**
        Method gets the revised data from a column.
        @return index of the column in the table where the revised data are displayed.
    */
	public int getRevisedDataColumnIndex()
	{
		return REVISED_DATA_COLUMN;
	}
    /**
        Method gets the revised data quality column.
        @return index of the column in the table where the revised data quality code is displayed.
    */
	public int getRevisedQualityColumnIndex()
	{
		return -1;
	}

    /**
        Method for controlling the number of digits to the right of the decimal.
        (for displaying revised data).
        @param precision The number of digits to display to the right of the decimal point.
    */
	public void setPrecision(int precision)
	{
		_precision = precision;
	}

    public DataSetTx storeRevisedData()
	{
		int      [] itimes = getTimes();
		double   [] revData = getRevisedData();
		int      [] revQual = getRevisedQuality();

		// The arrays are sized from the revised data length, but only rows whose value index is
		// not -1 are copied, and icnt counts them.
		int icnt = revData.length;
		double [] newValues = new double[icnt];
		long [] newMilliTimes = new long[icnt];
		QualityTx revisedQualityTx = new QualityTx(icnt);

		HecTime hecTime = new HecTime();
		icnt = 0;
		int valIdx;
		for (int i=0; i < itimes.length; i++)
		{
			valIdx = this.getValueIndex(i);
			if (valIdx != -1)
			{
				hecTime.set(itimes[i]);
			    long milliTime = hecTime.getTimeInMillis(0);
			    newMilliTimes[icnt] = milliTime;
				newValues[icnt] = revData[valIdx];
				revisedQualityTx.setIntegerAt(revQual[valIdx], icnt);
				icnt++;
			}
		}
		// The new DataSetTx is built from _valueTx and then given the revised times, values and
		// quality, and any failure returns null.
		DataSetTx revisedTx = new DataSetTx(_valueTx);
		try
		{
			revisedTx.set(newMilliTimes, newValues, revisedQualityTx);
		}
		catch (Exception e)
		{
			System.out.println(" Error creating Revised DataSetTx "+e);
			return null;
		}
		return revisedTx;
	}

	public String getParameterName()
	{
		if (_timeSeriesContainer != null)
		{
			return _timeSeriesContainer.getParameterName();
		}
		return null;
	}

    public TimeSeriesContainer storeRevisedDssData()
	{
		int      [] itimes = getTimes();
		double   [] revData = getRevisedData();
		int      [] revQual = getRevisedQuality();

		int icnt = revData.length;
		int [] newTimes = new int[icnt];
		double [] newValues = new double[icnt];
		int [] newQualities = null;
		boolean hasQual = _timeSeriesContainer.quality!=null;
		if(hasQual) newQualities = new int[icnt];

		icnt = 0;
		int valIdx;
		for (int i=0; i < itimes.length; i++)
		{
			valIdx = this.getValueIndex(i);
			if (valIdx != -1)
			{
				newTimes[icnt] = itimes[i];
				newValues[icnt] = revData[valIdx];
				if(revQual!=null) newQualities[icnt] = revQual[valIdx];
				icnt++;
			}
		}
		// The clone keeps the container's other fields, while times, values, start and end times,
		// count and, when present, quality are replaced.
		TimeSeriesContainer newtsc = (TimeSeriesContainer)_timeSeriesContainer.clone();
		newtsc.times = newTimes;
		if(newTimes != null && newTimes.length > 0)
		{
			newtsc.startTime = newTimes[0];
			newtsc.endTime   = newTimes[newTimes.length-1];
		}
		newtsc.values      = newValues;
		newtsc.numberValues= newTimes.length;
		if(hasQual) newtsc.quality = newQualities;

		return newtsc;
	}

	/**
	 * Invalid estimates between the first and last valid estimate are filled by linear
	 * interpolation over the valid ones. Invalid entries before the first or after the last valid
	 * estimate are left as they are. If none is valid, istart is nval and iend is -1, so nothing
	 * is filled.
	 */
	protected void fillInEstimates(int [] itimes, double [] estimateArray)
	{
		int nval = estimateArray.length;
		_tmpTimes = new int[nval];
		_tmpValues = new double[nval];
		int [] valTimes = new int[nval];
		int icnt = 0;
		int valIdx;
		// put valid estimates, if any, into temp arrays
		int i = 0;
		// Only rows that map to a value and hold a valid estimate are collected, and icnt is the
		// number of points passed to the interpolation.
		for (i=0; i < itimes.length; i++)
		{
			valIdx = this.getValueIndex(i);
			if (valIdx != -1) valTimes[valIdx] = itimes[i];
			if (valIdx != -1 && RMAConst.isValidValue(estimateArray[valIdx]))
			{
				_tmpTimes[icnt] = itimes[i];
				_tmpValues[icnt] = estimateArray[valIdx];
				icnt++;
			}
		}
		// find the index of the first valid estimate
		for (i=0; i < nval; i++)
		{
			if (RMAConst.isValidValue(estimateArray[i])) break;
		}
		int istart = i;
		// find the index of the last valid estimate
		for (i=nval - 1; i >= 0; i--)
		{
			if (RMAConst.isValidValue(estimateArray[i])) break;
		}
		int iend = i;
		// fill in estimate values between the first and last valid estimates
		for (i = istart; i <= iend; i++)
		{
			if (RMAConst.isValidValue(estimateArray[i])) continue;
			int itim = valTimes[i];
			double newEstimate = Interpolate.linearInterpolate(_tmpTimes, _tmpValues, itim, icnt);
			estimateArray[i] = newEstimate;
		}

	}


/**
 overriden for compatibility with abstract DataSet class, and does nothing.
*/
public boolean resetTimeWindow(HecTime startTime, HecTime endTime)
{
	return false;
}

/**
 * @see hec.data.DataSetTableModel#canSwapXYValues()
 */
public boolean canSwapXYValues()
{
	return false;
}

/**
 * @see hec.data.DataSetTableModel#swapXYValues()
 */
public boolean swapXYValues()
{
	return false;
}

/**
 * @see hec.data.DataSet#setSwapXYValues(boolean)
 */
public void setSwapXYValues(boolean b)
{
}

	/**
	 * Only the estimate column is editable, and only on rows that map to a value.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		int estimateDataCol = this.getEstimateDataColumnIndex();
		if (columnIndex != estimateDataCol) return false;
		if (this.getValueIndex(rowIndex) == -1) return false;
		return true;
	}


}
