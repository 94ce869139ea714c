package hec.data;

import java.io.Serializable;

/**
 * The location part of a time series id: a base location, possibly with a sub location after
 * the first dash (Dam-Tailwater).
 */
public class LocationID implements Serializable
{
  private static final long serialVersionUID = 1L;

  public static final int MAX_LENGTH = 57;

  private String _base;
  private String _sub;

  public LocationID(String id) throws DataSetIllegalArgumentException
  {
    setLocation(id);
  }

  /**
   * @param id the location: a base location, optionally "-" and a sub location
   */
  public void setLocation(String id) throws DataSetIllegalArgumentException
  {
    if (id == null || id.trim().length() == 0 || id.trim().length() > MAX_LENGTH || id.indexOf('.') >= 0)
    {
      throw new DataSetIllegalArgumentException("Bad location " + id);
    }
    String s = id.trim();
    int dash = s.indexOf('-');
    _base = dash < 0 ? s : s.substring(0, dash);
    _sub = dash < 0 ? null : s.substring(dash + 1);
  }

  /** @return the whole location, base and sub location */
  public String getLocation()
  {
    return toString();
  }

  public String getBaseLocation()
  {
    return _base;
  }

  /** @return the sub location, or null */
  public String getSubLocation()
  {
    return _sub;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof LocationID && o.toString().equalsIgnoreCase(toString());
  }

  @Override
  public int hashCode()
  {
    return toString().toUpperCase().hashCode();
  }

  @Override
  public String toString()
  {
    return _sub == null ? _base : _base + "-" + _sub;
  }
}
