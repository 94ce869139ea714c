/*
 * Reads each mapping's time series from one data store through a hec.db TimeSeriesDao and writes
 * exchanged series into the other store through the same DAO. BatchProcess-style callers run
 * initialize, check isValid, call readData on the source store's DAO, then hand the result and the
 * source's data adapter to writeData on the destination's DAO. Each read builds a
 * MappedDataExchange that holds the source and destination series, is recorded in the statistics
 * and carries the data to writeData. writeData marks it written or stores its error. Each series
 * is addressed by an office id and its data id.
 */
package hec.dataexchange.io;

import hec.data.Units;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.QualityTx;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.MaxInterpolate;
import hec.dataexchange.services.io.BaseDataExchangeDao;
import hec.dataexchange.services.io.DataAdapter;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.dataexchange.services.io.MappedDataError;
import hec.dataexchange.services.io.MappedDataExchange;
import hec.dataexchange.services.io.TimeSeriesAdapter;
import hec.db.DataAccessFactory;
import hec.db.TimeSeriesDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Moves time series between a database ("cwms") data store and another store through the time
 * series access of hec.db. It must be initialized with a DataAccessFactory before readData or
 * writeData. Series are named by their time series ids, read over the exchange's time window; an
 * id takes the office of the mapped series, else of the data store, else the session's.
 */
public class CwmsDxTimeSeriesDao implements BaseDataExchangeDao {

	Logger	logger	= Logger.getLogger(CwmsDxTimeSeriesDao.class.getName());

	/**
	 * Stays null until a DataAccessFactory in the initializer connects, so isValid is false
	 * whenever no database was reached; readData and writeData use it without checking.
	 */
	private TimeSeriesDao _timeSeriesDao;
	/**
	 * Accumulates every map passed to initialize; later keys overwrite earlier ones and nothing is
	 * removed.
	 */
	private Map<Object,Object> _initializer = new HashMap<Object, Object>();

	@Override
	public void initialize(Map<Object, Object> initializer) {
		// Copied before the connect attempt, so getInitializer returns the caller's entries even
		// when no factory is present or the connection fails.
		_initializer.putAll(initializer);
		Object o = initializer.get(DataAccessFactory.class);
		if (o instanceof DataAccessFactory) {
			// connect runs before getTimeSeriesDao; if either throws, the failure is only logged
			// and the DAO field keeps its previous value.
			try {
				((DataAccessFactory)o).connect();
				_timeSeriesDao = ((DataAccessFactory)o).getTimeSeriesDao();
			} catch (Exception e) {
				logger.log(Level.WARNING, "Unable to reach the database.", e);
			}
		}
	}

	@Override
	public Map<Object, Object> getInitializer() {
		return _initializer;
	}

	@Override
	public boolean isValid() {
		return _timeSeriesDao != null;
	}

