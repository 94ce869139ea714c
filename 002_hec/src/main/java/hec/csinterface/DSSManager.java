/*
 * Declares the remote operations a client calls on the server's DSS manager. These cover reading
 * records, time series and data sets; writing values and data sets; listing and searching
 * pathnames; and whole-file work such as copy, paste, delete, rename, squeeze, catalog and import.
 * Every method throws RemoteException, so any call can fail in transit as well as in the file. The
 * file utilities name the DSS file they act on, and many of them return an int result.
 */
package hec.csinterface;

import hec.heclib.util.HecTime;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.ImportException;
import hec.model.ImportStatus;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Remote interface of the DSSManager server object.
 */
public interface DSSManager extends BaseDSSManager
{
	/**
	 * The read methods and the data set methods also declare FileNotFoundException, which keeps a
	 * missing file apart from a network failure.
	 */
	public DSSArrayContainer read(DSSIdentifier dssId) throws RemoteException, FileNotFoundException;
	/**
	 * close takes only the file name, so it acts on the file as a whole rather than on one record.
	 */
	public void close(String dssFileName) throws RemoteException;
	public String[] getPathnameList(DSSIdentifier id, boolean force) throws RemoteException;
	public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing) throws RemoteException, FileNotFoundException;
	public int recordType(DSSIdentifier dssId) throws RemoteException;
	/**
	 * Two overloads: one scans with a single string, the other takes the six pathname parts A to F
	 * separately.
	 */
	public Vector searchDSSPaths(DSSIdentifier id, String scanstring) throws RemoteException;
	public Vector searchDSSPaths(DSSIdentifier id, String partA, String partB, String partC, String partD, String partE, String partF) throws RemoteException;
	/** writes regular-interval values to the identifier's record; @return 0 on success */
	public int write(DSSIdentifier dssId, double[] values, int numberValues, boolean overwrite, boolean compress) throws RemoteException;
	/** reads a data set from a DSS file, derived to template dt when given */
	public hec.data.tx.DataSetTx readDataSet(String dssfile, String datapath, TimeZone tzSource, hec.data.tx.DataSetTxTemplate td, hec.data.tx.DataSetTxTemplate dt) throws RemoteException, FileNotFoundException, hec.data.tx.DSSTimeSeriesReadException;
	/**
	 * Differs from the overload above only by the added target time zone tzTarget.
	 */
	public hec.data.tx.DataSetTx readDataSet(String dssfile, String datapath, TimeZone tzSource, TimeZone tzTarget, hec.data.tx.DataSetTxTemplate td, hec.data.tx.DataSetTxTemplate dt) throws RemoteException, FileNotFoundException, hec.data.tx.DSSTimeSeriesReadException;
	/**
	 * Takes two long values, s and e, ahead of the path and takes no templates.
	 */
	public hec.data.tx.DataSetTx readDataSet(String dssfile, long s, long e, String datapath, TimeZone tz, TimeZone tzTarget) throws RemoteException, FileNotFoundException, hec.data.tx.DSSTimeSeriesReadException;
	/** writes a data set to a DSS file, combined with what is there by combinerule */
	public hec.data.extractpost.ExtractStatistic writeDataSet(String dssfile, hec.data.tx.DataSetTx dst, hec.data.tx.DataSetTxTemplate dt, String datapath, String dataprovider, TimeZone tz, int combinerule, boolean overrideprotection, hec.data.extractpost.ExtractStatistic stat) throws RemoteException, FileNotFoundException, hec.data.tx.DataSetTxEmptyException, hec.data.tx.DSSTimeSeriesWriteException, hec.data.tx.UtcIntervalOffsetMismatchException;
	/** File utilities on a DSS file, as HecDSSUtilities does them (through HecDSSUtilitiesRemote) */
	public void setDefaultDSSFileName(String name) throws RemoteException;
	public void cancelProcess(String DSSFileName) throws RemoteException;
	/**
	 * The pathname lists here are raw Vectors, so the compiler doesn't check their element type;
	 * the caller and the server must agree on it.
	 */
	public int copy(String DSSFileName, Vector pathnames) throws RemoteException;
	public int copyFile(String DSSFileName, String secondDSSFilename) throws RemoteException;
	public Vector copyPasteList(String DSSFileName) throws RemoteException;
	public Vector getPasteListPathnames(String DSSFileName) throws RemoteException;
	public int copyRecordsFrom(String fromDSSFilename, String toDSSFilename, Vector pathnameList) throws RemoteException;
	public int copyRecordsInto(String DSSFileName, String fromDSSFilename, Vector pathnameList) throws RemoteException;
	public int cut(String DSSFileName, Vector pathnameList) throws RemoteException;
	public int delete(String DSSFileName, Vector pathnameList) throws RemoteException;
	public int duplicateRecords(String DSSFileName, Vector pathnameList, Vector newPathnameList) throws RemoteException;
	public int paste(String DSSFileName, Vector pasteList) throws RemoteException;
	public int renameRecords(String DSSFileName, Vector pathnameList, Vector newPathnameList) throws RemoteException;
	public int squeeze(String DSSFileName) throws RemoteException;
	public int undelete(String DSSFileName, Vector pathnames) throws RemoteException;
	public int undoLastDelete(String DSSFileName) throws RemoteException;
	public Vector getLastDeletePathnames(String DSSFileName) throws RemoteException;
	public int checkAllPathnames(String DSSFileName) throws RemoteException;
	public int checkLinks(String DSSFileName) throws RemoteException;
	public int checkPathnameBins(String DSSFileName) throws RemoteException;
	public void fileStats(String DSSFileName) throws RemoteException;
	public void clearStatus(String DSSFileName) throws RemoteException;
	public short[] readRawShorts(String DSSFileName, String pathname) throws RemoteException;
	public int forceMultiUserAccess(String DSSFileName) throws RemoteException;
	/**
	 * The catalog type is an int code shared by createNewCatalog and getCatalogName.
	 */
	public int createNewCatalog(String DSSFileName, int catType) throws RemoteException;
	public String getCatalogName(String DSSFileName, int catType) throws RemoteException;
	public boolean isCatalogValid(String DSSFileName) throws RemoteException;
	public void done(String DSSFileName) throws RemoteException;
	/** fills numberRecs and currentRec and returns them, as a call over RMI fills only the server's copies */
	public int[][] getProcessStatus(String DSSFileName, int[] numberRecs, int[] currentRec) throws RemoteException;
	/**
	 * setInterrupt and cancelProcess both take only a file name, so a running process is
	 * identified by the file it works on.
	 */
	public void setInterrupt(String DSSFileName, boolean interrupt) throws RemoteException;
	/**
	 * importToDSS also throws ImportException and returns an ImportStatus rather than an int code.
	 */
	public ImportStatus importToDSS(String inputFile, int inputFileType, DSSIdentifier outID, String gridType,
		boolean dateInHeader, HecTime start, HecTime end, String units, int dataType) throws RemoteException, ImportException;
}
