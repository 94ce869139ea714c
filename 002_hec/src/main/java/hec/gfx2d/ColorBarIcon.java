package hec.gfx2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A bar along the time axis colored by the data: each value holds from its time to the next
 * one. Colors come either by threshold (setColorValues(double[], Color[]): a value takes the
 * color of the highest threshold it reaches, a value under all thresholds the first color) or
 * by code (setColorValues(int[], Color[]): a value takes the color listed for it). Cumulative
 * data (a cumulative interval of zero or more minutes) is summed over that interval before it is
 * compared with the thresholds.
 */
public class ColorBarIcon extends PlotIconBase
{
	protected String _dataSetName;
	/** number of points held */
	protected int _size;
	protected int[] _times;
	protected double[] _values;
	protected double[] _thresholds;
	protected int[] _codes;
	protected Color[] _colors;

	public void setDataSetName(String name)
	{
		_dataSetName = name;
	}

	public String getDataSetName()
	{
		return _dataSetName;
	}

	public void setColorValues(double[] thresholds, Color[] colors)
	{
		_thresholds = thresholds;
		_codes = null;
		_colors = colors;
	}

	public void setColorValues(int[] codes, Color[] colors)
	{
		_codes = codes;
		_thresholds = null;
		_colors = colors;
	}

	public void setData(int[] times, double[] values)
	{
		_times = times;
		_values = values;
		_size = times == null || values == null ? 0 : Math.min(times.length, values.length);
		if (_cumulativeInterval >= 0 && _size > 0)
			_values = accumulate(times, values, _size, _cumulativeInterval);
	}

	public void setData(int[] times, int[] codes)
	{
		double[] values = null;
		if (codes != null)
		{
			values = new double[codes.length];
			for (int i = 0; i < codes.length; i++)
				values[i] = codes[i];
		}
		_times = times;
		_values = values;
		_size = times == null || values == null ? 0 : Math.min(times.length, values.length);
	}

	/** the sums of the values within the interval (minutes) ending at each time */
	static double[] accumulate(int[] times, double[] values, int size, int interval)
	{
		double[] sums = new double[size];
		int first = 0;
		double sum = 0;
		for (int i = 0; i < size; i++)
		{
			if (values[i] != UNDEFINED)
				sum += values[i];
			while (times[i] - times[first] >= interval && first < i)
			{
				if (values[first] != UNDEFINED)
					sum -= values[first];
				first++;
			}
			sums[i] = sum;
		}
		return sums;
	}

	public void clearData()
	{
		super.clearData();
		_size = 0;
		_times = null;
		_values = null;
	}

	/** the color of value v, or null for a missing value or one with no color */
	public Color getColor(double v)
	{
		if (v == UNDEFINED || _colors == null || _colors.length == 0)
			return null;
		if (_codes != null)
		{
			for (int i = 0; i < _codes.length && i < _colors.length; i++)
			{
				if (_codes[i] == (int) v)
					return _colors[i];
			}
			return null;
		}
		if (_thresholds == null)
			return _colors[0];
		Color c = _colors[0];
		for (int i = 0; i < _thresholds.length && i < _colors.length; i++)
		{
			if (v >= _thresholds[i] && _colors[i] != null)
				c = _colors[i];
		}
		return c;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		int w = getIconWidth(), h = getIconHeight();
		if (_size == 0)
		{
			g.setColor(_noDataColor);
			g.fillRect(x, y, w, h);
			return;
		}
		g.setColor(_backgroundColor);
		g.fillRect(x, y, w, h);
		double[] range = xRange(_times);
		double span = range[1] - range[0];
		for (int i = 0; i < _size; i++)
		{
			double t0 = _times[i];
			double t1 = i + 1 < _size ? _times[i + 1] : range[1];
			if (t1 <= range[0] || t0 >= range[1] && span > 0)
				continue;
			int x0 = span > 0 ? x + (int) Math.round((Math.max(t0, range[0]) - range[0]) / span * w) : x;
			int x1 = span > 0 ? x + (int) Math.round((Math.min(t1, range[1]) - range[0]) / span * w) : x + w;
			Color col = getColor(_values[i]);
			g.setColor(col == null ? _noDataColor : col);
			g.fillRect(x0, y, Math.max(1, x1 - x0), h);
		}
	}
}
