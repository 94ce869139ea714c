/*
 * Builds a per-forecast extract configuration and runs it. The shared extract configuration is
 * read from the workspace "shared" folder and validated. It is then renamed for this forecast,
 * pointed at the forecast DSS file and written to the forecast directory. A time window is worked
 * out from the forecast run window, and the primary set is run, then the secondary set if the
 * configuration has one. Statistics are returned keyed by PRIMARY_EXTRACT and SECONDARY_EXTRACT,
 * and extractState records whether the whole run finished.
 */
package hec.dataexchange.model;

import hec.appInterface.Application;
import hec.appInterface.Workspace;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.engine.BatchProcess;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.heclib.util.HecTime;
import hec.lang.LongContainer;
import hec.lang.TimeStep;
import hec.model.IForecast;
import hec.model.RunTimeWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * This class provides a way for components to perform data exchange extracts for forecasts.
 * It also handles creating the forecast Dx configuration from the shared Dx configuration.
 */
public class CwmsDxForecastExtract extends CwmsDxForecastOperation implements Callable<Map<String,DataExchangeStatisticsModel>>
{
	/**
	 * The same file name is used for the shared source and the forecast copy; only the folder
	 * differs.
	 */
	public static final String CWMS_FORECAST_DX_CONF_FILE = "extract-configuration.xml";
	public static final String CWMS_EXTRACT = "extract";
	public static final String SECONDARY_EXTRACT = "secondary extract";
	public static final String PRIMARY_EXTRACT = "primary extract";
	/**
	 * Null until call() runs, then EXTRACT_IN_PROGRESS; if any step throws, it stays
	 * EXTRACT_IN_PROGRESS, because it becomes EXTRACT_SUCCESSFUL only after both batch runs
	 * return.
	 */
	private ExtractState extractState;
	
	public CwmsDxForecastExtract(Application app, Workspace wksp, IForecast forecast, TimeZone watershedTimeZone)
	{
		super(app,wksp,forecast,watershedTimeZone);
	}
	
	@Override
	public Map<String,DataExchangeStatisticsModel> call() throws Exception
	{		
		String sharedDxConfPath;
		String forecastDxConfPath;
		DataExchangeConfiguration sharedDxConf;
		DataExchangeConfiguration forecastDxConf;
		String destDataStoreId;
		String officeId;
		String forecastPrimaryDxSetId;
		String forecastSecondaryDxSetId;
		long sharedStartTime;
		long primaryEndTime;
		long secondaryEndTime;

		IForecast forecast = getForecast();
		extractState = ExtractState.EXTRACT_IN_PROGRESS;  

		sharedDxConfPath = this.getSharedDxConfPath(CWMS_FORECAST_DX_CONF_FILE);
		forecastDxConfPath = this.getForecastDxConfPath(CWMS_FORECAST_DX_CONF_FILE);
		sharedDxConf = readDxConfiguration(sharedDxConfPath);
		
		sharedDxConf.validate();
		
		String forecastDSSFilename = forecast.getForecastDSSFilename();
		// convertToForecast renames sets and the data store inside sharedDxConf itself and returns
		// that same object, so the two variables refer to one configuration from here on.
		forecastDxConf = convertToForecast(sharedDxConf,forecast, forecastDSSFilename);
		saveDxConfiguration(forecastDxConf, forecastDxConfPath);
		
		
		LongContainer lcSharedStartTime = new LongContainer();
		LongContainer lcPrimaryEndTime = new LongContainer();
		LongContainer lcSecondaryEndTime = new LongContainer();

		this.getTimeWindow(forecast, lcSharedStartTime, lcPrimaryEndTime, lcSecondaryEndTime);
		sharedStartTime = lcSharedStartTime._value;
		primaryEndTime = lcPrimaryEndTime._value;
		secondaryEndTime = lcSecondaryEndTime._value;
		
		destDataStoreId = getForecastDataStoreId();
		// A null office id matches the null office ids that convertToForecast uses when renaming,
		// so the set lookups below find the renamed sets.
		officeId = null; 
		forecastPrimaryDxSetId = getForecastPrimarySetId(forecast);
		forecastSecondaryDxSetId = getForecastSecondarySetId(forecast);
		
		BatchProcess primaryBatchProcess = getBatchProcess(forecastDxConf, officeId, forecastPrimaryDxSetId, destDataStoreId, sharedStartTime, primaryEndTime);
		BatchProcess secondaryBatchProcess = null;
		
		// The secondary set exists only if the shared configuration had a "secondary extract" set,
		// since convertToForecast renames it only when present.
		if(forecastDxConf.getDataExchangeSet(officeId, forecastSecondaryDxSetId) != null)
		{
			secondaryBatchProcess = getBatchProcess(forecastDxConf, officeId, forecastSecondaryDxSetId, destDataStoreId, sharedStartTime, secondaryEndTime);
		}
		
		// Primary statistics come from the return value of call(); secondary statistics are read
		// afterwards through getStatistics().
		DataExchangeStatisticsModel primaryStats = primaryBatchProcess.call();
		DataExchangeStatisticsModel secondaryStats=null;
		if(secondaryBatchProcess != null)
		{
			secondaryBatchProcess.call();
			secondaryStats=secondaryBatchProcess.getStatistics();
		}
		extractState = ExtractState.EXTRACT_SUCCESSFUL;
				
		Map<String,DataExchangeStatisticsModel> retval = new HashMap<String,DataExchangeStatisticsModel>();
		retval.put(PRIMARY_EXTRACT, primaryStats);
		// The key is always present, and its value is null when there is no secondary set.
		retval.put(SECONDARY_EXTRACT, secondaryStats);

		return retval;
	}

