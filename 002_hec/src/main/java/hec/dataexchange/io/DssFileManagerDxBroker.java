/*
 * Broker that ties the data exchange configuration to a DSSManager supplied through initialize.
 * getDataStoreMap keeps only the configured data stores whose URL matches the manager's server
 * URL. updateTimeWindows uses that map and, for each realtime set fed by one of those stores, asks
 * the manager which records in the source DSS file changed since the set's last update. For each
 * changed record it widens the set's time window, flags the mappings whose data id equals the
 * record's pathname, and moves the set's last-update time forward. Every method that reaches the
 * manager needs initialize to have run first, and isValid reports whether it has.
 */
package hec.dataexchange.io;

import hec.csinterface.DSSManager;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.engine.DefaultDxBroker;
import hec.dataexchange.services.engine.DxBroker;
import hec.dataexchange.services.engine.DxEngine;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.exception.IllegalTimeException;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DssFileManagerDxBroker extends DefaultDxBroker implements DxBroker
  {
  private Logger logger = Logger.getLogger(DssFileManagerDxBroker.class.getName());

  String dateFormat = "HH:mm:ss ddMMMyyyy";


  /**
   * Set only by initialize and null until then; getUrl and updateTimeWindows call through it.
   */
  private DSSManager _dssFM;

  public String getDataStoreId()
    {
    // Returns null, and setDataStoreId below ignores its argument; the class has no field for a
    // data store id.
    return null;
    }


  public void setDataStoreId(String databaseDataStoreId)
    {

    }

  public String getUrl()
    {
    try
      {
      return _dssFM.getServerUrl();
      }

    catch (RemoteException e)
      {
      // A RemoteException gives null, so getDataStoreMap then matches no data store.
      return null;
      }
    }


  private String getDssDataStoreFileName(DataStore dataStore)
    {
    DataStoreFile dssDataSource = null;
    // Only a DataStoreFile has a DSS file path; any other kind of store, or null, gives null.
    if (dataStore instanceof DataStoreFile)
      {
      dssDataSource = (DataStoreFile)dataStore;
      return dssDataSource.getDssFilePath();
      }
    return null;
    }

  /**
   * Get the DataStore information from the configuration
   * @throws DataExchangeXmlException
   */
  public  Map<String, DataStore>  getDataStoreMap()
          throws DataExchangeXmlException
    {

    DataExchangeConfiguration configuration = getDxConfigurationProvider().getConfiguration();
    Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();

    // With a null URL no store passes the test below, so the returned map is empty.
    String dssFmUrl = getUrl();
    Map<String, DataStore> dssDataStoreMap = new HashMap<String, DataStore>(dataStoreMap.size());
    for (String dataStoreId : dataStoreMap.keySet())
      {
      DataStore dataStore = dataStoreMap.get(dataStoreId);
      String dataStoreUrl = dataStore.getUrl();
      // The URLs are compared without regard to case.
      if (dssFmUrl != null && dssFmUrl.equalsIgnoreCase(dataStoreUrl))
        {
        dssDataStoreMap.put(dataStoreId, dataStore);
        }
      }
    return dssDataStoreMap;
    }


  public void  updateTimeWindows()
    {
    // The configuration is fetched again from the provider on every call.
    DataExchangeConfiguration configuration = getDxConfigurationProvider().getConfiguration();
    updateTimeWindows2(configuration);
    }

  /**
   * Widens the time windows of the realtime exchange sets to cover the updated dss records
   * and flags the matching mappings to be exchanged.
   *
   * @param configuration the DataExchangeConfiguration object
   */
  private void updateTimeWindows2(DataExchangeConfiguration configuration)
    {
    Map<String, DataStore>  dataStoreMap;
    try
      {
      // If the data stores cannot be read, the whole update is dropped and the error is logged at
      // FINER.
      dataStoreMap = getDataStoreMap();
      }
    catch (DataExchangeXmlException  e1)
      {
      String msg = "Error updating dss record times.";
      logger.log(Level.FINER, msg, e1);
      return;
      }
    List<DataExchangeSet>  dxSetList = configuration.getDataExchangeSetList();
    DxEngine dxEngine = getDxEngine();
    // Stays 0 when there is no engine; it is the fallback last-update time for any set whose own
    // time cannot be read.
    long engineLastUpdateTime = 0;
    if (dxEngine != null)
      engineLastUpdateTime = dxEngine.getDefaultLastUpdateTime();

    for (DataExchangeSet dxSet : dxSetList)
      {
      // Only realtime sets are handled, and only when their realtime source is one of this
      // manager's data stores.
      if (!dxSet.isRealtime())
        continue;
      String realtimeSourceId = dxSet.getRealtimeSourceId();
      if (!dataStoreMap.containsKey(realtimeSourceId))
        continue;
      DataStore realtimeDataStore = dataStoreMap.get(realtimeSourceId);
      if (realtimeDataStore == null)
        continue;

      Timestamp  dxSetLastUpdateTimeStamp = null;
      try
        {
        dxSetLastUpdateTimeStamp = dxSet.getLastUpdate();
        }
      catch (IllegalTimeException e)
        {
        // time is wrong so the engine's default last update time is used below
        }
      // The set's own timestamp wins, then the engine default, then 0.
      long lastUpdateTime = engineLastUpdateTime;
      if (dxSetLastUpdateTimeStamp != null)
        {
        lastUpdateTime = dxSetLastUpdateTimeStamp.getTime();
        }
      String realTimeDssFileName = getDssDataStoreFileName(realtimeDataStore);
      Map<String, Long>  fileTimeMap = new HashMap<String, Long>();
      // A single-entry map from the source file to the time from which the manager reports updated
      // records.
      fileTimeMap.put(realTimeDssFileName, lastUpdateTime);
      List<DSSIdentifier> identifierList;
      try
        {
        identifierList = _dssFM.recordsUpdated(fileTimeMap);
        // The list of records is built only when FINEST logging is enabled.
        if (logger.isLoggable(Level.FINEST))
          {
          StringBuilder sb = new StringBuilder();
          for (DSSIdentifier dssIdentifier : identifierList)
            {
            String filename = dssIdentifier.getFileName();
            String pathname = dssIdentifier.getDSSPath();
            if ( filename == null)
              continue;
            long lastWriteTime = dssIdentifier.getUpdateTime();
            HecTime startTime = dssIdentifier.getStartTime();
            HecTime endTime = dssIdentifier.getEndTime();
            Long mapLastUpdateTime = fileTimeMap.get(filename);
            sb.append("\n");
            if (filename != null)
              sb.append(filename);
            sb.append(":");
            if (pathname != null)
              sb.append(pathname);
            sb.append(";last write=");
            // Long.MIN_VALUE marks an unknown write time, so no date is printed.
            if (lastWriteTime != Long.MIN_VALUE)
              sb.append(new Date(lastWriteTime));
            sb.append(";time window=");
            if (startTime != null)
              sb.append(startTime.dateAndTime());
            sb.append(" to ");
            if (endTime != null)
              sb.append(endTime.dateAndTime());
            sb.append("\n");
            }
          if (!sb.toString().isEmpty())
            logger.log(Level.FINEST, sb.toString());
          }

        }
      catch (RemoteException e)
        {
        String msg = "Error updating dss record times.";
        logger.log(Level.FINE, msg, e);
        // A remote failure returns from the method, so later sets are not processed on this pass.
        return;
        }

      // for each of the updated records, widen the time window if need be
      for (DSSIdentifier identifier : identifierList)
        {
        String filename = identifier.getFileName();
        String pathname = identifier.getDSSPath();
        if ( filename == null)
          continue;
        long lastWriteTime = identifier.getUpdateTime();
        HecTime startTime = identifier.getStartTime();
        HecTime endTime = identifier.getEndTime();
        // Record start and end become milliseconds so they can be compared with the window bounds.
        long lstartTime = startTime.getTimeInMillis(0);
        long lendTime = endTime.getTimeInMillis(0);

        TimeWindow timeWindow = dxSet.getTimeWindow();
        if (timeWindow == null)
          {
          // A set with no time window gets a new one, which this loop then widens.
          timeWindow = dxSet.newTimeWindow();
          }

        // If the start cannot be read it stays Long.MAX_VALUE, so any record start is smaller and
        // becomes the window start.
        long twStartTime = Long.MAX_VALUE;
        try
          {
          twStartTime = timeWindow.getStartTime();
          }
        catch (IllegalTimeException e)
          {
          // field keeps its initial value
          }
        // The window only grows: with a start of 1000, a record starting at 800 moves it to 800,
        // while one starting at 1200 leaves it alone.
        if (lstartTime < twStartTime)
          {
          timeWindow.setStartTime(lstartTime);
          }
        // This is Long.MIN_VALUE + 1, so when the end cannot be read any record end is larger and
        // is taken.
        long twEndTime = -9223372036854775807L;
        try
          {
          twEndTime =  timeWindow.getEndTime();
          }
        catch (IllegalTimeException e)
          {
          // field keeps its initial value
          }
        if (lendTime > twEndTime)
          {
          timeWindow.setEndTime(lendTime);
          }

        // flag only the mappings whose data id matches this record's pathname, so other
        // time series in the same dss file are not flagged
        MappingSet mappingSet = dxSet.getMappingSet();
        // Each mapping in the set is checked against this record's pathname, ignoring case.
        for (int ii = 0; ii < mappingSet.size(); ii++)
          {
          Mapping mapping = mappingSet.get(ii);
          try
            {
            MappedData timeSeries = mapping.getMappedData(realtimeSourceId);
            String setTimeSeriesId = timeSeries.getDataId();
            if (pathname.equalsIgnoreCase(setTimeSeriesId))
              {
              mapping.setExchangeData(true);
              }
            }
          catch (DataExchangeXmlException  e)
            {
            String msg = "Error flagging mapping to be processed.";
            // A mapping whose data cannot be read is logged at FINER and skipped, and the loop
            // goes on.
            logger.log(Level.FINER, msg, e);
            }
          }

        // The new last update is one second after the record's write time, for example a write at
        // 5000 gives 6000.
        Timestamp timestamp = new Timestamp(lastWriteTime + 1000); // add 1 second
        // dxSetLastUpdateTimeStamp is read once per set, so while it is null every record
        // overwrites the last update and the last record in the list decides it.
        if (dxSetLastUpdateTimeStamp == null)
          {
          // the set has no last update yet, so take it from this record's write time
          dxSet.setLastUpdate(timestamp);
          continue;
          }
        long lastUpdate = dxSetLastUpdateTimeStamp.getTime();

        // A record with an unknown write time leaves the last update unchanged.
        if (lastWriteTime != Long.MIN_VALUE)
          {
          // The comparison is against the last update read before the loop, so each later record
          // that passes it overwrites the value set by an earlier one.
          if (lastWriteTime > lastUpdate)
            {
            // record was written after the set's last update, so move the last update forward
            dxSet.setLastUpdate(timestamp);
            }
          }
        }
      }
    }

  @Override
  public void initialize(Map<Object,Object> initializer)
    {
    // The base broker is initialized first, and then the manager is looked up under the DSSManager
    // class key.
    super.initialize(initializer);
    Object o = initializer.get(DSSManager.class);
    // A missing entry or one of another type leaves _dssFM as it was.
    if (o instanceof DSSManager)
      _dssFM = (DSSManager)o;
    }


  public boolean isValid()
    {
    // True only once initialize has supplied a manager.
    boolean tf = false;
    if (_dssFM != null)
      tf = true;
    return tf;
    }

  }
