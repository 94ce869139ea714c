package hec.csinterface;

import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;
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
	public DSSArrayContainer read(DSSIdentifier dssId) throws RemoteException, FileNotFoundException;
	public void close(String dssFileName) throws RemoteException;
	public String[] getPathnameList(DSSIdentifier id, boolean force) throws RemoteException;
	public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing) throws RemoteException, FileNotFoundException;
	public int recordType(DSSIdentifier dssId) throws RemoteException;
	public Vector searchDSSPaths(DSSIdentifier id, String scanstring) throws RemoteException;
	public Vector searchDSSPaths(DSSIdentifier id, String partA, String partB, String partC, String partD, String partE, String partF) throws RemoteException;
}

