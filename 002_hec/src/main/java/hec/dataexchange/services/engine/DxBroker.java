package hec.dataexchange.services.engine;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.Map;

/**
 * Serves the data stores of one server to the engine and keeps the realtime sets' windows up to
 * date with the changes there.
 */
public interface DxBroker
{
  void initialize(Map<Object, Object> initializer);

  boolean isValid();

  String getUrl();

  /** The stores of the configuration served by this broker. */
  Map<String, DataStore> getDataStoreMap() throws DataExchangeXmlException;

  void updateTimeWindows();
}
