package hec.dataexchange.model;

import hec.appInterface.Application;
import hec.appInterface.ApplicationFrame;
import hec.appInterface.Workspace;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.engine.BatchProcess;
import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.IForecast;
import hec.model.UserInterface;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import rma.util.RMAIO;

/**
 * Base for forecast data exchange operations. A subclass names the shared sets and their
 * per-forecast names, and convertToForecast renames between them.
 */
public abstract class CwmsDxForecastOperation 
{
	public final static String CWMS_FORECAST_DSS = "forecast dss";
	public final static String CWMS_SHARED = "shared";
	
	private IForecast _forecast;
	private Application _application;
	private Workspace _wksp;
	private TimeZone _watershedTimezone;

	/**
	 * Constructs a class that handles Data exchange functions for a single forecast.
	 * The constructor does nothing but assignment.
	 * 
	 * @param app Application, must not be null.
	 * @param wksp Workspace, must not be null.
	 * @param forecast Forecast, must not be null.
	 * @param watershedTimeZone time zone of watershed.
	 */
	public CwmsDxForecastOperation(Application app, Workspace wksp, IForecast forecast, TimeZone watershedTimeZone)
	{
		_application = app;
		_wksp = wksp;
		_forecast = forecast;
		_watershedTimezone = watershedTimeZone;		
	}
	
	/**
	 * Returns watershed time zone assigned in constructor.
	 * 
	 * @return watershed time zone
	 */
	public TimeZone getWatershedTimeZone()
	{
		return _watershedTimezone;
	}
	
	/**
	 * Must be implemented in subclass.
	 */
	protected abstract String getSharedPrimarySetId();

	/**
	 * Must be implemented in subclass.
	 */
	protected abstract String getForecastPrimarySetId(IForecast forecast);

	/**
	 * Must be implemented in subclass. May return null if there is no secondary set.
	 */
	protected abstract String getSharedSecondarySetId();

	/**
	 * Must be implemented in subclass.
	 */
	protected abstract String getForecastSecondarySetId(IForecast forecast);
	
	public Application getApplication()
	{
		return _application;
	}
	
	public IForecast getForecast()
	{
		return _forecast;
	}
	
	public Workspace getWorkspace()
	{
		return _wksp;
	}
	
	/**
	 * returns forecast data store ID.
	 * 
	 * @return forecast data store id
	 */
	public String getForecastDataStoreId()
	{
		String forecastName = _forecast.getName();
		StringBuffer sb = new StringBuffer(forecastName);
		sb.append("-");
		sb.append(CWMS_FORECAST_DSS);
		return sb.toString();
	}
	
	/**
	 * Returns default forecast data store ID.
	 * 
	 * @return default forecast data store ID
	 */
	public String getDefaultForecastDataStoreId()
	{
		return CWMS_FORECAST_DSS;
	}
	
	
	protected void saveDxConfiguration(DataExchangeConfiguration dxConf, String dxConfPath) throws DataExchangeXmlException, IOException 
	{
		Identifier destFileId = new Identifier(dxConfPath);
		Identifier fileId = _wksp.createFile(destFileId);

		// When createFile yields no identifier, the existing file is opened instead and its
		// contents are written over.
		if(fileId == null)
		{
			boolean useCache = true;
			fileId = _wksp.openFile(destFileId, useCache);
		}
		HecFile file = fileId.getFile();
		
		String xmlString = dxConf.toXmlString();
		BufferedWriter bufferedWriter = file.getBufferedWriter();
		bufferedWriter.write(xmlString);
		bufferedWriter.close();	
	}
	
