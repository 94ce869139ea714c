package hec.dataexchange.model;

import hec.appInterface.Application;
import hec.appInterface.Workspace;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Version;
import hec.data.tx.DescriptionTx;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.engine.BatchProcess;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingFactory;
import hec.dataexchange.services.factories.MappingSetFactory;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.model.IForecast;
import hec.model.IForecastRun;
import hec.model.RunTimeWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Posts forecast results using the shared post DataExchange configuration.
 */
public class CwmsDxForecastPost extends CwmsDxForecastOperation implements Callable<Map<String, DataExchangeStatisticsModel>> {

	/** Shared post key. */
	public static final String CWMS_POST = "post";

	/** Name of the Post Configuration File. */
	public static final String CWMS_FORECAST_DX_CONF_FILE = "post-configuration.xml";
	/**
	 * An F part made only of this marker is replaced with text from the alternative key.
	 */
	public static final char ALT_MARKER = '%';
	/**
	 * Version token replaced by the forecast start date, time and zone.
	 */
	public static final String FORECAST_START_TIME_SUBST = "$FORECASTSTARTTIME";
	/**
	 * Version token replaced by the alternative name.
	 */
	public static final String ALT_NAME_SUBST = "$ALTERNATIVENAME";

	private List<String> selectedForecastAltNames;
	private PostState postState;

	/**
	 * Pairs a selected alternative name with the key of its forecast run.
	 */
	private class ForecastAltNameKey {
		String altName;
		String altKey;

		public boolean isValid() {
			return altName != null && altName.isEmpty() == false && altKey != null && altKey.isEmpty() == false;
		}
	}

	/**
	 * Default Constructor
	 * 
	 * @param app
	 * @param wksp
	 * @param forecast
	 * @param watershedTimeZone
	 * @param selectedAltNames
	 */
	public CwmsDxForecastPost(Application app, Workspace wksp, IForecast forecast, TimeZone watershedTimeZone, List<String> selectedAltNames) {
		super(app, wksp, forecast, watershedTimeZone);
		this.selectedForecastAltNames = selectedAltNames;
	}

