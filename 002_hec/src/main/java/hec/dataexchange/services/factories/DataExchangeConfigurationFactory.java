/*
 * Factory registered with DataExchangeFactoryUtil for whole configurations. Building hands the
 * element to DataExchangeConfiguration.fromXml, and copying uses the configuration's copy() and
 * casts the result back to the configuration type.
 */
package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * Reads and copies configurations.
 */
public class DataExchangeConfigurationFactory implements DataExchangeFactoryUtil.Factory<DataExchangeConfiguration>
{
  public DataExchangeConfiguration buildInstance(Element element) throws DataExchangeXmlException
  {
    return DataExchangeConfiguration.fromXml(element);
  }

  public DataExchangeConfiguration copyInstance(DataExchangeConfiguration instance) throws DataExchangeXmlException
  {
    return (DataExchangeConfiguration) instance.copy();
  }
}
