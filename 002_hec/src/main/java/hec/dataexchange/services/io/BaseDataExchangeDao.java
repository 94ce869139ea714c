package hec.dataexchange.services.io;

import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.MaxInterpolate;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the data of mappings from one data store and writes data read elsewhere into it.
 * Failures of single mappings go into the statistics rather than stopping the exchange.
 */
public interface BaseDataExchangeDao
{
  /** Hands over what the object works with, keyed by class (a DSSManager, ...). */
  void initialize(Map<Object, Object> initializer);

  Map<Object, Object> getInitializer();

  /** True when initialized with what it needs. */
  boolean isValid();

  List<MappedDataExchange> readData(MappingSet mappingSet, DataStore dataStoreA, DataStore dataStoreB,
      boolean readFromDataStoreA, long defaultStartTime, long defaultEndTime, TimeZone overrideTimeZone,
      MaxInterpolate maxInterpolate, DataExchangeStatisticsModel statistics, boolean exchangeFlaggedMappingsOnly,
      boolean exchangeChangedDataOnly);

  void writeData(DataAdapter sourceDataAdapter, List<MappedDataExchange> dataList, MaxInterpolate maxInterpolate,
      DataStore dataStoreA, DataStore dataStoreB, boolean readFromDataStoreA,
      DataExchangeStatisticsModel dataExchangeStatisticsModel);

  /** Reads the data this object's readData gives. */
  DataAdapter getDataAdapter();
}
