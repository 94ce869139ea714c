/*
 * A CWMS series side of a mapping; MappedData.fromXml makes one when the store's kind is "cwms"
 * and reads the office-id attribute that toXml writes.
 */
package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * A series of a CWMS database: its time series id and office.
 */
public class Icwms_timeseries extends MappedData
{
  private static final long serialVersionUID = 1L;
  private final String _officeId;

  public Icwms_timeseries(String dataStoreId, String tsId, String units, String officeId)
  {
    super(dataStoreId, tsId, units);
    _officeId = officeId;
  }

  public String getCwmsTimeSeriesId()
  {
    // Stored as the MappedData data id, so setDataId changes this value too.
    return getDataId();
  }

  public String getOfficeId()
  {
    return _officeId;
  }

  public Element toXml()
  {
    Element e = super.toXml();
    set(e, "office-id", _officeId);
    return e;
  }
}
