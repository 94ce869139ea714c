/*
 * Declares a remote data list whose objects can be requested by a timestamp.
 */
package hec.watershed;

import hec.csinterface.RmiDataList;

import java.rmi.RemoteException;

public interface WatershedRmiDataList extends RmiDataList {
  public Object[] getObjects(long timeStamp)
          throws RemoteException;
}
