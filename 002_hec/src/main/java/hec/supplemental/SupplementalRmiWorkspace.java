package hec.supplemental;

import hec.csinterface.ComputableRmiWorkspace;
import hec.supplemental.model.ProgramOrderItem;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Supplemental Rma rmi workspace interface
 */
public interface SupplementalRmiWorkspace extends ComputableRmiWorkspace 
{  
  /**
   * returns the first index number to use for adding program IDs to
   * the group specified by grpName.  if there are no programs in 
   * the group, then zero is returned.
   * @param grpName Name.itemId to make a unique ID with
   */  
  public int getNextModelIndex(String grpName) throws RemoteException;
  
  /** 
   * get list of models for each group, for the chart legend
   * in the reports 
   * @param groupName Name.itemId to make a unique ID with
   */
   public Vector getOrderedModels(String groupName) throws RemoteException;
  
  /**
   * get list of default models (no models in any groups).
   * only models that have an index > 0 are returned.
   */  
  public Vector getOrderedModels() throws RemoteException;
  
  /** 
   * Loads a vector of supplemental models (default)
   * @return Vector of SupplementalModel objects
   * load all models form all groups
   */  
  public Vector getModels() throws RemoteException;
    
  /** 
   * Loads a vector of supplemental models for the specified groups
   * @param groupName Name.itemId to make a unique ID with
   * @return Vector of program id's
   */  
  public Vector getModels(String groupName) throws RemoteException;
  
  /** 
   * sets the model indexes for the specified group
   * @param models Vector of ordered program id's
   * @param groupName Name.itemId to make a unique ID with
   * @return true if successful
   */
  public boolean setModels(Vector models,String groupName) throws RemoteException;
  
  /** 
   * sets the model indexes for the specified group and sets
   * all others to zero - making them not displayed in report
   *  
   * @param models Vector of program objects with ordered indices
   * @param groupName Name.itemId to make a unique ID with
   * @param groupFilter used to limit which programs are zeroed
   *  out.  if groupFilter is -NONE- then all will be zeroed. if 
   *  groupFilter is an alternative name than either the default 
   *  ("") or the alt name ar zeroed.
   *  converted programs with groupFilter == "" are not zeroed
   * @return true if successful
   */
  public boolean setModels(Vector models,String groupName, String groupFilter) throws RemoteException;
  
  
  /** 
   * finds a ProgramOrderItem by a model num, optional group name.
   * this is for converting a model ID to a name - when modelNum
   * is retrieved from previously calculated model data
   * must retrieve the itemID from the values (item type = 1,2,3..) using
   * DataReference.getManagerItemId()
   */
  public ProgramOrderItem findProgram(String modelNum) throws RemoteException;
  /**
   * Overload of findProgram that also takes the group name. As a remote interface method it can
   * fail with RemoteException, which every caller must catch or declare.
   */
  public ProgramOrderItem findProgram(String grpName,String modelNum) throws RemoteException;

  /**
   * returns a list of all the model Programs for the defined ids
   */
  public Vector getAllPrograms(String grpName) throws RemoteException;
  
  /**
   * add a program to the system.
   * @param grpName The name of the forecast group
   * @param poi A ProgramOrderItem object
   * @return True if successful.
   */
  public boolean addProgram(String grpName,ProgramOrderItem poi) throws RemoteException;
  
  /**
   * delete a program from the system.
   * @param grpName The name of the forecast group
   * @param poi A ProgramOrderItem object
   * @return True if successful.
   */
  public boolean deleteProgram(String grpName,ProgramOrderItem poi) throws RemoteException;

  /**
   * update item: model program might have changed
   */
  public boolean updateProgram(ProgramOrderItem poi) throws RemoteException;  
  
}
