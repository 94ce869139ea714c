/*
 * Names the two columns that pair base locations with sub-locations and builds their catalog
 * template with one label per column.
 */
package hec.data.meta;

/**
 * The sub-locations of each base location.
 */
public class SubLocationCatalogQuery
{
  public static final String[] COLUMNS = {"base_location_id", "sub_location_id"};

  public static CatalogTemplate getSubLocationCatalogTemplate()
  {
    return CatalogTemplateProducer.sorted(COLUMNS, new String[] {"Base Location", "Sub-Location"});
  }
}
