package hec.dataexchange.services.engine;

import hec.dataexchange.services.data.DataExchangeConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * What brokers share: the initializer they were given, the configuration (given as a
 * ConfigurationProvider, or as a DataExchangeConfiguration) and the engine (a DxEngine), each keyed
 * by its class.
 */
public abstract class DefaultDxBroker
{
  /** Gives the configuration in use. */
  public interface ConfigurationProvider
  {
    DataExchangeConfiguration getConfiguration();
  }

  private final Map<Object, Object> _initializer = new HashMap<Object, Object>();

  public void initialize(Map<Object, Object> initializer)
  {
    _initializer.putAll(initializer);
  }

  public Map<Object, Object> getInitializer()
  {
    return _initializer;
  }

  public ConfigurationProvider getDxConfigurationProvider()
  {
    Object p = _initializer.get(ConfigurationProvider.class);
    if (p instanceof ConfigurationProvider)
      return (ConfigurationProvider) p;
    final DataExchangeConfiguration conf = (DataExchangeConfiguration) _initializer.get(DataExchangeConfiguration.class);
    return () -> conf;
  }

  /** The engine; null when none was given. */
  public DxEngine getDxEngine()
  {
    return (DxEngine) _initializer.get(DxEngine.class);
  }
}
