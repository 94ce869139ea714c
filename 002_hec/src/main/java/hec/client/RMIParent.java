/*
 * Exposes the RmiApp remote object held by an implementing component.
 */
package hec.client;

import hec.csinterface.RmiApp;

public interface RMIParent {
  
  public RmiApp getRMIObj();

}
