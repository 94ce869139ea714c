/*
 * Reads, stores and deletes time series data for one template through DAOs from the
 * DataAccessFactory. Each database operation borrows a pooled connection and closes it in a
 * finally block. A time series catalog is fetched lazily and cached only for the length of one
 * operation; it is used to find the office id when the description carries none. Retrieval first
 * runs init when the time window still needs filling in.
 */
package hec.dataui.tx;

import hec.data.TimeWindowMap;
import hec.data.meta.Catalog;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import hec.db.TimeSeriesDao;

import java.awt.Component;
import java.io.Serializable;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 DataSource backed by a DataSetTxTemplate.  Retrieves, stores and deletes
 time series data through a DataAccessFactory.
 */
public class DataSetTxDataSource extends DataSource
{
	/**
	 * Filled with the time window and office id by init, then passed as-is to retrieveDataSetTx.
	 */
	protected DataSetTxTemplate _valueTemplate;
	protected DataAccessFactory _dataAccessFactory;
	/**
	 * Passed unchanged to storeTimeSeriesData on every store.
	 */
	protected int _storeRule = 101;
	protected boolean _blocking = true;
	/**
	 * Used directly by store; delete converts it to the DAO's OverrideProtection enum.
	 */
	protected boolean _overrideProtection = false;
    /**
     * Non-null only between a getTimeSeriesCatalog call and the clearTimeSeriesCatalog in the same
     * operation's finally block.
     */
    private Catalog _timeSeriesCatalog;

    /**
	 *
	@param template DataSetTxTemplate -- caller creates this from an externally
	   generated template Id.
	@param dataAccessFactory DataAccessFactory
	 */
	public DataSetTxDataSource(DataSetTxTemplate template, DataAccessFactory dataAccessFactory)
	{
		super(template.getDescriptionTx().toString(), template.getStartTime(), template.getEndTime());
		_startTime = template.getStartTime();
		_endTime = template.getEndTime();
		// The flag is cleared only when both bounds are set; if either is Long.MIN_VALUE it keeps
		// the value set by the superclass constructor. When it is cleared here, retrieval skips
		// init, so the template keeps the office id it was built with.
		if(_startTime != Long.MIN_VALUE && _endTime != Long.MIN_VALUE)
		{
			_needToInit = false;
		}
		_valueTemplate = template;
		_dataAccessFactory = dataAccessFactory;
	}

	public Serializable retrieveValueData()
	{
		return retrieveValueTx();
	}

	/**
	 Fill in the time window and office id of the value template.

	 @return T/F if initialization was a success
	 */
	protected boolean init()
	{
		// A null template returns false without touching _needToInit.
		if ( _valueTemplate != null )
		{
			try
			{
				DescriptionTx descriptionTx = _valueTemplate.getDescriptionTx();
					Catalog catalog = getTimeSeriesCatalog(descriptionTx);
				_valueTemplate.setStartTime(_startTime);
				_valueTemplate.setEndTime(_endTime);
				String officeId = getOfficeId(catalog, descriptionTx);
				_valueTemplate.setOfficeId(officeId);
				_needToInit = false;
				return true;
			}
			catch ( Exception e )
			{
				// Any failure is only printed, and _needToInit stays set, so the next retrieval
				// calls init again.
				e.printStackTrace();
			} 
			finally
			{
					// Cleared even on success, so the catalog is not kept between operations.
					clearTimeSeriesCatalog();
			}
		}
		return false;
	}

