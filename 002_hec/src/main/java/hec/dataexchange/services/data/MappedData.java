package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * One side of a mapping: the id of a series (a DSS pathname, a CWMS time series id) in a data store,
 * with the units it is exchanged in. Kept as &lt;ts datastore-id="" units=""&gt;id&lt;/ts&gt; with
 * attributes of its kind.
 */
public class MappedData extends XmlSerializable
{
  private static final long serialVersionUID = 1L;
  public static final String ELEMENT = "ts";
  private String _dataStoreId;
  private String _dataId;
  private String _units;

  public MappedData(String dataStoreId, String dataId, String units)
  {
    _dataStoreId = dataStoreId;
    _dataId = dataId;
    _units = units;
  }

  /** The mapped data of an element, of the kind that fits the store it names. */
  public static MappedData fromXml(Element e, DataStore store) throws DataExchangeXmlException
  {
    String storeId = attribute(e, "datastore-id", true);
    String id = e.getTextTrim();
    String units = attribute(e, "units", false);
    if (store instanceof DataStoreFile)
      return new Idss_timeseries(storeId, id, units, attribute(e, "dss-type", false), attribute(e, "timezone", false));
    if (store != null && "cwms".equals(store.getElementName()))
      return new Icwms_timeseries(storeId, id, units, attribute(e, "office-id", false));
    return new MappedData(storeId, id, units);
  }

  public String getElementName()
  {
    return ELEMENT;
  }

  public Element toXml()
  {
    Element e = new Element(ELEMENT);
    set(e, "datastore-id", _dataStoreId);
    set(e, "units", _units);
    if (_dataId != null)
      e.setText(_dataId);
    return e;
  }

  public String getDataStoreId()
  {
    return _dataStoreId;
  }

  void setDataStoreId(String dataStoreId)
  {
    _dataStoreId = dataStoreId;
  }

  public String getDataId()
  {
    return _dataId;
  }

  public void setDataId(String dataId)
  {
    _dataId = dataId;
  }

  public String getUnits()
  {
    return _units;
  }
}
