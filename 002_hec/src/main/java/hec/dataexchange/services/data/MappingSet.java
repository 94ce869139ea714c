/*
 * Holds an ordered list of mappings and converts it to and from a ts-mapping-set XML element.
 * fromXml reads the matching child elements in document order and hands the store map on to
 * Mapping.fromXml. toXml writes the mappings back in list order, so a round trip keeps their
 * order. The index-based accessors work directly on the one backing list.
 */
package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * The mappings of a set, in order. Kept as &lt;ts-mapping-set&gt;.
 */
public class MappingSet extends XmlSerializable
{
  private static final long serialVersionUID = 1L;
  public static final String ELEMENT = "ts-mapping-set";
  private final List<Mapping> _mappings = new ArrayList<Mapping>();

  public static MappingSet fromXml(Element e, Map<String, DataStore> stores) throws DataExchangeXmlException
  {
    MappingSet set = new MappingSet();
    // Children with other names are skipped, and an element with none gives an empty set.
    for (Object child : e.getChildren(Mapping.ELEMENT))
      set.add(Mapping.fromXml((Element) child, stores));
    return set;
  }

  public String getElementName()
  {
    return ELEMENT;
  }

  public Element toXml()
  {
    Element e = new Element(ELEMENT);
    for (Mapping m : _mappings)
      e.addContent(m.toXml());
    return e;
  }

  /** A copy holding no mappings. */
  public MappingSet copy()
  {
    return new MappingSet();
  }

  public int size()
  {
    return _mappings.size();
  }

  public Mapping get(int index)
  {
    return _mappings.get(index);
  }

  /**
   * The index must lie in 0..size()-1, or the list throws IndexOutOfBoundsException.
   */
  public void set(int index, Mapping mapping)
  {
    _mappings.set(index, mapping);
  }

  public void add(Mapping mapping)
  {
    _mappings.add(mapping);
  }

  public Mapping remove(int index)
  {
    return _mappings.remove(index);
  }

  /** Adds an empty mapping at the end and returns it. */
  public Mapping newMapping()
  {
    Mapping m = new Mapping();
    // The returned mapping is the object now held in the list, so filling it in changes this set.
    _mappings.add(m);
    return m;
  }
}
