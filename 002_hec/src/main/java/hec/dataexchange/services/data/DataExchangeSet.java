/*
 * Holds one exchange set: two data store references, an office, an optional realtime source store,
 * the last exchange time, an optional time window and the mappings between the stores. fromXml and
 * toXml convert it to and from a JDOM element. Reference A is the first datastore-ref child and B
 * the second, and toXml writes them back in that order, so the A/B roles survive a round trip.
 * renameDataStore carries a store id change through the references, the realtime source and every
 * mapping.
 */
package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.exception.IllegalTimeException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * A set of mappings between two data stores, of an office. A realtime set is exchanged when its
 * realtime source store changes; its last update and time window track what was exchanged. Kept as
 * &lt;dataexchange-set id="" office-id="" realtime-source-id="" last-update="" start="" end=""&gt;
 * with two &lt;datastore-ref id=""/&gt; and a mapping set.
 */
public class DataExchangeSet extends XmlSerializable
{
  private static final long serialVersionUID = 1L;
  public static final String ELEMENT = "dataexchange-set";
  private String _id;
  private String _officeId;
  private DataStoreRef _dataStoreRefA;
  private DataStoreRef _dataStoreRefB;
  private String _realtimeSourceId;
  private Long _lastUpdate;
  private TimeWindow _timeWindow;
  /**
   * Starts empty so a set built by the constructor, or read from XML without a mapping set child,
   * still has one.
   */
  private MappingSet _mappingSet = new MappingSet();

  public DataExchangeSet(String id, String officeId, String dataStoreIdA, String dataStoreIdB)
  {
    _id = id;
    _officeId = officeId;
    _dataStoreRefA = new DataStoreRef(dataStoreIdA);
    _dataStoreRefB = new DataStoreRef(dataStoreIdB);
  }

  public static DataExchangeSet fromXml(Element e, Map<String, DataStore> stores) throws DataExchangeXmlException
  {
    @SuppressWarnings("unchecked")
    List<Element> refs = e.getChildren("datastore-ref");
    // Exactly two references are required; one or three are both rejected.
    if (refs.size() != 2)
      throw new DataExchangeXmlException("A " + ELEMENT + " needs two datastore-ref elements");
    DataExchangeSet set = new DataExchangeSet(attribute(e, "id", true), attribute(e, "office-id", false),
        attribute(refs.get(0), "id", true), attribute(refs.get(1), "id", true));
    set._realtimeSourceId = attribute(e, "realtime-source-id", false);
    String last = attribute(e, "last-update", false);
    // Held as epoch milliseconds; a value that is not a whole number makes Long.valueOf throw
    // NumberFormatException.
    set._lastUpdate = last == null ? null : Long.valueOf(last);
    String start = attribute(e, "start", false);
    String end = attribute(e, "end", false);
    // A window is made when either bound is present; the missing bound is passed as null, so
    // start="100" alone gives a window (100, null).
    if (start != null || end != null)
      set._timeWindow = new TimeWindow(start == null ? null : Long.valueOf(start), end == null ? null : Long.valueOf(end));
    // The mapping set child is parsed against the given stores; without one the set keeps its
    // empty mapping set.
    Element mappings = e.getChild(MappingSet.ELEMENT);
    if (mappings != null)
      set._mappingSet = MappingSet.fromXml(mappings, stores);
    return set;
  }

  public String getElementName()
  {
    return ELEMENT;
  }

  public Element toXml()
  {
    Element e = new Element(ELEMENT);
    set(e, "id", _id);
    set(e, "office-id", _officeId);
    set(e, "realtime-source-id", _realtimeSourceId);
    set(e, "last-update", _lastUpdate);
    if (_timeWindow != null)
    {
      set(e, "start", _timeWindow.start());
      set(e, "end", _timeWindow.end());
    }
    // The references follow the attributes, A then B, and the mapping set comes last.
    for (DataStoreRef ref : new DataStoreRef[] {_dataStoreRefA, _dataStoreRefB})
      e.addContent(new Element("datastore-ref").setAttribute("id", ref.getId()));
    e.addContent(_mappingSet.toXml());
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

  public String getOfficeId()
  {
    return _officeId;
  }

  void setOfficeId(String officeId)
  {
    _officeId = officeId;
  }

  public DataStoreRef getDataStoreRefA()
  {
    return _dataStoreRefA;
  }

  public DataStoreRef getDataStoreRefB()
  {
    return _dataStoreRefB;
  }

  public MappingSet getMappingSet()
  {
    return _mappingSet;
  }

  public void setMappingSet(MappingSet mappingSet)
  {
    _mappingSet = mappingSet;
  }

  /**
   * Realtime depends only on a realtime source id being present; no check ties it to store A or B.
   */
  public boolean isRealtime()
  {
    return _realtimeSourceId != null;
  }

  public String getRealtimeSourceId()
  {
    return _realtimeSourceId;
  }

  /** The time of the last exchange; null when there was none. */
  public Timestamp getLastUpdate() throws IllegalTimeException
  {
    // Wraps the stored milliseconds, so setLastUpdate followed by getLastUpdate gives back the
    // same instant.
    return _lastUpdate == null ? null : new Timestamp(_lastUpdate);
  }

  public void setLastUpdate(Timestamp lastUpdate)
  {
    // Only the millisecond time is kept; null clears the last update.
    _lastUpdate = lastUpdate == null ? null : lastUpdate.getTime();
  }

  public TimeWindow getTimeWindow()
  {
    return _timeWindow;
  }

  /** Gives the set a new, empty time window and returns it. */
  public TimeWindow newTimeWindow()
  {
    _timeWindow = new TimeWindow();
    return _timeWindow;
  }

  void renameDataStore(String oldId, String newId)
  {
    // Store ids match case-insensitively, so renaming "dss1" also updates a reference spelled
    // "DSS1".
    for (DataStoreRef ref : new DataStoreRef[] {_dataStoreRefA, _dataStoreRefB})
      if (ref.getId().equalsIgnoreCase(oldId))
        ref.setId(newId);
    // Called on oldId, so a null realtime source compares false and is left alone.
    if (oldId.equalsIgnoreCase(_realtimeSourceId))
      _realtimeSourceId = newId;
    // Each mapping renames its own per-store entries too, keeping the set's references and the
    // mappings consistent.
    for (int i = 0; i < _mappingSet.size(); i++)
      _mappingSet.get(i).renameDataStore(oldId, newId);
  }
}
