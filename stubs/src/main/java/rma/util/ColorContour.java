package rma.util;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Stands in for the outside library's rma.util.ColorContour: maps values between a minimum and a
 * maximum onto a color ramp. The ramp is a list of colors spread evenly over the range; a value
 * between two of them gets a blend of both, a value outside the range the color of the nearer
 * end. Changes of the range are sent to property change listeners ("minValue", "maxValue").
 */
public class ColorContour implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The default ramp: blue through cyan, green and yellow to red. */
	private static final Color[] DEFAULT_COLORS = {
		Color.blue, Color.cyan, Color.green, Color.yellow, Color.red
	};

	private Color[] _colors;
	private double _minValue;
	private double _maxValue = 1.0;
	private transient PropertyChangeSupport _support;

	public ColorContour()
	{
		this(DEFAULT_COLORS);
	}

	/**
	 * @param colors the ramp, from the color of the minimum to that of the maximum.
	 */
	public ColorContour(Color[] colors)
	{
		_colors = colors.clone();
	}

	public double getMinValue()
	{
		return _minValue;
	}

	public void setMinValue(double minValue)
	{
		double old = _minValue;
		_minValue = minValue;
		support().firePropertyChange("minValue", old, minValue);
	}

	public double getMaxValue()
	{
		return _maxValue;
	}

	public void setMaxValue(double maxValue)
	{
		double old = _maxValue;
		_maxValue = maxValue;
		support().firePropertyChange("maxValue", old, maxValue);
	}

	/**
	 * @return the color of value.
	 */
	public Color getColor(double value)
	{
		return new Color(getRGB(value, 1.0), true);
	}

	/**
	 * @return the ARGB color of value with its red, green and blue scaled by lightFactor (1
	 * leaves it as it is, less darkens it, more lightens it up to white).
	 */
	public int getRGB(double value, double lightFactor)
	{
		float[] rgb = blend(value);
		int r = clamp(rgb[0] * lightFactor);
		int g = clamp(rgb[1] * lightFactor);
		int b = clamp(rgb[2] * lightFactor);
		return (0xff << 24) | (r << 16) | (g << 8) | b;
	}

	private float[] blend(double value)
	{
		int n = _colors.length;
		if (n == 1 || Double.isNaN(value))
		{
			return scale255(_colors[0]);
		}
		double range = _maxValue - _minValue;
		double f = range == 0 ? 0 : (value - _minValue) / range;
		f = Math.max(0, Math.min(1, f)) * (n - 1);
		int i = Math.min((int) f, n - 2);
		double t = f - i;
		Color c1 = _colors[i];
		Color c2 = _colors[i + 1];
		return new float[] {
			(float) (c1.getRed() + t * (c2.getRed() - c1.getRed())),
			(float) (c1.getGreen() + t * (c2.getGreen() - c1.getGreen())),
			(float) (c1.getBlue() + t * (c2.getBlue() - c1.getBlue()))
		};
	}

	private static float[] scale255(Color c)
	{
		return new float[] { c.getRed(), c.getGreen(), c.getBlue() };
	}

	private static int clamp(double v)
	{
		return (int) Math.round(Math.max(0, Math.min(255, v)));
	}

	private PropertyChangeSupport support()
	{
		if (_support == null)
		{
			_support = new PropertyChangeSupport(this);
		}
		return _support;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support().addPropertyChangeListener(listener);
	}

	/**
	 * Takes listener off the property change listeners.
	 */
	public void removePropertyChangeSupport(PropertyChangeListener listener)
	{
		support().removePropertyChangeListener(listener);
	}
}
