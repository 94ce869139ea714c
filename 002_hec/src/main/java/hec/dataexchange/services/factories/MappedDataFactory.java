package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * Reads and copies mapped data; registered per store kind and mapping kind.
 */
public class MappedDataFactory implements DataExchangeFactoryUtil.Factory<MappedData>
{
  public MappedData buildInstance(Element element) throws DataExchangeXmlException
  {
    return MappedData.fromXml(element, null);
  }

  public MappedData copyInstance(MappedData instance) throws DataExchangeXmlException
  {
    return (MappedData) instance.copy();
  }
}
