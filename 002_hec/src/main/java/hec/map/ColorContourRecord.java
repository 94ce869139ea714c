package hec.map;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Observable;
import java.util.Observer;

import rma.util.ColorContour;

/**
 * The settings of a glyph that colours values by a colour contour: the contour, its opacity,
 * the values' units and unit system, the parameter they are, and the interval of the legend's
 * tic marks. Observers (legends) are told when a setting changes.
 */
public class ColorContourRecord extends GlyphDataRecord
{
	private static final long serialVersionUID = 1L;

	protected ColorContour _colorContour = new ColorContour();
	protected float _alpha = 1.0f;
	protected String _units;
	protected int _unitSystem;
	protected int _paramId = -1;
	protected double _ticInterval;
	private transient Observable _observable;

	public ColorContour getColorContour()
	{
		return _colorContour;
	}

	public void setColorContour(ColorContour cc)
	{
		_colorContour = cc;
		changed();
	}

	/** @return the opacity, 0 (clear) to 1 */
	public float getAlpha()
	{
		return _alpha;
	}

	public void setAlpha(float alpha)
	{
		_alpha = Math.max(0.0f, Math.min(1.0f, alpha));
		changed();
	}

	public String getUnits()
	{
		return _units;
	}

	public void setUnits(String units)
	{
		_units = units;
		changed();
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		changed();
	}

	public int getParamId()
	{
		return _paramId;
	}

	public void setParamId(int paramId)
	{
		_paramId = paramId;
		changed();
	}

	/** @return the value between legend tic marks, 0 or less for none */
	public double getTicInterval()
	{
		return _ticInterval;
	}

	public void addObserver(Observer o)
	{
		if (_observable == null)
			_observable = new Observable()
			{
				@Override
				public void notifyObservers(Object arg)
				{
					setChanged();
					super.notifyObservers(arg);
				}
			};
		_observable.addObserver(o);
	}

	public void deleteObserver(Observer o)
	{
		if (_observable != null)
			_observable.deleteObserver(o);
	}

	/** marks the record modified and tells the observers */
	protected void changed()
	{
		_modified = true;
		if (_observable != null)
			_observable.notifyObservers(this);
	}

	@Override
	public Object clone()
	{
		ColorContourRecord rec = (ColorContourRecord) super.clone();
		rec._observable = null;
		// the copy gets a contour of its own (same class, colours and range, no listeners)
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(_colorContour);
			out.close();
			rec._colorContour = (ColorContour) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new InternalError(e);
		}
		return rec;
	}

	@Override
	protected void writeValues(BufferedWriter out) throws IOException
	{
		writeValue(out, "Alpha", _alpha);
		writeValue(out, "Min", _colorContour.getMinValue());
		writeValue(out, "Max", _colorContour.getMaxValue());
		if (_units != null)
			writeValue(out, "Units", _units);
		writeValue(out, "UnitSystem", _unitSystem);
		writeValue(out, "ParamId", _paramId);
		writeValue(out, "TicInterval", _ticInterval);
	}

	@Override
	protected void readValue(String key, String value)
	{
		try
		{
			if (key.equals("Alpha"))
				_alpha = Float.parseFloat(value);
			else if (key.equals("Min"))
				_colorContour.setMinValue(Double.parseDouble(value));
			else if (key.equals("Max"))
				_colorContour.setMaxValue(Double.parseDouble(value));
			else if (key.equals("Units"))
				_units = value;
			else if (key.equals("UnitSystem"))
				_unitSystem = Integer.parseInt(value);
			else if (key.equals("ParamId"))
				_paramId = Integer.parseInt(value);
			else if (key.equals("TicInterval"))
				_ticInterval = Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			System.out.println("ColorContourRecord: bad value " + key + "=" + value);
		}
	}
}
