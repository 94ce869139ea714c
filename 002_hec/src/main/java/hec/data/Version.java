package hec.data;

import java.io.Serializable;

/**
 * The version part of a time series id: a free name of up to 32 characters, without dots.
 */
public class Version implements Serializable
{
  private static final long serialVersionUID = 1L;

  public static final int MAX_LENGTH = 32;

  private String _version;

  public Version(String version) throws DataSetIllegalArgumentException
  {
    if (version == null || version.trim().length() == 0 || version.trim().length() > MAX_LENGTH
        || version.indexOf('.') >= 0)
    {
      throw new DataSetIllegalArgumentException("Bad version " + version);
    }
    _version = version.trim();
  }

  /** Renames the version; a bad name throws IllegalArgumentException. */
  public void setVersion(String version)
  {
    try
    {
      _version = new Version(version)._version;
    }
    catch (DataSetIllegalArgumentException e)
    {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Version && ((Version) o)._version.equalsIgnoreCase(_version);
  }

  @Override
  public int hashCode()
  {
    return _version.toUpperCase().hashCode();
  }

  @Override
  public String toString()
  {
    return _version;
  }
}