	@Override
	public Map<String, DataExchangeStatisticsModel> call() throws Exception {

		// Initialize the post results.
		this.postState = PostState.POST_IN_PROGRESS;

		// ------------------------------------------------------------ //
		// 1.) Get the forecast/application resources needed to post.
		// ------------------------------------------------------------ //
		super.getApplication();
		IForecast forecast = super.getForecast();
		super.getWorkspace();

		// The office id is left unset.
		String officeId = null;

		RunTimeWindow runtimewindow = forecast.getRunTimeWindow();

		// Determine post alternates.
		List<ForecastAltNameKey> altNameKeyList = new ArrayList<ForecastAltNameKey>();
		List runs = forecast.getForecastRuns();
		// Alternatives are matched to runs by run.toString(), ignoring case. Only the first
		// matching run is used. Names with no matching run are skipped without logging, and a name
		// listed twice is posted twice.
		for (String altName : this.selectedForecastAltNames) {
			for (int ii = 0; ii < runs.size(); ii++) {
				IForecastRun run = (IForecastRun) runs.get(ii);
				if (altName.equalsIgnoreCase(run.toString())) {
					ForecastAltNameKey altNameKey = new ForecastAltNameKey();
					altNameKey.altName = altName;
					altNameKey.altKey = run.getKey();
					// Both name and key must be non-empty, because the key supplies the F part
					// text and the name supplies the version text.
					if (altNameKey.isValid()) {
						altNameKeyList.add(altNameKey);
					} else {
						// Unable to post this run.
						Logger logger = Logger.getLogger(CwmsDxForecastPost.class.getName());
						logger.log(Level.INFO, "Unable to post invalid run, name: " + altNameKey.altName + " key: " + altNameKey.altKey);
					}
					break;
				}
			}
		}

		// --------------------------------------------------------------------------
		// 2). Get the shared post configuration.
		// --------------------------------------------------------------------------
		String sharedDxConfPath = getSharedDxConfPath(CWMS_FORECAST_DX_CONF_FILE);
		getForecastDxConfPath(CWMS_FORECAST_DX_CONF_FILE);
		DataExchangeConfiguration sharedDxConf = readDxConfiguration(sharedDxConfPath);
		sharedDxConf.validate();

		// --------------------------------------------------------------------------
		// 3). Convert the shared data exchange configuration to a
		// forecast data exchange configuration.
		// --------------------------------------------------------------------------
		String outdssfile = forecast.getOutDssPath();
		DataExchangeConfiguration forecastDxConf = super.convertToForecast(sharedDxConf, forecast, outdssfile);

		// --------------------------------------------------------------------------
		// 3.5 substitute alternatives
		// --------------------------------------------------------------------------
		HecTime startTime = runtimewindow.getLookbackTime();
		HecTime endTime = runtimewindow.getEndTime();

		TimeZone tz = this.getWatershedTimeZone();
		int mils = 0;
		if (tz != null) {
			mils = tz.getRawOffset(); // Milliseconds
		}
		// convert mils to (+/- GMT offset in min)
		int offsetMins = mils / 60000;

		// The posted window runs from the lookback time, not the forecast start time, through the
		// end time.
		long msStartTime = startTime.getTimeInMillis(offsetMins);
		long msEndTime = endTime.getTimeInMillis(offsetMins);

		// Substitution must come before the save so the saved file and the batch process both use
		// the expanded mappings.
		forecastDxConf = substAlternatives(forecast, forecastDxConf, altNameKeyList, officeId);
		String dxConfPath = getForecastDxConfPath(CWMS_FORECAST_DX_CONF_FILE);
		super.saveDxConfiguration(forecastDxConf, dxConfPath);

		// --------------------------------------------------------------------------
		// 4.) Get the post set id and destination data store id from the
		// forecast data exchange configuration.
		// --------------------------------------------------------------------------
		String postSetId = getForecastPrimarySetId(forecast);
		// This reads forecastDxConf after substitution; only the mapping set was replaced, so the
		// data store refs are unchanged.
		String destDataStoreId = getDestDataStoreId(forecast, forecastDxConf, officeId);

		// Create the batch process.
		BatchProcess batchProcess = getBatchProcess(forecastDxConf, officeId, postSetId, destDataStoreId, msStartTime, msEndTime);

		// Execute the post.
		DataExchangeStatisticsModel statistics = batchProcess.call();
		// Success is recorded only after batchProcess.call() returns without throwing.
		this.postState = PostState.POST_SUCCESSFUL;

		Map<String, DataExchangeStatisticsModel> retval = new HashMap<String, DataExchangeStatisticsModel>();
		// The statistics are returned under the single key "post".
		retval.put(CwmsDxForecastPost.CWMS_POST, statistics);

		return retval;
	}

	/**
	 * Returns the id of the post set data store that is not the forecast's source data store.
	 * 
	 * @param forecast
	 * @param forecastDxConf
	 * @param officeId
	 * @return String
	 * @throws DataExchangeXmlException
	 */
	private String getDestDataStoreId(IForecast forecast, DataExchangeConfiguration forecastDxConf, String officeId) throws DataExchangeXmlException {
		// Post has two dataStores - the datastore the forecast was run from
		// and the one specified to receive output of the post operation.
		String postSetName = getForecastPrimarySetId(forecast);
		String sourceDataStoreId = getForecastDataStoreId();

		DataExchangeSet postDxSet = forecastDxConf.getDataExchangeSet(officeId, postSetName);
		DataStore sourceDataStore = forecastDxConf.getDataStore(sourceDataStoreId);

		DataStoreRef sourceDataStoreRef = sourceDataStore.getDataStoreRef();

		// Reconcile data store references.
		DataStoreRef destDataStoreRef = null;
		DataStoreRef dataStoreRefA = postDxSet.getDataStoreRefA();
		DataStoreRef dataStoreRefB = postDxSet.getDataStoreRefB();
		// Any source ref not equal to A, including one that matches neither side, resolves to A as
		// the destination.
		if (sourceDataStoreRef.equals(dataStoreRefA)) {
			destDataStoreRef = dataStoreRefB;
		} else {
			destDataStoreRef = dataStoreRefA;
		}

		// Obtain the destination data store.
		DataStore destDataStore = forecastDxConf.getDataStore(destDataStoreRef.getId());

		// Get the dataStoreId
		return destDataStore.getId();
	}

