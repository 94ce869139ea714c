/*
 * Holds a grid's description and moves it to and from a header map of string keys to string
 * values. The setters fill the fields. write puts each group under its own key, with numbers
 * joined by single spaces, and read parses the same keys back through the setters. Subclasses
 * extend write and read by calling the base method first and then handling their own keys. forType
 * picks the class for a type code, and the static path helpers read a time from a pathname part.
 */
package hec.heclib.grid;

import hec.heclib.util.HecTime;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * What describes a grid: its kind, data type and units, times, the cells (lower left
 * cell indices, counts and size), compression, statistics and the range table (how many
 * cells equal or exceed each limit). HrapInfo, AlbersInfo and SpecifiedGridInfo add
 * their projections.
 */
public class GridInfo implements Serializable {
	/**
	 * Type codes written under "gridType". forType maps them to the subclass whose constructor
	 * sets the same code.
	 */
	public static final int UNDEFINED_GRID = 400;
	public static final int HRAP_GRID = 410;
	public static final int ALBERS_GRID = 420;
	public static final int SPECIFIED_GRID = 430;

	protected int _gridType = UNDEFINED_GRID;
	protected int _dataType;
	protected String _dataUnits = "";
	protected HecTime _startTime = new HecTime();
	protected HecTime _endTime = new HecTime();
	protected int _lowerLeftCellX;
	protected int _lowerLeftCellY;
	protected int _numberOfCellsX;
	protected int _numberOfCellsY;
	protected float _cellSize;
	protected int _compressionMethod;
	protected int _sizeofCompressedElements;
	protected float _compressionScaleFactor;
	protected float _compressionBase;
	protected float _maxDataValue;
	protected float _minDataValue;
	protected float _meanDataValue;
	protected int _numberOfRanges;
	/**
	 * Empty rather than null, so write produces an empty "ranges" entry and toString lists no
	 * limits until setRangeInfo is called.
	 */
	protected float[] _rangeLimitTable = new float[0];
	protected int[] _numberEqualOrExceedingRangeLimit = new int[0];
	protected boolean _verbose;

	public GridInfo() {
	}

	public int getGridType() { return _gridType; }
	public int getDataType() { return _dataType; }
	public String getDataUnits() { return _dataUnits; }
	public int getLowerLeftCellX() { return _lowerLeftCellX; }
	public int getLowerLeftCellY() { return _lowerLeftCellY; }
	public int getNumberOfCellsX() { return _numberOfCellsX; }
	public int getNumberOfCellsY() { return _numberOfCellsY; }
	public float getCellSize() { return _cellSize; }
	public float getMaxDataValue() { return _maxDataValue; }
	public float getMinDataValue() { return _minDataValue; }
	public float getMeanValue() { return _meanDataValue; }

	/** For each range limit, the number of cells equal to or above it */
	public int[] getNumEqual() {
		return _numberEqualOrExceedingRangeLimit;
	}

	public void setDataType(int dataType) {
		_dataType = dataType;
	}

	public void setDataUnits(String units) {
		// A null unit becomes "", so write never puts a null value into the header.
		_dataUnits = units == null ? "" : units;
	}

	public void setParameterInfo(String units, int dataType) {
		setDataUnits(units);
		_dataType = dataType;
	}

	public void setGridTimes(HecTime start, HecTime end) {
		// Each time is copied, so later changes to the caller's HecTime objects do not reach this
		// info; a null gives an undefined time.
		_startTime = start == null ? new HecTime() : new HecTime(start);
		_endTime = end == null ? new HecTime() : new HecTime(end);
	}

	/** Sets the times from Java dates (taken as UTC) */
	public void setGridTimes(Date start, Date end) {
		// A null date leaves that time undefined, because HecTime.set(Date) treats null that way.
		_startTime = new HecTime(start);
		_endTime = new HecTime(end);
	}

	public void setCellInfo(int lowerLeftCellX, int lowerLeftCellY, int numberOfCellsX,
		int numberOfCellsY, float cellSize) {
		_lowerLeftCellX = lowerLeftCellX;
		_lowerLeftCellY = lowerLeftCellY;
		_numberOfCellsX = numberOfCellsX;
		_numberOfCellsY = numberOfCellsY;
		_cellSize = cellSize;
	}