	protected BatchProcess getBatchProcess(DataExchangeConfiguration dxConf, String officeId, String dxSetId, String destDataStoreId, long startTime, long endTime)
	{
		// Every mapping and all data in the window are exchanged, not only flagged mappings or
		// changed values.
		boolean exchangeFlaggedMappingsOnly = false;
		boolean exchangeChangedDataOnly = false;

		return new BatchProcess(dxConf, officeId, dxSetId, destDataStoreId, startTime, endTime, exchangeFlaggedMappingsOnly, exchangeChangedDataOnly);
	}

	
	protected DataExchangeConfiguration readDxConfiguration(String dxConfPath)
			throws JDOMException, IOException, DataExchangeXmlException
	{
		Reader reader = getReader(dxConfPath); 
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities in the configuration file.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build(reader);

		DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory> factoryUtil =
				new DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory>(
						DataExchangeConfiguration.class, DataExchangeConfigurationFactory.class);

		Element rootElement = document.getRootElement();

		// The root element name picks the factory. A root named "x" is looked up at
		// "dataexchange/configuration/x".
		String lookupPath = "dataexchange/configuration/" + rootElement.getName(); 

		return factoryUtil.buildInstanceByPath(lookupPath, rootElement);
	}

	protected Reader getReader(String dxConfPath)
			throws FileNotFoundException 
	{
		Identifier forecastDxConfId = new Identifier(dxConfPath);
		boolean useCache = true;
		Identifier openFile = _wksp.openFile(forecastDxConfId, useCache);
		// A missing or unopenable file surfaces as FileNotFoundException carrying the path.
		if(openFile == null)
		{
			throw new FileNotFoundException(dxConfPath);
		}
		
		HecFile file = openFile.getFile();
		
		return file.getBufferedReader();
	}

	/**
	 * Returns full path name to the forecast DX conf file.
	 * 
	 * @param dxConfFilename name of data exchange configuration file, usually CWMS_FORECAST_DX_CONF_FILE
	 * @return full path name to the forecast DX conf file.
	 */
	public String getForecastDxConfPath(String dxConfFilename)
	{
		String forecastDir = _forecast.getForecastDirectory();

		StringBuffer sbForecastDxConfPath = new StringBuffer();

		//Lets not assume forecastDir is relative.
		if(!RMAIO.isFullPath(forecastDir))
		{
			sbForecastDxConfPath.append(_application.getWorkingDir());
			//Put a slash between workingDir and relative path if one is not already present.
			if(forecastDir.charAt(0) != '/')
			{
				sbForecastDxConfPath.append("/");
			}
		}
		sbForecastDxConfPath.append(forecastDir);
		sbForecastDxConfPath.append("/");
		sbForecastDxConfPath.append(dxConfFilename); 
		
		return sbForecastDxConfPath.toString();
	}	
	
	/**
	 * Returns full path name to shared DX conf file.
	 * 
	 * @param dxConfFilename name of data exchange configuration file, usually CWMS_FORECAST_DX_CONF_FILE
	 * @return full path name to shared DX conf file.
	 */
	public String getSharedDxConfPath(String dxConfFilename)
	{
		String workspacePath = _wksp.getWorkspacePath();

		StringBuffer sbSharedDxConfPath = new StringBuffer();
		sbSharedDxConfPath.append(workspacePath);
		// An empty workspace path makes this index -1 and throws. "/ws" gives
		// "/ws/shared/extract-configuration.xml".
		if(workspacePath.charAt(workspacePath.length()-1) != '/')
		{
			sbSharedDxConfPath.append("/");			
		}

		sbSharedDxConfPath.append(CWMS_SHARED);
		sbSharedDxConfPath.append("/");
		sbSharedDxConfPath.append(dxConfFilename); 
		
		return sbSharedDxConfPath.toString();
	}	
	
	/**
	 * Returns true if and only if shared Dx Conf exists.
	 * 
	 * @param dxConfFilename name of data exchange configuration file, usually CWMS_FORECAST_DX_CONF_FILE
	 * @return true if and only if shared Dx Conf exists
	 */
	public boolean getSharedDxConfExists(String dxConfFilename)
	{
		String sharedDxConfPath = getSharedDxConfPath(dxConfFilename);
		boolean useCache = true;
		Identifier fileToOpenId = new Identifier(sharedDxConfPath);
		Identifier openFile = _wksp.openFile(fileToOpenId, useCache);
		// An open identifier alone is not enough; the underlying file must also exist on disk.
		return (openFile != null) && openFile.getFile() != null && openFile.getFile().exists();
	}
	