	/**
	 * substAlternatives
	 * 
	 * Function reads from the forecastDx template and generates a new post
	 * configuration using substitution syntax and returns the completed
	 * configuration ready for use in a batch process.
	 * 
	 * @param forecast
	 * @param forecastDxConf
	 * @param altNameKeyList
	 * @param officeId
	 * @return a configuration ready for use in a batch process. (Ready to be
	 *         stored and serialized)
	 * @throws DataExchangeXmlException
	 * @throws DataSetIllegalArgumentException
	 */
	private DataExchangeConfiguration substAlternatives(IForecast forecast, DataExchangeConfiguration forecastDxConf, List<ForecastAltNameKey> altNameKeyList, String officeId) throws DataExchangeXmlException, DataSetIllegalArgumentException {

		String postSetName = getForecastPrimarySetId(forecast);
		getForecastDataStoreId();
		getDestDataStoreId(forecast, forecastDxConf, officeId);

		DataExchangeSet postDxSet = forecastDxConf.getDataExchangeSet(officeId, postSetName);
		MappingSet templateMappings = postDxSet.getMappingSet();
		int size = templateMappings.size();

		DataExchangeFactoryUtil<MappingSet, MappingSetFactory> mappingSetFactoryUtil = new DataExchangeFactoryUtil<MappingSet, MappingSetFactory>(
				MappingSet.class, MappingSetFactory.class);
		String mappingSetLookupPath = "dataexchange/set/mapping-set/" + templateMappings.getElementName();
		// The copied set is filled below in template order, and it replaces the set's mappings at
		// the end.
		MappingSet postMappings = mappingSetFactoryUtil.copyInstanceByPath(mappingSetLookupPath, templateMappings);

		for (int ii = 0; ii < size; ii++) {
			Mapping templateMapping = templateMappings.get(ii);

			// Needed for use with configuration factories and file i/o
			DataExchangeFactoryUtil<Mapping, MappingFactory> mappingFactoryUtil = new DataExchangeFactoryUtil<Mapping, MappingFactory>(
					Mapping.class, MappingFactory.class);
			String mappingLookupPath = "dataexchange/set/mapping/" + templateMapping.getElementName();
			Mapping postMapping = mappingFactoryUtil.copyInstanceByPath(mappingLookupPath, templateMapping);
			MappedData templateTimeSeriesA = templateMapping.getMappedDataA();
			MappedData templateTimeSeriesB = templateMapping.getMappedDataB();

			String dataStoreIdA = templateTimeSeriesA.getDataStoreId();
			String dataStoreIdB = templateTimeSeriesB.getDataStoreId();
			DataStore dataStoreA = forecastDxConf.getDataStore(dataStoreIdA);
			DataStore dataStoreB = forecastDxConf.getDataStore(dataStoreIdB);

			// A mapping with no tokens on either side is copied once. Otherwise it is expanded
			// once per alternative, so an empty altNameKeyList drops it entirely.
			if (!hasAltSubstChars(templateTimeSeriesA) && !hasAltSubstChars(templateTimeSeriesB)) {
				// No substitutions are necessary - just use the copied mapping.
				postMappings.add(postMapping);
			} else {
				// Create mappings for each alternative.
				for (ForecastAltNameKey altNameKey : altNameKeyList) {

					String altName = altNameKey.altName;
					String altKey = altNameKey.altKey;

					MappedData postTimeSeriesA = substTimeSeries(dataStoreA, templateMapping, templateTimeSeriesA, altName, altKey);
					MappedData postTimeSeriesB = substTimeSeries(dataStoreB, templateMapping, templateTimeSeriesB, altName, altKey);

					// If either side could not be substituted, no mapping is added for this
					// alternative.
					if (postTimeSeriesA != null && postTimeSeriesB != null) {
						postMapping = mappingFactoryUtil.copyInstanceByPath(mappingLookupPath, templateMapping);
						postMapping.setMappedDataA(postTimeSeriesA);
						postMapping.setMappedDataB(postTimeSeriesB);
						postMappings.add(postMapping);
					}
				}
			}
		}

		// Swap out the postDxSet mapping set with the new one.
		postDxSet.setMappingSet(postMappings);

		return forecastDxConf;
	}

