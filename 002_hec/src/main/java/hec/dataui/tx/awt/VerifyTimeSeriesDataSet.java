/*
 * A verification grid data set with ten columns: date/time, raw value and quality, checked value
 * with quality and test flags, estimate and quality, and revised value and quality. It is built
 * either from a TimeSeriesContainer or from a DataSetTxTemplate. Each constructor sets column
 * labels, parameter, units, unit system and time zone, loads the value and raw arrays into the
 * base class, and can fill the estimate column by linear interpolation across gaps of unusable
 * values. Later methods choose their path by which source field is non-null, and they map grid
 * rows to array slots through getValueIndex and getRawIndex, which give -1 where a row has no
 * entry.
 */
package hec.dataui.tx.awt;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.io.Serializable;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import rma.lang.RmaMath;
import rma.util.RMAConst;

/**
 * Time series data set with raw, value, estimate and revised columns for verification.
 */
public class VerifyTimeSeriesDataSet extends VerifyTSDataSetBase 
  { 

    private static final long serialVersionUID = -8562640339243355396L;
    
	/**
	 * Fixed column order. The index getters below hand these to the base class, and each
	 * columnNames array is indexed by them, so its ten entries must stay in this order.
	 */
	private static final int DATE_TIME_COLUMN      = 0;
	private static final int RAW_DATA_COLUMN       = 1;
	private static final int RAW_QUALITY_COLUMN    = 2;
	private static final int VALUE_DATA_COLUMN     = 3;
	private static final int VALUE_QUALITY_COLUMN  = 4;
	private static final int VALUE_TEST_COLUMN     = 5;
	private static final int ESTIMATE_DATA_COLUMN  = 6;
	private static final int ESTIMATE_QUALITY_COLUMN = 7;
	private static final int REVISED_DATA_COLUMN     = 8;
	private static final int REVISED_QUALITY_COLUMN  = 9;
		

	/**
	 * The container constructors set only _timeSeriesContainer, and the DataSetTx constructors set
	 * only _valueTxTemplate; interval, average and store logic branch on which one is non-null.
	 */
	private DataSetTxTemplate _valueTxTemplate;
    private TimeSeriesContainer _timeSeriesContainer;
	
    public VerifyTimeSeriesDataSet(int retrStartTime, int retrEndTime, TimeSeriesContainer raw, TimeSeriesContainer tsc)
    {
        // Delegates with estimate building turned on.
        this(retrStartTime, retrEndTime, raw, tsc, true);
    }

	public VerifyTimeSeriesDataSet(int retrStartTime, int retrEndTime, TimeSeriesContainer raw, TimeSeriesContainer tsc, boolean buildEstimate)
	{
		// tsc is dereferenced at once, so it must be non-null; raw may be null.
		super(tsc.getShortName(), retrStartTime, retrEndTime);   
		
		setEditableData(false);
	
		_timeSeriesContainer = tsc;
		
		String[] columnNames = 
		{
		    "Date/Time\n(%S)",
		    " ",
		    "Qual\nFlags",
		    " ",
		    "Qual\nFlags",
		    "Test\nFlags",
		    " ",
		    "Qual\nFlags",
		    " ",
		    "Qual\nFlags"
		};
	
	
        // A positive interval counts as regular data.
        setRegularIntervalData(tsc.interval > 0);
        boolean isInstantaneous = true;
        // A null or empty type, or one containing "INST", is treated as instantaneous; a type such
        // as "PER-AVER" is not.
        if (tsc.type != null && tsc.type.length() > 0 && tsc.type.indexOf("INST") < 0 )
        {
            isInstantaneous = false;
        }
		setInstantaneous(isInstantaneous);
		
		String rawUnitsLabel = " ";
		// Without raw data the raw column header stays blank; otherwise it carries the "(%S)"
		// placeholder.
		if (raw != null)
		{
			rawUnitsLabel = "(%S)";
		}
		// put valid parameter in tsc 
		String paramName = tsc.getParameterName();
		// An unrecognised parameter name is replaced by the first available parameter that
		// case-insensitively prefixes it, so list order decides ties; if none match, the name is
		// written back unchanged. This writes into the caller's container.
		if (Parameter.isNotValid(paramName))
		{
			String[] params = Parameter.getAvailableParameters();
			for (String aParam:params)
			{
				if (paramName.toLowerCase().startsWith(aParam.toLowerCase()))
				{
					paramName = aParam;
					break;
				}
			}
			tsc.parameter = paramName;
		}
	   
		// Re-read, since tsc.parameter may have just been replaced.
		paramName = tsc.getParameterName();
		String param = paramName;
		String uLabel = null;
		// If the Parameter cannot be built, the Y parameter id is left unset and param keeps the
		// container's name.
		try
		{
			Parameter parameter = new Parameter(paramName);
			setYParameterId(parameter.getParameterId());
			param = parameter.getParameter();
		}
		catch (DataSetIllegalArgumentException ex)
		{
			//Do nothing. parameter not found
		}
		
		boolean isValidParameter = true;
		isValidParameter = !Parameter.isNotValid(param);
		// For an unknown parameter the label is the bare units string; otherwise it is "Param
		// (%S)".
		if(!isValidParameter)
		{
			uLabel = tsc.units;
		}
		else
			uLabel =  param + " (" + "%S" + ")";
		
		
	   	columnNames[RAW_DATA_COLUMN] = rawUnitsLabel;
		columnNames[DATE_TIME_COLUMN] = "Date/Time\n(%S)";
		columnNames[VALUE_DATA_COLUMN] = uLabel;
		columnNames[ESTIMATE_DATA_COLUMN] = uLabel;
		columnNames[REVISED_DATA_COLUMN] = uLabel;
	
	   setColumnNames(columnNames);
	   
	    String realUnits = Units.getUnitsForAlias(tsc.units);
	    int unitSystem = Units.getUnitSystemForUnits(realUnits);
		// A unit system of 0 leaves the base class setting untouched.
		if(unitSystem != 0)
			setUnitSystem(unitSystem);

		setYUnits(uLabel);
	   
	   if (tsc.timeZoneID != null && !tsc.timeZoneID.equals(""))
	   {
		  int tscmilliOffset = tsc.timeZoneRawOffset;
		  TimeZone timeZone = TimeZone.getTimeZone(tsc.timeZoneID);
		  int tzmilliOffset = timeZone.getRawOffset();
		  // When the container's raw offset disagrees with the named zone, a fixed-offset zone
		  // with that ID is used instead, which carries no daylight rules; e.g. a stored offset of
		  // -8h against a zone whose offset is -5h yields a constant -8h zone.
		  if (tzmilliOffset != tscmilliOffset)
		  {
			 timeZone = new SimpleTimeZone(tscmilliOffset, tsc.timeZoneID);
		  }
		  setTimeZone(timeZone);
	   }
	   else
	   {
		   // With no zone ID, times are shown in GMT with a zero offset.
		   TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
		   int tzOffset = 0;
		   gmtTimeZone.setRawOffset(tzOffset);
		   this.setTimeZone(gmtTimeZone);
	   }

	   // Value data and times must be loaded before buildEstimates, which reads them back.
	   setValueData(tsc.values, tsc.quality);
	   setValueTimes(tsc.times);

	   if (raw != null)
	   {
		   setRawData(raw.times, raw.values, raw.quality);
	   }
	   if (buildEstimate)
	   {
	       buildEstimates();
	   }
	}


    public VerifyTimeSeriesDataSet(String name, int retrStart, int retrEnd, DataSetTx rawTx,
                DataSetTxTemplate valueTxTemplate)
    {
        // Delegates with estimate building turned on.
        this(name, retrStart, retrEnd, rawTx, valueTxTemplate, true);
    }      

	public VerifyTimeSeriesDataSet(String name, int retrStart, int retrEnd, DataSetTx rawTx,
			DataSetTxTemplate valueTxTemplate, boolean buildEstimate)
	{
		// valueTxTemplate may be null; then only the column headers are set and the constructor
		// returns early.
		super(name, retrStart, retrEnd);

		setEditableData(false);

		_valueTxTemplate = valueTxTemplate;
		String[] columnNames = { "Date/Time\n(%S)", " ", "Qual\nFlags", " ",
				"Qual\nFlags", "Test\nFlags", " ", "Qual\nFlags", " ",
				"Qual\nFlags" };

		if (_valueTxTemplate != null)
		{
			setRegularIntervalData(_valueTxTemplate.getDescriptionTx()
					.getInterval().isRegular());

			setInstantaneous(_valueTxTemplate.getDescriptionTx()
					.getParameterType().isInstantaneous());
		}

		String rawUnitsLabel = " ";
		// Stays -1 for the raw column's parameter when there is no raw data set.
		int rawParamid = -1;
		if (rawTx != null)
		{
			rawParamid = rawTx.getDescriptionTx().getParameter().getParameterId();
			rawUnitsLabel = "(%S)";
		}
		columnNames[RAW_DATA_COLUMN] = rawUnitsLabel;
		columnNames[DATE_TIME_COLUMN] = "Date/Time\n(%S)";

		String unitsLabel = "(%S)";
		columnNames[VALUE_DATA_COLUMN] = unitsLabel;
		columnNames[ESTIMATE_DATA_COLUMN] = unitsLabel;
		columnNames[REVISED_DATA_COLUMN] = unitsLabel;

		setColumnNames(columnNames);

		// From here on the template is dereferenced, so this early return is what keeps a null
		// template from failing.
		if (_valueTxTemplate == null)
		{
			System.out.println("Empty time series for validation editor");
			return;
		}
		
		int paramid = _valueTxTemplate.getDescriptionTx().getParameter().getParameterId();
	   
		setYParameterId(paramid);
	   
		int numCols = columnNames.length;
		// Per-column parameter ids: date/time gets -1, data columns get their parameter, and
		// quality and flag columns stay 0.
		int[] paramIds = new int[numCols];
		paramIds[0] = -1;
		paramIds[RAW_DATA_COLUMN] = rawParamid;
		paramIds[VALUE_DATA_COLUMN] = paramid;
		paramIds[ESTIMATE_DATA_COLUMN] = paramid;
		paramIds[REVISED_DATA_COLUMN] = paramid;
		setColumnParameters(paramIds);
		setYUnits(_valueTxTemplate.getUnits().toString());
		// A unit system of 0 falls back to SI here, unlike the container constructor, which keeps
		// the default.
		int unitSystem = Units.getUnitSystemForUnits(_valueTxTemplate.getUnits().toString());
		if(unitSystem != 0)
			setUnitSystem(unitSystem);
		else
			setUnitSystem(Units.SI_ID);
			
		String param =_valueTxTemplate.getDescriptionTx().getParameter().getBaseParameter();
		String uLabel =  param + " (" + "%S" + ")";
		// This label replaces the plain units set a few lines above, so it is the Y units that
		// remain.
		setYUnits(uLabel);
		// Time is always shown in GMT on this path.
		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
		int tzOffset = 0;
		gmtTimeZone.setRawOffset(tzOffset);
		this.setTimeZone(gmtTimeZone);

		// A template that is not a DataSetTx carries no data, so value and raw arrays stay
		// unloaded and no estimates are built.
		if (!(valueTxTemplate instanceof DataSetTx))
		{
			return;
		}
		DataSetTx valueTx = (DataSetTx) valueTxTemplate;
		int[] valueTimes = null;
		double[] valueY = null;
		QualityTx valueQualTx = null;
		valueTimes = valueTx.getIntTimes();
		valueY = valueTx.getValues();
		int[] valQual = null;
		valueQualTx = valueTx.getQualityTx();
		// Quality is optional; a null array is passed through to setValueData.
		if (valueQualTx != null)
		{
			valQual = valueQualTx.getIntQuality();
		}

		setValueData(valueY, valQual);
		setValueTimes(valueTimes);

		if (rawTx != null)
		{
			int[] rawTimes = rawTx.getIntTimes();
			double[] rawY = rawTx.getValues();
			QualityTx rawQualTx = rawTx.getQualityTx();
			int[] rawQual = null;
			if (rawQualTx != null)
			{
				rawQual = rawQualTx.getIntQuality();
			}
			super.setRawData(rawTimes, rawY, rawQual);
		}
		if (buildEstimate)
		{
		    buildEstimates();
		}
	}
	
	/**
	 * Fills the estimate column by linear interpolation. A point is good when its value is valid
	 * and, if quality exists, it is not missing, questionable or rejected. Each new good point
	 * closes any gap after the previous good one. E.g. times 0,60,120,180 with values
	 * 10,bad,bad,40 give estimates 20 and 30 at the middle rows. Leading and trailing bad points,
	 * and the good points themselves, stay UNDEFINED_DOUBLE; unfilled quality slots stay 0.
	 */
	private void buildEstimates()
	{
		int[] fromTimes = getValueTimes();
		int[] fromQuality = getValueQuality();
		int[] interpQuality = null;
		if (fromQuality != null) interpQuality = new int[fromQuality.length];
		double[] fromValues = getValueData();
		double[] interpVals = new double[fromValues.length];
		Arrays.fill(interpVals, Const.UNDEFINED_DOUBLE);
		int firstGoodIdx = -1;
		// One four-byte buffer is reused for decoding each quality word.
		byte[] bytes = new byte[4];
		for (int ii = 0; ii < fromTimes.length; ii++)
		{
		    boolean tf = RMAConst.isValidValue(fromValues[ii]);
		    if (fromQuality != null)
		    {
		        // If quality decoding throws, the decision rests on the value check alone.
		        try
		        {
		            bytes = QualityTx.getBytes(fromQuality[ii]);
		            tf = tf && QualityTx.isNotMissing(bytes) && QualityTx.isNotQuestion(bytes) && QualityTx.isNotReject(bytes);
		        }
		        catch (Exception ex)
		        {
		            // unprocessed exception
		        }
		    }
            if (tf)
		    {
		        // The first good point and a good point right after another have no gap to fill;
		        // they only move the start marker.
		        if (firstGoodIdx == -1)
		        {
		            firstGoodIdx = ii;
		        }
		        else if (ii == firstGoodIdx + 1)
		        {
		            firstGoodIdx = ii;
		        }
		        else
		        {
		            // int times are widened to long for the interpolation call.
		            long firstTime = fromTimes[firstGoodIdx];
		            double firstVal = fromValues[firstGoodIdx];
		            long lastTime = fromTimes[ii];
		            double lastVal = fromValues[ii];
		            for (int jj = firstGoodIdx+1; jj < ii; jj++)
		            {
		                long interpTime = fromTimes[jj];
		                double interpValue = RmaMath.linearInterpolate(firstTime, firstVal, lastTime, lastVal, interpTime);
		                // An invalid interpolation result leaves that slot UNDEFINED_DOUBLE and
		                // its quality 0.
		                if (RMAConst.isValidValue(interpValue))
		                {
		                    interpVals[jj] = interpValue;
		                    if (fromQuality != null)
		                    {
		                        try
		                        {
    		                        // Estimate quality starts from the original word with the
    		                        // linear-interpolation replacement flag set.
    		                        bytes = QualityTx.getBytes(fromQuality[jj]);
    		                        QualityTx.setReplaceLinearInterpolation(bytes);
    		                        interpQuality[jj] = QualityTx.getInteger(bytes);
		                        }
		                        catch (Exception ex)
		                        {
		                            // unprocessed exception
		                        }
		                    }
		                }
		            }
		            // The point that closed this gap becomes the start of the next one.
		            firstGoodIdx = ii;
		        }
		    }
		}
		super.setEstimateData(interpVals, interpQuality);
	}
	
	@Override
	public int getIntervalMinutes()
	{
	    // The template's interval minutes are used when present; otherwise the container's
	    // interval field is returned as stored.
	    if (_valueTxTemplate != null)
	    {
	        return _valueTxTemplate.getDescriptionTx().getInterval().getMinutes();
	    }

	    return _timeSeriesContainer.interval;
	}

	@Override
	public int getDateTimeColumnIndex()
	{
		return DATE_TIME_COLUMN;
	}
	
	@Override
	public int getRawDataColumnIndex()
	{
		return RAW_DATA_COLUMN;
	}
	
	@Override
	public int getRawQualityColumnIndex()
	{
		return RAW_QUALITY_COLUMN;
	}
	
	@Override
	public int getValueDataColumnIndex()
	{
		return VALUE_DATA_COLUMN;
	}
	
	@Override
	public int getValueQualityColumnIndex()
	{
		return VALUE_QUALITY_COLUMN;
	}
	
	@Override
	public int getValueTestColumnIndex()
	{
		return VALUE_TEST_COLUMN;
	}
	

	@Override
	public int getEstimateDataColumnIndex()
	{
		return ESTIMATE_DATA_COLUMN;
	}
	
	@Override
	public int getEstimateQualityColumnIndex()
	{
		return ESTIMATE_QUALITY_COLUMN;
	}
	
	@Override
	public int getRevisedDataColumnIndex()
	{
		return REVISED_DATA_COLUMN;
	}
	
	@Override
	public int getRevisedQualityColumnIndex()
	{
		return REVISED_QUALITY_COLUMN;
	}
	
	
    public boolean isAverage()
    {
        // Only the template path can report average data; a container-built set always returns
        // false, whatever its type string says.
        if (_valueTxTemplate != null)
        {
            return _valueTxTemplate.getDescriptionTx().getParameterType().isAverage();
        }

        return false;
    }  
	@Override
	public void setPrecision(int precision)
	{
		// Stores the precision, then pushes it into every ParamDouble cell and writes the cell
		// back, visiting each row and column once.
		_precision = precision;
		int nrows = getRowCount();
		int ncols = getColumnCount();

		for (int irow=0; irow < nrows; irow++)
		{
			for (int icol=0; icol < ncols; icol++)
			{
				Object obj = getValueAt(irow, icol);
				if (obj != null && obj instanceof ParamDouble)
				{
					ParamDouble pd = (ParamDouble) obj;
					pd.setPrecision(precision);
					setValueAt(pd, irow,  icol);
				}
			}
		}
	}


	@Override
	public int getNextFlaggedValue(int currentRow, boolean searchDown)
	{
		// The base implementation still runs, but the row returned comes only from the searches
		// below.
		super.getNextFlaggedValue(currentRow, searchDown);
		int size = size();
		int[] valQual = getValueQuality();
		if (valQual == null)
		{
			// With no value quality, nothing can be flagged.
			return -1;
		}
		byte[] bytes = new byte[4];
		if(searchDown)
		{
			// Searches start one row past the current one and skip rows with no value entry. A row
			// is flagged when its quality word is nonzero and not okay; -1 means none was found in
			// that direction.
			for(int i = currentRow +1; i < size; i++)
			{
				int valIdx = getValueIndex(i);
				if (valIdx != -1)
				{
					int qual = valQual[valIdx];
					QualityTx.getBytes(qual, bytes);
					boolean isOk = QualityTx.isOkay(bytes);
					if(qual != 0 && !isOk)
					{
						return i;
					}
				}
			}
		}
		else
		{
			for(int i = currentRow -1; i >= 0; i--)
			{
				int valIdx = getValueIndex(i);
				if (valIdx != -1)
				{
					int qual = valQual[valIdx];
					QualityTx.getBytes(qual, bytes);
					boolean isOk = QualityTx.isOkay(bytes);
					if(qual != 0 && !isOk)
					{
						return i;
					}
				}
			}
		}

		return -1;
	}


	public Serializable storeRevisedData()
	{
	    // A container-built set is returned as a TimeSeriesContainer; otherwise a DataSetTx is
	    // built from the revised column.
	    if (_timeSeriesContainer != null)
	    {
	        return storeRevisedDssData();
	    }
	    int[] itimes = getTimes();
	    double[] revData = getRevisedData();
	    // Without revised data there is nothing to store.
	    if (revData == null)
	    {
	        return null;
	    }
	    int[] revQual = getRevisedQuality();

	    int icnt = revData.length;
	    double[] newValues = new double[icnt];
	    long[] newMilliTimes = new long[icnt];
	    QualityTx newQualityTx = null;
	    if (revQual != null)
	    {
	        newQualityTx = new QualityTx(icnt);
	    }

	    HecTime hecTime = new HecTime();
	    icnt = 0;
	    // Only rows that have a value entry are copied, in row order, each time converted from
	    // HecTime minutes to milliseconds.
	    for (int i = 0; i < itimes.length; i++)
	    {
	        int valIdx = getValueIndex(i);
	        if (valIdx != -1)
	        {
	            hecTime.set(itimes[i]);
	            long milliTim = hecTime.getTimeInMillis(0);
	            newMilliTimes[icnt] = milliTim;
	            newValues[icnt] = revData[valIdx];
	            if (revQual != null)
	            {
	                newQualityTx.setIntegerAt(revQual[valIdx], icnt);
	            }
	            icnt++;
	        }
	    }

	    // _valueTxTemplate is needed here; the container path has already returned above.
	    DescriptionTx desc = _valueTxTemplate.getDescriptionTx();
	    Units units = _valueTxTemplate.getUnits();
	    DataSetTx revisedTx = null;
	    try
	    {
	        revisedTx = new DataSetTx(desc, units);
	        revisedTx.set(newMilliTimes, newValues, newQualityTx);
	    }
	    catch (Exception e)
	    {
	        System.out.println(" Error creating Revised DataSetTx " + e);
	        return null;
	    }
		return revisedTx;
	}


	/**
	 * Copies the revised values and times of each row with a value entry into a clone of the held
	 * container. Its start and end times, count and, when it had quality, its quality array are
	 * replaced, rather than assigning into the held container.
	 */
	public TimeSeriesContainer storeRevisedDssData()
	{
		int[] itimes = getTimes();
		double[] revData = getRevisedData();
		int[] revQual = getRevisedQuality();

        int icnt = revData.length;
        int[] newTimes = new int[icnt];
        double[] newValues = new double[icnt];
		int[] newQualities = null;
		boolean hasQual = _timeSeriesContainer.quality != null;
		if(hasQual)
			newQualities = new int[icnt];
		icnt = 0;
		for(int i = 0; i < itimes.length; i++)
		{
		    int valIdx = getValueIndex(i);
		    if (valIdx != -1)
		    {
		        newTimes[icnt] = itimes[i];
		        newValues[icnt] = revData[valIdx];
		        if (revQual != null)
		        {
		            newQualities[icnt] = revQual[valIdx];
		        }
		        icnt++;
		    }
		}

		TimeSeriesContainer newtsc = (TimeSeriesContainer) _timeSeriesContainer.clone();
		newtsc.times = newTimes;
		if (newTimes != null && newTimes.length > 0)
		{
		    newtsc.startTime = newTimes[0];
		    newtsc.endTime = newTimes[newTimes.length-1];
		}
		newtsc.values = newValues;
		newtsc.numberValues = newTimes.length;
		if(hasQual)
		    newtsc.quality = newQualities;
		
		return newtsc;
	}

    @Override
    public void setScaleToRawData(boolean tf)
    {
        // Resets bounds to null along with the flag.
        _scaleToRawData = tf;
        bounds = null;
    }

	@Override
	public boolean canSwapXYValues()
	{
		// XY swapping is not offered: both queries return false and the setter ignores its
		// argument.
		return false;
	}

	@Override
	public boolean swapXYValues()
	{
		return false;
	}

	@Override
	public void setSwapXYValues(boolean b)
	{
		// swapping is not supported
	}

	
    /**
     * Copies the raw value into the estimate array for each listed row that is editable in the
     * estimate column and has both a value and a raw entry, and marks its estimate flag "K". An
     * exception stops the loop and returns without the update event. The repaint range runs from
     * the first to the last element of rows as passed.
     */
    public void rawFillForEstimate(int[] rows)
    {
        if (rows == null || rows.length < 1)
        {
//          do nothing
        }
        else
        {
            int estimateDataCol = getEstimateDataColumnIndex();
            double[] estData = getEstimateData();
            double[] rawData = getRawData();
            for (int ii = 0; ii < rows.length; ii++)
            {
                if (isCellEditable(rows[ii], estimateDataCol))
                {
                    try
                    {
                        int valIdx = getValueIndex(rows[ii]);
                        if (valIdx != -1)
                        {
                            int rawIdx = getRawIndex(rows[ii]);
                            if (rawIdx != -1)
                            {
                                estData[valIdx] = rawData[rawIdx];
                                setEstimateFlag(rows[ii], "K");
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        return;
                    }
                }
            }
            fireTableRowsUpdated(rows[0], rows[rows.length - 1]);
        }    
    } 
}
