package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * A data exchange configuration: the data stores by id, the exchange sets and the actions done
 * after an exchange. Kept as &lt;dataexchange-configuration&gt; holding datastore,
 * dataexchange-set and post-exchange elements.
 */
public class DataExchangeConfiguration extends XmlSerializable
{
  private static final long serialVersionUID = 1L;
  public static final String ELEMENT = "dataexchange-configuration";
  private Map<String, DataStore> _dataStoreMap = new LinkedHashMap<String, DataStore>();
  private final List<DataExchangeSet> _sets = new ArrayList<DataExchangeSet>();
  private PostExchange _postExchange = new PostExchange();

  public static DataExchangeConfiguration fromXml(Element e) throws DataExchangeXmlException
  {
    DataExchangeConfiguration conf = new DataExchangeConfiguration();
    for (Object child : e.getChildren(DataStore.ELEMENT))
    {
      DataStore store = DataStore.fromXml((Element) child);
      conf._dataStoreMap.put(store.getId(), store);
    }
    for (Object child : e.getChildren(DataExchangeSet.ELEMENT))
      conf._sets.add(DataExchangeSet.fromXml((Element) child, conf._dataStoreMap));
    conf._postExchange = PostExchange.fromXml(e.getChild(PostExchange.ELEMENT));
    return conf;
  }

  public String getElementName()
  {
    return ELEMENT;
  }

  public Element toXml()
  {
    Element e = new Element(ELEMENT);
    for (DataStore store : _dataStoreMap.values())
      e.addContent(store.toXml());
    for (DataExchangeSet set : _sets)
      e.addContent(set.toXml());
    e.addContent(_postExchange.toXml());
    return e;
  }

  /**
   * Checks that each set names two stores of the configuration and that the mapped data of its
   * mappings are kept in those stores.
   */
  public void validate() throws DataExchangeXmlException
  {
    for (DataExchangeSet set : _sets)
    {
      String a = set.getDataStoreRefA().getId();
      String b = set.getDataStoreRefB().getId();
      getDataStore(a);
      getDataStore(b);
      MappingSet mappings = set.getMappingSet();
      for (int i = 0; i < mappings.size(); i++)
        if (mappings.get(i).getMappedData(a) == null || mappings.get(i).getMappedData(b) == null)
          throw new DataExchangeXmlException("A mapping of set " + set.getId() + " is not between " + a + " and " + b);
    }
  }

  public Map<String, DataStore> getDataStoreMap()
  {
    return _dataStoreMap;
  }

  public void setDataStoreMap(Map<String, DataStore> dataStoreMap)
  {
    _dataStoreMap = dataStoreMap;
  }

  /** The store of that id; throws when there is none. */
  public DataStore getDataStore(String id) throws DataExchangeXmlException
  {
    DataStore store = _dataStoreMap.get(id);
    if (store == null)
      throw new DataExchangeXmlException("No data store " + id);
    return store;
  }

  /** Adds a store of a kind ("dssfile" makes a DataStoreFile) and returns it. */
  public DataStore newDataStore(String type, String id)
  {
    DataStore store = DataStoreFile.TYPE.equals(type) ? new DataStoreFile(id) : new DataStore(type, id);
    _dataStoreMap.put(id, store);
    return store;
  }

  /** Renames a store and every reference to it. */
  public void renameDataStore(String oldId, String newId) throws DataExchangeRenameException
  {
    DataStore store = _dataStoreMap.get(oldId);
    if (store == null)
      throw new DataExchangeRenameException("No data store " + oldId);
    if (_dataStoreMap.containsKey(newId))
      throw new DataExchangeRenameException("Data store " + newId + " already exists");
    Map<String, DataStore> renamed = new LinkedHashMap<String, DataStore>();
    for (Map.Entry<String, DataStore> e : _dataStoreMap.entrySet())
      renamed.put(e.getKey().equals(oldId) ? newId : e.getKey(), e.getValue());
    store.setId(newId);
    _dataStoreMap = renamed;
    for (DataExchangeSet set : _sets)
      set.renameDataStore(oldId, newId);
  }

  public List<DataExchangeSet> getDataExchangeSetList()
  {
    return _sets;
  }

  /** The set of that id and office (any office when officeId is null); null when there is none. */
  public DataExchangeSet getDataExchangeSet(String officeId, String id)
  {
    for (DataExchangeSet set : _sets)
      if (set.getId().equalsIgnoreCase(id) && (officeId == null || officeId.equalsIgnoreCase(set.getOfficeId())))
        return set;
    return null;
  }

  /** Renames a set, moving it to destOfficeId when that is given. */
  public void renameDataExchangeSet(String sourceOfficeId, String sourceId, String destOfficeId, String destId)
      throws DataExchangeRenameException
  {
    DataExchangeSet set = getDataExchangeSet(sourceOfficeId, sourceId);
    if (set == null)
      throw new DataExchangeRenameException("No data exchange set " + sourceId);
    String office = destOfficeId != null ? destOfficeId : set.getOfficeId();
    DataExchangeSet other = getDataExchangeSet(office, destId);
    if (other != null && other != set)
      throw new DataExchangeRenameException("Data exchange set " + destId + " already exists");
    set.setId(destId);
    set.setOfficeId(office);
  }

  public PostExchange getPostExchange()
  {
    return _postExchange;
  }
}
