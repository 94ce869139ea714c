package hec.map;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * The drawing settings of a glyph (colours, what is shown, scale limits), kept with the map's
 * identifier in the workspace so they are restored when the map is shown again. A workspace
 * writes a record as a "Class=" line and key=value lines, read back up to
 * "GlyphDataRecordEnd"; subclasses add their values with writeValues and readValue.
 */
public class GlyphDataRecord implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** true while the settings differ from what the glyph last drew */
	protected transient boolean _modified;

	public GlyphDataRecord()
	{
		super();
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public void write(BufferedWriter out) throws IOException
	{
		out.write("Class=" + getClass().getName());
		out.newLine();
		writeValues(out);
	}

	/** writes the record's own key=value lines; the base has none */
	protected void writeValues(BufferedWriter out) throws IOException
	{
	}

	/** reads key=value lines up to and including the "GlyphDataRecordEnd" line */
	public void read(BufferedReader in) throws IOException
	{
		String line;
		while ((line = in.readLine()) != null && line.indexOf("GlyphDataRecordEnd") < 0)
		{
			int idx = line.indexOf('=');
			if (idx > 0)
				readValue(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
		}
	}

	/** takes one key=value line written by writeValues; the base knows none */
	protected void readValue(String key, String value)
	{
	}

	protected static void writeValue(BufferedWriter out, String key, Object value) throws IOException
	{
		out.write(key + "=" + value);
		out.newLine();
	}

	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}
}
