/*
 * Reads and writes DSS data containers on a server and reports which records were updated after
 * given times. Every call can fail with RemoteException.
 */
package hec.csinterface;

import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Remote interface of the BaseDSSManager server object.
 */
public interface BaseDSSManager extends ControllableServer
{
	public PairedDataContainer readPairedDataContainer(DSSIdentifier id) throws RemoteException;
	public int write(DataContainer dc) throws RemoteException;
	public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean getRecordInfo, boolean removeMissing) throws RemoteException, FileNotFoundException;
	/**
	 * Map form of the single name and time query below, so several names can be checked in one
	 * remote call.
	 */
	public List<DSSIdentifier> recordsUpdated(Map<String, Long> fileTimeMap) throws RemoteException;
	public List<DSSIdentifier> recordsUpdated(String name, long startingUpdateTime) throws RemoteException;
}

