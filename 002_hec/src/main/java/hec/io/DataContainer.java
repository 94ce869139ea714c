package hec.io;

import java.io.Serializable;

/**
 * Base of the data containers: a plain holder of a data set's name, file, location and meta data.
 * The fields are public; the kinds add their own values (times and values, ordinates, text...).
 */
public abstract class DataContainer implements Serializable, Cloneable
{
  private static final long serialVersionUID = 1L;

  /** value of a missing or undefined number */
  public static final double UNDEFINED_DOUBLE = -3.4028234663852886E38;
  /** value of a missing or undefined time */
  public static final int UNDEFINED_TIME = Integer.MIN_VALUE;

  /** full name of the data set, for DSS its pathname */
  public String fullName;
  /** file the data set is kept in */
  public String fileName;
  /** location part of the name */
  public String location;
  /** watershed (group) part of the name */
  public String watershed;
  /** version part of the name */
  public String version;
  /** sub location, for names of the form base-sub */
  public String subLocation;
  /** set when the data was changed since it was read */
  public boolean modified;
  /** the data's own information, as the reader hands it on (e.g. a record info) */
  public Object otherInfo;
  /** free supplemental information as text */
  public String supplementalInfo;
  /** coordinates of the location */
  public double xOrdinate = UNDEFINED_DOUBLE;
  public double yOrdinate = UNDEFINED_DOUBLE;
  public double zOrdinate = UNDEFINED_DOUBLE;
  /** coordinate system, its id, the horizontal units and datum */
  public int coordinateSystem;
  public int coordinateID;
  public int horizontalUnits;
  public int horizontalDatum;
  /** vertical units and datum */
  public int verticalUnits;
  public int verticalDatum;
  /** description of the location */
  public String locationDescription;

  public DataContainer()
  {
  }

  /**
   * Copies the fields held here into the given container.
   */
  public void clone(DataContainer dc)
  {
    if (dc == null)
    {
      return;
    }
    dc.fullName = fullName;
    dc.fileName = fileName;
    dc.location = location;
    dc.watershed = watershed;
    dc.version = version;
    dc.subLocation = subLocation;
    dc.modified = modified;
    dc.otherInfo = otherInfo;
    dc.supplementalInfo = supplementalInfo;
    dc.xOrdinate = xOrdinate;
    dc.yOrdinate = yOrdinate;
    dc.zOrdinate = zOrdinate;
    dc.coordinateSystem = coordinateSystem;
    dc.coordinateID = coordinateID;
    dc.horizontalUnits = horizontalUnits;
    dc.horizontalDatum = horizontalDatum;
    dc.verticalUnits = verticalUnits;
    dc.verticalDatum = verticalDatum;
    dc.locationDescription = locationDescription;
  }

  /**
   * @return a copy of this container, arrays copied too
   */
  @Override
  public Object clone()
  {
    try
    {
      DataContainer dc = (DataContainer) super.clone();
      clone(dc);
      return dc;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }

  public String getFullName()
  {
    return fullName;
  }

  public void setFullName(String name)
  {
    fullName = name;
  }

  public String getFileName()
  {
    return fileName;
  }

  public void setFileName(String name)
  {
    fileName = name;
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean mod)
  {
    modified = mod;
  }

  @Override
  public String toString()
  {
    return fullName != null ? fullName : super.toString();
  }
}