	protected void printMessage(String msg)
	{
		ApplicationFrame frame = _application.getFrame();
		// A null frame also fails instanceof, so in that case the message goes to the logger.
		if(frame instanceof UserInterface)
		{
			UserInterface ui = (UserInterface)frame;
			ui.printMessage(msg);
		}
		else
		{
			Logger logger = Logger.getLogger(CwmsDxForecastOperation.class.getName());
			logger.info(msg);
		}
	}	
	
	/**
	 * Mutates sharedDxConf in place and returns the same instance, so the shared configuration
	 * must be freshly read for each call.
	 */
	protected DataExchangeConfiguration convertToForecast(DataExchangeConfiguration sharedDxConf, IForecast forecast, String dssFileName)
			throws DataExchangeRenameException, DataExchangeXmlException
	{
		//Rename the primary and secondary dx sets so their names are unique to the forecast.
		//Rename the forecast data store for the forecast and point it at the forecast DSS file.

		String sourceOfficeId;
		String sourceSetId;
		String destOfficeId;
		String destSetId;

		sourceOfficeId = null;
		sourceSetId = getSharedPrimarySetId();
		destOfficeId = null;
		destSetId = getForecastPrimarySetId(forecast);
		// The primary rename is unconditional; only the secondary set may be absent.
		sharedDxConf.renameDataExchangeSet(sourceOfficeId, sourceSetId, destOfficeId, destSetId);
		
		
		sourceSetId = getSharedSecondarySetId();
		// When no secondary set is renamed, destSetId still holds the primary name, so the lookup
		// below uses the primary set.
		if(sourceSetId != null && sharedDxConf.getDataExchangeSet(sourceOfficeId, sourceSetId) != null)
		{
			destSetId = getForecastSecondarySetId(forecast);
			sharedDxConf.renameDataExchangeSet(sourceOfficeId, sourceSetId, destOfficeId, destSetId);
		}
		
		String defaultForecastDataStoreId = getDefaultForecastDataStoreId();  //e.g. CWMS_FORECAST_DSS = "forecast dss"
		String forecastDataStoreId = getForecastDataStoreId(); //forecast name + "-" + CWMS_FORECAST_DSS
		//preserve Data Store and rename for forecast.
		sharedDxConf.renameDataStore(defaultForecastDataStoreId, forecastDataStoreId);
		
		DataStore forecastDataStore= sharedDxConf.getDataStore(forecastDataStoreId);
		// Stores that are not DSS files keep their own settings.
		if(forecastDataStore instanceof DataStoreFile)
		{
			((DataStoreFile)forecastDataStore).setDssFilePath(dssFileName);
		}
		
		//If the forecast data store is one side of the last renamed set, make the other data store's relative DSS path absolute.
		DataExchangeSet dataExchangeSet = sharedDxConf.getDataExchangeSet(destOfficeId, destSetId);
		
 		DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
		DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();
		DataStoreRef masterDataStoreRef = null;
		
		// The match is case-insensitive. The side opposite the forecast store is treated as the
		// master.
		if(forecastDataStoreId.equalsIgnoreCase(dataStoreRefA.getId()))
		{
			masterDataStoreRef = dataStoreRefB;	
		}
		else if(forecastDataStoreId.equalsIgnoreCase(dataStoreRefB.getId()))
		{
			masterDataStoreRef = dataStoreRefA;	
		}
		
		if(masterDataStoreRef != null)
		{
			String masterDataStoreRefId = masterDataStoreRef.getId();
			DataStore masterDataStore = sharedDxConf.getDataStore(masterDataStoreRefId);
			if(masterDataStore instanceof DataStoreFile)
			{
				DataStoreFile dataStoredssfile = (DataStoreFile)masterDataStore;
				String dssFilePath = dataStoredssfile.getDssFilePath();
				if(!RMAIO.isFullPath(dssFilePath))
				{
					// Paths containing "CWMS_HOME" are left relative. Others are joined to the
					// workspace: "/ws" and "data/a.dss" give "/ws/data/a.dss".
					if(!dssFilePath.contains("CWMS_HOME")){
						String absolutePath = getWorkspace().getWorkspacePath() + "/" + dssFilePath;
						((DataStoreFile)masterDataStore).setDssFilePath(absolutePath);
					}
				}
			}
		}	
		
		return sharedDxConf;
	}	
}
