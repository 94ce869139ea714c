package hec.heclib.grid;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * A grid read from an ESRI binary raster: a .hdr file of keywords and the values, a
 * .flt file of 4 byte floats (ncols, nrows, xllcorner or xllcenter, yllcorner or
 * yllcenter, cellsize, nodata_value, byteorder) or a .bil band interleaved file (NROWS,
 * NCOLS, NBITS, PIXELTYPE, BYTEORDER, ULXMAP, ULYMAP, XDIM, YDIM, NODATA). Rows come top
 * row first in the files.
 */
public class FlatGrid
{
	protected int _ncols;
	protected int _nrows;
	protected double _llx;
	protected double _lly;
	protected double _cellSize;
	protected float[] _values;
	protected int _originX;
	protected int _originY;

	public FlatGrid()
	{
	}

	public double getLLXcoord() { return _llx; }
	public double getLLYcoord() { return _lly; }
	public double getCellSize() { return _cellSize; }

	/** The indices of the lower left cell, in cells from the coordinate origin */
	public void setOriginIndices(int x, int y)
	{
		_originX = x;
		_originY = y;
	}

	private static Map readHeader(BufferedReader hdr) throws IOException
	{
		Map keys = new HashMap();
		String line;
		while ((line = hdr.readLine()) != null) {
			String[] s = line.trim().split("\\s+");
			if (s.length >= 2) {
				keys.put(s[0].toLowerCase(), s[1]);
			}
		}
		return keys;
	}

	private static void mark(BufferedReader hdr, InputStream data) throws IOException
	{
		hdr.mark(1 << 16);
		if (data.markSupported()) {
			data.mark(Integer.MAX_VALUE);
		}
	}

	private static void reset(BufferedReader hdr, InputStream data)
	{
		try {
			hdr.reset();
			if (data.markSupported()) {
				data.reset();
			}
		}
		catch (IOException e) {
			// left where the failed read stopped
		}
	}

	/** Reads a .hdr and .flt pair; @return 0, or -1 (the readers are then reset when they can be) */
	public int fromFlt(BufferedReader hdr, InputStream data)
	{
		try {
			mark(hdr, data);
			Map k = readHeader(hdr);
			if (k.get("ncols") == null || k.get("nrows") == null || k.get("cellsize") == null) {
				reset(hdr, data);
				return -1;
			}
			_ncols = Integer.parseInt((String)k.get("ncols"));
			_nrows = Integer.parseInt((String)k.get("nrows"));
			_cellSize = Double.parseDouble((String)k.get("cellsize"));
			if (k.get("xllcorner") != null) {
				_llx = Double.parseDouble((String)k.get("xllcorner"));
				_lly = Double.parseDouble((String)k.get("yllcorner"));
			}
			else {
				_llx = Double.parseDouble((String)k.get("xllcenter")) - _cellSize / 2;
				_lly = Double.parseDouble((String)k.get("yllcenter")) - _cellSize / 2;
			}
			String nodata = (String)k.get("nodata_value");
			ByteOrder order = "msbfirst".equalsIgnoreCase((String)k.get("byteorder"))
				? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
			ByteBuffer b = read(data, _ncols * _nrows * 4, order);
			_values = new float[_ncols * _nrows];
			for (int i = 0; i < _values.length; i++) {
				_values[i] = b.getFloat();
			}
			setMissing(nodata);
			return 0;
		}
		catch (IOException | RuntimeException e) {
			reset(hdr, data);
			return -1;
		}
	}

	/** Reads a .hdr and .bil pair (one band); @return 0, or -1 */
	public int fromBil(BufferedReader hdr, InputStream data)
	{
		try {
			mark(hdr, data);
			Map k = readHeader(hdr);
			if (k.get("ncols") == null || k.get("nrows") == null || k.get("xdim") == null) {
				reset(hdr, data);
				return -1;
			}
			_ncols = Integer.parseInt((String)k.get("ncols"));
			_nrows = Integer.parseInt((String)k.get("nrows"));
			_cellSize = Double.parseDouble((String)k.get("xdim"));
			double ydim = Double.parseDouble((String)k.get("ydim"));
			_llx = Double.parseDouble((String)k.get("ulxmap")) - _cellSize / 2;
			_lly = Double.parseDouble((String)k.get("ulymap")) + ydim / 2 - _nrows * ydim;
			int bits = k.get("nbits") == null ? 8 : Integer.parseInt((String)k.get("nbits"));
			String type = k.get("pixeltype") == null ? "" : ((String)k.get("pixeltype")).toUpperCase();
			ByteOrder order = "M".equalsIgnoreCase((String)k.get("byteorder"))
				? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
			ByteBuffer b = read(data, _ncols * _nrows * bits / 8, order);
			_values = new float[_ncols * _nrows];
			boolean signed = type.startsWith("SIGNED");
			for (int i = 0; i < _values.length; i++) {
				if (bits == 32) {
					_values[i] = type.equals("FLOAT") ? b.getFloat() : signed ? b.getInt() : b.getInt() & 0xffffffffL;
				}
				else if (bits == 16) {
					_values[i] = signed ? b.getShort() : b.getShort() & 0xffff;
				}
				else {
					_values[i] = signed ? b.get() : b.get() & 0xff;
				}
			}
			setMissing((String)k.get("nodata"));
			return 0;
		}
		catch (IOException | RuntimeException e) {
			reset(hdr, data);
			return -1;
		}
	}

	private static ByteBuffer read(InputStream data, int bytes, ByteOrder order) throws IOException
	{
		byte[] buf = new byte[bytes];
		new DataInputStream(data).readFully(buf);
		return ByteBuffer.wrap(buf).order(order);
	}

	private void setMissing(String nodata)
	{
		if (nodata == null) {
			return;
		}
		float missing = Float.parseFloat(nodata);
		for (int i = 0; i < _values.length; i++) {
			if (_values[i] == missing) {
				_values[i] = GridData.UNDEFINED;
			}
		}
	}

	/** Puts the grid into a grid info (its cells) and data (bottom row first) */
	public void toGriddedData(GridInfo info, GridData data)
	{
		info.setCellInfo(_originX, _originY, _ncols, _nrows, (float)_cellSize);
		float[] v = new float[_values.length];
		for (int row = 0; row < _nrows; row++) {
			System.arraycopy(_values, (_nrows - 1 - row) * _ncols, v, row * _ncols, _ncols);
		}
		data.set(v, info);
	}
}
