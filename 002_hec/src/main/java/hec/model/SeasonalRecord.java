package hec.model;

import hec.data.Parameter;
import hec.data.Units;
import hec.io.DSSIdentifier;

import java.io.Serializable;

/**
 * Values that repeat each year (a seasonal curve): times in minutes from the start of the year
 * (day 1 = 1440), with the last point repeating the first, and a value at each; with the
 * parameter, unit system and how values between the times are interpolated. When it has a DSS
 * identifier the values are kept in that record and the ascii serialization refers to it.
 */
public class SeasonalRecord implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int[] _timeArray;
	public double[] _dataArray;
	public int _parameterId = Parameter.PARAMID_UNDEFINED;
	public int _unitSystem = Units.ENGLISH_ID;
	/** how values between the times are found (e.g. 0 linear, 1 step) */
	public int _interpolationType;
	/** the DSS record holding the values, or null */
	public DSSIdentifier _dssId;

	public SeasonalRecord()
	{
	}

	public int[] getTimeArray()
	{
		return _timeArray;
	}

	public double[] getDataArray()
	{
		return _dataArray;
	}

	public void setArrays(int[] times, double[] values)
	{
		_timeArray = times;
		_dataArray = values;
	}

	public int size()
	{
		return _timeArray == null ? 0 : _timeArray.length;
	}

	public int getParameterId()
	{
		return _parameterId;
	}

	public void setParameterId(int id)
	{
		_parameterId = id;
	}

	/** @return the parameter's name, "" when not known */
	public String getParamIdString()
	{
		return Parameter.getParamString(_parameterId);
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	/** @return the units of the parameter in the unit system, null when not known */
	public String getUnitsString()
	{
		String units = Parameter.getUnitsStringForSystem(_parameterId, _unitSystem);
		return units.isEmpty() ? null : units;
	}

	public int getInterpolationType()
	{
		return _interpolationType;
	}

	public void setInterpolationType(int type)
	{
		_interpolationType = type;
	}

	public DSSIdentifier getDSSIdentifier()
	{
		return _dssId;
	}
}
