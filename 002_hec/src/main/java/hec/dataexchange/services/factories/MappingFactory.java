/*
 * Factory for single mappings. Building reads the element with an empty store map, so no data
 * store is passed in, and copying casts the mapping's copy() back to Mapping.
 */
package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.HashMap;

import org.jdom.Element;

/**
 * Reads and copies mappings.
 */
public class MappingFactory implements DataExchangeFactoryUtil.Factory<Mapping>
{
  public Mapping buildInstance(Element element) throws DataExchangeXmlException
  {
    // A new empty map is made for each call, so built mappings share no store map.
    return Mapping.fromXml(element, new HashMap<>());
  }

  public Mapping copyInstance(Mapping instance) throws DataExchangeXmlException
  {
    return (Mapping) instance.copy();
  }
}
