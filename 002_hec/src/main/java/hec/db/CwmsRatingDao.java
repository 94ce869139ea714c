package hec.db;

import hec.data.rating.IRatingSpecCatalog;
import hec.data.rating.IRatingSpecification;

import java.util.Date;
import java.util.NavigableMap;
import java.util.NavigableSet;

/**
 * Reads what ratings the database holds. Masks use * and ?; a leading '-' on a specification mask
 * is ignored.
 */
public interface CwmsRatingDao extends DataAccessObject {
  /** The effective dates, within [startTime, endTime] when given, of each matching specification. */
  NavigableMap<IRatingSpecification, NavigableSet<Date>> retrieveRatingDates(String specIdMask, String officeIdMask,
      Long startTime, Long endTime) throws DbIoException;

  IRatingSpecCatalog retrieveRatingSpecificationCatalog(String specIdMask, String officeIdMask) throws DbIoException, hec.data.DataSetException;
}
