/*
 * A DSS file store: the DataStore fields plus a file path, which read picks up from the
 * dss-filepath child and toXml writes back.
 */
package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * A DSS file data store; its path is the text of a dss-filepath child.
 */
public class DataStoreFile extends DataStore
{
  private static final long serialVersionUID = 1L;
  public static final String TYPE = "dssfile";
  private String _dssFilePath;

  public DataStoreFile(String id)
  {
    super(TYPE, id);
  }

  void read(Element e)
  {
    // getChildTextTrim gives null when there is no such child, and toXml then adds no dss-filepath
    // element.
    _dssFilePath = e.getChildTextTrim("dss-filepath");
  }

  public Element toXml()
  {
    Element e = super.toXml();
    if (_dssFilePath != null)
      e.addContent(new Element("dss-filepath").setText(_dssFilePath));
    return e;
  }

  public String getDssFilePath()
  {
    return _dssFilePath;
  }

  public void setDssFilePath(String dssFilePath)
  {
    _dssFilePath = dssFilePath;
  }
}