	/**
	 * hasAltSubstChars
	 * 
	 * Function return true if minimum simple alternative substitution character criteria is met.
	 * 
	 * @param templateTimeSeries
	 * @return Boolean indicating substitution characters are present
	 */
	private boolean hasAltSubstChars(MappedData templateTimeSeries) throws DataSetIllegalArgumentException {
		boolean ret = false;
		// Only DSS and CWMS time series can carry substitution tokens; any other MappedData type
		// reports false.
		if (templateTimeSeries instanceof Idss_timeseries) {
			ret = hasAltSubstFpart((Idss_timeseries) templateTimeSeries);
		} else if (templateTimeSeries instanceof Icwms_timeseries) {
			ret = hasAltSubstVersion((Icwms_timeseries) templateTimeSeries);
		}
		return ret;
	}

	/**
	 * hasAltSubstVersion
	 * 
	 * Function determines if the version uses a substitution token.
	 * 
	 * @param templateTimeSeries
	 * @return true if the version contains a substitution token
	 * @throws DataSetIllegalArgumentException
	 */
	private boolean hasAltSubstVersion(Icwms_timeseries templateTimeSeries) throws DataSetIllegalArgumentException {

		// Capture time series attributes.
		String cwmsTimeSeriesId = templateTimeSeries.getCwmsTimeSeriesId();
		String officeId = templateTimeSeries.getOfficeId();
		DescriptionTx descriptionTx = new DescriptionTx(officeId, cwmsTimeSeriesId);
		String strTemplateVersion = descriptionTx.getVersion().toString();
		return strTemplateVersion.toUpperCase().contains(FORECAST_START_TIME_SUBST) || strTemplateVersion.toUpperCase().contains(ALT_NAME_SUBST);
	}

	/**
	 * hasAltSubstFpart
	 * 
	 * Function determines if the F part consists only of substitution markers.
	 * 
	 * @param templateTimeSeries
	 * @return boolean true if defined substitution character used.
	 */
	private boolean hasAltSubstFpart(Idss_timeseries templateTimeSeries) {
		// Create the template path and name stuff
		String templateDsspath = templateTimeSeries.getDataId();
		DSSPathname templateDssPathname = new DSSPathname(templateDsspath);
		// Returns true only if the F part is not empty and every character of it is ALT_MARKER.
		String templateFpart = templateDssPathname.fPart();

		// Search template fpart for invalid characters.
		int invalidChar = 0;
		for (int cc = 0; cc < templateFpart.length(); cc++) {
			if (templateFpart.charAt(cc) != ALT_MARKER) {
				invalidChar++;
			}
		}
		return invalidChar == 0 && templateFpart.length() > 0;
	}

	/**
	 * substTimeSeries
	 * 
	 * Function substitutes Time Series Path
	 * 
	 * @param dataStore
	 * @param mapping
	 * @param templateTimeSeries
	 * @param altName
	 * @param altKey
	 * @return Substituted time series.
	 * @throws DataExchangeXmlException
	 * @throws DataSetIllegalArgumentException
	 */
	private MappedData substTimeSeries(DataStore dataStore, Mapping mapping, MappedData templateTimeSeries, String altName, String altKey) throws DataExchangeXmlException, DataSetIllegalArgumentException {

		MappedData substitutedTimeSeries = null;
		if (templateTimeSeries instanceof Idss_timeseries) {
			substitutedTimeSeries = substFpart(dataStore, mapping, (Idss_timeseries) templateTimeSeries, altName, altKey);
		} else if (templateTimeSeries instanceof Icwms_timeseries) {
			substitutedTimeSeries = substVersion(dataStore, mapping, (Icwms_timeseries) templateTimeSeries, altName, altKey);
		} else {
			// Other series types are copied unchanged for every alternative.
			substitutedTimeSeries = (MappedData) templateTimeSeries.copy();
		}
		return substitutedTimeSeries;
	}

