/*
 * Draws small line charts of time series for a map thumbnail. addData hands each series to the
 * base class and, when it has both times and values, also keeps them in two parallel vectors with
 * one entry per curve; clearData empties both vectors and the base data together. At each paint
 * the base fills the background first. Then one y range is found over all curves, or taken from
 * setYLimits. Each curve gets its own x range from its times unless x limits are set, and its
 * points are scaled into the icon and joined in order.
 */
package hec.gfx2d;

import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A thumbnail plot: each time series added is drawn as a line in its curve color over the time
 * window, between the y limits set (else those of the data). Missing values break the line.
 */
public class PlotIcon extends PlotIconBase
{
	/**
	 * The constructor copies these into _curveColors in this order; curve k takes color k modulo
	 * the count, so an eighth curve reuses blue.
	 */
	private static final Color[] DEFAULT_COLORS = {Color.blue, Color.red, new Color(0, 150, 0),
		Color.magenta, Color.orange, Color.cyan, Color.black};

	/** the color of each curve, by order of addition */
	protected Vector _curveColors = new Vector();
	/** the values (doubleArrayContainer) of each curve */
	protected Vector _yData = new Vector();
	/** the times (int[], minutes) of each curve */
	protected Vector _xData = new Vector();
	protected double _minYSet = UNDEFINED;
	protected double _maxYSet = UNDEFINED;

	public PlotIcon()
	{
		for (int i = 0; i < DEFAULT_COLORS.length; i++)
			_curveColors.addElement(DEFAULT_COLORS[i]);
	}

	public void setColors(Vector colors)
	{
		// A null or empty vector is ignored and the current colors stay; otherwise a copy of the
		// given vector is kept.
		if (colors != null && !colors.isEmpty())
			_curveColors = new Vector(colors);
	}

	public Vector getColors()
	{
		return _curveColors;
	}

	public Vector getYDataVector()
	{
		return _yData;
	}

	public void setYLimits(double minY, double maxY)
	{
		_minYSet = minY;
		_maxYSet = maxY;
	}

	public void clearData()
	{
		super.clearData();
		_yData.removeAllElements();
		_xData.removeAllElements();
	}

	public void addData(TimeSeriesContainer tsc)
	{
		super.addData(tsc);
		// The base keeps any non-null container even without times or values, so _data can hold an
		// entry with no curve here; then only the background is drawn.
		if (tsc == null || tsc.times == null || tsc.values == null)
			return;
		_xData.addElement(tsc.times);
		_yData.addElement(new hec.heclib.util.doubleArrayContainer(tsc.values));
	}

	private double[] yRange()
	{
		double y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		for (int k = 0; k < _yData.size(); k++)
		{
			double[] v = ((hec.heclib.util.doubleArrayContainer) _yData.elementAt(k)).array;
			for (int i = 0; i < v.length; i++)
			{
				if (v[i] == UNDEFINED)
					continue;
				y0 = Math.min(y0, v[i]);
				y1 = Math.max(y1, v[i]);
			}
		}
		// Limits that are set replace the data's. If the span is empty, as when every value is 5,
		// the range widens by one each way to 4..6, so the division in paintIcon has a non-zero
		// span.
		if (_minYSet != UNDEFINED)
			y0 = _minYSet;
		if (_maxYSet != UNDEFINED)
			y1 = _maxYSet;
		if (y1 <= y0)
		{
			y1 = y0 + 1;
			y0 -= 1;
		}
		return new double[] {y0, y1};
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		super.paintIcon(c, g, x, y);
		if (_yData.isEmpty())
			return;
		int w = getIconWidth(), h = getIconHeight();
		double[] yr = yRange();
		// The copy is clipped to the icon plus one pixel, so points at x = w or y = h still show,
		// and values beyond set limits are cut off.
		Graphics gc = g.create(x, y, w + 1, h + 1);
		for (int k = 0; k < _yData.size(); k++)
		{
			int[] t = (int[]) _xData.elementAt(k);
			double[] v = ((hec.heclib.util.doubleArrayContainer) _yData.elementAt(k)).array;
			double[] xr = xRange(t);
			double xspan = xr[1] - xr[0];
			gc.setColor(_curveColors.isEmpty() ? Color.blue : (Color) _curveColors.elementAt(k % _curveColors.size()));
			int px = 0, py = 0;
			boolean have = false;
			// Only as many points as the shorter of the two arrays are used.
			for (int i = 0; i < Math.min(t.length, v.length); i++)
			{
				if (v[i] == UNDEFINED)
				{
					have = false;
					continue;
				}
				// With a zero time span, from a single time or equal limits, every point goes to
				// the middle column.
				int qx = xspan > 0 ? (int) Math.round((t[i] - xr[0]) / xspan * w) : w / 2;
				// y is flipped for screen coordinates: with h = 20 and a range of 0..10, a value
				// of 5 gives 20 - 10 = 10, and a value of 10 gives 0, the top.
				int qy = h - (int) Math.round((v[i] - yr[0]) / (yr[1] - yr[0]) * h);
				// The first point, or the first after a gap, is drawn as a one-pixel line so that
				// isolated values still appear.
				if (have)
					gc.drawLine(px, py, qx, qy);
				else
					gc.drawLine(qx, qy, qx, qy);
				px = qx;
				py = qy;
				have = true;
			}
		}
		gc.dispose();
	}
}
