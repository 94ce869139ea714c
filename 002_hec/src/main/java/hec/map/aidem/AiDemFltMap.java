package hec.map.aidem;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An elevation grid in the binary float form of the grid program: x.flt holds nrows rows of
 * ncols 4-byte floats, top row first, and x.hdr holds "keyword value" lines (ncols, nrows,
 * xllcorner or xllcenter, yllcorner or yllcenter, cellsize, NODATA_value, byteorder LSBFIRST or
 * MSBFIRST). Both files are reached through the map's file opener.
 */
public class AiDemFltMap extends MapObject
{
	private static final long serialVersionUID = 1L;

	private final Map<String, String> _header = new LinkedHashMap<>();
	private transient float[] _values;

	public AiDemFltMap(MapIdentifier id)
	{
		super(id);
	}

	@Override
	public void load() throws IOException
	{
		_header.clear();
		BufferedReader reader = open(hdrPath(_mapId.getPath())).getBufferedReader();
		if (reader == null)
			throw new IOException("can't read " + hdrPath(_mapId.getPath()));
		try (BufferedReader in = reader)
		{
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				String[] kv = line.trim().split("\\s+");
				if (kv.length == 2)
					_header.put(kv[0], kv[1]);
			}
		}
		int cols = Integer.parseInt(get("ncols")), rows = Integer.parseInt(get("nrows"));
		double cell = Double.parseDouble(get("cellsize"));
		byte[] bytes = open(_mapId.getPath()).getByteArray();
		if (bytes == null || bytes.length < 4L * cols * rows)
			throw new IOException("short grid file " + _mapId.getPath());
		ByteBuffer buf = ByteBuffer.wrap(bytes).order(byteOrder());
		_values = new float[cols * rows];
		buf.asFloatBuffer().get(_values);
		boolean center = find("xllcenter") != null;
		double west = Double.parseDouble(get(center ? "xllcenter" : "xllcorner")) - (center ? cell / 2 : 0);
		double south = Double.parseDouble(get(center ? "yllcenter" : "yllcorner")) - (center ? cell / 2 : 0);
		_extent = new WorldRect(west, south + rows * cell, west + cols * cell, south);
		super.load();
	}

	/**
	 * Writes the loaded grid to id's .flt file and its .hdr beside it; a failed write throws
	 * UncheckedIOException.
	 */
	public void writeFile(Identifier id)
	{
		try
		{
			Identifier hdr = _fileOpener.createFile(new Identifier(hdrPath(id.getPath())));
			BufferedWriter writer = hdr.getFile().getBufferedWriter();
			if (writer == null)
				throw new IOException("can't write " + hdrPath(id.getPath()));
			try (BufferedWriter out = writer)
			{
				for (Map.Entry<String, String> e : _header.entrySet())
				{
					out.write(e.getKey() + " " + e.getValue());
					out.newLine();
				}
			}
			ByteBuffer buf = ByteBuffer.allocate(4 * _values.length).order(byteOrder());
			buf.asFloatBuffer().put(_values);
			if (!_fileOpener.createFile(id).getFile().setByteArray(buf.array()))
				throw new IOException("can't write " + id.getPath());
		}
		catch (IOException e)
		{
			System.out.println("AiDemFltMap.writeFile(" + id.getPath() + "): " + e);
			throw new UncheckedIOException("AiDemFltMap.writeFile(" + id.getPath() + ")", e);
		}
	}

	private String get(String key) throws IOException
	{
		String v = find(key);
		if (v == null)
			throw new IOException("no " + key + " in " + hdrPath(_mapId.getPath()));
		return v;
	}

	/** @return the header value of the keyword, matched ignoring case, or null */
	private String find(String key)
	{
		for (Map.Entry<String, String> e : _header.entrySet())
		{
			if (e.getKey().equalsIgnoreCase(key))
				return e.getValue();
		}
		return null;
	}

	private ByteOrder byteOrder()
	{
		return "MSBFIRST".equalsIgnoreCase(find("byteorder")) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
	}

	private HecFile open(String path) throws IOException
	{
		Identifier id = _fileOpener.openFile(new Identifier(path), false);
		if (id == null || id.getFile() == null)
			throw new IOException("can't open " + path);
		return id.getFile();
	}

	private static String hdrPath(String path)
	{
		int dot = path.lastIndexOf('.');
		return (dot < 0 ? path : path.substring(0, dot)) + ".hdr";
	}
}