	/**
	 * substVersion
	 * 
	 * @param dataStore
	 * @param mapping
	 * @param templateTimeSeries
	 * @param altName
	 * @param altKey
	 * @return time series with the substituted version
	 * @throws DataExchangeXmlException
	 * @throws DataSetIllegalArgumentException
	 */
	private Icwms_timeseries substVersion(DataStore dataStore, Mapping mapping, Icwms_timeseries templateTimeSeries, String altName, String altKey) throws DataExchangeXmlException, DataSetIllegalArgumentException {

		String timeSeriesId = templateTimeSeries.getDataId();
		String officeId = templateTimeSeries.getOfficeId();
		DescriptionTx templateDesc = new DescriptionTx(officeId, timeSeriesId);

		String templateVersion = templateDesc.getVersion().toString();
		StringBuffer sbTemplateVersion = new StringBuffer(templateVersion);

		// ------------------------------------------------------ //
		// Substitute the Forecast Start Time.
		// ------------------------------------------------------ //
		if (templateVersion.toUpperCase().indexOf(FORECAST_START_TIME_SUBST) != -1) {

			// Determine substitution begin and end string
			int substStart = templateVersion.toUpperCase().indexOf(FORECAST_START_TIME_SUBST);
			int substEnd = substStart + FORECAST_START_TIME_SUBST.length();

			// Check Watershed Time Zone
			TimeZone tz = this.getWatershedTimeZone();
			// A time zone is required only when the start-time token is present. Versions without
			// it never reach this check.
			if (tz == null) {
				String msg = "Error, non-null watershed time zone is required.";
				throw new IllegalArgumentException(msg);
			}

			// Build A Forecast Start Date
			HecTime forecastDate = this.getForecast().getRunTimeWindow().getStartTime();
			StringBuffer sbForecastDate = new StringBuffer();
			sbForecastDate.append(forecastDate.date(4));
			sbForecastDate.append("-");
			sbForecastDate.append(forecastDate.hourMinutes());
			sbForecastDate.append(" ");

			// Create a formatter for the time zone
			int watershedRawOff = (tz.getRawOffset() / 1000 / 60 / 60);
			if (watershedRawOff == -5) {
				sbForecastDate.append("EST");
			} else if (watershedRawOff == -6) {
				sbForecastDate.append("CST");
			} else if (watershedRawOff == -7) {
				sbForecastDate.append("MST");
			} else if (watershedRawOff == -8) {
				sbForecastDate.append("PST");
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("z");
				sdf.setTimeZone(tz);
				sbForecastDate.append(sdf.format(new Date(forecastDate.getTimeInMillis())));
			}

			// Perform the substitution
			sbTemplateVersion.replace(substStart, substEnd, sbForecastDate.toString());

		}

		// ------------------------------------------------------ //
		// Substitute the Alternative Name
		// ------------------------------------------------------ //
		if (templateVersion.toUpperCase().indexOf(ALT_NAME_SUBST) != -1) {
			// This searches the buffer, not templateVersion, because an earlier start-time
			// substitution may have shifted positions. Only the first occurrence of each token is
			// replaced.
			int substStart = sbTemplateVersion.toString().toUpperCase().indexOf(ALT_NAME_SUBST);
			int substEnd = substStart + ALT_NAME_SUBST.length();
			sbTemplateVersion.replace(substStart, substEnd, altName);
		}
		String postVersion = sbTemplateVersion.toString();
		templateDesc.setVersion(new Version(postVersion));

		DataExchangeFactoryUtil<MappedData, MappedDataFactory> factoryUtil = new DataExchangeFactoryUtil<MappedData, MappedDataFactory>(
				MappedData.class, MappedDataFactory.class);
		String dataStoreElementName = dataStore.getElementName();
		String mappingElementName = mapping.getElementName();
		String lookupPath = "datastore/" + dataStoreElementName + "/" + mappingElementName;
		Icwms_timeseries icwms_timeseries = (Icwms_timeseries) factoryUtil.copyInstanceByPath(lookupPath, templateTimeSeries);
		// The data id is rebuilt from the description, whose version now holds the substituted
		// text.
		icwms_timeseries.setDataId(templateDesc.toString());
		return icwms_timeseries;

	}

