package hec.db;

import hec.data.level.ILocationLevel;
import hec.data.location.LocationTemplate;

import java.util.List;

/**
 * Reads location levels.
 */
public interface CwmsLevelDao extends DataAccessObject {
  /** The levels of the location (all locations when its id is null) of the template's office. */
  List<ILocationLevel> retrieveLocationLevelList(LocationTemplate locRef) throws DbIoException;
}
