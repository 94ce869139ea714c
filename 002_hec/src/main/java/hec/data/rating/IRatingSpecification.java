package hec.data.rating;

import hec.data.location.LocationTemplate;

/**
 * A rating specification; its toString is the specification id.
 */
public interface IRatingSpecification
{
  LocationTemplate getLocationRef();
}
