package hec.map.raster;

import hec.map.ElevationGlyphDataRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * The settings of a raster glyph: those of an elevation glyph. Subclasses add their own lines
 * through read0 (which is handed each line with its tag and the reader, for values spanning
 * several lines) and write0.
 */
public class RasterGlyphDataRecord extends ElevationGlyphDataRecord
{
	private static final long serialVersionUID = 1L;

	/** reads tag=value lines up to and including the "GlyphDataRecordEnd" line */
	@Override
	public void read(BufferedReader in) throws IOException
	{
		String line;
		while ((line = in.readLine()) != null && line.indexOf("GlyphDataRecordEnd") < 0)
		{
			int idx = line.indexOf('=');
			if (idx > 0)
				read0(line, line.substring(0, idx).trim(), in);
		}
	}

	/**
	 * Takes one line of the record.
	 * @param line the whole line
	 * @param tag the part before '='
	 * @param br the reader, for values written over several lines
	 */
	protected void read0(String line, String tag, BufferedReader br) throws IOException
	{
		readValue(tag, line.substring(line.indexOf('=') + 1).trim());
	}

	@Override
	protected final void writeValues(BufferedWriter out) throws IOException
	{
		write0(out);
	}

	/** writes the record's lines */
	protected void write0(BufferedWriter bw) throws IOException
	{
		super.writeValues(bw);
	}
}
