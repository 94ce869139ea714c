/*
 * Moves time series between a DSS file and another data store for a data exchange. readData walks
 * the mappings of a set and picks the source and destination entries for each one. It reads from
 * the DSS file through the DSSManager given to initialize, collects MappedDataExchange results and
 * records errors in the statistics model. writeData then writes those results into the destination
 * DSS file. Both directions branch on whether both mapped entries are DSS time series: that case
 * uses TimeSeriesContainer, and the mixed case uses DataSetTx with optional derivation. initialize
 * must run first, and changed-only reads keep a .dx shadow file beside the DSS file to compute
 * differences.
 */
package hec.dataexchange.io;

import hec.csinterface.DSSManager;
import hec.data.DataSetException;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Duration;
import hec.data.Interval;
import hec.data.ParameterType;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.data.extractpost.ExtractStatistic;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DSSTimeSeriesReadException;
import hec.data.tx.DSSTimeSeriesWriteException;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxDeriveException;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxIllegalArgumentException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.data.tx.UtcIntervalOffsetMismatchException;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.MaxInterpolate;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.exception.IllegalTimeException;
import hec.dataexchange.services.io.BaseDataExchangeDao;
import hec.dataexchange.services.io.DataAdapter;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataError;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.dataexchange.services.io.TimeSeriesAdapter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class DssFileManagerDxTimeSeriesDao implements BaseDataExchangeDao {

	/**
	 * Read and write failures are logged here mostly at FINER, so they stay hidden at default
	 * levels; the statistics model or the exchange carries the error that users see.
	 */
	Logger	logger	= Logger.getLogger(DssFileManagerDxTimeSeriesDao.class.getName());
	
	/**
	 * Set only by initialize when the initializer map holds a DSSManager under the DSSManager
	 * class key; isValid checks it, and every read and write calls through it.
	 */
	private DSSManager	_dssFM;
	/**
	 * Accumulates the entries from every initialize call; getInitializer returns this live map,
	 * not a copy.
	 */
	private Map<Object,Object> _initializer = new HashMap<Object, Object>();
	
	@Override
	public void initialize(Map<Object, Object> initializer) {
		_initializer.putAll(initializer);
		Object o = initializer.get(DSSManager.class);
		if (o instanceof DSSManager) {
			_dssFM = (DSSManager)o;
		}
		
	}
	@Override
	public Map<Object, Object> getInitializer() {
		return _initializer;
	}
		
	@Override
	public boolean isValid() {
		boolean tf = false;
		if (_dssFM != null) {
			tf = true; 
		}
		return tf;
	}

	
	@Override
	public List<MappedDataExchange> readData(MappingSet mappingSet,
			DataStore dataStoreA, DataStore dataStoreB,
			boolean readFromDataStoreA, 
			long defaultStartTime, 
			long defaultEndTime,
			TimeZone overrideTimeZone,
			MaxInterpolate maxInterpolate,
			DataExchangeStatisticsModel statistics,
			boolean exchangeFlaggedMappingsOnly, 
			boolean exchangeChangedDataOnly) {

		DataStoreFile dssDataSource; 
		DataStore writeDataSource;
		
		if (readFromDataStoreA) {
			dssDataSource = (DataStoreFile)dataStoreA;
			writeDataSource = dataStoreB;
		}
		else {
			dssDataSource = (DataStoreFile)dataStoreB;
			writeDataSource = dataStoreA;			
		}
		int size = mappingSet.size();
		List<MappedDataExchange> dataList = new ArrayList<MappedDataExchange>(size);
		MappedDataExchange timeSeriesExchange = null;
		// Each mapping starts again from the default window, so one mapping's time window does not
		// carry into the next.
		for(int ii=0; ii<size; ii++) {
			long readStartTime = defaultStartTime;
			long readEndTime = defaultEndTime;
			Mapping mapping = mappingSet.get(ii);
			// With exchangeFlaggedMappingsOnly false every mapping is processed; otherwise only
			// mappings whose isExchangeData is true are processed, and the rest leave no trace in
			// statistics.
			if (!exchangeFlaggedMappingsOnly || mapping.isExchangeData())  {
				TimeWindow timeWindow = mapping.getTimeWindow();
				// A mapping's own window replaces the defaults bound by bound. If one bound throws
				// IllegalTimeException it keeps its default, so a valid start with an invalid end
				// reads from the window start to defaultEndTime.
				if (timeWindow != null) {
					try {
						readStartTime = timeWindow.getStartTime();
					} catch (IllegalTimeException e) {
					}
					try {
						readEndTime = timeWindow.getEndTime();
					} catch (IllegalTimeException e) {
					}
				}
				MappedData sourceTimeSeries = null;
				MappedData destTimeSeries = null;
				String mappingString = null;
				// When the entry lookup itself fails, the mapping gets an error here and a second
				// one from the null check below.
				try {
					sourceTimeSeries = mapping.getMappedData(dssDataSource.getId());
					destTimeSeries = mapping.getMappedData(writeDataSource.getId());
					mappingString = mapping.toXmlString();
				} catch (DataExchangeXmlException e) {
					
					MappedDataError error = new MappedDataError(e);
					statistics.add(error);
					
					String msg = "Error reading time series.";
					logger.log(Level.FINER, msg, e);
				}
				// The mapping is skipped rather than aborting the loop, so later mappings still
				// run.
				if (sourceTimeSeries == null || destTimeSeries == null) {
					StringBuffer sb = new StringBuffer();
					sb.append("Unable to determine read and write time series for:\n");
					if (mappingString != null) {
						sb.append(mappingString);
					}
					String msg = sb.toString();
					MappedDataError error = new MappedDataError(msg);
					statistics.add(error);
					continue;
				}
				// Only when both sides are DSS time series is the record read as a plain
				// TimeSeriesContainer; any other pair goes through the DataSetTx path so it can be
				// derived for the destination.
				if (	
						(sourceTimeSeries instanceof Idss_timeseries) && 
						(destTimeSeries instanceof Idss_timeseries)
				) {
					readDss(mapping, dssDataSource, sourceTimeSeries, writeDataSource,
							destTimeSeries, readStartTime, readEndTime,
							overrideTimeZone, maxInterpolate,
							exchangeChangedDataOnly, statistics, dataList);
				}
				else {
					readMixedType(mapping, dssDataSource, sourceTimeSeries, writeDataSource,
							destTimeSeries, readStartTime, readEndTime,
							overrideTimeZone, maxInterpolate,
							exchangeChangedDataOnly, statistics, dataList);
				}
			}			
		}
		return dataList;
	}
	
	/**
	 * Reads one DSS record over the given UTC window into a TimeSeriesContainer, passing the
	 * destination units and the source type to the manager. The exchange is appended to dataList
	 * only when the read returns a container.
	 */
	private void readDss(Mapping mapping, DataStoreFile dssDataSource, MappedData sourceTimeSeries,
			DataStore writeDataSource, MappedData destTimeSeries, 
			long utcStartTime, long utcEndTime,
			TimeZone overrideTimeZone, MaxInterpolate maxInterpolate,
			boolean exchangeChangedDataOnly,
			DataExchangeStatisticsModel statistics, List<MappedDataExchange> dataList) {

		MappedDataExchange timeSeriesExchange = null;

		try {
			String destUnits = destTimeSeries.getUnits();
			String dssFileName = dssDataSource.getDssFilePath();
			String dsspath = sourceTimeSeries.getDataId();
			String dssType = ((Idss_timeseries)sourceTimeSeries).getType();

			String strSourceMappingTimeZone = null;
			TimeZone sourceMappingTimeZone = null;
			
			// Without an override, the zone named in the source mapping is used; with one, the
			// zone name stays null, and so does the identifier's zone ID set below.
			if (overrideTimeZone == null) {
				strSourceMappingTimeZone = ((Idss_timeseries)sourceTimeSeries).getTimeZone();
				sourceMappingTimeZone = TimeZone.getTimeZone(strSourceMappingTimeZone);
			}

			DSSIdentifier dssId = new DSSIdentifier(dssFileName, dsspath);
			HecTime startHecTime = new HecTime();
			HecTime endHecTime = new HecTime();
			
			
			// The Calendar keeps the UTC instant but is switched to the source zone before
			// HecTime.set reads it. For example, 0 ms in zone GMT-6 gives calendar fields of 31
			// Dec 1969 18:00. With an override, the bounds are instead taken at a zero-minute
			// (GMT) offset.
			if (overrideTimeZone == null) {
				Calendar scal = Calendar.getInstance();
				scal.clear();
				scal.setTimeInMillis(utcStartTime);
				scal.setTimeZone(sourceMappingTimeZone);
				startHecTime.set(scal);
				
				Calendar ecal = Calendar.getInstance();
				ecal.clear();
				ecal.setTimeInMillis(utcEndTime);
				ecal.setTimeZone(sourceMappingTimeZone);
				endHecTime.set(ecal);
			}
			else {
				int minutesTimezoneOffset = 0;	// GMT
				startHecTime.setTimeInMillis(utcStartTime, minutesTimezoneOffset);
				endHecTime.setTimeInMillis(utcEndTime, minutesTimezoneOffset);
			}
			// The identifier carries the window, destination units, source type and zone into
			// readTS.
			dssId.setTimeWindow(startHecTime, endHecTime);
			dssId.setUnits(destUnits);
			dssId.setType(dssType);
			dssId.setTimeZoneID(strSourceMappingTimeZone);
			
			// keep missing values in the data that is read
			boolean removeMissing = false;
			TimeSeriesContainer readTS =_dssFM.readTS(dssId, removeMissing);
			// The exchange is counted in statistics even when the read returns null, but only a
			// non-null container reaches dataList and so gets written later.
			timeSeriesExchange = new MappedDataExchange(mapping, sourceTimeSeries, destTimeSeries);
			statistics.add(timeSeriesExchange);
			
			if (readTS != null) {
				// this is needed to get the time zone info back into the data.
				if (overrideTimeZone != null) {
					readTS.timeZoneID = overrideTimeZone.getID();
					readTS.timeZoneRawOffset = overrideTimeZone.getRawOffset();
				}
				timeSeriesExchange.setData(readTS);
				timeSeriesExchange.setValueCount(readTS.numberValues);
				dataList.add(timeSeriesExchange);				
			}
		} catch (DataExchangeXmlException e) {
			
			// The failure becomes a MappedDataError in statistics plus a FINER log entry, and
			// readData goes on with the next mapping.
			MappedDataError error = new MappedDataError(e);
			statistics.add(error);
			
			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);
		} catch (FileNotFoundException e) {
			
			MappedDataError error = new MappedDataError(e);
			statistics.add(error);
			
			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);
		} catch (RemoteException e) {
			
			MappedDataError error = new MappedDataError(e);
			statistics.add(error);
			
			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);		
		}
	}
	
	/**
	 * Reads one DSS record as a DataSetTx and converts it to the destination units. It can derive
	 * the data to the destination description, and for changed-only exchanges it keeps just the
	 * values that differ from the shadow copy.
	 */
	private void readMixedType(Mapping mapping, DataStoreFile dssDataSource, MappedData sourceTimeSeries,
			DataStore writeDataSource, MappedData destTimeSeries, 
			long startTime, long endTime,
			TimeZone overrideTimeZone, MaxInterpolate maxInterpolate,
			boolean exchangeChangedDataOnly,
			DataExchangeStatisticsModel statistics, List<MappedDataExchange> dataList) {

		MappedDataExchange timeSeriesExchange = null;

		try {
			String destUnits = destTimeSeries.getUnits();
			String dssFileName = dssDataSource.getDssFilePath();
			String dsspath = sourceTimeSeries.getDataId();
			String dssType = ((Idss_timeseries)sourceTimeSeries).getType();
			// Unlike readDss, the source zone is always resolved here and passed to the manager
			// together with the override.
			String strTimeZone = ((Idss_timeseries)sourceTimeSeries).getTimeZone();
			TimeZone timeZone = TimeZone.getTimeZone(strTimeZone);

			DataSetTx data = null;
			DataSetTxTemplate deriveTemplate = null;
			DataSetTxTemplate dataTemplate = null;
			boolean needToDerive = false;
			TimeZone tzOverride = overrideTimeZone;
			
			
			// Try reading with the derive template first; if that fails, read with the
			// default template and derive the data afterwards.
			if (destTimeSeries instanceof Icwms_timeseries) {
				// For a CWMS destination, the derive description comes from the destination office
				// and CWMS id. The plain data description is the default built from the DSS
				// pathname relative to it.
				DescriptionTx deriveDesc = new DescriptionTx(writeDataSource.getOfficeId(), ((Icwms_timeseries)destTimeSeries).getCwmsTimeSeriesId());
				DescriptionTx dataDesc = DSSTimeSeries.getDefaultDescription(dsspath,null,deriveDesc);
				
				deriveTemplate = new DataSetTxTemplate(deriveDesc, startTime, endTime);
				// The gap limit takes effect only if the data is derived; a null maxInterpolate
				// sets no gap limit in this call.
				if (maxInterpolate != null) {
					MaxInterpolate.InterpolateType type = maxInterpolate.getType();
					switch(type) {
						case intervals:
							deriveTemplate.setMaxTimeGapDefinedByIntervals(maxInterpolate.getValue());
							break;

						case minutes:
							deriveTemplate.setMaxTimeGapDefinedByMinutes(maxInterpolate.getValue());
							break;
							
						default:
							break;
					}
				}

				dataTemplate = new DataSetTxTemplate(dataDesc, startTime, endTime);
				// If reading with the derive template throws DSSTimeSeriesReadException, the
				// record is read again with the plain template and flagged for derivation after
				// the units change. A failure of that second read reaches the outer catch.
				try {
					data = _dssFM.readDataSet(dssFileName, dsspath, timeZone, tzOverride, deriveTemplate, null);
				} catch (DSSTimeSeriesReadException e) {
					data = _dssFM.readDataSet(dssFileName, dsspath, timeZone, tzOverride, dataTemplate, null);
					needToDerive = true;
				}
			}
			else {
				// Other destinations read the raw record over the window with no template, so
				// needToDerive stays false and dataTemplate stays null.
				data = _dssFM.readDataSet(dssFileName, startTime, endTime, dsspath, timeZone, tzOverride);
			}	
			
			timeSeriesExchange = new MappedDataExchange(mapping, sourceTimeSeries, destTimeSeries);
			statistics.add(timeSeriesExchange);
			if (data != null) {
				// Units are changed before any derive, so derivation works on values already in
				// destination units.
				if (destUnits != null) {
					Units toUnits = new Units(destUnits);
					data.changeUnits(toUnits);
				}

				// Full exchanges keep every value read. Changed-only exchanges keep just the
				// shadow differences, and when none remain the exchange is still counted but
				// nothing is added to dataList.
				if (!exchangeChangedDataOnly) {
					if (needToDerive && deriveTemplate != null) {
						data.derive(deriveTemplate);
					}
					timeSeriesExchange.setData(data);
					timeSeriesExchange.setValueCount(data.getNumberValues());
					dataList.add(timeSeriesExchange);				
				}
				else {
					DataSetTx diffData = generateShadowFileDiff(dssFileName, data, dsspath, dssType, timeZone, dataTemplate);
					if (diffData != null) {
						if (needToDerive && deriveTemplate != null) {
							diffData.derive(deriveTemplate);
						}
						timeSeriesExchange.setData(diffData);
						timeSeriesExchange.setValueCount(diffData.getNumberValues());
						dataList.add(timeSeriesExchange);				
					}
				}
			}
		} catch (DataExchangeXmlException e) {
			
			MappedDataError error = new MappedDataError(e);
			statistics.add(error);
			
			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);
		} catch (FileNotFoundException e) {
			
			MappedDataError error = new MappedDataError(e);
			statistics.add(error);
			
			String msg = "Error reading time series.";
			logger.log(Level.WARNING, msg, e);
		} catch (DSSTimeSeriesReadException e) {
			
			MappedDataError error = new MappedDataError(e);
			statistics.add(error);
			
			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);
		} catch (RemoteException e) {
			
			MappedDataError error = new MappedDataError(e);
			statistics.add(error);
			
			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (DataSetTxIllegalArgumentException e) {
			// A failure after the exchange exists is attached to it as a write error, since it is
			// already in statistics; a failure before that becomes a separate MappedDataError.
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			else {
				MappedDataError error = new MappedDataError(e);
				statistics.add(error);			
			}

			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (DataSetIllegalArgumentException e) {
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			else {
				MappedDataError error = new MappedDataError(e);
				statistics.add(error);			
			}

			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);		
		}
		catch (DataSetTxDeriveException e) {
			timeSeriesExchange.setDataWriteError(e.getMessage());
			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (DataSetException e) {
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			else {
				MappedDataError error = new MappedDataError(e);
				statistics.add(error);			
			}

			String msg = "Error reading time series.";
			logger.log(Level.FINER, msg, e);		
		}
	}
	
	/**
	 * Compares freshly read data with the copy saved in the .dx shadow file. It returns the full
	 * data when no shadow record exists or a checked error occurs, the differences when some
	 * exist, and null when nothing differs.
	 */
	private DataSetTx generateShadowFileDiff(String dssFilePath, DataSetTx fullData, String dsspath, String dssType, TimeZone timeZone, DataSetTxTemplate dataTemplate) {
		
		try {
			String shadowFileName = getShadowFile(dssFilePath);
			DataSetTx shadowData; 
			try {
				// fullData is passed to the shadow read in place of a template.
				shadowData = _dssFM.readDataSet(shadowFileName, dsspath, timeZone, fullData, null);
			}
			catch(DSSTimeSeriesReadException e) {
				shadowData = _dssFM.readDataSet(shadowFileName, dsspath, timeZone, fullData, null);
			}
			// With no shadow record, the full data is written to the shadow and returned whole, so
			// the next changed-only read has something to compare against.
			if (shadowData == null) {
				_dssFM.writeDataSet(shadowFileName, fullData, null, dsspath, dssType, timeZone, 100, true, null);
				if (logger.isLoggable(Level.FINEST)) {
					StringBuilder sb = new StringBuilder();
					sb.append("Shadow data not found, returning full data for:");
					if (dssFilePath != null) {
						sb.append(dssFilePath);
					}
					sb.append(":");
					if (dsspath != null) {
						sb.append(dsspath);
					}
					sb.append(":");
					if (fullData != null) {
						sb.append(fullData.getNumberValues());
					}
					logger.log(Level.FINEST, sb.toString());
				}
				return fullData;
			}

			// The shadow is overwritten with the full current data, not with the differences, so
			// the next comparison is against everything seen now.
			DataSetTx diffData = fullData.generateDifferences(shadowData);
			if (diffData != null) {
				_dssFM.writeDataSet(shadowFileName, fullData, null, dsspath, dssType, timeZone, 100, true, null);
				if (logger.isLoggable(Level.FINEST)) {
					StringBuilder sb = new StringBuilder();
					sb.append("Shadow diff data generated for:");
					if (dssFilePath != null) {
						sb.append(dssFilePath);
					}
					sb.append(":");
					if (dsspath != null) {
						sb.append(dsspath);
					}
					sb.append(":");
					if (fullData != null) {
						sb.append(fullData.getNumberValues());
					}
					sb.append(":");
					if (diffData != null) {
						sb.append(diffData.getNumberValues());
					}
					logger.log(Level.FINEST, sb.toString());
				}
				return diffData;
			}
			else {
				// When nothing changed, the shadow is left as it is, and the null result tells
				// readMixedType to leave the exchange out of dataList.
				if (logger.isLoggable(Level.FINEST)) {
					StringBuilder sb = new StringBuilder();
					sb.append("Shadow diff generated no data for:");
					if (dssFilePath != null) {
						sb.append(dssFilePath);
					}
					sb.append(":");
					if (dsspath != null) {
						sb.append(dsspath);
					}
					sb.append(":");
					if (fullData != null) {
						sb.append(fullData.getNumberValues());
					}
					logger.log(Level.FINEST, sb.toString());
				}
				return null;
			}
		}
		catch (DSSTimeSeriesReadException e) {
			// Every checked failure falls through to return the full data, so a problem with the
			// shadow makes the exchange send everything rather than nothing.
			String msg = "Error processing shadow time series.";
			logger.log(Level.FINER, msg, e);		

		} 
		catch (FileNotFoundException e) {
			String msg = "Shadow file not found.";
			logger.log(Level.WARNING, msg, e);		
		} 
		catch (RemoteException e) {
			String msg = "Error processing shadow time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (DataSetException e) {
			String msg = "Error processing shadow time series.";
			logger.log(Level.FINER, msg, e);		
		}
		return fullData;
	}
	
	/**
	 * Keeps the DSS file's directory and base name and swaps the extension for .dx, always joining
	 * them with a forward slash; for example, directory data and base name basin yield
	 * data/basin.dx.
	 */
	private String getShadowFile(String dssFilePath) {
		String dir = RMAIO.getDirectoryFromPath(dssFilePath);
		String fileName = RMAIO.getFileNameNoExtension(dssFilePath);
		StringBuilder sb = new StringBuilder();
		sb.append(dir);
		sb.append("/");
		sb.append(fileName);
		sb.append(".dx");
		return sb.toString();
	}
	
	@Override
	public void writeData(DataAdapter sourceDataAdapter, 
			List<MappedDataExchange> dataList, 
			MaxInterpolate maxInterpolate,
			DataStore dataStoreA, 
			DataStore dataStoreB, 
			boolean readFromDataStoreA,
			DataExchangeStatisticsModel dataExchangeStatisticsModel) {

		TimeSeriesAdapter sourceTimeSeriesAdapter = null;
		// Any other adapter type leaves this null; the write methods need it only when the
		// exchange data is not already the native container type.
		if (sourceDataAdapter instanceof TimeSeriesAdapter) {
			sourceTimeSeriesAdapter = (TimeSeriesAdapter)sourceDataAdapter;		
		}
		
		// The destination mirrors the choice made in readData, and the write methods cast it to
		// DataStoreFile.
		DataStore destDataStore = dataStoreA;
		DataStore srcDataStore = dataStoreB;
		if (readFromDataStoreA) {
			destDataStore = dataStoreB;
			srcDataStore = dataStoreA;
		}
		
		int size = dataList.size();
		for(int ii=0; ii<size; ii++) {
			MappedDataExchange timeSeriesExchange = dataList.get(ii);
			MappedData destTimeSeries = timeSeriesExchange.getDestinationTimeSeries();
			MappedData sourceTimeSeries = timeSeriesExchange.getSourceTimeSeries();
			// The same type test as readData, so each exchange is written by the counterpart of
			// the method that read it.
			if (	
					(sourceTimeSeries instanceof Idss_timeseries) && 
					(destTimeSeries instanceof Idss_timeseries)
			) {
				writeDss(timeSeriesExchange, sourceTimeSeriesAdapter, sourceTimeSeries,
						destDataStore, destTimeSeries, maxInterpolate);				
			}
			else {
				writeMixedType(timeSeriesExchange, sourceTimeSeriesAdapter, sourceTimeSeries,
						destDataStore, destTimeSeries, maxInterpolate);
			}
		}
	}
		
	/**
	 * Writes one exchange to the destination DSS file as a TimeSeriesContainer. It first builds
	 * one from adapter arrays if needed, interpolates when the pathname E parts differ, and
	 * converts units when possible.
	 */
	private void writeDss(MappedDataExchange timeSeriesExchange, TimeSeriesAdapter sourceDataAdapter,
			MappedData sourceTimeSeries, DataStore destDataStore, 
			MappedData destTimeSeries, 
			MaxInterpolate maxInterpolate) {
		TimeSeriesContainer timeSeriesContainer = null;
		Serializable data = timeSeriesExchange.getData();
		// An exchange with no data is skipped without being marked written or failed.
		if (data == null) {
			return;
		}
		String srcUnits = null;
		if (data instanceof TimeSeriesContainer) {
			timeSeriesContainer = (TimeSeriesContainer)data;
			srcUnits = timeSeriesContainer.units;
		}
		else {	
			long[] times = sourceDataAdapter.getLongTimes(data);
			double[] values = sourceDataAdapter.getValues(data);
			srcUnits = sourceDataAdapter.getUnits(data);
			
			
			if (times == null || values == null) {
				return;
			}
			// Adapter times are epoch milliseconds, converted one by one to HecTime values at a
			// zero-minute offset, so they are treated as GMT.
			int minutesTimezoneOffset = 0;	//	GMT
			
			timeSeriesContainer = new TimeSeriesContainer();
			timeSeriesContainer.values = values;
			timeSeriesContainer.times = new int[times.length];
			// numberValues follows the values array while times is sized from the times array, so
			// both arrays are expected to have the same length.
			timeSeriesContainer.numberValues = values.length;
			HecTime hecTime = new HecTime();
			for(int jj=0; jj<times.length; jj++) {
				hecTime.setTimeInMillis(times[jj],minutesTimezoneOffset);
				timeSeriesContainer.times[jj] = hecTime.value();
			}
		}
		String dssFileName = ((DataStoreFile)destDataStore).getDssFilePath();
		String dsspath = destTimeSeries.getDataId();
		String dssType = ((Idss_timeseries)destTimeSeries).getType();
		String strTimeZone = ((Idss_timeseries)destTimeSeries).getTimeZone();
		String dstUnits = destTimeSeries.getUnits();

		DSSPathname src	= new DSSPathname(sourceTimeSeries.getDataId());
		DSSPathname dst	= new DSSPathname(dsspath);

		// E parts are compared upper-cased and trimmed, so 1Hour and 1HOUR need no interpolation.
		String srcEpart	= src.ePart().toUpperCase().trim();
		String dstEpart	= dst.ePart().toUpperCase().trim();

		// interpolate to the destination interval when the E parts differ
		if (!srcEpart.equals(dstEpart))
		{
			// An empty series is not interpolated. If interpolation fails, the message is printed,
			// an error is recorded on the exchange and nothing is written.
			if(timeSeriesContainer.numberValues > 0)
			{
				try
				{
					TimeSeriesMath tsMath = new TimeSeriesMath(timeSeriesContainer);
					tsMath = (TimeSeriesMath) tsMath.interpolateDataAtRegularInterval(dstEpart, "");
					timeSeriesContainer = tsMath.getContainer();
				}
				catch(Exception e)
				{
					System.out.println("\nERROR:  Failed converting time interval for " +
									   dst.pathname());
					System.out.println(e);
					timeSeriesExchange.setDataWriteError("Failed converting time interval for " + dst.pathname());
					return;
				}
			}
		}		

		// File, pathname, type and zone come from the destination mapping, replacing whatever the
		// read left in the container.
		timeSeriesContainer.fileName = dssFileName;
		timeSeriesContainer.fullName = dsspath;
		timeSeriesContainer.type = dssType;
		timeSeriesContainer.timeZoneID = strTimeZone;
		// Values are converted in place only when both unit names are known and convertible.
		// Otherwise, or if conversion throws, the container is labelled with the source units.
		if(srcUnits != null && dstUnits != null && Units.canConvertBetweenUnits(srcUnits, dstUnits)) {
			try {
				Units.convertUnits(timeSeriesContainer.values, srcUnits, dstUnits);
				timeSeriesContainer.units = dstUnits;
			} catch (UnitsConversionException e) {
				logger.log(Level.WARNING, "Unable to convert units from from: " + srcUnits + " to: " + dstUnits,e);
				timeSeriesContainer.units = srcUnits;
			}
		}
		else {
			timeSeriesContainer.units = srcUnits;
		}
		try {
			// Only a return of 0 marks the exchange written; any other return leaves it neither
			// written nor in error.
			int write = _dssFM.write(timeSeriesContainer);
			if (write == 0) {
				timeSeriesExchange.setDataWritten(true);
			}
		} catch (RemoteException e) {
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			String msg = "Error writing time series.";
			logger.log(Level.FINER, msg, e);		
		}
	}
		
	/**
	 * Writes one exchange to the destination DSS file as a DataSetTx, building one from adapter
	 * data when needed. It derives the data when its parameter type or interval differs from the
	 * destination's.
	 */
	private void writeMixedType(MappedDataExchange timeSeriesExchange, TimeSeriesAdapter sourceDataAdapter,
			MappedData sourceTimeSeries, DataStore destDataStore, 
			MappedData destTimeSeries, 
			MaxInterpolate maxInterpolate) {
		
		Serializable data = timeSeriesExchange.getData();
		
		try {
			DataSetTx dataset = null;
			
			if (data == null) {
				return;
			}

			String srcUnits = null;
			if (data instanceof DataSetTx) {
				dataset = (DataSetTx)data;
				srcUnits = dataset.getUnits().toString();
			}
			else {	
				// Adapter data needs an id to build the description, and a missing id, times or
				// values skips the exchange silently. Without source units, the parameter units
				// from that id are used, and quality is optional.
				String cwmsTimeSeriesId = sourceDataAdapter.getId(data);
				long[] times = sourceDataAdapter.getLongTimes(data);
				double[] values = sourceDataAdapter.getValues(data);
				srcUnits = sourceDataAdapter.getUnits(data);
				if (cwmsTimeSeriesId == null || times == null || values == null) {
					return;
				}

				DescriptionTx desc = new DescriptionTx(cwmsTimeSeriesId);
				Units units = null;
				if (srcUnits == null) {
					units = desc.getParameter().getUnits();
				}
				else {
					units = new Units(srcUnits);
				}
				int[] intQuality = sourceDataAdapter.getQuality(data);
				QualityTx quality = null;
				if(intQuality != null)
				{
					quality = new QualityTx(intQuality);
				}
				dataset = new DataSetTx(desc, times, values, units, quality);
			}

			String dssFileName = ((DataStoreFile)destDataStore).getDssFilePath();
			DataSetTxTemplate derive = null;

			String dsspath = destTimeSeries.getDataId();
			String dssType = ((Idss_timeseries)destTimeSeries).getType();
			String strTimeZone = ((Idss_timeseries)destTimeSeries).getTimeZone();
			TimeZone timeZone = TimeZone.getTimeZone(strTimeZone);
			// These are the same rule value and protection override that generateShadowFileDiff
			// uses for its shadow writes.
			int rule = 100;
			boolean overrideProtection = true;
			ExtractStatistic es = null;
			ExtractStatistic result = null;
			
			DescriptionTx datasetDesc = dataset.getDescriptionTx();
			// The destination pathname and type are turned into a time series id and parsed,
			// giving the destination parameter type, interval and duration.
			String destTsId = DSSPathname.pathnameToTsId(dsspath, dssType);
			Map<DescriptionTx.Parts, String> parse = DescriptionTx.parse(destTsId);
			ParameterType destParameterType = new ParameterType(parse.get(DescriptionTx.Parts.ParameterType));
			Interval destInterval = new Interval(parse.get(DescriptionTx.Parts.Interval));
			Duration destDuration = new Duration(parse.get(DescriptionTx.Parts.Duration));

			// A derive template is built only when interval or parameter type differ, since a
			// differing duration alone does not trigger one. It keeps the data's location,
			// parameter, version, window and units but takes the destination's parameter type,
			// interval and duration.
			if(!datasetDesc.getInterval().equals(destInterval) || !datasetDesc.getParameterType().equals(destParameterType))
			{				
				long startTime = dataset.getStartTime();
				long endTime = dataset.getEndTime();
				Units units = dataset.getUnits();
				DescriptionTx destDesc = new DescriptionTx(
						dataset.getDescriptionTx().getLocationID(), 
						dataset.getDescriptionTx().getParameter(), 
						destParameterType, 
						destInterval, 
						destDuration, 
						dataset.getDescriptionTx().getVersion());
				derive = new DataSetTxTemplate(destDesc, startTime, endTime, units);
				if (maxInterpolate != null) {
					MaxInterpolate.InterpolateType type = maxInterpolate.getType();
					switch(type) {
						case intervals:
							derive.setMaxTimeGapDefinedByIntervals(maxInterpolate.getValue());
							break;

						case minutes:
							derive.setMaxTimeGapDefinedByMinutes(maxInterpolate.getValue());
							break;
							
						default:
							break;
					}
				}
			}

			// A failed write whose source is a CWMS series is retried once with a template from
			// the default description for the destination pathname. Any other failure, or a failed
			// retry, reaches the catches below.
			try {
				result = _dssFM.writeDataSet(dssFileName, dataset, derive, dsspath, dssType, timeZone, rule, overrideProtection, es);
				timeSeriesExchange.setDataWritten(true);
			}
			catch(DSSTimeSeriesWriteException e) {
				if (timeSeriesExchange.getSourceTimeSeries() instanceof Icwms_timeseries) {
					DescriptionTx dataDesc = new DescriptionTx(((Icwms_timeseries)timeSeriesExchange.getSourceTimeSeries()).getCwmsTimeSeriesId());
					DescriptionTx deriveDesc = DSSTimeSeries.getDefaultDescription(dsspath,null,dataDesc);
					derive = new DataSetTxTemplate(deriveDesc, dataset.getStartTime(), dataset.getEndTime(), dataset.getUnits());
					if (maxInterpolate != null) {
						MaxInterpolate.InterpolateType type = maxInterpolate.getType();
						switch(type) {
							case intervals:
								derive.setMaxTimeGapDefinedByIntervals(maxInterpolate.getValue());
								break;

							case minutes:
								derive.setMaxTimeGapDefinedByMinutes(maxInterpolate.getValue());
								break;
								
							default:
								break;
						}
					}
					result = _dssFM.writeDataSet(dssFileName, dataset, derive, dsspath, dssType, timeZone, rule, overrideProtection, es);
					timeSeriesExchange.setDataWritten(true);
				}
				else {
					throw e;
				}
			}
		} 
		catch (DataSetIllegalArgumentException e) {
			// Each checked failure is stored on the exchange as a write error and logged at FINER,
			// and the exchange is not marked written.
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			String msg = "Error writing time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (DataSetTxException e) {
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			String msg = "Error writing time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (UtcIntervalOffsetMismatchException e) {
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			String msg = "Error writing time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (FileNotFoundException e) {
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			String msg = "Error writing time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (DSSTimeSeriesWriteException e) {
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			String msg = "Error writing time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (DataSetException e) {
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			String msg = "Error writing time series.";
			logger.log(Level.FINER, msg, e);		
		} 
		catch (RemoteException e) {
			if (timeSeriesExchange != null) {
				timeSeriesExchange.setDataWriteError(e.getMessage());
			}
			String msg = "Error writing time series.";
			logger.log(Level.FINER, msg, e);		
		}
	}
	
	@Override
	public DataAdapter getDataAdapter() {
		return new DataSetTxDataAdapter();
	}
}