	public void setCompressionInfo(int method, int sizeOfCompressedElements, float scaleFactor,
		float base) {
		_compressionMethod = method;
		_sizeofCompressedElements = sizeOfCompressedElements;
		_compressionScaleFactor = scaleFactor;
		_compressionBase = base;
	}

	/** Sets the range limits; counts are those of cells at or above each (see GridData.updateStatistics) */
	public void setRangeInfo(int numberOfRanges, float[] limits, int[] counts) {
		_numberOfRanges = numberOfRanges;
		_rangeLimitTable = limits;
		_numberEqualOrExceedingRangeLimit = counts;
	}

	/** With verbose mode, toString adds the range table */
	public void setVerboseMode(boolean verbose) {
		_verbose = verbose;
	}

	/** Reads the start time from a grid pathname's D part ("31DEC1999:2400"); @return 0, or -1 */
	public static int getStartTimeFromPath(String pathname, HecTime time) {
		return partTime(pathname, 3, time);
	}

	/** Reads the end time from a grid pathname's E part; @return 0, or -1 */
	public static int getEndTimeFromPath(String pathname, HecTime time) {
		return partTime(pathname, 4, time);
	}

	/**
	 * The part index selects an entry of the vector returned by parseDssPath. A text such as
	 * "31DEC1999:2400" is split at the colon and parsed as "31DEC1999 2400", giving 2400 of that
	 * day. A missing colon or an unparseable date marks the time undefined and returns -1. A null
	 * parse result returns -1 and leaves the time untouched.
	 */
	private static int partTime(String pathname, int part, HecTime time) {
		java.util.Vector parts = hec.heclib.dss.DSSPathname.parseDssPath(pathname);
		if (parts == null) {
			return -1;
		}
		String s = ((String)parts.get(part)).trim();
		int colon = s.indexOf(':');
		if (colon < 0 || time.set(s.substring(0, colon), s.substring(colon + 1)) != 0) {
			time.setUndefined();
			return -1;
		}
		return 0;
	}

	// ------------------------------------------------------------ kept with the record

