package hec.map;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * The settings of an elevation glyph: its colour contour and the hill shading (whether it is on
 * and the compass direction, in degrees, the light comes from). Until setGlyph has run the
 * contour spans nothing; setGlyph spreads it over the glyph's values.
 */
public class ElevationGlyphDataRecord extends ColorContourRecord
{
	private static final long serialVersionUID = 1L;

	protected boolean _set;
	protected boolean _aspectEnabled = true;
	protected double _aspectAngle = 315.0;

	/** @return true once the contour was fitted to a glyph's values (or read back) */
	public boolean getSet()
	{
		return _set;
	}

	/** fits the colour contour to the range of the glyph's values */
	public void setGlyph(ElevationGlyph glyph)
	{
		if (glyph == null)
			return;
		_colorContour.setMinValue(glyph.getMinimumElevation());
		_colorContour.setMaxValue(glyph.getMaximumElevation());
		_set = true;
		changed();
	}

	public boolean getAspectEnabled()
	{
		return _aspectEnabled;
	}

	public void setAspectEnabled(boolean enabled)
	{
		_aspectEnabled = enabled;
		changed();
	}

	/** @return the compass direction the light comes from, degrees clockwise from north */
	public double getAspectAngle()
	{
		return _aspectAngle;
	}

	public void setAspectAngle(double angle)
	{
		_aspectAngle = angle;
		changed();
	}

	@Override
	protected void writeValues(BufferedWriter out) throws IOException
	{
		super.writeValues(out);
		writeValue(out, "AspectEnabled", _aspectEnabled);
		writeValue(out, "AspectAngle", _aspectAngle);
	}

	@Override
	protected void readValue(String key, String value)
	{
		_set = true;
		if (key.equals("AspectEnabled"))
			_aspectEnabled = Boolean.parseBoolean(value);
		else if (key.equals("AspectAngle"))
		{
			try
			{
				_aspectAngle = Double.parseDouble(value);
			}
			catch (NumberFormatException e)
			{
				System.out.println("ElevationGlyphDataRecord: bad value " + key + "=" + value);
			}
		}
		else
			super.readValue(key, value);
	}
}
