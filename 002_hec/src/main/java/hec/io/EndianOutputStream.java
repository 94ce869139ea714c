/*
 * Writes values big-endian through DataOutputStream, and little-endian by reversing a value's
 * bytes before the big-endian write; a double is first turned into its bit pattern.
 */
package hec.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DataOutputStream (big-endian writes) that also writes little-endian values.
 */
public class EndianOutputStream extends DataOutputStream
{
	public EndianOutputStream(OutputStream out)
	{
		super(out);
	}

	public void writeLittleShort(int v) throws IOException
	{
		// The cast keeps only the low 16 bits of v, so writeLittleShort(0x1234) writes byte 0x34,
		// then 0x12.
		writeShort(Short.reverseBytes((short) v));
	}

	public void writeLittleInt(int v) throws IOException
	{
		writeInt(Integer.reverseBytes(v));
	}

	public void writeLittleLong(long v) throws IOException
	{
		writeLong(Long.reverseBytes(v));
	}

	public void writeLittleDouble(double v) throws IOException
	{
		writeLittleLong(Double.doubleToLongBits(v));
	}
}
