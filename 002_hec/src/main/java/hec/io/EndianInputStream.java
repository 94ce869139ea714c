package hec.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataInputStream (big-endian reads) that also reads little-endian values, as dBASE and
 * shapefiles mix them.
 */
public class EndianInputStream extends DataInputStream
{
	public EndianInputStream(InputStream in)
	{
		super(in);
	}

	public int readLittleInt() throws IOException
	{
		return Integer.reverseBytes(readInt());
	}

	public long readLittleLong() throws IOException
	{
		return Long.reverseBytes(readLong());
	}

	public double readLittleDouble() throws IOException
	{
		return Double.longBitsToDouble(readLittleLong());
	}
}
