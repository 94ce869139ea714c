package hec.io.dbf;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * The header of a dBASE III (.dbf) table: the record count and the field descriptors, read and
 * written in the file's layout (a 32 byte header with little-endian counts, a 32 byte
 * descriptor per field, a 0x0D end mark). Records are read and written as text values, one per
 * field: each record starts with a blank (or '*' when deleted) and holds each value in its
 * field's width.
 */
public class DBaseIIIHeader extends DBFHeader
{
	private static final long serialVersionUID = 1L;

	public DBaseIIIHeader()
	{
		super();
	}

	/** @return the bytes of a record: the delete flag and every field */
	public int getRecordLength()
	{
		int len = 1;
		for (int i = 0; i < _fields.size(); i++)
			len += _fields.get(i).fieldLength;
		return len;
	}

	public int getHeaderLength()
	{
		return 32 + 32 * _fields.size() + 1;
	}

	/** reads the header and the field descriptors, leaving in at the first record */
	public void readHeader(EndianInputStream in) throws IOException
	{
		byte[] b = new byte[32];
		in.readFully(b);
		_numRecords = (b[4] & 0xff) | (b[5] & 0xff) << 8 | (b[6] & 0xff) << 16 | (b[7] & 0xff) << 24;
		int headerLength = (b[8] & 0xff) | (b[9] & 0xff) << 8;
		_fields.clear();
		int read = 32;
		while (read + 32 <= headerLength)
		{
			int first = in.readUnsignedByte();
			read++;
			if (first == 0x0D)
				break;
			byte[] d = new byte[32];
			d[0] = (byte) first;
			in.readFully(d, 1, 31);
			read += 31;
			int n = 0;
			while (n < 11 && d[n] != 0)
				n++;
			DBFFieldDescriptor fd = new DBFFieldDescriptor(new String(d, 0, n, StandardCharsets.ISO_8859_1).trim(),
				(char) d[11], d[16] & 0xff, d[17] & 0xff);
			_fields.add(fd);
		}
		// skip what is left of the header (the end mark, if not read yet)
		while (read < headerLength)
		{
			in.readUnsignedByte();
			read++;
		}
	}

	/** writes the header and the field descriptors */
	public void writeHeader(EndianOutputStream out) throws IOException
	{
		Calendar now = Calendar.getInstance();
		out.writeByte(0x03);
		out.writeByte(now.get(Calendar.YEAR) - 1900);
		out.writeByte(now.get(Calendar.MONTH) + 1);
		out.writeByte(now.get(Calendar.DAY_OF_MONTH));
		out.writeLittleInt(_numRecords);
		out.writeLittleShort(getHeaderLength());
		out.writeLittleShort(getRecordLength());
		out.write(new byte[20]);
		for (int i = 0; i < _fields.size(); i++)
		{
			DBFFieldDescriptor fd = _fields.get(i);
			byte[] d = new byte[32];
			byte[] name = fd.fieldName.getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(name, 0, d, 0, Math.min(10, name.length));
			d[11] = (byte) fd.fieldType;
			d[16] = (byte) fd.fieldLength;
			d[17] = (byte) fd.decimalCount;
			out.write(d);
		}
		out.writeByte(0x0D);
	}

	/**
	 * @return the values of the next record, trimmed, or null for a deleted record
	 */
	public String[] readRecord(EndianInputStream in) throws IOException
	{
		byte[] rec = new byte[getRecordLength()];
		in.readFully(rec);
		if (rec[0] == '*')
			return null;
		String[] values = new String[_fields.size()];
		int pos = 1;
		for (int i = 0; i < values.length; i++)
		{
			int len = _fields.get(i).fieldLength;
			values[i] = new String(rec, pos, len, StandardCharsets.ISO_8859_1).trim();
			pos += len;
		}
		return values;
	}

	/**
	 * Writes a record: text left aligned and cut to its field's width, numbers right aligned;
	 * a number too wide for its field loses decimals, or is written as a row of '*' when its
	 * digits before the point don't fit.
	 */
	public void writeRecord(EndianOutputStream out, String[] values) throws IOException
	{
		out.writeByte(' ');
		for (int i = 0; i < _fields.size(); i++)
		{
			DBFFieldDescriptor fd = _fields.get(i);
			String v = i < values.length && values[i] != null ? values[i] : "";
			if (fd.isNumeric() && v.length() > 0)
				v = formatNumber(v, fd);
			if (v.length() > fd.fieldLength)
				v = fd.isNumeric() && (v.indexOf('.') < 0 || v.indexOf('.') > fd.fieldLength)
					? "*".repeat(fd.fieldLength) : v.substring(0, fd.fieldLength);
			StringBuilder sb = new StringBuilder(fd.fieldLength);
			int pad = fd.fieldLength - v.length();
			if (fd.isNumeric())
				sb.append(" ".repeat(pad)).append(v);
			else
				sb.append(v).append(" ".repeat(pad));
			out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	/** @return the number in v written with the field's decimal places, or v if it is no number */
	private static String formatNumber(String v, DBFFieldDescriptor fd)
	{
		try
		{
			double d = Double.parseDouble(v.trim());
			return String.format(java.util.Locale.ROOT, "%." + fd.decimalCount + "f", d);
		}
		catch (NumberFormatException e)
		{
			return v;
		}
	}

	/** writes the end of file mark after the last record */
	public void writeEnd(EndianOutputStream out) throws IOException
	{
		out.writeByte(0x1A);
	}
}
