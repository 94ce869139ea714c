/*
 * Holds the six components of a time series id, plus an optional office, the user's privilege and
 * a UTC interval offset. A string id is checked and split by parse, and each part becomes its
 * typed component. toString rebuilds the id from those components, and equality, hashing and
 * ordering all work on that rebuilt id, ignoring case. Only equals also compares the office, so
 * sorted collections keyed by descriptions treat ids that differ only by office as the same key.
 */
package hec.data.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Duration;
import hec.data.ITimeSeriesDescription;
import hec.data.Interval;
import hec.data.LocationID;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.data.Version;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Describes one time series by its id, Location.Parameter.ParameterType.Interval.Duration.Version,
 * and the office that owns it. Two descriptions are equal when office and id match (ignoring case).
 */
public class DescriptionTx implements ITimeSeriesDescription, Serializable, Comparable<DescriptionTx>
{
  private static final long serialVersionUID = 1L;

  /** The six parts of a time series id, in order. */
  public enum Parts
  {
    /**
     * The order of these constants is the order of the id's fields; parse indexes fields by
     * ordinal.
     */
    Location, Parameter, ParameterType, Interval, Duration, Version
  }

  /**
   * May be null; null matches only null in equals.
   */
  private String _officeId;
  private LocationID _locationID;
  private Parameter _parameter;
  private ParameterType _parameterType;
  private Interval _interval;
  private Duration _duration;
  private Version _version;
  private int _userPrivilege;
  /**
   * Integer.MIN_VALUE stands for an undefined offset.
   */
  private int _utcIntervalOffset = Integer.MIN_VALUE;

  public DescriptionTx(String timeSeriesId) throws DataSetIllegalArgumentException
  {
    this(null, timeSeriesId);
  }

  /**
   * Errors from parse or from any component's constructor propagate unchanged.
   */
  public DescriptionTx(String officeId, String timeSeriesId) throws DataSetIllegalArgumentException
  {
    _officeId = officeId;
    Map<Parts, String> parts = parse(timeSeriesId);
    _locationID = new LocationID(parts.get(Parts.Location));
    _parameter = new Parameter(parts.get(Parts.Parameter));
    _parameterType = new ParameterType(parts.get(Parts.ParameterType));
    _interval = new Interval(parts.get(Parts.Interval));
    _duration = new Duration(parts.get(Parts.Duration));
    _version = new Version(parts.get(Parts.Version));
  }

  /**
   * Leaves the office null and the privilege 0.
   */
  public DescriptionTx(LocationID locationID, Parameter parameter, ParameterType parameterType, Interval interval,
      Duration duration, Version version)
  {
    _locationID = locationID;
    _parameter = parameter;
    _parameterType = parameterType;
    _interval = interval;
    _duration = duration;
    _version = version;
  }

  /**
   * Shares the component objects with other, except the version, which is rebuilt from its string.
   */
  public DescriptionTx(DescriptionTx other)
  {
    _officeId = other._officeId;
    _locationID = other._locationID;
    _parameter = other._parameter;
    _parameterType = other._parameterType;
    _interval = other._interval;
    _duration = other._duration;
    try
    {
      _version = new Version(other._version.toString());
    }
    catch (DataSetIllegalArgumentException e)
    {
      // The checked exception is wrapped so the copy constructor declares none.
      throw new IllegalStateException(e);
    }
    _userPrivilege = other._userPrivilege;
    _utcIntervalOffset = other._utcIntervalOffset;
  }

  /**
   * Splits a time series id into its six dot-separated parts; none may be empty.
   */
  public static Map<Parts, String> parse(String timeSeriesId) throws DataSetIllegalArgumentException
  {
    if (timeSeriesId == null)
    {
      throw new DataSetIllegalArgumentException("No time series id");
    }
    // The -1 limit keeps trailing empty fields, so "A.B.C.D.E." yields six fields with an empty
    // last one and fails as having no Version instead of counting as five parts.
    String[] fields = timeSeriesId.trim().split("\\.", -1);
    // A dot inside any part adds a field, so such ids are rejected; for example, seven fields fail
    // here.
    if (fields.length != 6)
    {
      throw new DataSetIllegalArgumentException("Time series id " + timeSeriesId
          + " needs six parts: Location.Parameter.Type.Interval.Duration.Version");
    }
    // An EnumMap iterates in Parts order.
    Map<Parts, String> parts = new EnumMap<Parts, String>(Parts.class);
    for (Parts part : Parts.values())
    {
      String field = fields[part.ordinal()];
      if (field.length() == 0)
      {
        throw new DataSetIllegalArgumentException("Time series id " + timeSeriesId + " has no " + part);
      }
      parts.put(part, field);
    }
    return parts;
  }

  public String getOfficeId()
  {
    return _officeId;
  }

  public void setOfficeId(String officeId)
  {
    _officeId = officeId;
  }

  public LocationID getLocationID()
  {
    return _locationID;
  }

  public Parameter getParameter()
  {
    return _parameter;
  }

  public String getParameterId()
  {
    return _parameter.toString();
  }

  public ParameterType getParameterType()
  {
    return _parameterType;
  }

  public Interval getInterval()
  {
    return _interval;
  }

  public Duration getDuration()
  {
    return _duration;
  }

  public Version getVersion()
  {
    return _version;
  }

  public void setVersion(Version version)
  {
    _version = version;
  }

  /** The privilege the user holds on this series (see DescriptionTxCatalogQuery). */
  public int getUserPrivilege()
  {
    return _userPrivilege;
  }

  public void setUserPrivilege(int userPrivilege)
  {
    _userPrivilege = userPrivilege;
  }

  /** Seconds past each UTC interval at which regular values fall; Integer.MIN_VALUE when undefined. */
  public int getUtcIntervalOffset()
  {
    return _utcIntervalOffset;
  }

  public void setUtcIntervalOffset(int utcIntervalOffset)
  {
    _utcIntervalOffset = utcIntervalOffset;
  }

  /** The time series id. */
  public String toString()
  {
    return _locationID + "." + _parameter + "." + _parameterType + "." + _interval + "." + _duration + "." + _version;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof DescriptionTx))
    {
      return false;
    }
    DescriptionTx d = (DescriptionTx) o;
    // Ids match ignoring case, and offices match ignoring case, with null equal only to null.
    return toString().equalsIgnoreCase(d.toString())
        && (_officeId == null ? d._officeId == null : _officeId.equalsIgnoreCase(d._officeId));
  }

  public int hashCode()
  {
    // Office is left out of the hash, so objects that are equal still hash alike.
    return toString().toUpperCase().hashCode();
  }

  public int compareTo(DescriptionTx o)
  {
    // The office is ignored, so two descriptions that differ only by office compare as 0 even
    // though equals is false.
    return toString().compareToIgnoreCase(o.toString());
  }
}
