package hec.dssgui;

import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManagerRemote;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.Vector;

/**
 * Reads and writes the records of one DSS file, by data reference or by container. The remote
 * flag is kept for callers that ask; the records are reached through the file name either way.
 */
public class CombinedDataManager
{
	private final boolean _remote;
	public final HecDSSUtilities _dataManager = new HecDSSUtilities();
	/** The server's access to the file, when the file is remote (null otherwise) */
	public HecDataManagerRemote _dataManagerRemote;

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

	/** @param mustExist true fails (negative status) when the file does not exist yet */
	public int setDSSFileName(String dssFileName, boolean mustExist)
	{
		return _dataManager.setDSSFileName(dssFileName, mustExist);
	}

	public String DSSFileName()
	{
		String name = _dataManager.DSSFileName();
		return name == null ? "" : name;
	}

	/** @return the local access to the file (a HecDSSUtilities) */
	public Object dataManager()
	{
		return _dataManager;
	}

	public static boolean doesDSSFileExist(String dssFileName)
	{
		return HecDSSFileAccess.doesDSSFileExist(dssFileName);
	}

	/** @return whether this manager's file is the named file */
	public boolean isSameFile(String dssFileName)
	{
		String name = DSSFileName();
		if (dssFileName == null || name.length() == 0)
			return false;
		if (name.equalsIgnoreCase(dssFileName))
			return true;
		return new File(name).getAbsoluteFile().equals(new File(dssFileName).getAbsoluteFile());
	}

	public boolean fileOpened()
	{
		return _dataManager.fileOpened();
	}

	/** @return 6 or 7, the DSS version of the file */
	public int getDssFileVersion()
	{
		return zinqir("VERS");
	}

	/** @return the file's integer setting named (see HecDataManager.zinqir) */
	public int zinqir(String parameter)
	{
		return _dataManager.zinqir(parameter);
	}

	public int numberRecords()
	{
		return _dataManager.numberRecords();
	}

	public boolean recordExists(String pathname)
	{
		return _dataManager.recordExists(pathname);
	}

	/** @return the record's words, for comparing records; null when there is no such record */
	public short[] readRawShorts(String pathname)
	{
		_dataManager.setPathname(pathname);
		return _dataManager.readRawShorts();
	}

	/** @return 0, or a negative status; the records deleted last can be had back */
	public int undelete(Vector pathnames)
	{
		return _dataManager.undelete(pathnames);
	}

	public boolean checkForSevereError()
	{
		return _dataManager.checkForSevereFileError();
	}

	/** Gives the number of records of the running operation and the one it is at. */
	public void getProcessStatus(int[] numberRecords, int[] currentRecord)
	{
		_dataManager.getProcessStatus(numberRecords, currentRecord);
	}

	public void clearStatus()
	{
		_dataManager.clearStatus();
	}

	/** Asks the running operation to stop at the next record. */
	public void setInterrupt(boolean interrupt)
	{
		_dataManager.setInterrupt(interrupt);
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

	/** Reads a time series with its missing values kept. @return 0, or -1 if there is no such data */
	public int readData(DataReference ref, TimeSeriesContainer tsc)
	{
		return readData(ref, tsc, false);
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
