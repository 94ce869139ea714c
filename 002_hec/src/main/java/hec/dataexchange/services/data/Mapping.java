package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Pairs a series of data store A with one of data store B. It may be flagged for the next exchange
 * and may have its own time window. Kept as &lt;ts-mapping exchange="" start="" end=""&gt; holding
 * two &lt;ts&gt; elements.
 */
public class Mapping extends XmlSerializable
{
  private static final long serialVersionUID = 1L;
  public static final String ELEMENT = "ts-mapping";
  private MappedData _mappedDataA;
  private MappedData _mappedDataB;
  private boolean _exchangeData;
  private TimeWindow _timeWindow;

  public Mapping()
  {
  }

  /** A mapping read from its element; stores gives the data stores by id. */
  public static Mapping fromXml(Element e, Map<String, DataStore> stores) throws DataExchangeXmlException
  {
    Mapping m = new Mapping();
    @SuppressWarnings("unchecked")
    List<Element> ts = e.getChildren(MappedData.ELEMENT);
    if (ts.size() != 2)
      throw new DataExchangeXmlException("A " + ELEMENT + " needs two " + MappedData.ELEMENT + " elements");
    m._mappedDataA = MappedData.fromXml(ts.get(0), stores.get(ts.get(0).getAttributeValue("datastore-id")));
    m._mappedDataB = MappedData.fromXml(ts.get(1), stores.get(ts.get(1).getAttributeValue("datastore-id")));
    m._exchangeData = Boolean.parseBoolean(e.getAttributeValue("exchange"));
    String start = e.getAttributeValue("start");
    String end = e.getAttributeValue("end");
    if (start != null || end != null)
      m._timeWindow = new TimeWindow(start == null ? null : Long.valueOf(start), end == null ? null : Long.valueOf(end));
    return m;
  }

  public String getElementName()
  {
    return ELEMENT;
  }

  public Element toXml()
  {
    Element e = new Element(ELEMENT);
    set(e, "exchange", _exchangeData);
    if (_timeWindow != null)
    {
      set(e, "start", _timeWindow.start());
      set(e, "end", _timeWindow.end());
    }
    if (_mappedDataA != null)
      e.addContent(_mappedDataA.toXml());
    if (_mappedDataB != null)
      e.addContent(_mappedDataB.toXml());
    return e;
  }

  /** Side A; throws when the mapping has none. */
  public MappedData getMappedDataA() throws DataExchangeXmlException
  {
    if (_mappedDataA == null)
      throw new DataExchangeXmlException("Mapping has no side A");
    return _mappedDataA;
  }

  public void setMappedDataA(MappedData mappedData)
  {
    _mappedDataA = mappedData;
  }

  /** Side B; throws when the mapping has none. */
  public MappedData getMappedDataB() throws DataExchangeXmlException
  {
    if (_mappedDataB == null)
      throw new DataExchangeXmlException("Mapping has no side B");
    return _mappedDataB;
  }

  public void setMappedDataB(MappedData mappedData)
  {
    _mappedDataB = mappedData;
  }

  /** The side kept in the data store; null when neither side is. */
  public MappedData getMappedData(String dataStoreId) throws DataExchangeXmlException
  {
    if (_mappedDataA != null && _mappedDataA.getDataStoreId().equalsIgnoreCase(dataStoreId))
      return _mappedDataA;
    if (_mappedDataB != null && _mappedDataB.getDataStoreId().equalsIgnoreCase(dataStoreId))
      return _mappedDataB;
    return null;
  }

  /** Both sides are given, with ids. */
  public boolean isValid()
  {
    return _mappedDataA != null && _mappedDataB != null && _mappedDataA.getDataId() != null
        && _mappedDataB.getDataId() != null;
  }

  public boolean isExchangeData()
  {
    return _exchangeData;
  }

  public void setExchangeData(boolean exchangeData)
  {
    _exchangeData = exchangeData;
  }

  public TimeWindow getTimeWindow()
  {
    return _timeWindow;
  }

  void renameDataStore(String oldId, String newId)
  {
    for (MappedData d : new MappedData[] {_mappedDataA, _mappedDataB})
      if (d != null && d.getDataStoreId().equalsIgnoreCase(oldId))
        d.setDataStoreId(newId);
  }
}
