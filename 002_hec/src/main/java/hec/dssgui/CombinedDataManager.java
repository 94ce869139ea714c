package hec.dssgui;

import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

/**
 * Reads and writes the records of one DSS file, by data reference or by container. The remote
 * flag is kept for callers that ask; the records are reached through the file name either way.
 */
public class CombinedDataManager
{
	private final boolean _remote;
	private final HecDataManager _dataManager = new HecDataManager();

	public CombinedDataManager(boolean remote)
	{
		_remote = remote;
	}

	public boolean isRemote()
	{
		return _remote;
	}

	/** @return 0, or a negative status if the file can't be opened */
	public int setDSSFileName(String dssFileName)
	{
		return _dataManager.setDSSFileName(dssFileName);
	}

	public String DSSFileName()
	{
		return _dataManager.DSSFileName();
	}

	/** @return the pathnames in the file */
	public String[] getPathnameList(boolean forceNewCatalog)
	{
		return _dataManager.getPathnameList(forceNewCatalog);
	}

	/** Adds the pathnames a search selects (see HecDSSFileAccess.searchDSSPaths). */
	public void searchDSSPaths(String search, java.util.Vector pathnames)
	{
		_dataManager.searchDSSPaths(search, pathnames);
	}

	/** @return the record type (100-199 time series, 200-299 paired data), or 0 if none */
	public int recordType(String pathname)
	{
		return _dataManager.recordType(pathname);
	}

	/**
	 * Gives the first and last times, units and type of a time series record.
	 * @return 0, or -1 if there is no such record
	 */
	public int getTSRecordInfo(String pathname, HecTime first, HecTime last, stringContainer units,
		stringContainer type)
	{
		_dataManager.setPathname(pathname);
		return _dataManager.getTSRecordInfo(first, last, units, type);
	}

	/**
	 * Reads a time series over the reference's time window (all of it if it has none).
	 * @return 0, or -1 if there is no such data
	 */
	public int readData(DataReference ref, TimeSeriesContainer tsc, boolean removeMissing)
	{
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(DSSFileName());
		ts.setPathname(ref.pathname());
		HecTime start = new HecTime(), end = new HecTime();
		if (ref.getTimeWindow(start, end))
			ts.setTimeWindow(start, end);
		int status = ts.read(tsc, removeMissing);
		ts.done();
		return status;
	}

	/** @return 0, or -1 if there is no such data */
	public int readData(DataReference ref, PairedDataContainer pdc)
	{
		HecPairedData pd = new HecPairedData();
		pd.setDSSFileName(DSSFileName());
		pd.setPathname(ref.pathname());
		int status = pd.read(pdc);
		pd.done();
		return status;
	}

	/**
	 * Writes a time series or paired data to this file (the container's own file name is not
	 * used).
	 * @return 0, or a negative status
	 */
	public int writeData(DataContainer dc)
	{
		int status;
		if (dc instanceof TimeSeriesContainer)
		{
			HecTimeSeries ts = new HecTimeSeries();
			ts.setDSSFileName(DSSFileName());
			status = ts.write((TimeSeriesContainer)dc);
			ts.done();
		}
		else if (dc instanceof PairedDataContainer)
		{
			HecPairedData pd = new HecPairedData();
			pd.setDSSFileName(DSSFileName());
			pd.setPathname(dc.fullName);
			status = pd.write((PairedDataContainer)dc);
			pd.done();
		}
		else
			status = -1;
		return status;
	}

	public void close()
	{
		_dataManager.close();
	}
}
