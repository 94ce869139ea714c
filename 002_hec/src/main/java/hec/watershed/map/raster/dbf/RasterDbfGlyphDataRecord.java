package hec.watershed.map.raster.dbf;

import hec.map.raster.RasterGlyphDataRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Adds no fields. Reading, writing and cloning all delegate, so the stored format is exactly that
 * of RasterGlyphDataRecord.
 */
public class RasterDbfGlyphDataRecord extends RasterGlyphDataRecord
	implements Cloneable
{
	/**
	 * Uses RasterGlyphDataRecord to read data from given BufferedReader.
	 */
	protected void read0(String line, String tag, BufferedReader br)
			throws IOException
	{
		super.read0(line, tag, br);
	}

	/**
	 * Writes out this data to the Buffer with the super data.
	 */
	protected void write0(BufferedWriter bw) throws IOException
	{
		super.write0(bw);
	}
	
	/**
	 * Clones Object.
	 */
	public Object clone() {
		Object o = super.clone();
		return(o);
	}
}
