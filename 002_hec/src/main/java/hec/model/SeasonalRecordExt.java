package hec.model;

import hec.data.Parameter;
import hec.data.Units;

import java.io.Serializable;

/**
 * Several seasonal curves over the same times: times in minutes from the start of the year (the
 * last repeating the first a year on), one array of values per curve, and a label for each curve,
 * with the parameter and unit system of the values.
 */
public class SeasonalRecordExt implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int[] _timeArray;
	/** the values, one array per curve */
	public double[][] _dataArray;
	public String[] _curveLabels;
	public int _parameterId = Parameter.PARAMID_UNDEFINED;
	public int _unitSystem = Units.ENGLISH_ID;

	public SeasonalRecordExt()
	{
	}

	public int[] getTimeArray()
	{
		return _timeArray;
	}

	public double[][] getDataArray()
	{
		return _dataArray;
	}

	public String[] getCurveLabels()
	{
		return _curveLabels;
	}

	public void setArrays(int[] times, double[][] values, String[] curveLabels)
	{
		_timeArray = times;
		_dataArray = values;
		_curveLabels = curveLabels;
	}

	public int getParameterId()
	{
		return _parameterId;
	}

	public void setParameterId(int id)
	{
		_parameterId = id;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}
}
