/*
 * Gives the template of the base-location catalog and converts between a location template and a
 * catalog row of office and location id.
 */
package hec.data.meta;

import hec.data.location.LocationTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base locations; rows of the full location catalog start with office and location id.
 */
public class BaseLocationCatalogQuery
{
  public static final String[] COLUMNS = {"base_location_id"};

  public static CatalogTemplate getBaseLocationCatalogTemplate()
  {
    // One visible column, sorted by it.
    return CatalogTemplateProducer.sorted(COLUMNS, new String[] {"Base Location"});
  }

  public static LocationTemplate convertToLocationTemplate(List<?> row)
  {
    // Reads cells 0 and 1 as office and location id, not the single template column.
    return new LocationTemplate((String) row.get(0), (String) row.get(1));
  }

  public static List<Object> convertToList(LocationTemplate location)
  {
    // A fresh ArrayList, so the row can be changed without touching the template.
    return new ArrayList<Object>(Arrays.asList(location.getOfficeId(), location.getLocationId()));
  }
}
