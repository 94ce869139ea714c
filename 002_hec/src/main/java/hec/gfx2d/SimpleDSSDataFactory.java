package hec.gfx2d;

import hec.csinterface.DSSManager;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;

/**
 * Reads the time series of DSS records through a DSS manager (local or
 * remote) into SimpleDSSData for plotting.
 */
public class SimpleDSSDataFactory
{
  protected DSSManager _manager;

  public SimpleDSSDataFactory(DSSManager manager)
  {
    _manager = manager;
  }

  /** @return the data of the record in the time window (null or "" for all of it) */
  public SimpleDSSData newSimpleDSSData(String fileName, String pathname, String timeWindow)
    throws RemoteException, FileNotFoundException
  {
    DSSIdentifier id = new DSSIdentifier(fileName, pathname);
    if(timeWindow != null && timeWindow.length() > 0)
      id.setTimeWindow(timeWindow);
    TimeSeriesContainer tsc = _manager.readTS(id, false);
    if(tsc == null)
      return null;
    if(tsc.fullName == null)
      tsc.fullName = pathname;
    if(tsc.fileName == null)
      tsc.fileName = fileName;
    return new SimpleDSSData(id, tsc);
  }
}
