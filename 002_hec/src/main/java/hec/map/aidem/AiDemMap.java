package hec.map.aidem;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * An elevation grid in the ASCII form of the grid program (.asc): six "keyword value" lines
 * (ncols, nrows, xllcorner or xllcenter, yllcorner or yllcenter, cellsize, optional NODATA_value)
 * then nrows rows of ncols values, top row first. The binary form is AiDemFltMap.
 */
public class AiDemMap extends MapObject
{
	private static final long serialVersionUID = 1L;

	protected int _ncols;
	protected int _nrows;
	protected double _cellSize;
	protected double _noData = -9999.0;
	protected transient float[] _values;
	protected double _minValue;
	protected double _maxValue;

	public AiDemMap(MapIdentifier id)
	{
		super(id);
	}

	@Override
	public void load() throws IOException
	{
		HecFile file = null;
		if (_fileOpener != null)
		{
			Identifier id = _fileOpener.openFile(new Identifier(_mapId.getPath()), false);
			file = id == null ? null : id.getFile();
		}
		if (file == null)
			file = _mapId.getFile();
		if (file == null)
			throw new IOException("can't open " + _mapId.getPath());
		try (BufferedReader in = file.getBufferedReader())
		{
			read(in);
		}
		super.load();
	}

	/** reads the header and values of the grid from in */
	protected void read(BufferedReader in) throws IOException
	{
		StreamTokenizer st = new StreamTokenizer(in);
		st.resetSyntax();
		st.wordChars(33, 255);
		st.whitespaceChars(0, 32);
		double xll = 0, yll = 0;
		boolean xCenter = false, yCenter = false;
		_noData = -9999.0;
		String key = null;
		int count = 0;
		while (st.nextToken() == StreamTokenizer.TT_WORD)
		{
			if (key == null)
			{
				if (Character.isDigit(st.sval.charAt(0)) || st.sval.charAt(0) == '-' || st.sval.charAt(0) == '.')
					break; // first value of the grid
				key = st.sval.toLowerCase();
				continue;
			}
			double v = Double.parseDouble(st.sval);
			switch (key)
			{
				case "ncols": _ncols = (int) v; break;
				case "nrows": _nrows = (int) v; break;
				case "xllcenter": xCenter = true; xll = v; break;
				case "xllcorner": xll = v; break;
				case "yllcenter": yCenter = true; yll = v; break;
				case "yllcorner": yll = v; break;
				case "cellsize": _cellSize = v; break;
				case "nodata_value": _noData = v; break;
				default: break;
			}
			key = null;
		}
		if (_ncols <= 0 || _nrows <= 0 || _cellSize <= 0)
			throw new IOException("bad grid header in " + _mapId.getPath());
		_values = new float[_ncols * _nrows];
		_minValue = Double.POSITIVE_INFINITY;
		_maxValue = Double.NEGATIVE_INFINITY;
		while (st.ttype == StreamTokenizer.TT_WORD && count < _values.length)
		{
			float v = Float.parseFloat(st.sval);
			_values[count++] = v;
			if (v != _noData)
			{
				_minValue = Math.min(_minValue, v);
				_maxValue = Math.max(_maxValue, v);
			}
			st.nextToken();
		}
		if (count < _values.length)
			throw new IOException("short grid file " + _mapId.getPath());
		double west = xll - (xCenter ? _cellSize / 2 : 0);
		double south = yll - (yCenter ? _cellSize / 2 : 0);
		_extent = new WorldRect(west, south + _nrows * _cellSize, west + _ncols * _cellSize, south);
	}

	/** writes the loaded grid in the ASCII form, each value with the given significant digits */
	public void write(BufferedWriter out, int digits) throws IOException
	{
		out.write("ncols " + _ncols); out.newLine();
		out.write("nrows " + _nrows); out.newLine();
		out.write("xllcorner " + _extent.w); out.newLine();
		out.write("yllcorner " + _extent.s); out.newLine();
		out.write("cellsize " + _cellSize); out.newLine();
		out.write("NODATA_value " + _noData); out.newLine();
		String fmt = "%." + Math.max(1, digits) + "g";
		for (int r = 0; r < _nrows; r++)
		{
			StringBuilder sb = new StringBuilder();
			for (int c = 0; c < _ncols; c++)
			{
				if (c > 0)
					sb.append(' ');
				float v = _values[r * _ncols + c];
				sb.append(v == _noData ? Double.toString(_noData) : String.format(java.util.Locale.ROOT, fmt, v));
			}
			out.write(sb.toString());
			out.newLine();
		}
	}

	public int getNumRows()
	{
		return _nrows;
	}

	public int getNumColumns()
	{
		return _ncols;
	}

	public double getCellSize()
	{
		return _cellSize;
	}

	public double getNoDataValue()
	{
		return _noData;
	}

	/** @return the value of the cell, row 0 being the top, or the no-data value off the grid */
	public double getValue(int row, int col)
	{
		if (_values == null || row < 0 || col < 0 || row >= _nrows || col >= _ncols)
			return _noData;
		return _values[row * _ncols + col];
	}

	/** @return the smallest value that is not no-data, or +infinity if there is none */
	public double getMinimumValue()
	{
		return _minValue;
	}

	public double getMaximumValue()
	{
		return _maxValue;
	}
}
