package hec.gfx2d;

import hec.io.TimeSeriesContainer;
import hec.map.LocalRect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Base of the small pictures drawn for a time-series location on a map (thumbnail plots and
 * color bars): the data sets shown (by "file::pathname" name), the time series read for them,
 * the time window of the x axis, the icon size and the selection state. Subclasses draw.
 */
public abstract class PlotIconBase extends ImageIcon
{
	/** an unset value or limit */
	public static final double UNDEFINED = -3.4028234663852886E38;

	protected int _width = 40;
	protected int _height = 20;
	protected boolean _selected;
	protected Color _borderColor = Color.black;
	protected Color _backgroundColor = Color.white;
	protected Color _noDataColor = Color.lightGray;
	/** names of the data sets shown */
	protected Vector _dataSetNames = new Vector();
	/** the time series read, in the order they came */
	protected Vector _data = new Vector();
	protected String _colorSettings;
	/** the x (time, minutes) limits set, or UNDEFINED */
	protected double _minXSet = UNDEFINED;
	protected double _maxXSet = UNDEFINED;
	/** minutes of accumulation for cumulative data, negative when the data is not cumulative */
	protected int _cumulativeInterval = -1;
	protected int _accumulationType;

	public void setSize(Dimension dim)
	{
		_width = dim.width;
		_height = dim.height;
	}

	public int getIconWidth()
	{
		return _width;
	}

	public int getIconHeight()
	{
		return _height;
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
	}

	public boolean isSelected()
	{
		return _selected;
	}

	public void setDataSetNames(Vector names)
	{
		_dataSetNames = names == null ? new Vector() : new Vector(names);
	}

	public Vector getDataSetNames()
	{
		return _dataSetNames;
	}

	/** takes the names of the data sets from TsDataSetName objects (or their text) */
	public void setTsDataSetNames(Vector dsNames)
	{
		Vector names = new Vector();
		for (int i = 0; dsNames != null && i < dsNames.size(); i++)
			names.addElement(String.valueOf(dsNames.elementAt(i)));
		setDataSetNames(names);
	}

	public void setColorSettings(String settings)
	{
		_colorSettings = settings;
	}

	public String getColorSettings()
	{
		return _colorSettings;
	}

	/** marks the data as accumulated over cumulativeInterval minutes of the given type */
	public void setCumulative(int cumulativeInterval, int accumulationType)
	{
		_cumulativeInterval = cumulativeInterval;
		_accumulationType = accumulationType;
	}

	public int getCumulativeInterval()
	{
		return _cumulativeInterval;
	}

	public void setXLimits(int minX, int maxX)
	{
		setXLimits((double) minX, (double) maxX);
	}

	public void setXLimits(double minX, double maxX)
	{
		_minXSet = minX;
		_maxXSet = maxX;
	}

	/**
	 * Brings the picture up to date with the size, limits and data set. The icon is drawn from
	 * them at each paint, so nothing kept needs rebuilding here.
	 */
	public void recompute()
	{
	}

	/** drops the data read; the icon then shows no data */
	public void clearData()
	{
		_data.removeAllElements();
	}

	/** replaces the data with one time series */
	public void setData(TimeSeriesContainer tsc)
	{
		clearData();
		addData(tsc);
	}

	public void addData(TimeSeriesContainer tsc)
	{
		if (tsc != null)
			_data.addElement(tsc);
	}

	/** the icon's extent around the point it is drawn at */
	public LocalRect getRectangle()
	{
		LocalRect rect = new LocalRect();
		rect.l = -(getIconWidth() / 2);
		rect.r = getIconWidth() + rect.l;
		rect.t = -(getIconHeight() / 2);
		rect.b = getIconHeight() + rect.t;
		return rect;
	}

	/** fills the icon with the background (no data: the no-data color) */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(_data.isEmpty() ? _noDataColor : _backgroundColor);
		g.fillRect(x, y, getIconWidth(), getIconHeight());
	}

	/** the x limits to draw: those set, else the times of the data */
	protected double[] xRange(int[] times)
	{
		double x0 = _minXSet, x1 = _maxXSet;
		if (x0 == UNDEFINED && times != null && times.length > 0)
			x0 = times[0];
		if (x1 == UNDEFINED && times != null && times.length > 0)
			x1 = times[times.length - 1];
		return new double[] {x0, x1};
	}
}
