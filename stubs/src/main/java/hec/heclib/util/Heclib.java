// Stand-in for the native DSS library's Java entry points (hec.heclib.util.Heclib), which can't
// be had: the called functions written in Java over the record store hec.heclib.dss.DssRecordStore
// (its own plain format, not the DSS file format) and HecTime.
package hec.heclib.util;

import hec.heclib.dss.DssRecordStore;
import hec.heclib.dss.HecTimeSeriesBase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class Heclib
{
	private static final Map<String, Object> _settings = new HashMap<String, Object>();
	private static final Map<Integer, RandomAccessFile> _handles = new HashMap<Integer, RandomAccessFile>();
	private static int _nextHandle = 1;
	private static volatile int _currentRecord;

	/**
	 * Sets a library parameter by its first four letters: "PROG" the program name written
	 * with records, "MLEV" the message level, "INTE" 1 to interrupt the running process;
	 * others are kept for zquery.
	 */
	public static synchronized void zset(String parameter, String cvalue, int ivalue)
	{
		String key = key(parameter);
		if (key.equals("PROG")) {
			_settings.put(key, cvalue);
		}
		else {
			_settings.put(key, cvalue != null && cvalue.trim().length() > 0 ? cvalue
				: Integer.valueOf(ivalue));
		}
	}

	/** Reads a parameter set with zset; "CURR" is the record the running process is at */
	public static synchronized void zquery(String parameter, stringContainer cvalue, int[] ivalue)
	{
		String key = key(parameter);
		if (key.equals("CURR")) {
			ivalue[0] = _currentRecord;
			cvalue.string = "";
			return;
		}
		Object o = _settings.get(key);
		cvalue.string = o instanceof String ? (String)o : "";
		ivalue[0] = o instanceof Integer ? ((Integer)o).intValue() : 0;
	}

	private static String key(String parameter)
	{
		String p = parameter == null ? "" : parameter.trim().toUpperCase();
		return p.length() > 4 ? p.substring(0, 4) : p;
	}

	public static synchronized String getProgramName()
	{
		Object o = _settings.get("PROG");
		return o == null ? "" : o.toString();
	}

	/** True (once) when zset("INTE", "", 1) asked the running process to stop */
	public static synchronized boolean takeInterrupt()
	{
		Object o = _settings.remove("INTE");
		return o instanceof Integer && ((Integer)o).intValue() != 0;
	}

	public static void setCurrentRecord(int record)
	{
		_currentRecord = record;
	}

	// ------------------------------------------------------------ dates

	/**
	 * The day number (31 Dec 1899 = 0) of a date ("01JAN2000", "1 January 2000"...); a date
	 * without a year is taken in 2000.
	 * @return 0, or -1 when the date can't be read
	 */
	public static int Hec_datjul(String date, int[] julian)
	{
		HecTime t = new HecTime();
		if (t.setDate(date) != 0 && (date == null || t.setDate(date.trim() + "2000") != 0)) {
			julian[0] = HecTime.UNDEFINED_TIME;
			return -1;
		}
		julian[0] = t.julian();
		return 0;
	}

	/** The date of a day number in one of HecTime's styles */
	public static String Hec_juldat(int julian, int style)
	{
		HecTime t = new HecTime();
		t.setJulian(julian);
		return t.date(style);
	}

	/** The E part of an interval in minutes; stat[0] is 0, or 1 when there is none */
	public static String getEPartFromInterval(int interval, int[] stat)
	{
		String e = HecTimeSeriesBase.getEPartFromInterval(interval);
		stat[0] = e.length() > 0 ? 0 : 1;
		return e;
	}

	/**
	 * With status[0] 1, the interval in minutes of an E part (0 for irregular data), with
	 * the most values a record block can hold; status[0] becomes 0, or -1 when the E part is
	 * not one of a time series.
	 */
	public static void zgintl(int[] interval, String ePart, int[] numberValues, int[] status)
	{
		int minutes = HecTimeSeriesBase.getIntervalFromEPart(ePart);
		if (minutes < 0) {
			status[0] = -1;
			return;
		}
		interval[0] = minutes;
		numberValues[0] = 0;
		if (minutes > 0) {
			int block = DssRecordStore.blockSize(ePart);
			int days = block == DssRecordStore.BLOCK_DAY ? 1 : block == DssRecordStore.BLOCK_MONTH ? 31
				: block == DssRecordStore.BLOCK_YEAR ? 366 : block == DssRecordStore.BLOCK_DECADE ? 3653
				: 36525;
			numberValues[0] = days * 1440 / minutes;
		}
		status[0] = 0;
	}

	/**
	 * Changes the E part of a pathname between irregular and pseudo-regular: mode 2 makes
	 * irregular data pseudo-regular at interval[0] ("~1HOUR"); mode 1 makes pseudo-regular
	 * data irregular (the IR- E part whose blocks the interval's data would use) and sets
	 * interval[0]. @return the new pathname, or "" when it can't be changed
	 */
	public static String zpseudorts(String pathname, int[] interval, int mode)
	{
		String[] parts = DssRecordStore.parts(pathname);
		if (parts == null) {
			return "";
		}
		String e = parts[4].toUpperCase();
		if (mode == 2) {
			String regular = HecTimeSeriesBase.getEPartFromInterval(interval[0]);
			if (!e.startsWith("IR-") || regular.length() == 0) {
				return "";
			}
			parts[4] = "~" + regular;
		}
		else if (mode == 1) {
			if (!e.startsWith("~")) {
				return "";
			}
			interval[0] = HecTimeSeriesBase.getIntervalFromEPart(e.substring(1));
			if (interval[0] <= 0) {
				return "";
			}
			String[] names = {"", "IR-DAY", "IR-MONTH", "IR-YEAR", "IR-DECADE", "IR-CENTURY"};
			parts[4] = names[DssRecordStore.blockSize(e)];
		}
		else {
			return "";
		}
		return DssRecordStore.join(parts);
	}

	// ------------------------------------------------------------ file tables and units

	private static final Map<Integer, String> _fileTables = new HashMap<Integer, String>();
	private static final Map<Integer, java.io.PrintWriter> _units = new HashMap<Integer, java.io.PrintWriter>();

	/**
	 * Opens a DSS file into a file table (an int[] of any length above 0): ifltab[0]
	 * becomes the table's number, through which the SHEF functions reach the file.
	 * @return 0, or -1 when the file can't be opened
	 */
	public static synchronized int zopen(int[] ifltab, String dssFileName)
	{
		try {
			DssRecordStore.open(dssFileName);
		}
		catch (IOException e) {
			return -1;
		}
		ifltab[0] = _nextHandle++;
		_fileTables.put(Integer.valueOf(ifltab[0]), dssFileName);
		return 0;
	}

	public static synchronized void zclose(int[] ifltab)
	{
		_fileTables.remove(Integer.valueOf(ifltab[0]));
		ifltab[0] = 0;
	}

	/** The DSS file name of an open file table, or null */
	public static synchronized String zfileName(int[] ifltab)
	{
		return ifltab == null || ifltab.length == 0 ? null : _fileTables.get(Integer.valueOf(ifltab[0]));
	}

	/**
	 * Opens (creates) a text file on a Fortran-style unit number for writing.
	 * @return 0, or -1 when it can't be written
	 */
	public static synchronized int fortranopen(int unit, String fileName)
	{
		fortranclose(unit);
		try {
			_units.put(Integer.valueOf(unit), new java.io.PrintWriter(new java.io.FileWriter(fileName), true));
			return 0;
		}
		catch (IOException e) {
			return -1;
		}
	}

	public static synchronized void fortranclose(int unit)
	{
		java.io.PrintWriter w = _units.remove(Integer.valueOf(unit));
		if (w != null) {
			w.close();
		}
	}

	/** The writer of a unit: 6 is the console; null for a unit not open */
	public static synchronized java.io.PrintWriter unit(int unit)
	{
		java.io.PrintWriter w = _units.get(Integer.valueOf(unit));
		return w == null && unit == 6 ? new java.io.PrintWriter(System.out, true) : w;
	}

	// ------------------------------------------------------------ raw file words

	/** Opens a file for reading words; @return a handle above 0, or -1 */
	public static synchronized int Hec_openf(String fileName)
	{
		try {
			int h = _nextHandle++;
			_handles.put(Integer.valueOf(h), new RandomAccessFile(fileName, "r"));
			return h;
		}
		catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Reads 4 byte words from a byte address, each as a little-endian int (as the library reads
	 * a file into memory); words past the end are 0.
	 * @return 0, or -1 for a bad handle or read error
	 */
	public static synchronized int Hec_readf(int handle, int[] array, long byteAddress, int numberWords)
	{
		RandomAccessFile f = _handles.get(Integer.valueOf(handle));
		if (f == null) {
			return -1;
		}
		try {
			for (int i = 0; i < numberWords; i++) {
				long at = byteAddress + 4L * i;
				if (at + 4 > f.length()) {
					array[i] = 0;
					continue;
				}
				f.seek(at);
				array[i] = Integer.reverseBytes(f.readInt());
			}
			return 0;
		}
		catch (IOException e) {
			return -1;
		}
	}

	/** An 8 byte word from its two 4 byte halves as they lie in memory, the low half first */
	public static long i4toi8(int low, int high)
	{
		return ((long)high << 32) | (low & 0xffffffffL);
	}

	/** The record (of 512 words, from 1) and word in it (from 1) of a word address */
	public static void zgetrw(long address, int[] record, int[] word)
	{
		record[0] = (int)(address / 512) + 1;
		word[0] = (int)(address % 512) + 1;
	}

	/** Shows a 4 byte word as an integer, a float, its 4 characters and bytes (in memory order) */
	public static void zdebug1(int value, long[] ival8, stringContainer real, stringContainer chars,
		int[] bytes)
	{
		ival8[0] = value;
		real.string = Float.toString(Float.intBitsToFloat(value));
		chars.string = chars(value, 4);
		for (int i = 0; i < 4; i++) {
			bytes[i] = (value >>> (8 * i)) & 0xff;
		}
	}

	/**
	 * Shows an 8 byte word (two 4 byte halves as in memory, the low half first) as a long, its
	 * two ints, a double, two floats, its 8 characters and its bytes (in memory order).
	 */
	public static void zdebug7(int[] halves, long[] ival8, int[] ivala, int[] ivalb,
		stringContainer doubleValue, stringContainer reala, stringContainer realb,
		stringContainer chars, int[] bytes)
	{
		long v = i4toi8(halves[0], halves[1]);
		ival8[0] = v;
		ivala[0] = halves[0];
		ivalb[0] = halves[1];
		doubleValue.string = Double.toString(Double.longBitsToDouble(v));
		reala.string = Float.toString(Float.intBitsToFloat(halves[0]));
		realb.string = Float.toString(Float.intBitsToFloat(halves[1]));
		chars.string = chars(halves[0], 4) + chars(halves[1], 4);
		for (int i = 0; i < 8; i++) {
			bytes[i] = (int)((v >>> (8 * i)) & 0xff);
		}
	}

	private static String chars(int value, int n)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			int c = (value >>> (8 * i)) & 0xff;
			sb.append(c >= 32 && c < 127 ? (char)c : '.');
		}
		return sb.toString();
	}
}
