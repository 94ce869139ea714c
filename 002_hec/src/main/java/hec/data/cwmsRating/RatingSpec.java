/*
 * Pairs an office id with a rating specification id, takes the location from the text before the
 * first dot, and orders specs by office, then id, without case.
 */
package hec.data.cwmsRating;

import hec.data.location.LocationTemplate;
import hec.data.rating.IRatingSpecification;

import java.io.Serializable;

/**
 * A rating specification id, Location.IndParameters;DepParameter.TemplateVersion.SpecVersion, of an
 * office. Ordered and compared by office and id without case.
 */
public class RatingSpec implements IRatingSpecification, Comparable<RatingSpec>, Serializable
{
  private static final long serialVersionUID = 1L;
  private final String _officeId;
  private final String _specId;

  public RatingSpec(String officeId, String specId)
  {
    _officeId = officeId;
    _specId = specId;
  }

  public LocationTemplate getLocationRef()
  {
    return new LocationTemplate(_officeId, _specId.split("\\.", 2)[0]);
  }

  public int compareTo(RatingSpec o)
  {
    // String.valueOf turns a null office into the text "null", so a null office compares without
    // throwing.
    int c = String.valueOf(_officeId).compareToIgnoreCase(String.valueOf(o._officeId));
    return c != 0 ? c : _specId.compareToIgnoreCase(o._specId);
  }

  public boolean equals(Object o)
  {
    return o instanceof RatingSpec && compareTo((RatingSpec) o) == 0;
  }

  public int hashCode()
  {
    // Only the id is hashed, upper-cased, so specs differing just in office or in id case share a
    // hash.
    return _specId.toUpperCase().hashCode();
  }

  public String toString()
  {
    return _specId;
  }
}