	@Override
	public String getSharedPrimarySetId() {
		return PRIMARY_EXTRACT;
	}

	@Override
	public String getSharedSecondarySetId() {
		return SECONDARY_EXTRACT;
	}

	@Override
	public String getForecastPrimarySetId(IForecast forecast) {
		// For a forecast named "Basin1" this gives "Basin1-primary extract", matching the name
		// convertToForecast gives the shared primary set.
		String forecastName = forecast.getName();
		StringBuffer sb = new StringBuffer(forecastName);
		sb.append("-");
		sb.append(PRIMARY_EXTRACT);
		return sb.toString();
	}

	@Override
	public String getForecastSecondarySetId(IForecast forecast) {
		String forecastName = forecast.getName();
		StringBuffer sb = new StringBuffer(forecastName);
		sb.append("-");
		sb.append(SECONDARY_EXTRACT);
		return sb.toString();
	}
	
	/**
	 * Returns extract start time in sharedStartTime.
	 * Returns extract end times in primary and secondary end time.
	 */
	public void getTimeWindow(IForecast forecast, LongContainer sharedStartTime, LongContainer primaryEndTime, LongContainer secondaryEndTime)
	{
		RunTimeWindow runTimeWindow = forecast.getRunTimeWindow();
		int timeStep = forecast.getTimestep();
		int timeIncrement = forecast.getTimeIncrementType();
		HecTime lookbackTime = new HecTime(runTimeWindow.getLookbackTime());
		HecTime forecastStartTime = new HecTime(runTimeWindow.getStartTime());
		HecTime forecastEndTime = new HecTime(runTimeWindow.getEndTime());
		
		HecTime extractStartTime = runTimeWindow.getExtractStartTime();
		// look back three time steps before the lookback time if extract start not specified.
		int timeStepInMinutes = TimeStep.getTimeStepMinutes(timeStep, timeIncrement);
		// Example with a 60-minute step and no extract start: a lookback of 12:00 moves back three
		// steps to 09:00.
		if(extractStartTime == null)
		{
			lookbackTime.subtract(3 * timeStepInMinutes);
		}
		else
		{
			extractStartTime = new HecTime(extractStartTime);
		}
		// Both end times move two steps later, so with a 60-minute step a forecast start of 18:00
		// gives a primary end of 20:00.
		forecastStartTime.add(2 * timeStepInMinutes);
		forecastEndTime.add(2 * timeStepInMinutes);
		
		TimeZone tz = getWatershedTimeZone();
		if(tz == null)
		{
			throw new IllegalArgumentException("Error, non-null watershed time zone is required.");
		}
		
		//Java getRawOffset returns milliseconds.
		//HecTime returns offset minutes
		int mils = tz.getRawOffset();
		// Raw offset ignores daylight saving; for example, -21600000 ms gives -360 minutes.
		int offsetMins = mils / 60000;
		
		if(extractStartTime == null)
		{
			// A given extract start time takes the place of the padded lookback time.
			sharedStartTime._value = lookbackTime.getTimeInMillis(offsetMins);
		}
		else
		{
			sharedStartTime._value = extractStartTime.getTimeInMillis(offsetMins);
		}
		primaryEndTime._value = forecastStartTime.getTimeInMillis(offsetMins);
		secondaryEndTime._value = forecastEndTime.getTimeInMillis(offsetMins);
	}
	
	public boolean getExtractSuccessful()
	{		
		// Returns false before call() and after any run that threw.
		return extractState == ExtractState.EXTRACT_SUCCESSFUL;
	}
	
	public boolean getSharedDxConfExists()
	{
		return getSharedDxConfExists(CWMS_FORECAST_DX_CONF_FILE);
	}
	
	public ExtractState getExtractState()
	{
		return extractState;
	}

}
