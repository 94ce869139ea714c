/*
 * Prepares data exchange configurations for forecasts. It makes sure the base model-plugin and
 * DSS-file data stores exist, copies a configuration and renames its sets and stores to forecast
 * ids, points the forecast DSS store at a given file, resolves relative DSS paths against
 * directories, collects the base and forecast stores, and shifts dates between time zones. The id
 * helpers return the fixed base ids whatever forecast name is passed. Because of that, the rename
 * steps in convertBaseToForecast compare equal ids and skip, and the forecast name is used there
 * only in the log message.
 */
package hec.dataexchange.model;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class DxForecastUtil
{
	static Logger logger = Logger.getLogger(DxForecastUtil.class
		.getName());
	
	public static final String FORECAST_EXTRACT_DX_CONF_FILE = "forecast-extract.xml";
	public static final String FORECAST_POST_DX_CONF_FILE = "forecast-post.xml";

    public static final String FORECAST_MODEL_PLUGIN = "forecast-model-plugin";
    
	public static final String FORECAST_DSS = "forecast-dss";
	
	public static final String SHARED = "shared";
	public static final String POST = "post";
	public static final String EXTRACT = "extract";
	
	/**
	 * Returns FORECAST_MODEL_PLUGIN for every forecastName, so the forecast id equals the base id
	 * from getBaseDataModelPluginDataStoreId.
	 */
	public static String getForecastModelPluginDataStoreId(String forecastName)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(FORECAST_MODEL_PLUGIN);
		return sb.toString();
	}

	/**
	 * Like the plugin id, this ignores forecastName and always yields FORECAST_DSS.
	 */
	public static String getForecastDssFileDataStoreId(String forecastName)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(FORECAST_DSS);
		return sb.toString();
	}
	
	/**
	 * An instance method, unlike its neighbours; the match is exact and case-sensitive, and a null
	 * dataStoreId gives false.
	 */
	public boolean isForecastModelPluginDataStoreId(String dataStoreId, String forecastName)
	{
		return (FORECAST_MODEL_PLUGIN.equals(dataStoreId));
	}

	public boolean isForecastDssFileDataStoreId(String dataStoreId, String forecastName)
	{
		return (FORECAST_DSS.equals(dataStoreId));
	}

	public static String getBaseDataForecastDssFileDataStoreId() {
		return FORECAST_DSS;
	}
	
	public static String getBaseDataModelPluginDataStoreId() {
		return FORECAST_MODEL_PLUGIN;
	}
	
	/**
	 * Set ids are kept unchanged, so every entry in the rename map maps a name to itself.
	 */
	public static String getForecastDataExchangeSetId(String oldName, String forecastName) {
		return oldName;
	}
	
	public static DataExchangeConfiguration convertBaseToForecast(DataExchangeConfiguration configuration,
			String forecastName, String forecastDssFilePath) throws DataExchangeRenameException, DataExchangeXmlException {
		
		// Every later rename and path change is made on the object returned by copy(), not on the
		// argument passed in.
		configuration = (DataExchangeConfiguration) configuration.copy();
		logger.log(Level.INFO, "Converting base data configuration to forecast, " + forecastName);
		// Both office ids stay null and are handed as-is to renameDataExchangeSet.
		String sourceOfficeId = null;
		String destOfficeId = null;
		// The names are collected in one loop and renamed in a second, so no rename happens while
		// dataExchangeSetList is being traversed.
		Map<String,String> setNameMap = new HashMap<String,String>();
		List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
		for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
			
			String oldName = dataExchangeSet.getId();
			String newName = DxForecastUtil.getForecastDataExchangeSetId(oldName, forecastName);
			setNameMap.put(oldName, newName);
		
		}
		
		Set<Entry<String, String>> entrySet = setNameMap.entrySet();
		for (Entry<String, String> entry : entrySet) {
			String oldName = entry.getKey();
			String newName =  entry.getValue();
			// Unchanged names are skipped; with the current id helper this holds for every set.
			if (!newName.equals(oldName)) {
				configuration.renameDataExchangeSet(sourceOfficeId, oldName, destOfficeId, newName);
			}
		}
		
		
		String baseDataModelPluginId = DxForecastUtil.getBaseDataModelPluginDataStoreId();
		String forecastModelPluginId = DxForecastUtil.getForecastModelPluginDataStoreId(forecastName);
		// Equal ids skip the rename, which is always the case while both helpers return
		// FORECAST_MODEL_PLUGIN.
		if (!baseDataModelPluginId.equals(forecastModelPluginId)) {
			configuration.renameDataStore(baseDataModelPluginId, forecastModelPluginId);
		}
		
		String baseDataForecastDssFileId = DxForecastUtil.getBaseDataForecastDssFileDataStoreId();
		String forecastDssFileId = DxForecastUtil.getForecastDssFileDataStoreId(forecastName);
		if (!baseDataForecastDssFileId.equals(forecastDssFileId)) {
			configuration.renameDataStore(baseDataForecastDssFileId, forecastDssFileId);
		}
		
		// A lookup failure propagates as DataExchangeXmlException. A null or non-file store fails
		// the instanceof test and keeps its path.
		DataStore forecastDataStore = configuration.getDataStore(forecastDssFileId);
		if (forecastDataStore instanceof DataStoreFile) {
			((DataStoreFile)(forecastDataStore)).setDssFilePath(forecastDssFilePath);
		}
		return configuration;
	}
	
	public static void convertToAbsolutePaths(DataExchangeConfiguration configuration,
			String watershedDirectory,
			String forecastDirectory,
			String forecastName) throws DataExchangeXmlException {
		
		// The two forecast ids returned here decide which stores get the fixed forecast file and
		// which get relative-path resolution.
		List<String> forecastDataStoreIds = DxForecastUtil.getForecastDataStoreIds(forecastName);
		Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
		Set<Entry<String, DataStore>> entrySet = dataStoreMap.entrySet();
		for (Entry<String, DataStore> entry : entrySet) {
			
			DataStore dataStore = entry.getValue();
			if (dataStore == null) {
				continue;
			}
			// Forecast file stores always get "forecast.dss" inside forecastDirectory, whatever
			// path they held before.
			if (forecastDataStoreIds.contains(dataStore.getId())) {
				if(dataStore instanceof DataStoreFile) {
					DataStoreFile dataStoredssfile = (DataStoreFile)dataStore;
					String absPath = RMAIO.makeAbsolutePath(forecastDirectory, "forecast.dss");
					dataStoredssfile.setDssFilePath(absPath);
				}
			}
			else {
				if (dataStore instanceof DataStoreFile) {
					DataStoreFile dataStoredssfile = (DataStoreFile)dataStore;
					String dssFilePath = dataStoredssfile.getDssFilePath();
					// For other file stores, full paths are left alone, as are relative paths
					// containing "CWMS_HOME". Any other relative path, such as "data/base.dss", is
					// resolved against watershedDirectory.
					if (!RMAIO.isFullPath(dssFilePath)) {
						if (!dssFilePath.contains("CWMS_HOME")) {						
							String absPath = RMAIO.makeAbsolutePath(watershedDirectory, dssFilePath);
							dataStoredssfile.setDssFilePath(absPath);
						}
					}
				}
			}
		}
		// The stores were edited in place, and the same map is written back to the configuration.
		configuration.setDataStoreMap(dataStoreMap);
	}
	
	/**
	 * The list holds the model-plugin id first, then the DSS id.
	 */
	public static List<String> getForecastDataStoreIds(String forecastName) {
		
		String forecastModelPluginDataStoreId = getForecastModelPluginDataStoreId(forecastName);
		String forecastDssFileDataStoreId = getForecastDssFileDataStoreId(forecastName);
		List<String> destDataStoreIds = new ArrayList<String>();
		destDataStoreIds.add(forecastModelPluginDataStoreId);
		destDataStoreIds.add(forecastDssFileDataStoreId);
		return destDataStoreIds;
	}
	
	/**
	 * Adds the base model-plugin and DSS-file stores only when they are missing. A lookup that
	 * throws is treated like a missing store, while a failure in newDataStore propagates. A second
	 * call on the same configuration creates nothing if both lookups find their stores.
	 */
	public static void initializeBaseConfiguration(DataExchangeConfiguration configuration) throws DataExchangeXmlException {
		
		String baseDataModelPluginDataStoreId = getBaseDataModelPluginDataStoreId();
		String baseDataForecastDssFileDataStoreId = getBaseDataForecastDssFileDataStoreId();
		DataStore baseDataModelPluginDataStore = null;
		try {
			baseDataModelPluginDataStore = configuration.getDataStore(baseDataModelPluginDataStoreId);
		}
		catch (DataExchangeXmlException dexc) { }
		if (baseDataModelPluginDataStore == null) {
			configuration.newDataStore("model-plugin", baseDataModelPluginDataStoreId);
		}
		DataStore baseDataForecastDssFileDataStore = null;
		try {
			baseDataForecastDssFileDataStore = configuration.getDataStore(baseDataForecastDssFileDataStoreId);
		}
		catch (DataExchangeXmlException dexc) { }
		if (baseDataForecastDssFileDataStore == null) {
			configuration.newDataStore("dssfile", baseDataForecastDssFileDataStoreId);
		}
	}
	
	/**
	 * Returns up to four stores in the order base plugin, base DSS, forecast plugin, forecast DSS.
	 * Null results and lookup exceptions are skipped. Since the forecast ids currently equal the
	 * base ids, a store found here is added twice.
	 */
	public static List<XmlSerializable> getForecastDataStores(DataExchangeConfiguration dataExchangeConfiguration, String forecastName) {
		
		List<XmlSerializable> retval = new ArrayList<XmlSerializable>();
		
		String baseDataModelPluginDataStoreId = getBaseDataModelPluginDataStoreId();
		String baseDataForecastDssFileDataStoreId = getBaseDataForecastDssFileDataStoreId();
		String forecastModelPluginDataStoreId = getForecastModelPluginDataStoreId(forecastName);
		String forecastDssFileDataStoreId = getForecastDssFileDataStoreId(forecastName);
		
		try {		
			DataStore baseDataModelPluginDataStore = dataExchangeConfiguration.getDataStore(baseDataModelPluginDataStoreId);
			if (baseDataModelPluginDataStore != null) {
				retval.add(baseDataModelPluginDataStore);
			}
		}
		catch (DataExchangeXmlException dexc) { ; }

		try {
			DataStore baseDataForecastDssFileDataStore = dataExchangeConfiguration.getDataStore(baseDataForecastDssFileDataStoreId);
			if (baseDataForecastDssFileDataStore != null) {
				retval.add(baseDataForecastDssFileDataStore);
			}
		}
		catch (DataExchangeXmlException dexc) { ; }
		
		try {
			DataStore forecastModelPluginDataStore = dataExchangeConfiguration.getDataStore(forecastModelPluginDataStoreId);
			if (forecastModelPluginDataStore != null) {
				retval.add(forecastModelPluginDataStore);
			}
		}
		catch (DataExchangeXmlException dexc) { ; }

		try {
			DataStore forecastDssFileDataStore = dataExchangeConfiguration.getDataStore(forecastDssFileDataStoreId);
			if (forecastDssFileDataStore != null) {
				retval.add(forecastDssFileDataStore);
			}
		}
		catch (DataExchangeXmlException dexc) { ; }
		
		return retval;
	}

	/**
	 * Moves the instant by the difference between the two zones' offsets. For example, from UTC
	 * (offset 0) to a zone at -18,000,000 ms, the result is 18,000,000 ms, or five hours, earlier.
	 * Both offsets are taken at the source instant, not at the shifted one, and a null date throws
	 * NullPointerException at getTime.
	 */
	public static Date shiftTime(final Date date, final TimeZone fromTimeZone, final TimeZone toTimeZone)
	{
		final long srcMillis = date.getTime();
		
		final int fromOffsetMillis = fromTimeZone.getOffset(srcMillis);
		final int toOffsetMillis = toTimeZone.getOffset(srcMillis);
		
		final long dstMillis = srcMillis + (toOffsetMillis - fromOffsetMillis);
		return new Date(dstMillis);
	}
}
