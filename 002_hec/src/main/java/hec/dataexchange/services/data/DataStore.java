package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * A place data is exchanged with: a kind ("dssfile", "cwms", "model-plugin", ...), an id, the
 * office it belongs to and the url of the server that serves it. Kept as
 * &lt;datastore type="" id="" office-id="" url=""/&gt;.
 */
public class DataStore extends XmlSerializable
{
  private static final long serialVersionUID = 1L;
  public static final String ELEMENT = "datastore";

  private final String _type;
  private String _id;
  private String _officeId;
  private String _url;

  public DataStore(String type, String id)
  {
    _type = type;
    _id = id;
  }

  /** A store of the kind its element names. */
  public static DataStore fromXml(Element e) throws DataExchangeXmlException
  {
    String type = attribute(e, "type", true);
    DataStore store = DataStoreFile.TYPE.equals(type) ? new DataStoreFile(attribute(e, "id", true))
        : new DataStore(type, attribute(e, "id", true));
    store._officeId = attribute(e, "office-id", false);
    store._url = attribute(e, "url", false);
    store.read(e);
    return store;
  }

  void read(Element e) throws DataExchangeXmlException
  {
  }

  /** The kind of store, which is also the name its mapped data are looked up under. */
  public String getElementName()
  {
    return _type;
  }

  public Element toXml()
  {
    Element e = new Element(ELEMENT);
    set(e, "type", _type);
    set(e, "id", _id);
    set(e, "office-id", _officeId);
    set(e, "url", _url);
    return e;
  }

  public String getId()
  {
    return _id;
  }

  void setId(String id)
  {
    _id = id;
  }

  public DataStoreRef getDataStoreRef()
  {
    return new DataStoreRef(_id);
  }

  public String getOfficeId()
  {
    return _officeId;
  }

  public void setOfficeId(String officeId)
  {
    _officeId = officeId;
  }

  public String getUrl()
  {
    return _url;
  }

  public void setUrl(String url)
  {
    _url = url;
  }
}
