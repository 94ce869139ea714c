package hec.dataexchange.services.engine;

import hec.csinterface.DSSManager;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.MaxInterpolate;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.io.BaseDataExchangeDao;
import hec.dataexchange.services.io.DataExchangeIoException;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.db.DataAccessFactory;
import hec.login.ServerSuiteUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import rma.util.lookup.Lookups;

/**
 * Exchanges one set once, over a time window, towards one of its two data stores: the mappings'
 * data are read from the other store and written to it. Each store is reached through the data
 * access object registered at the lookup path dataexchange/dao/&lt;store kind&gt; for its kind; the
 * destination's writes what the source's read, through the source's data adapter. Both get the
 * initializer (which may also hold a TimeZone overriding the mappings' zones and a MaxInterpolate);
 * without a DSSManager or a DataAccessFactory in it, the signed-in server suite's are handed on.
 */
public class BatchProcess implements Callable<DataExchangeStatisticsModel>
{
  private final DataExchangeConfiguration _configuration;
  private final String _officeId;
  private final String _setId;
  private final String _destDataStoreId;
  private final long _startTime;
  private final long _endTime;
  private final boolean _exchangeFlaggedMappingsOnly;
  private final boolean _exchangeChangedDataOnly;
  private final Map<Object, Object> _initializer = new HashMap<Object, Object>();
  private DataExchangeStatisticsModel _statistics;

  public BatchProcess(DataExchangeConfiguration configuration, String officeId, String setId, String destDataStoreId,
      long startTime, long endTime, boolean exchangeFlaggedMappingsOnly, boolean exchangeChangedDataOnly)
  {
    _configuration = configuration;
    _officeId = officeId;
    _setId = setId;
    _destDataStoreId = destDataStoreId;
    _startTime = startTime;
    _endTime = endTime;
    _exchangeFlaggedMappingsOnly = exchangeFlaggedMappingsOnly;
    _exchangeChangedDataOnly = exchangeChangedDataOnly;
  }

  public void initialize(Map<Object, Object> initializer)
  {
    _initializer.putAll(initializer);
  }

  /** The statistics of the last call; null before it. */
  public DataExchangeStatisticsModel getStatistics()
  {
    return _statistics;
  }

  private BaseDataExchangeDao dao(DataStore store) throws DataExchangeIoException
  {
    BaseDataExchangeDao dao = Lookups.forPath("dataexchange/dao/" + store.getElementName()).lookup(BaseDataExchangeDao.class);
    if (dao == null)
      throw new DataExchangeIoException("No data access for " + store.getElementName() + " data stores");
    if (_initializer.get(DSSManager.class) == null && ServerSuiteUtil.getDssManager() != null)
      _initializer.put(DSSManager.class, ServerSuiteUtil.getDssManager());
    if (_initializer.get(DataAccessFactory.class) == null && ServerSuiteUtil.getDataAccessFactory() != null)
      _initializer.put(DataAccessFactory.class, ServerSuiteUtil.getDataAccessFactory());
    dao.initialize(_initializer);
    if (!dao.isValid())
      throw new DataExchangeIoException("Data access for " + store.getId() + " is not set up");
    return dao;
  }

  public DataExchangeStatisticsModel call() throws DataExchangeIoException, DataExchangeXmlException
  {
    if (_configuration == null)
      throw new DataExchangeIoException("No data exchange configuration");
    if (_startTime > _endTime)
      throw new DataExchangeIoException("Start time after end time");
    DataExchangeSet set = _configuration.getDataExchangeSet(_officeId, _setId);
    if (set == null)
      throw new DataExchangeIoException("No data exchange set " + _setId);
    DataStore storeA = _configuration.getDataStore(set.getDataStoreRefA().getId());
    DataStore storeB = _configuration.getDataStore(set.getDataStoreRefB().getId());
    boolean readFromA = !storeA.getId().equalsIgnoreCase(_destDataStoreId);
    if (readFromA && !storeB.getId().equalsIgnoreCase(_destDataStoreId))
      throw new DataExchangeIoException("Data store " + _destDataStoreId + " is not in set " + _setId);
    TimeZone zone = (TimeZone) _initializer.get(TimeZone.class);
    MaxInterpolate maxInterpolate = (MaxInterpolate) _initializer.get(MaxInterpolate.class);
    _statistics = new DataExchangeStatisticsModel(_setId, zone);
    _statistics.setStartConfigTime(_startTime);
    _statistics.setEndConfigTime(_endTime);
    BaseDataExchangeDao reader = dao(readFromA ? storeA : storeB);
    BaseDataExchangeDao writer = dao(readFromA ? storeB : storeA);
    List<MappedDataExchange> data = reader.readData(set.getMappingSet(), storeA, storeB, readFromA, _startTime, _endTime,
        zone, maxInterpolate, _statistics, _exchangeFlaggedMappingsOnly, _exchangeChangedDataOnly);
    writer.writeData(reader.getDataAdapter(), data, maxInterpolate, storeA, storeB, readFromA, _statistics);
    return _statistics;
  }
}