	/** Writes the items into a record header */
	void write(Map header) {
		header.put("gridType", String.valueOf(_gridType));
		header.put("dataType", String.valueOf(_dataType));
		header.put("dataUnits", _dataUnits);
		// Times are stored as minutes since the start of day 0. An undefined time writes
		// Integer.MIN_VALUE, which the time helper turns back into an undefined time.
		header.put("startTime", String.valueOf(_startTime.getMinutes()));
		header.put("endTime", String.valueOf(_endTime.getMinutes()));
		header.put("cells", _lowerLeftCellX + " " + _lowerLeftCellY + " " + _numberOfCellsX + " "
			+ _numberOfCellsY + " " + _cellSize);
		header.put("compression", _compressionMethod + " " + _sizeofCompressedElements + " "
			+ _compressionScaleFactor + " " + _compressionBase);
		// Limits are joined with single spaces and no leading separator, so an empty table writes
		// "". Counts are joined the same way below.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _rangeLimitTable.length; i++) {
			sb.append(i == 0 ? "" : " ").append(_rangeLimitTable[i]);
		}
		header.put("ranges", sb.toString());
		header.put("statistics", _maxDataValue + " " + _minDataValue + " " + _meanDataValue);
		StringBuilder counts = new StringBuilder();
		for (int i = 0; i < _numberEqualOrExceedingRangeLimit.length; i++) {
			counts.append(i == 0 ? "" : " ").append(_numberEqualOrExceedingRangeLimit[i]);
		}
		header.put("rangeCounts", counts.toString());
	}

	/** Reads the items from a record header */
	void read(Map header) {
		// The keys from gridType through compression and ranges must be present and numeric.
		// Otherwise a cast, split or parse throws. The rangeCounts and statistics keys are
		// optional.
		_gridType = Integer.parseInt((String)header.get("gridType"));
		_dataType = Integer.parseInt((String)header.get("dataType"));
		_dataUnits = (String)header.get("dataUnits");
		_startTime = time((String)header.get("startTime"));
		_endTime = time((String)header.get("endTime"));
		String[] c = ((String)header.get("cells")).split(" ");
		setCellInfo(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]),
			Integer.parseInt(c[3]), Float.parseFloat(c[4]));
		c = ((String)header.get("compression")).split(" ");
		setCompressionInfo(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Float.parseFloat(c[2]),
			Float.parseFloat(c[3]));
		String r = (String)header.get("ranges");
		// "".split(" ") yields one empty string, which Float.parseFloat rejects, so an empty entry
		// must give an empty array.
		c = r.length() == 0 ? new String[0] : r.split(" ");
		float[] limits = new float[c.length];
		for (int i = 0; i < c.length; i++) {
			limits[i] = Float.parseFloat(c[i]);
		}
		String n = (String)header.get("rangeCounts");
		// Without counts in the header, each limit gets a count of zero. Counts that are present
		// take their own length, which can differ from the number of limits.
		int[] counts = new int[limits.length];
		if (n != null && n.length() > 0) {
			c = n.split(" ");
			counts = new int[c.length];
			for (int i = 0; i < c.length; i++) {
				counts[i] = Integer.parseInt(c[i]);
			}
		}
		setRangeInfo(limits.length, limits, counts);
		String s = (String)header.get("statistics");
		// A missing statistics entry leaves the previous max, min and mean unchanged.
		if (s != null) {
			c = s.split(" ");
			_maxDataValue = Float.parseFloat(c[0]);
			_minDataValue = Float.parseFloat(c[1]);
			_meanDataValue = Float.parseFloat(c[2]);
		}
	}

	/**
	 * Turns stored minutes back into a time with minute granularity. For example, "1440" becomes
	 * 86400 seconds, which is day 1 at 0. normalizeMidnight then turns that into day 0 at 2400.
	 */
	private static HecTime time(String minutes) {
		HecTime t = new HecTime();
		int m = Integer.parseInt(minutes);
		if (m != HecTime.UNDEFINED_TIME) {
			t.set(m);
		}
		return t;
	}

	/** The kind of grid info a grid type is held in */
	static GridInfo forType(int gridType) {
		switch (gridType) {
			case HRAP_GRID: return new HrapInfo();
			case ALBERS_GRID: return new AlbersInfo();
			case SPECIFIED_GRID: return new SpecifiedGridInfo();
			default: return new GridInfo();
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Grid Type: ").append(_gridType).append('\n');
		sb.append("Data Type: ").append(_dataType).append('\n');
		sb.append("Data Units: ").append(_dataUnits).append('\n');
		// Date style 4 gives a form such as "02JAN2000, 01:00". An undefined time prints as an
		// empty string.
		sb.append("Start Time: ").append(_startTime.dateAndTime(4)).append('\n');
		sb.append("End Time: ").append(_endTime.dateAndTime(4)).append('\n');
		sb.append("Lower Left Cell: (").append(_lowerLeftCellX).append(", ").append(_lowerLeftCellY).append(")\n");
		sb.append("Number of Cells: ").append(_numberOfCellsX).append(" x ").append(_numberOfCellsY).append('\n');
		sb.append("Cell Size: ").append(_cellSize).append('\n');
		sb.append("Compression Method: ").append(_compressionMethod).append('\n');
		sb.append("Max Data Value: ").append(_maxDataValue).append('\n');
		sb.append("Min Data Value: ").append(_minDataValue).append('\n');
		sb.append("Mean Data Value: ").append(_meanDataValue).append('\n');
		if (_verbose) {
			sb.append("Range Limit Table (limit: cells at or above)\n");
			for (int i = 0; i < _rangeLimitTable.length; i++) {
				// A limit with no matching entry in the counts array prints 0, since read can
				// leave the two arrays with different lengths.
				sb.append("  ").append(_rangeLimitTable[i]).append(": ")
					.append(i < _numberEqualOrExceedingRangeLimit.length ? _numberEqualOrExceedingRangeLimit[i] : 0)
					.append('\n');
			}
		}
		return sb.toString();
	}
}
