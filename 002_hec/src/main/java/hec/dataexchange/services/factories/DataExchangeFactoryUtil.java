package hec.dataexchange.services.factories;

import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

import rma.util.lookup.Lookups;

/**
 * Builds and copies parts of a data exchange configuration with the factory registered for them
 * under a lookup path (META-INF/lookup/&lt;path&gt;/&lt;factory class&gt;), the path ending in the
 * element name of the part.
 */
public class DataExchangeFactoryUtil<T, F extends DataExchangeFactoryUtil.Factory<T>>
{
  /** Reads and copies one kind of part. */
  public interface Factory<T>
  {
    T buildInstance(Element element) throws DataExchangeXmlException;

    T copyInstance(T instance) throws DataExchangeXmlException;
  }

  private final Class<T> _type;
  private final Class<F> _factoryType;

  public DataExchangeFactoryUtil(Class<T> type, Class<F> factoryType)
  {
    _type = type;
    _factoryType = factoryType;
  }

  private F factory(String lookupPath) throws DataExchangeXmlException
  {
    F factory = Lookups.forPath(lookupPath).lookup(_factoryType);
    if (factory == null)
      throw new DataExchangeXmlException("No " + _type.getSimpleName() + " factory registered at " + lookupPath);
    return factory;
  }

  public T buildInstanceByPath(String lookupPath, Element element) throws DataExchangeXmlException
  {
    return factory(lookupPath).buildInstance(element);
  }

  public T copyInstanceByPath(String lookupPath, T instance) throws DataExchangeXmlException
  {
    return factory(lookupPath).copyInstance(instance);
  }
}
