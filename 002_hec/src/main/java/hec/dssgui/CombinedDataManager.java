package hec.dssgui;

import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManagerRemote;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.data.cwmsRating.io.AbstractRatingContainer;
import hec.heclib.util.intArrayContainer;
import hec.heclib.util.stringContainer;
import hec.io.ArrayContainer;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Reads and writes the records of one DSS file, by data reference or by container. A remote file
 * also gets the server's access to it (its name and file manager); the records are reached through
 * the file name either way.
 */
public class CombinedDataManager
{
	protected boolean _remote;
	/** The time zone the viewer shows times in (null: as stored) */
	protected TimeZone _timeZone;
	/** The unit system values are shown in: 1 English, 2 SI, 3 as stored */
	protected int _unitSystem = 3;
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
		if (_remote)
		{
			_dataManagerRemote = new HecDataManagerRemote(hec.login.ServerSuiteUtil.getDssManager());
			_dataManagerRemote.setDSSFileName(dssFileName);
		}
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

	/** @return whether the file is open and can be read */
	public boolean fileAccessible()
	{
		return _dataManager.fileOpened() && !_dataManager.checkForSevereFileError();
	}

	/** @return whether records can be written to the file */
	public boolean writeAccess()
	{
		if (!fileAccessible())
			return false;
		File file = new File(DSSFileName());
		return !file.exists() || file.canWrite();
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}

	public void setDisplayUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	/** Limits a database catalog to identifiers holding the text; a DSS catalog is not filtered. */
	public void setTsSubStringFilter(String strFilter)
	{
	}

	/** Asks for the catalog to be made anew on the next listing. */
	public void setForceNewCatalog(boolean newCatalog)
	{
		if (newCatalog)
			_dataManager.getPathnameList(true);
	}

	/** @return the pathnames in the file, sorted; the date containers are left empty */
	public String[] getSortedPathnameList(intArrayContainer startDatesContainer,
		intArrayContainer endDatesContainer, boolean forceUpdate)
	{
		String[] names = getPathnameList(forceUpdate);
		if (names == null)
			return new String[0];
		names = names.clone();
		Arrays.sort(names);
		return names;
	}

	/**
	 * Fills the list with the pathnames matching the scan string (all of them if it is empty).
	 * @return the number of pathnames found
	 */
	public int searchDSSCatalog(String scanString, Vector pathnameList)
	{
		pathnameList.removeAllElements();
		_dataManager.searchDSSCatalog(scanString == null ? "" : scanString, pathnameList);
		return pathnameList.size();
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

	/**
	 * Reads each reference into the container at the same place of the list.
	 * @return the status of each read (0, or -1 if there is no such data)
	 */
	public int[] readData(ArrayList<DataReference> refs, ArrayList<TimeSeriesContainer> tscs, boolean removeMissing)
	{
		int[] status = new int[refs.size()];
		for (int i = 0; i < status.length; i++)
			status[i] = readData(refs.get(i), tscs.get(i), removeMissing);
		return status;
	}

	/** DSS files hold no array records here. @return -1 */
	public int readData(DataReference ref, ArrayContainer arrayContainer)
	{
		return -1;
	}

	/** Database ratings are not kept in DSS files. @return -1 */
	public int readData(DataReference ref, List<AbstractRatingContainer> ratingContainers)
	{
		return -1;
	}

	/** Database ratings are not kept in DSS files. @return -1 */
	public int writeData(AbstractRatingContainer ratingContainer)
	{
		return -1;
	}

	/** @return 0, or a negative status */
	public int writeData(TimeSeriesContainer tsc)
	{
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(DSSFileName());
		int status = ts.write(tsc);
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
			status = writeData((TimeSeriesContainer)dc);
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

	/** Copies records to the names at the same places in this file. @return 0, or -1 */
	public int duplicateRecords(Vector pathnameList, Vector newPathnameList)
	{
		return _dataManager.duplicateRecords(pathnameList, newPathnameList);
	}

	/**
	 * Copies records of this file into another DSS file (the other manager's, or the file named).
	 * @return 0, or -1 when some failed
	 */
	public int copyRecordsFrom(Object toDataManager, String toDSSFilename, Vector pathnameList)
	{
		String name = toDataManager instanceof CombinedDataManager
			? ((CombinedDataManager)toDataManager).DSSFileName() : toDSSFilename;
		return _dataManager.copyRecordsFrom(name, pathnameList);
	}

	/** @return 0, or a negative status */
	public int delete(Vector pathnameList)
	{
		return _dataManager.delete(pathnameList);
	}

	/** @return 0, or -1 when some failed */
	public int renameRecords(Vector pathnameList, Vector newPathnameList)
	{
		return _dataManager.renameRecords(pathnameList, newPathnameList);
	}

	/** Gives the file's setting named, as text and number. */
	public void zinqir(String parameter, stringContainer alpha, int[] numb)
	{
		_dataManager.zinqir(parameter, alpha, numb);
	}

	/** Sets a DSS setting (see HecDSSFileAccess.zset). */
	public void zset(String parameter, String alpha, int number)
	{
		HecDSSFileAccess.zset(parameter, alpha, number);
	}

	public void close()
	{
		_dataManager.close();
	}
}
