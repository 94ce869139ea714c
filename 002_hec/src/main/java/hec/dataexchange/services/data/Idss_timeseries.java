package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * A series of a DSS file: its pathname, DSS data type (INST-VAL, PER-AVER, ...) and the time zone
 * its times are in.
 */
public class Idss_timeseries extends MappedData
{
  private static final long serialVersionUID = 1L;
  private final String _type;
  private final String _timeZone;

  public Idss_timeseries(String dataStoreId, String pathname, String units, String type, String timeZone)
  {
    super(dataStoreId, pathname, units);
    _type = type;
    _timeZone = timeZone;
  }

  public void setPathname(String pathname)
  {
    setDataId(pathname);
  }

  public String getType()
  {
    return _type;
  }

  public String getTimeZone()
  {
    return _timeZone;
  }

  public Element toXml()
  {
    Element e = super.toXml();
    set(e, "dss-type", _type);
    set(e, "timezone", _timeZone);
    return e;
  }
}
