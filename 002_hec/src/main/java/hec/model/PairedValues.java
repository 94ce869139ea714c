package hec.model;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 * A curve of (x, y) pairs, such as a rating or a storage table, with the parameters of its axes
 * (Parameter ids), its unit system, a label and a datum, shift and offset. When it has a DSS
 * identifier the pairs are kept in that DSS record and the ascii serialization refers to it.
 * The ascii serializer writes the pairs as x and y arrays and the other fields through
 * getFieldObject.
 */
public class PairedValues implements Serializable, AsciiSerializable
{
	private static final long serialVersionUID = 1L;

	/** the pairs, each a double[] {x, y}, in the order added */
	protected Vector _dataVector = new Vector();
	protected int _paramXId = Parameter.PARAMID_UNDEFINED;
	protected int _paramYId = Parameter.PARAMID_UNDEFINED;
	protected int _unitSystem = Units.ENGLISH_ID;
	protected String _curveLabel;
	protected double _datum = Units.UNDEFINED;
	protected double _shift = Units.UNDEFINED;
	protected double _offset = Units.UNDEFINED;
	/** the DSS record holding the pairs, or null */
	protected DSSIdentifier _dssId;

	public PairedValues()
	{
	}

	public int size()
	{
		return _dataVector.size();
	}

	public void addPair(double x, double y)
	{
		_dataVector.add(new double[] {x, y});
	}

	public double[] getXArray()
	{
		return column(0);
	}

	public double[] getYArray()
	{
		return column(1);
	}

	protected double[] column(int index)
	{
		double[] a = new double[_dataVector.size()];
		for (int i = 0; i < a.length; i++)
		{
			a[i] = ((double[]) _dataVector.get(i))[index];
		}
		return a;
	}

	public int getParamXId()
	{
		return _paramXId;
	}

	public void setParamXId(int id)
	{
		_paramXId = id;
	}

	public int getParamYId()
	{
		return _paramYId;
	}

	public void setParamYId(int id)
	{
		_paramYId = id;
	}

	/** @return the name of the x parameter, "" when not known */
	public String getParamXString()
	{
		return Parameter.getParamString(_paramXId);
	}

	public String getParamYString()
	{
		return Parameter.getParamString(_paramYId);
	}

	/** @return the units of the x parameter in the unit system, null when not known */
	public String getParamXUnitsString()
	{
		return unitsOf(_paramXId);
	}

	public String getParamYUnitsString()
	{
		return unitsOf(_paramYId);
	}

	private String unitsOf(int paramId)
	{
		String units = Parameter.getUnitsStringForSystem(paramId, _unitSystem);
		return units.isEmpty() ? null : units;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public boolean hasCurveLabel()
	{
		return _curveLabel != null && _curveLabel.length() > 0;
	}

	public String getCurveLabel()
	{
		return _curveLabel;
	}

	public void setCurveLabel(String label)
	{
		_curveLabel = label;
	}

	public double getDatum()
	{
		return _datum;
	}

	public void setDatum(double datum)
	{
		_datum = datum;
	}

	public double getShift()
	{
		return _shift;
	}

	public void setShift(double shift)
	{
		_shift = shift;
	}

	public double getOffset()
	{
		return _offset;
	}

	public void setOffset(double offset)
	{
		_offset = offset;
	}

	public DSSIdentifier getDssIdentifer()
	{
		return _dssId;
	}

	@Override
	public Object getFieldObject(Field fld)
	{
		try
		{
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}

	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException | IllegalArgumentException e)
		{
			return false;
		}
	}
}