	/**
	 * Picks the office: the mapped series' own office when it is an Icwms_timeseries with a
	 * non-null office id, else the store's. A series with office "SWT" in a store with "NWD" is
	 * read as ("SWT", dataId).
	 */
	private DescriptionTx getDescription(DataStore dataStore, MappedData timeSeries) throws Exception {
		String officeId = dataStore.getOfficeId();
		if (timeSeries instanceof Icwms_timeseries && ((Icwms_timeseries)timeSeries).getOfficeId() != null) {
			officeId = ((Icwms_timeseries)timeSeries).getOfficeId();
		}
		return new DescriptionTx(officeId, timeSeries.getDataId());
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

		// readFromDataStoreA picks the direction: true reads from A and looks up destination
		// mappings under B's id, false the reverse.
		DataStore readDataSource = readFromDataStoreA ? dataStoreA : dataStoreB;
		DataStore writeDataSource = readFromDataStoreA ? dataStoreB : dataStoreA;
		List<MappedDataExchange> dataList = new ArrayList<MappedDataExchange>();
		for (int ii = 0; ii < mappingSet.size(); ii++) {
			Mapping mapping = mappingSet.get(ii);
			// With the flag set, mappings not marked for exchange are skipped entirely and appear
			// nowhere in the statistics.
			if (exchangeFlaggedMappingsOnly && !mapping.isExchangeData()) {
				continue;
			}
			try {
				MappedData sourceTimeSeries = mapping.getMappedData(readDataSource.getId());
				MappedDataExchange timeSeriesExchange = new MappedDataExchange(mapping, sourceTimeSeries,
						mapping.getMappedData(writeDataSource.getId()));
				// Added to the statistics before retrieval, so a mapping whose read fails or
				// returns null still counts as exchanged, with a zero or unset value count.
				statistics.add(timeSeriesExchange);
				// Reads over the caller's default window only; the time zone, interpolation and
				// changed-only arguments do not affect this call.
				DataSetTx data = _timeSeriesDao.retrieveDataSetTx(
						new DataSetTxTemplate(getDescription(readDataSource, sourceTimeSeries), defaultStartTime, defaultEndTime));
				// A null result leaves the exchange out of the returned list, so writeData never
				// sees it and it stays not written.
				if (data != null) {
					timeSeriesExchange.setData(data);
					timeSeriesExchange.setValueCount(data.getNumberValues());
					dataList.add(timeSeriesExchange);
				}
			} catch (Exception e) {
				// One failing mapping does not stop the loop; its exception becomes a separate
				// error entry and is logged only at FINER.
				statistics.add(new MappedDataError(e));
				logger.log(Level.FINER, "Error reading time series.", e);
			}
		}
		return dataList;
	}

	@Override
	public void writeData(DataAdapter sourceDataAdapter,
			List<MappedDataExchange> dataList,
			MaxInterpolate maxInterpolate,
			DataStore dataStoreA,
			DataStore dataStoreB,
			boolean readFromDataStoreA,
			DataExchangeStatisticsModel dataExchangeStatisticsModel) {

		// The adapter must be a TimeSeriesAdapter; the source DAO's getDataAdapter supplies it.
		TimeSeriesAdapter adapter = (TimeSeriesAdapter)sourceDataAdapter;
		DataStore destDataStore = readFromDataStoreA ? dataStoreB : dataStoreA;
		for (MappedDataExchange timeSeriesExchange : dataList) {
			Serializable data = timeSeriesExchange.getData();
			long[] times = adapter.getLongTimes(data);
			double[] values = adapter.getValues(data);
			// Data the adapter can't read is left unwritten, as the DSS side does.
			if (times == null || values == null) {
				continue;
			}
			try {
				MappedData destTimeSeries = timeSeriesExchange.getDestinationTimeSeries();
				int[] quality = adapter.getQuality(data);
				// Built in the source units with optional quality; changeUnits then converts to
				// the destination series' units when those are set.
				DataSetTx dataset = new DataSetTx(getDescription(destDataStore, destTimeSeries), times, values,
						new Units(adapter.getUnits(data)), quality == null ? null : new QualityTx(quality));
				if (destTimeSeries.getUnits() != null) {
					dataset.changeUnits(new Units(destTimeSeries.getUnits()));
				}
				// REPLACE_ALL is the store rule passed to the DAO for every series written here.
				_timeSeriesDao.storeTimeSeriesData(dataset, DataSetTx.REPLACE_ALL, false);
				// Reached only when the store call returns normally, so the flag means the DAO
				// accepted the data.
				timeSeriesExchange.setDataWritten(true);
			} catch (Exception e) {
				// The exception message, possibly null, is kept on the exchange for the statistics
				// report, and the loop continues with the next series.
				timeSeriesExchange.setDataWriteError(e.getMessage());
				logger.log(Level.FINER, "Error writing time series.", e);
			}
		}
	}

	@Override
	public DataAdapter getDataAdapter() {
		return new DataSetTxDataAdapter();
	}
}
