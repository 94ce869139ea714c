/*
 * Runs one forecast data exchange and returns statistics for each exchange set, keyed by set id.
 * call() first requires both default dates and a configuration. It then resolves the
 * configuration's paths against the watershed and forecast directories and validates it. Next it
 * builds, initializes and runs one BatchProcess per exchange set, one after another on the calling
 * thread. After all sets it sends the configuration's email post-exchange actions over
 * authenticated SMTP. The setters and initialize() must be used before call(), and the single
 * initializer map is handed to every batch process.
 */
package hec.dataexchange.model;

import com.sun.mail.smtp.SMTPTransport;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.Email;
import hec.dataexchange.services.data.ExchangeAction;
import hec.dataexchange.services.data.PostExchange;
import hec.dataexchange.services.engine.BatchProcess;
import hec.dataexchange.services.io.DataExchangeIoException;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.model.IForecast;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class DxForecastCallable implements Callable<Map<String,DataExchangeStatisticsModel>>{
	Logger logger = Logger.getLogger(DxForecastCallable.class.getName());
	private DataExchangeConfiguration _configuration;
	private Date _endDate;
	private Date _startDate;
	private String _forecastName;
	private String _forecastDirectory;
	/**
	 * Shared with every BatchProcess; initialize() merges into it, so repeated calls accumulate
	 * keys and a later value replaces an earlier one under the same key.
	 */
	private Map<Object, Object> _initializer = new HashMap<>();
	private boolean _exchangeFlaggedMappingsOnly = false;
	private boolean _exchangeChangedDataOnly = false;	
	private String _watershedDir;

	private Operation operation;
	private class Operation {
		
	}
	
	/**
	 * Decides each set's destination. When true the store that belongs to the forecast is the
	 * destination; when false the other store of the set is.
	 */
	private boolean _bExtract = true;

	public void setExtract(boolean bExtract)
	{
		_bExtract = bExtract;
	}

	public DxForecastCallable(){

	}
	
	/**
	 * Set the data exchange configuration.
	 * @param configuration
	 */
	public void setDataExchangeConfiguration(DataExchangeConfiguration configuration){
		_configuration = configuration;
	}
	
	/**
	 * Get the data exchange configuration.
	 * @return
	 */
	public DataExchangeConfiguration getDataExchangeConfiguration(){
		return _configuration;
	}
	
	
	/**
	 * Set the default start date/time.
	 * @param startDate
	 */
	public void setDefaultStartDate(Date startDate){
		_startDate = startDate;
	}
	
	/**
	 * Get the default start date/time.
	 * @return
	 */
	public Date getDefaultStartDate(){
		return _startDate;
	}
	
	/**
	 * Set the default end date/time.
	 * @param endDate
	 */
	public void setDefaultEndDate(Date endDate){
		_endDate = endDate;
	}
	
	/**
	 * Get the default end date.
	 * @return
	 */
	public Date getDefaultEndDate(){
		return _endDate;
	}
	
	public void setForecastName(String forecastName){
		_forecastName = forecastName;
	}
	
	public String getForecastName(){
		return _forecastName;
	}
	
	public void setForecastDirectory(String forecastDirectory){
		_forecastDirectory = forecastDirectory;
	}
	
	public String getForecastDirectory(){
		return _forecastDirectory;
	}

	public void setWatershedDir(String watershedDir){
		_watershedDir = watershedDir;
	}
	
	public String getWatershedDir(){
		return _watershedDir;
	}
	
	@Override
	public Map<String,DataExchangeStatisticsModel> call() throws Exception {		
		// Both dates are required because getTime() is called on them for every set and again
		// after each batch run.
		if (_startDate== null || _endDate == null){
			 throw new DataExchangeIoException("Start and end dates must be defined");
		}
		if (_configuration == null){
			throw new DataExchangeIoException("Forecast data exchange configuration is undefined");
		}
		
		// Paths are converted before validate(), so validation runs on the resolved configuration
		// rather than the raw one.
		DxForecastUtil.convertToAbsolutePaths(_configuration, _watershedDir, _forecastDirectory, _forecastName);
		_configuration.validate();
			
		// Ids of the data stores tied to this forecast; they decide which side of each set is the
		// destination.
		List<String> dataStoreIds = DxForecastUtil.getForecastDataStoreIds(_forecastName);
		// Stays null and is passed to every batch process unchanged.
		String officeId = null;
		List<DataExchangeSet> dataExchangeSetList = _configuration.getDataExchangeSetList();
		
		Map<String, DataExchangeStatisticsModel> retval = new HashMap<>();
		// An empty set list only logs a warning: the loop does nothing, the email actions still
		// run and an empty map is returned.
		if (dataExchangeSetList.isEmpty()){
			logger.log(Level.WARNING, "Unable to exchange data, no sets defined.");
		}
		for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
			
			DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
		    DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();

		    String destDataStoreId = null;
		    String dataStoreRefAId = dataStoreRefA.getId();
		    String dataStoreRefBId = dataStoreRefB.getId();
		    
		    // Example: with A's id among the forecast stores, extracting picks A and not
		    // extracting picks B. B is examined only when A did not match, so A wins when both ids
		    // belong to the forecast. When neither matches, the destination stays null and is
		    // passed on as null.
		    if (dataStoreIds.contains(dataStoreRefAId)){
		    	if (_bExtract)
		    		destDataStoreId = dataStoreRefAId;
		    	else
		    		destDataStoreId = dataStoreRefBId;
		    }
		    
		    if (destDataStoreId == null && dataStoreIds.contains(dataStoreRefBId)){	    	
		    	if (_bExtract)
		    		destDataStoreId = dataStoreRefBId;
		    	else
		    		destDataStoreId = dataStoreRefAId;
		    }	    
		    
		    String setId = dataExchangeSet.getId();
		    // Creation goes through the overridable getBatchProcess, and the batch process is
		    // initialized with the shared map before it runs.
		    BatchProcess batchProcess = getBatchProcess(_configuration, officeId, setId, destDataStoreId, _startDate.getTime(), _endDate.getTime(), _exchangeFlaggedMappingsOnly, _exchangeChangedDataOnly);
			batchProcess.initialize(getInitializer());
			
			// Runs synchronously; an exception from any set leaves call() at once, skipping the
			// remaining sets and the email step.
			DataExchangeStatisticsModel stats = batchProcess.call();
			// The statistics' configured window is set to the default dates after the run,
			// whatever the batch process recorded.
			stats.setEndConfigTime(_endDate.getTime());
			stats.setStartConfigTime(_startDate.getTime());
			
			// A set id that repeats replaces the earlier set's statistics in the result.
			retval.put(setId, stats);
		}
		postExchange();			//perform the post actions
		return retval;
	}

	private void postExchange() throws AddressException, MessagingException {
		IForecast forecastIface = (IForecast) _initializer.get(IForecast.class);
		PostExchange postExchange = _configuration.getPostExchange();
		// Only actions of type "email" are handled, and each is cast to Email.
		List<ExchangeAction> actions = postExchange.getActions("email");
		String host = null;
		String port = null;
		String user = null;
		String passw = null;
		for (ExchangeAction exchangeAction : actions) {
			Email emailAction = (Email)exchangeAction;
			host = emailAction.getHost();
			port = emailAction.getPort();
			user = emailAction.getUser();
			passw = emailAction.getPassword();
			// An action missing host, port or user, or with a null or empty password, is skipped
			// without any log entry.
			if (host == null || port == null || user == null || passw == null || passw.isEmpty())	//needs to have a password
				continue;
			
			Properties props = new Properties();
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.port", port);

			// No authenticator is given; the credentials are supplied later at connect time.
			Session session = Session.getInstance(props, null);
			Message msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(emailAction.getFrom()));
			List<String> strToList = emailAction.getTo();
			// Each address is parsed by the InternetAddress constructor; a malformed address
			// throws AddressException, which ends this method and skips the remaining actions.
			InternetAddress[] toAdrs = new InternetAddress[strToList.size()];
			for (int i=0; i<strToList.size(); i++){
				toAdrs[i] = new InternetAddress(strToList.get(i));  
			}			
			msg.setRecipients(Message.RecipientType.TO, toAdrs);
			
			List<String> strCCList = emailAction.getCC();
			InternetAddress[] ccAdrs = new InternetAddress[strCCList.size()];
			for (int i=0; i<strCCList.size(); i++){
				ccAdrs[i] = new InternetAddress(strCCList.get(i));  
			}
			
			List<String> strBCCList = emailAction.getBCC();
			InternetAddress[] bccAdrs = new InternetAddress[strBCCList.size()];
			for (int i=0; i<strBCCList.size(); i++){
				bccAdrs[i] = new InternetAddress(strBCCList.get(i));  
			}
			
			msg.setRecipients(Message.RecipientType.TO, toAdrs);
			msg.setRecipients(Message.RecipientType.CC, ccAdrs);
			msg.setRecipients(Message.RecipientType.BCC, bccAdrs);
			
			String subject = emailAction.getSubject();
			msg.setSubject(subject);
			// The sent date is the current clock time, not the forecast window.
			msg.setSentDate(new Date());

			MimeBodyPart messageBodyPart = new MimeBodyPart();		
			String strBody = emailAction.getBody();
			messageBodyPart.setText(strBody);

			// The text part comes first, and attachments follow in list order.
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);

			List<String> attachmentList = emailAction.getAttachment();
			for(String strFile : attachmentList) {
				messageBodyPart = new MimeBodyPart();
				DataSource source = new FileDataSource(strFile);
				messageBodyPart.setDataHandler(new DataHandler(source));
				// The attachment name is the path string exactly as configured.
				messageBodyPart.setFileName(strFile);
				multipart.addBodyPart(messageBodyPart);
			}

			msg.setContent(multipart);
			SMTPTransport t = (SMTPTransport) session.getTransport("smtp");
			// Integer.parseInt throws NumberFormatException for a non-numeric port; being
			// unchecked, it propagates out of call().
			t.connect(host, Integer.parseInt(port), user, passw);
			t.sendMessage(msg, msg.getAllRecipients());           
			t.close();
		} //end for
	}
	
	/**
	 * Initialize the object using the initializer.
	 * @param initializer
	 */
	public void initialize(Map<Object, Object> initializer){
		// Entries are copied into the existing map, not swapped for the caller's map.
		_initializer.putAll(initializer);
	}
	
	public Map<Object, Object> getInitializer() {
		return _initializer;
	}	
	
	/**
	 * Return a batch process
	 * @param dxConf
	 * @param officeId
	 * @param dxSetId
	 * @param destDataStoreId
	 * @param startTime
	 * @param endTime
	 * @param exchangeFlaggedMappingsOnly
	 * @param exchangeChangedDataOnly
	 * @see hec.dataexchange.services.engine.BatchProcess
	 * @return
	 */
	protected BatchProcess getBatchProcess(DataExchangeConfiguration dxConf, 
			String officeId, String dxSetId, String destDataStoreId,
			long startTime, long endTime, boolean exchangeFlaggedMappingsOnly,
			boolean exchangeChangedDataOnly){
		
		// Passes every argument through unchanged to a new BatchProcess.
		return new BatchProcess(dxConf, officeId, dxSetId, destDataStoreId, startTime, endTime, exchangeFlaggedMappingsOnly, exchangeChangedDataOnly);
	}
	
	public boolean isExchangeFlaggedMappingsOnly() {
		return _exchangeFlaggedMappingsOnly;
	}

	public void setExchangeFlaggedMappingsOnly(boolean exchangeFlaggedMappingsOnly) {
		this._exchangeFlaggedMappingsOnly = exchangeFlaggedMappingsOnly;
	}

	public boolean isExchangeChangedDataOnly() {
		return _exchangeChangedDataOnly;
	}

	public void setExchangeChangedDataOnly(boolean exchangeChangedDataOnly) {
		this._exchangeChangedDataOnly = exchangeChangedDataOnly;
	}	

}
