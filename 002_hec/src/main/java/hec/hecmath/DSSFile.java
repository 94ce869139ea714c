package hec.hecmath;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.annotation.Scriptable;

import java.util.Arrays;
import java.util.Vector;

/**
 * A DSS file opened for scripts and tools (see DSS.open): read records into HecMath objects
 * over a time window, write them back, and list the catalog.
 */
@Scriptable
public class DSSFile
{
	private final CombinedDataManager _dataManager;
	private String _filename;
	private String _startTime = "";
	private String _endTime = "";

	public DSSFile(CombinedDataManager dataManager)
	{
		_dataManager = dataManager;
	}

	public void setFilename(String filename)
	{
		_filename = filename;
	}

	public String getFilename()
	{
		return _filename;
	}

	/**
	 * Sets the time window reads use.
	 * @param startTime e.g. "01Jan2000 0100" (empty for no window)
	 * @param endTime e.g. "31Jan2000 2400"
	 */
	public void setTimeWindow(String startTime, String endTime)
	{
		_startTime = startTime == null ? "" : startTime.trim();
		_endTime = endTime == null ? "" : endTime.trim();
	}

	/**
	 * Sets the time window from a string such as "01Jan2000 0100, 31Jan2000 2400" (any form
	 * HecTime.getTimeWindow reads); an empty or unreadable string clears it.
	 */
	public void setTimeWindow(String timeWindow)
	{
		HecTime start = new HecTime(), end = new HecTime();
		if (timeWindow != null && HecTime.getTimeWindow(timeWindow, start, end) == 0)
			setTimeWindow(start.dateAndTime(104), end.dateAndTime(104));
		else
			setTimeWindow("", "");
	}

	/** Reads a record over the file's time window. */
	public HecMath read(String pathname) throws HecMathException
	{
		return read(pathname, _startTime, _endTime, false);
	}

	/** Reads a record over the given time window. */
	public HecMath read(String pathname, String startTime, String endTime) throws HecMathException
	{
		return read(pathname, startTime, endTime, false);
	}

	/**
	 * Reads a time series or paired data record.
	 * @param startTime start of the time window (empty for the whole record)
	 * @param endTime end of the time window
	 * @param trimMissing whether missing values before the first and after the last valid value
	 *            of a time series are left out
	 * @throws DSSFileException if the record can't be read
	 */
	public HecMath read(String pathname, String startTime, String endTime, boolean trimMissing)
		throws HecMathException
	{
		int type = _dataManager.recordType(pathname);
		DataReference ref = new DataReference(pathname, _filename);
		boolean window = startTime != null && startTime.trim().length() > 0 && endTime != null
			&& endTime.trim().length() > 0;
		if (window)
		{
			HecTime start = new HecTime(startTime.trim()), end = new HecTime(endTime.trim());
			if (!start.isDefined() || !end.isDefined())
				throw new DSSFileException("Invalid time window: " + startTime + ", " + endTime);
			ref.setTimeWindow(start, end);
		}
		if (type >= 200 && type < 300)
		{
			PairedDataContainer pdc = new PairedDataContainer();
			if (_dataManager.readData(ref, pdc) != 0)
				throw new DSSFileException("Cannot read " + pathname + " from " + _filename);
			return HecMath.createInstance(pdc);
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		if ((type != 0 && type < 100) || type >= 200 || _dataManager.readData(ref, tsc, false) != 0
			|| tsc.numberValues == 0 && !window)
			throw new DSSFileException("Cannot read " + pathname + " from " + _filename);
		if (trimMissing)
			trim(tsc);
		return HecMath.createInstance(tsc);
	}

	private static void trim(TimeSeriesContainer tsc)
	{
		int first = 0, last = tsc.numberValues - 1;
		while (first <= last && HecMath.isMissing(tsc.values[first]))
			first++;
		while (last >= first && HecMath.isMissing(tsc.values[last]))
			last--;
		tsc.times = Arrays.copyOfRange(tsc.times, first, last + 1);
		tsc.values = Arrays.copyOfRange(tsc.values, first, last + 1);
		if (tsc.quality != null)
			tsc.quality = Arrays.copyOfRange(tsc.quality, first, last + 1);
		tsc.numberValues = tsc.times.length;
		if (tsc.numberValues > 0)
		{
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[tsc.numberValues - 1];
		}
	}

	/**
	 * Writes the data of a math object to this file under its pathname.
	 * @throws DSSFileException if the write fails
	 */
	public void write(HecMath math) throws HecMathException
	{
		DataContainer dc = math.getData();
		dc.fileName = _filename;
		if (_dataManager.writeData(dc) != 0)
			throw new DSSFileException("Cannot write " + dc.fullName + " to " + _filename);
	}

	/** @return every pathname in the file */
	public Vector getCatalogedPathnames()
	{
		return getCatalogedPathnames(null, false);
	}

	/**
	 * @param filter e.g. "C=FLOW,F=OBS" (part letter, "=", pattern with * wildcards), or text
	 *            the pathnames must hold; null or empty for all
	 */
	public Vector getCatalogedPathnames(String filter)
	{
		return getCatalogedPathnames(filter, false);
	}

	/**
	 * @param forceNew whether to make a new catalog first
	 */
	public Vector getCatalogedPathnames(String filter, boolean forceNew)
	{
		Vector pathnames = new Vector();
		if (filter == null || filter.trim().length() == 0)
			pathnames.addAll(Arrays.asList(_dataManager.getPathnameList(forceNew)));
		else
			_dataManager.searchDSSPaths(filter, pathnames);
		return pathnames;
	}

	public void close()
	{
		_dataManager.close();
	}
}