	/**
	 * substFpart
	 * 
	 * @param dataStore
	 * @param mapping
	 * @param templateTimeSeries
	 * @param altName
	 * @param altKey
	 * @return time series with the substituted F part, or null if the alternative key is too short
	 * @throws DataExchangeXmlException
	 */
	private Idss_timeseries substFpart(DataStore dataStore, Mapping mapping, Idss_timeseries templateTimeSeries, String altName, String altKey) throws DataExchangeXmlException {

		// Create the template path and name stuff
		String templateDsspath = templateTimeSeries.getDataId();
		DSSPathname templateDssPathname = new DSSPathname(templateDsspath);
		String templateFpart = templateDssPathname.fPart();

		// Search template fpart for invalid characters.
		int invalidChar = 0;
		for (int cc = 0; cc < templateFpart.length(); cc++) {
			if (templateFpart.charAt(cc) != ALT_MARKER) {
				invalidChar++;
			}
		}

		// If the F part consists only of markers, replace it with twice as many
		// leading characters of the alternative id; otherwise keep the template path.
		String postDsspath;
		// Only the '-' character is passed, so this works on altKey alone; altName is not used for
		// DSS paths.
		String altId = RMAIO.removeTrailingChars(altKey, '-');
		// An empty F part also passes this test, because the loop never runs. It then matches any
		// altId and sets the F part to an empty substring.
		if (invalidChar == 0) {
			// An F part of n markers is replaced by the first 2n characters of altId, so "%%%"
			// needs an altId of at least 6 characters and takes its first 6. A shorter altId
			// yields null, and the caller then drops this mapping for that alternative.
			if (altId.length() >= templateFpart.length() * 2) {
				DSSPathname caviDssPathname = new DSSPathname(templateDsspath);
				caviDssPathname.setFPart(altId.substring(0, templateFpart.length() * 2));
				postDsspath = caviDssPathname.toString();
			} else {
				// Alternative id is too short for the substitution.
				postDsspath = null;
			}

		} else {
			// An F part with any non-marker character keeps the template path as is. The mapping
			// may still be repeated when the other side has tokens.
			postDsspath = templateDsspath;
		}
		if (postDsspath == null)
			return null;

		DataExchangeFactoryUtil<MappedData, MappedDataFactory> factoryUtil = new DataExchangeFactoryUtil<MappedData, MappedDataFactory>(
				MappedData.class, MappedDataFactory.class);
		String dataStoreElementName = dataStore.getElementName();
		String mappingElementName = mapping.getElementName();
		String lookupPath = "dataexchange/datastore/" + dataStoreElementName + "/" + mappingElementName;
		Idss_timeseries idss_timeseries = (Idss_timeseries) factoryUtil.copyInstanceByPath(lookupPath, templateTimeSeries);
		idss_timeseries.setPathname(postDsspath);
		return idss_timeseries;
	}

	@Override
	public String getSharedPrimarySetId() {
		return CwmsDxForecastPost.CWMS_POST;
	}

	@Override
	public String getSharedSecondarySetId() {
		// Post uses a single set, so there is no secondary id.
		return null;
	}

	@Override
	public String getForecastPrimarySetId(IForecast forecast) {
		// The forecast primary set id
		String forecastName = forecast.getName();
		// For a forecast named "Spring" this gives "Spring-post".
		StringBuffer sb = new StringBuffer(forecastName);
		sb.append("-");
		sb.append(CWMS_POST);
		return sb.toString();
	}

	@Override
	public String getForecastSecondarySetId(IForecast forecast) {
		return null;
	}

	/**
	 * getPostSuccessful returns true if the job was complete and results posted successfully, else false
	 * 
	 * @return Boolean
	 */
	public boolean getPostSuccessful() {
		// True only after call() has completed the batch process; before call() or after a failure
		// it is false.
		return (this.postState == PostState.POST_SUCCESSFUL);
	}

	/**
	 * getSharedDxConfExists - determines if the shared post dx exists.
	 */
	public boolean getSharedDxConfExists() {
		return getSharedDxConfExists(CWMS_FORECAST_DX_CONF_FILE);
	}
}
