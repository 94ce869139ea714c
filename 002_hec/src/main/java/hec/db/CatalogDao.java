package hec.db;

import hec.data.meta.Catalog;

/**
 * Reads the catalogs of the database. Masks use * for any run of characters and ? for one, and
 * match without case; a null argument does not filter.
 */
public interface CatalogDao extends DataAccessObject {
  /** Every series of every office. */
  Catalog getTimeSeriesCatalog() throws DbIoException;

  /**
   * The series whose id matches tsIdMask, whose location is in the location group (category and
   * group), whose series is in the series group, and that belong to the office.
   */
  Catalog getTimeSeriesCatalog(String tsIdMask, String locCategoryId, String locGroupId, String tsCategoryId,
      String tsGroupId, String officeId) throws DbIoException;

  Catalog getLocationCatalog() throws DbIoException;

  Catalog getLocationCatalog(String locCategoryId, String locGroupId, String officeId) throws DbIoException;

  Catalog getLocationGroupCatalog() throws DbIoException;

  Catalog getLocationGroupCatalog(String officeId) throws DbIoException;

  Catalog getTsGroupCatalog(String officeId) throws DbIoException;

  Catalog getParameterCatalog() throws DbIoException;

  Catalog getStateCatalog() throws DbIoException;

  Catalog getCountyCatalog() throws DbIoException;

  Catalog getTimeZoneCatalog() throws DbIoException;
}
