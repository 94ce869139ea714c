/*
 * Names the ten database columns of the full location catalog and builds its catalog template from
 * them, with one display label per column in the same order.
 */
package hec.data.meta;

/**
 * The location catalog as the database gives it.
 */
public class FullLocationCatalogQuery
{
  public static final String[] COLUMNS = {"db_office_id", "location_id", "base_location_id", "sub_location_id",
      "state_initial", "county_name", "time_zone_name", "latitude", "longitude", "description"};

  public static CatalogTemplate getFullLocationCatalogTemplate()
  {
    return CatalogTemplateProducer.sorted(COLUMNS, new String[] {"Office", "Location", "Base Location", "Sub-Location",
        "State", "County", "Time Zone", "Latitude", "Longitude", "Description"});
  }
}
