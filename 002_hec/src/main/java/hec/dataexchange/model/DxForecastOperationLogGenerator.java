/*
 * Waits for a forecast data exchange to finish and writes its per-set statistics to log files.
 * run() blocks on the future, then walks the set ids in writeOrder, skipping ids absent from the
 * result. Each present set's statistics go to its mapped log file, and the configuration header is
 * written only when that file differs from the previous set's file. A second pass appends a
 * separator line once per file group. writeLog() also builds the same text in memory and echoes it
 * to a progress listener from the initializer, or else to the forecast's messages. _writtenFiles
 * records the files written in the current run so that later sets append to them.
 */
package hec.dataexchange.model;

import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.IForecast;
import hec.ui.ProgressListener;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DxForecastOperationLogGenerator implements Runnable{
	
    private Future<Map<String,DataExchangeStatisticsModel>> _statisticsFuture;
    private IForecast _forecast;
    private Map<String,Identifier> _logFileMap; 
    private List<String> _writeOrder; 
    private String _operationType; 
    private Date _startDate;
    private Date _endDate;
    private boolean _appended;
	private Map<Object, Object> _initializer = null;
	/**
	 * Cleared at the start of each run, so "already written" means written during this run only.
	 */
	private Set<HecFile> _writtenFiles = new HashSet<HecFile>();
	
	public DxForecastOperationLogGenerator(IForecast forecast, 
							Future<Map<String,DataExchangeStatisticsModel>> future, 
							Map<String,Identifier> logfileMap,
							List<String> writeOrder, 
							String operationType,
							boolean appended){
		_forecast = forecast;
		_statisticsFuture = future;
		_logFileMap = logfileMap;
		_writeOrder = writeOrder;
		_operationType = operationType;
		_appended = appended;
	}
	
	public void setDefaultTimeWindow(Date startDate, Date endDate){
		_startDate = startDate;
		_endDate = endDate;		
	}
	
	@Override
	public void run() {
		Map<String, DataExchangeStatisticsModel> map = null;
        try {
			// Blocks until the exchange finishes; interruption or failure leaves map null, and
			// nothing is logged to file.
			map = _statisticsFuture.get();
		} catch (InterruptedException e) {
			Logger logger = Logger.getLogger(DxForecastOperationLogGenerator.class.getName());
			logger.log(Level.FINE, "Forecast " + _operationType +" operation interrupted", e);
		} catch (ExecutionException e) {
			Logger logger = Logger.getLogger(DxForecastOperationLogGenerator.class.getName());
			logger.log(Level.FINE, "Error during forecast " + _operationType +" operation", e.getCause());
			// An interruption is only logged at FINE, while an execution failure is also shown
			// through the forecast.
			_forecast.printMessage("Error during DX " + _operationType +" forecast operation, " + e.getMessage());
		}
        // no statistics to log when the operation failed or was interrupted
        if (map == null) {
        	return;
        }
        boolean bWriteConfigHeader = false;
        _writtenFiles.clear();

    	HecFile prevLogFile = null;
        // Example: writeOrder [s1, s2, s3] with s1 and s2 mapped to file F and s3 to G writes a
        // header to F for s1, none for s2, and a header to G for s3.
        for(String setType : _writeOrder) {      
	        DataExchangeStatisticsModel dataExchangeStatisticsModel = map.get(setType);
	        if (dataExchangeStatisticsModel != null){
		        Identifier logfile = _logFileMap.get(setType);
		        
		        // Files are compared by reference, so two distinct HecFile objects for the same
		        // path count as different files and each gets a header.
		        if (prevLogFile != logfile.getFile()){
			        prevLogFile = logfile.getFile();
			        bWriteConfigHeader = true;
		        } else
			        bWriteConfigHeader = false;
		        	        
		        // A write failure is reported for that set only, and the loop continues with the
		        // next set.
		        try {
		           writeLog(logfile, dataExchangeStatisticsModel, bWriteConfigHeader);
		        } catch (IOException e) {
					Logger logger = Logger.getLogger(DxForecastOperationLogGenerator.class.getName());
					logger.log(Level.FINE, "Error writing DX " + _operationType +" forecast operation "  + setType + " to logfile, ", e);
					_forecast.printMessage("Error writing DX " + _operationType +" forecast operation "  + setType + " to logfile, " + e.getMessage());
				}
	        }
        }

        prevLogFile = null;
        // The grouping matches the first pass: a separator goes to a file each time the file
        // changes between consecutive sets, so the order F, G, F gives F two separators.
        for(String setType : _writeOrder) {      
	        DataExchangeStatisticsModel dataExchangeStatisticsModel = map.get(setType);
	        if (dataExchangeStatisticsModel != null){
		        Identifier logfile = _logFileMap.get(setType);
		        
		        if (prevLogFile != logfile.getFile()){
			        prevLogFile = logfile.getFile();
			        // Opened for appending, so the separator follows what the first pass wrote.
			        BufferedWriter bw = prevLogFile.getAppendedBufferedWriter();
		        try{			        
			            bw.write("============================================");
			            bw.newLine();
			            bw.close();
		        } catch (IOException e) {
					Logger logger = Logger.getLogger(DxForecastOperationLogGenerator.class.getName());
					logger.log(Level.FINE, "Error writing DX " + _operationType +" forecast operation "  + setType + " to logfile, ", e);
					_forecast.printMessage("Error writing DX " + _operationType +" forecast operation "  + setType + " to logfile, " + e.getMessage());
				}
		        }
	        }
	    }       
	}
	
	/**
	 * Write the header and body components of the statistics model to the logfile.
	 * @param logfile
	 * @param dataExchangeStatisticsModel
	 * @throws IOException
	 */
	public void writeLog(
			Identifier logfile, 
			DataExchangeStatisticsModel dataExchangeStatisticsModel,
			boolean bWriteConfigHeader) throws IOException{
		
		// An in-memory copy receives the same text so it can be echoed after the file is written.
		StringWriter sw = new StringWriter();
		BufferedWriter bsw = new BufferedWriter(sw);
		
		
		HecFile file = logfile.getFile();
		BufferedWriter bw; 
		// The file is appended to when it already exists and either _appended is set or an earlier
		// set in this run already wrote to it. Otherwise the non-appending writer is used.
		boolean firstWrite = _writtenFiles.add(file);
		// Example: with _appended false and F existing, the first set written to F this run gets
		// the non-appending writer and later sets append. A file that does not exist always gets
		// the non-appending writer. Membership uses HecFile's equals and hashCode.
		if (file.exists() && (_appended || !firstWrite)) {
			bw = file.getAppendedBufferedWriter();
		} else {
			bw = file.getBufferedWriter();
		}		
		
		if (bWriteConfigHeader) { 
			// When either default date is unset, no configuration header is written, only the
			// statistics header and body.
			if (_startDate != null && _endDate != null) {
				DataExchangeConfigurationUtil.writeConfigurationHeaderToStream(bw, _operationType, 
						_startDate.getTime(), _endDate.getTime(), dataExchangeStatisticsModel.getTimeZone());
				
				DataExchangeConfigurationUtil.writeConfigurationHeaderToStream(bsw, _operationType, 
						_startDate.getTime(), _endDate.getTime(), dataExchangeStatisticsModel.getTimeZone());
				
				dataExchangeStatisticsModel.setStartConfigTime(_startDate.getTime());			// set the config times so header will print
				dataExchangeStatisticsModel.setEndConfigTime(_endDate.getTime());
			} 
		}		
		
		// The file and the in-memory copy receive identical content in the same order.
		dataExchangeStatisticsModel.writeHeaderToStream(bw);
		dataExchangeStatisticsModel.writeBodyToStream(bw);  // always print the body
		
		dataExchangeStatisticsModel.writeHeaderToStream(bsw);
		dataExchangeStatisticsModel.writeBodyToStream(bsw);
		
		// The file writer is closed before the echo, and the in-memory writer is flushed so its
		// buffer holds the full text.
		bw.close();
		bsw.flush();

		StringBuffer strBuffer = sw.getBuffer();

	    ProgressListener progressListener = null;
		// The listener is looked up with its class as key; _initializer stays null until
		// initialize() is called.
		if (_initializer != null)
			progressListener = (ProgressListener) _initializer.get(ProgressListener.class);
		
		// send the statistics to the progress monitor or the console
		// if there is no progress monitor active
		if (progressListener != null)		//if a progress monitor is opened
			progressListener.progress("\n" + strBuffer.toString());
		else if (_forecast != null)
			_forecast.printMessage("\n" + strBuffer.toString());
		
		bsw.close();
		sw.close();		
	}	
	
	/**
	 * Keeps the caller's map by reference instead of copying it, so later changes by the caller
	 * are seen here.
	 */
	public void initialize(Map<Object, Object> initializer){
		_initializer = initializer;
	}	
}
