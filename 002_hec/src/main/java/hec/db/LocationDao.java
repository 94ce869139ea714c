/*
 * Declares location operations for a data source: retrieve one location by template, list
 * templates by office and kind, and store, rename-and-update, delete or cascade-delete a location,
 * each reporting failure as DbIoException.
 */
package hec.db;

import hec.data.location.Location;
import hec.data.location.LocationTemplate;

import java.util.SortedSet;

public interface LocationDao extends DataAccessObject {

   /** Retrieve the specified location or return null if not found. */
   public Location retrieveLocation(LocationTemplate lt) throws DbIoException;

   public SortedSet<LocationTemplate> retrieveLocationTemplatesByKind(String catOfcId, String kindId)
      throws DbIoException;

   public void storeLocation(Location loc) throws DbIoException;

   public void renameAndUpdateLocation(Location oldLoc, Location newLoc) throws DbIoException;

   public void deleteLocation(Location loc) throws DbIoException;

   public void deleteLocationCascade(Location loc) throws DbIoException;
}