    /**
     * @return the cached time series catalog, fetched from the dao if not yet loaded.
     */
    protected Catalog getTimeSeriesCatalog(DescriptionTx descTx) 
        throws DbConnectionException, DbIoException
    {
		// The catalog is queried only when nothing is cached; this method opens and closes its own
		// pooled connection.
		if(_timeSeriesCatalog == null)
		{
			Connection pooledConnection = null;
			try
			{
				pooledConnection = _dataAccessFactory.getPooledConnection();
				CatalogDao catalogDao = _dataAccessFactory.getDao(
						CatalogDao.class, pooledConnection);
				String tsSubselectString = descTx.toString();
				// With every filter null, only the description string narrows the catalog query.
				String locationCategory = null;
				String locationGroup = null;
				String tsCategory = null;
				String tsGroup = null;
				String officeId = null;  // DescriptionTx can have officeId
				_timeSeriesCatalog = catalogDao.getTimeSeriesCatalog(tsSubselectString, locationCategory, 
						locationGroup, tsCategory, tsGroup, officeId);
			}
			finally
			{
				if (pooledConnection != null)
				{
					// The catalog read closes with false, while store and delete close with true.
					_dataAccessFactory.closeConnection(pooledConnection, false);
				}
			}
		}
		return _timeSeriesCatalog;
	}

    protected void clearTimeSeriesCatalog()
	{
		_timeSeriesCatalog = null;
	}

    public Serializable getRetrieveMetadata()
	{
		return getValueTemplate();
	}

	/**
	 @return the value template
	 */
	public DataSetTxTemplate getValueTemplate()
	{
		return _valueTemplate;
	}

	public DataSetTx retrieveValueTx()
	{
		return retrieveValueTx(null);
	}


	/**
	 * The ui component is only the parent for error messages; the no-argument overload passes
	 * null.
	 */
	public DataSetTx retrieveValueTx(Component ui)
	{
		Connection pooledConnection = null;
		DataSetTx dstx;
		try
		{
			pooledConnection = _dataAccessFactory.getPooledConnection();
			TimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(TimeSeriesDao.class, pooledConnection);
			if(_needToInit)
			{
				// The result of init is ignored; if it fails, retrieval goes ahead with the
				// template as it is.
				init();
			}
			try
			{
				dstx = timeSeriesDao.retrieveDataSetTx(_valueTemplate);
			}
			catch(DbNoDataFoundException e)
			{
				// A no-data result returns null silently, while IO and connection errors post a
				// message first, so callers get null in all three cases.
				return null;
			}
			catch(DbIoException e)
			{
				RMAIO.postError(ui, e.getMessage());
				return null;
			}
			if(dstx != null)
			{
				// Empty quality is added only when the DAO returned a data set.
				dstx.addEmptyQualityTx();
			}
		}
		catch (DbConnectionException e)
		{
			RMAIO.postError(ui,  e.getMessage());
			return null;
		}
		finally
		{
			if (pooledConnection != null)
			{
				_dataAccessFactory.closeConnection(pooledConnection, false);
			}
		}
		return dstx;
	}

		/**
		 * A non-empty office id on the description wins; a null or empty one (for example "")
		 * falls back to the catalog lookup.
		 */
		protected String getOfficeId(Catalog timeSeriesCatalog, DescriptionTx descriptionTx)
		{
			if (descriptionTx == null)
			{
				return null;
			}
			String officeId = descriptionTx.getOfficeId();
			if (officeId != null && officeId.length() > 0)
			{
				return officeId;
			}

			officeId = DescriptionTxCatalogQuery.getOfficeId(timeSeriesCatalog, descriptionTx);
			return officeId;
		}


	public void setStoreRule(int storeRule)
	{
		_storeRule = storeRule;
	}

	public void setBlocking(boolean tf)
	{
		_blocking = tf;
	}

	public void setOverrideProtection(boolean tf)
	{
		_overrideProtection = tf;
	}

	public boolean storeRevisedData(Serializable data)
	{
		// Anything other than a DataSetTx returns false without touching the database.
		if (data instanceof DataSetTx)
		{
			return storeRevisedDataSetTx((DataSetTx) data);
		}
		return false;
	}

	/**
	 Unimplemented.
	 */
	public boolean storeRevisedDataAs(Serializable data)
	{
		return false;
	}

