package hec.data.rating;

import hec.data.location.LocationTemplate;

import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;

/**
 * The rating specifications of a database, by location and rating template.
 */
public interface IRatingSpecCatalog
{
  Map<LocationTemplate, NavigableMap<IRatingTemplate, NavigableSet<IRatingSpecification>>> getSpecifications();
}
