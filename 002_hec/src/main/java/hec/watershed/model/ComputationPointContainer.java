/*
 * Defines a store of model objects that can find objects by id or name, create and add new
 * objects, find a computation point near a map point or at a stream station within a tolerance,
 * and give a point's map location.
 */
package hec.watershed.model;

import hec.map.WorldPt;
import hec.model.DataObject;

public interface ComputationPointContainer
{
  public DataObject getObject(long objId);
  public DataObject getObject(String name);
  public ComputationPoint getComputationPointAt(WorldPt wpt, double tol);
  public DataObject newDataObject(String typeString, String defaultName);
  public DataObject addNewObject2(DataObject obj);
  public ComputationPoint getComputationPointAt(int streamId, double streamStation, double tol);
  public WorldPt getLocationForComputationPoint(ComputationPoint cp);
}