	/**
	 Store the data under the data set's own description, with the office id
	 taken from the description or looked up in the catalog.
	 */
	public boolean storeRevisedDataSetTx(DataSetTx data)
	{
		Connection pooledConnection = null;
		try
		{
            DescriptionTx descriptionTx = data.getDescriptionTx();
            // The catalog is fetched before this method's connection is taken, so two pooled
            // connections are borrowed one after the other.
            Catalog timeSeriesCatalog = getTimeSeriesCatalog(descriptionTx);
			// Start with DataAcessFactory, go to PooledConnection, go to DAO.
			pooledConnection = _dataAccessFactory.getPooledConnection();
            TimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(TimeSeriesDao.class, pooledConnection);
            // has to have officeId
            String officeId = getOfficeId(timeSeriesCatalog, descriptionTx);
            // The resolved office id is written onto the caller's data object before it is stored.
            data.setOfficeId(officeId);
			timeSeriesDao.storeTimeSeriesData(data, _storeRule, _overrideProtection);
			// The store is committed only after storeTimeSeriesData returns; either database
			// exception yields false with no message.
			timeSeriesDao.commitConnection();
			return true;
		}
		catch (DbConnectionException e)
		{
			return false;
		}
		catch (DbIoException e1)
		{
			return false;
		}
		finally
		{
			clearTimeSeriesCatalog();
			if ( pooledConnection != null)
			{
				_dataAccessFactory.closeConnection(pooledConnection, true);
			}
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Produces "PRIMARY=<description>" followed by a newline.
		sb.append("PRIMARY");
		sb.append("=");
		sb.append(_valueTemplate.getDescriptionTx().toString());
		sb.append("\n");
		return sb.toString();
	}


    public Serializable retrieveRawData() 
	{
		return null;
	}

	public void deleteValues(Serializable data, TimeWindowMap timeWindowMap)
	{
		// Data that is not a DataSetTx is ignored without any message.
		if (data instanceof DataSetTx)
		{
			Connection pooledConnection = null;
			try
			{
				DescriptionTx descriptionTx = ((DataSetTx) data).getDescriptionTx();
				Catalog timeSeriesCatalog = getTimeSeriesCatalog(descriptionTx);
				pooledConnection = _dataAccessFactory.getPooledConnection();
				TimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(TimeSeriesDao.class, pooledConnection);
				// has to have officeId
				String officeId = getOfficeId(timeSeriesCatalog, descriptionTx);
				// The delete request holds a single entry: the data's own description mapped to
				// the caller's time window.
				Map<DescriptionTx, TimeWindowMap> deleteMap = new LinkedHashMap<DescriptionTx, TimeWindowMap>();
				deleteMap.put(descriptionTx, timeWindowMap);
				TimeSeriesDao.OverrideProtection enumOverrideProtection;
				if(_overrideProtection)
				{  
					enumOverrideProtection = TimeSeriesDao.OverrideProtection.True;
				}
				else
				{
					enumOverrideProtection = TimeSeriesDao.OverrideProtection.False;
				}
				timeSeriesDao.deleteTimeSeriesValues(_dataAccessFactory, officeId, deleteMap, enumOverrideProtection);
				timeSeriesDao.commitConnection();
			}
			catch (DbConnectionException e)
			{
				Logger logger = Logger.getLogger(DataSetTxDataSource.class.getName());
				// Failures are only logged at FINE level; the caller is not told that the delete
				// failed.
				logger.log(Level.FINE, "Error during delete values.", e);
			}
			catch (DbIoException e1)
			{
				Logger logger = Logger.getLogger(DataSetTxDataSource.class.getName());
				logger.log(Level.FINE, "Error during delete values.", e1);
			}
			finally
			{
				clearTimeSeriesCatalog();
				if ( pooledConnection != null)
				{
					_dataAccessFactory.closeConnection(pooledConnection, true);
				}
			}
		}
	}
}
