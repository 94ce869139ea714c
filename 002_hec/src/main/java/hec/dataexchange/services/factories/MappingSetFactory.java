package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.HashMap;

import org.jdom.Element;

/**
 * Reads mapping sets (their series then name no known stores) and copies them empty.
 */
public class MappingSetFactory implements DataExchangeFactoryUtil.Factory<MappingSet>
{
  public MappingSet buildInstance(Element element) throws DataExchangeXmlException
  {
    return MappingSet.fromXml(element, new HashMap<>());
  }

  public MappingSet copyInstance(MappingSet instance)
  {
    return instance.copy();
  }
}
