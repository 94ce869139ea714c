package hec.data.level;

import hec.data.location.LocationTemplate;

/**
 * A level of a location, such as flood stage; its toString is the level id.
 */
public interface ILocationLevel
{
  LocationTemplate getLocationRef();
}
