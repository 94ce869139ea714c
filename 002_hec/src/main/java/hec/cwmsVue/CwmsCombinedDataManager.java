package hec.cwmsVue;

import hec.data.DataSetException;
import hec.data.DataSetIllegalArgumentException;
import hec.data.RatingException;
import hec.data.TimeWindowMap;
import hec.data.Units;
import hec.data.cwmsRating.RatingSet;
import hec.data.cwmsRating.TableRating;
import hec.data.cwmsRating.io.AbstractRatingContainer;
import hec.data.cwmsRating.io.TableRatingContainer;
import hec.data.level.ILocationLevel;
import hec.data.location.LocationGroup;
import hec.data.location.LocationTemplate;
import hec.data.meta.Catalog;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.rating.IRatingSpecCatalog;
import hec.data.rating.IRatingSpecification;
import hec.data.rating.IRatingTemplate;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxIllegalArgumentException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.TsGroup;
import hec.db.CatalogDao;
import hec.db.CwmsLevelDao;
import hec.db.CwmsRatingDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbException;
import hec.db.DbIoException;
import hec.db.TimeSeriesDao;
import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.dssgui.DataReferenceSet;
import hec.dssgui.SaveAs;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.intArrayContainer;
import hec.heclib.util.stringContainer;
import hec.io.ArrayContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.Cursor;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

import usace.rating.editor.service.RatingEditorFactory;

/**
 * CWMS version of CombinedDataManager. Implements CWMS DB ReadTimeSeries functionality.
 */
public class CwmsCombinedDataManager extends CombinedDataManager
{	
	protected DataAccessFactory _dataAccessFactory;
	private CatalogDao _catalogDao;
	private TimeSeriesDao _timeSeriesDao;

	protected CwmsListSelection _parentFrame = null;
	protected Catalog _dbCat = null;
	protected List<IRatingSpecCatalog> _dbRatingCatList;
	protected TreeMap<LocationTemplate, Map<String, List<ILocationLevel>>> _dbLocLevelMap;
	protected List _cwmsNameList;
	protected Vector<String> _tsIdentifiers = new Vector<String>();
	protected HecTime _defaultStartTime = new HecTime();
	protected HecTime _defaultEndTime = new HecTime();
	protected boolean _cwmsDbOpened = false;
	protected boolean _forceNewCatalog = false;
	protected boolean _useDefaultName = true;
	private String _officeIdList[];
	private TsGroup _tsGroupList[];
	private LocationGroup _locationGroupList[];
	private String _tsSubStringFilter = null;
	private int _tsRowCount = 0;

	private CwmsVueBrowseDataType _browseMe = CwmsVueBrowseDataType.ALL;

	/**
	 * Sets a filter to limit timeseries catalog entries only to those whose ID contains strFilter
	 * @param strFilter Substring of timeseries ID
	 */
	@Override
	public void setTsSubStringFilter(String strFilter)
	{
		_tsSubStringFilter = strFilter;
	}

	/**
	 * Sets search filters for getting timeseries catalogs from one or more databases.
	 * If all arguments are null, then no filters are used and the entire database
	 * catalog is retrieved. If officeIdList is non-null, it divulges the name of one
	 * or more office id's to use in retrieving database catalog; location and timeseries groups
	 * are ignored. Otherwise, if officeIdList is null and either the locationGroupList or
	 * tsGroupList is non-null, the respective arrays contain location category-group and
	 * timeseries category-group identifiers that are used to select the timeseries to
	 * be included in the database catalog.
	 * @param officeIdList Array of CWMS office ids to retrieve catalog for.
	 * @param locGroupList Array of CWMS location category and group ids to use as a search filter.
	 * @param tsGroupList Array of CWMS timeseries category and group ids to use as a search filter.
	 */
	public void setSearchFilters(String[] officeIdList, LocationGroup[] locGroupList, TsGroup[] tsGroupList)
	{
		_officeIdList = officeIdList;
		_locationGroupList = locGroupList;
		_tsGroupList = tsGroupList;
	}

	/**
	 * Constructor for <code>CwmsCombinedDataManager</code>
	 *
	 * @param isRemote flag to decide whether we are dealing with a remote DataManager
	 */
	public CwmsCombinedDataManager( boolean isRemote)
	{
		super( isRemote );
	}


	public void setDataAccessFactory(DataAccessFactory dataAccessFactory) throws DbConnectionException
	{
		_dataAccessFactory = dataAccessFactory;
		if (dataAccessFactory != null)
		{
			_timeSeriesDao = _dataAccessFactory.getTimeSeriesDao();
			_catalogDao = _dataAccessFactory.getCatalogDao();
		}
		else
		{
			_timeSeriesDao = null;
			_catalogDao = null;
		}
	}

	public DataAccessFactory getDataAccessFactory()
	{
		return _dataAccessFactory;
	}

	public void setBrowseLevel(CwmsVueBrowseDataType browseType)
	{
		_browseMe = browseType;
	}

	public void setParentFrame(CwmsListSelection parentFrame)
	{
		_parentFrame = parentFrame;
	}

	public void setDbiUnavailable()
	{
		_cwmsDbOpened = false;
	}

	public boolean forceCwmsDbOpened()
	{
		_cwmsDbOpened = false;
		try
		{
			// _cwmsDbOpened is true only if connect returns without throwing.
			_dataAccessFactory.connect();
			_cwmsDbOpened = true;
		}
		catch (DbConnectionException e)
		{
			// leave _cwmsDbOpened = false;
		}
		return _cwmsDbOpened;
	}

	public boolean isCwmsDb()
	{
		return _cwmsDbOpened;
	}

	/**
	 * Checks for null _dataManager type members.
	 */
	@Override
	public boolean fileAccessible()
	{
		// In database mode the file checks of the superclass are skipped.
		if (isCwmsDb())
			return true;
		else
			return super.fileAccessible();
	}

	/**
	 * Checks for null DataAccessFactory member.
	 */
	@Override
	public boolean writeAccess()
	{
		// A data access factory being set counts as write access, whether or not a connection is
		// open.
		if (_dataAccessFactory != null)
			return true;
		else
			return super.writeAccess();
	}

	/**
	 * Just calls fileAccessible()
	 */
	@Override
	public boolean fileOpened()
	{
		return fileAccessible();
	}

	public void setUseDefaultName(boolean useDefaultName)
	{
		_useDefaultName = useDefaultName;
	}

	/**
	 * Returns number of records in database.
	 */
	@Override
	public int numberRecords()
	{
		if (isCwmsDb())
		{
			// Counts only the time series catalog rows, not ratings or levels; 0 before the first
			// catalog load.
			if (_cwmsNameList == null)
				return 0;

			return _cwmsNameList.size();
		}
		else
			return super.numberRecords();
	}

	@Override
	public String DSSFileName()
	{
		if (isCwmsDb())
		{
			// In database mode the database URL takes the place of the file name.
			DbConnection dbConnection = _dataAccessFactory.getDbConnection();
			return dbConnection.getDatabaseUrl();
		}
		else
		{
			if (_remote)
			{
				if (_dataManagerRemote == null)
				{
					return "";
				}
			} 
			else if (_dataManager == null)
			{
				return "";
			}
			return super.DSSFileName();
		}
	}

	@Override
	public void setForceNewCatalog(boolean newCatalog)
	{
		if (isCwmsDb())
		{
			// In database mode the argument is ignored and a new catalog is always requested.
			_forceNewCatalog = true;
		}
		else
		{
			super.setForceNewCatalog(newCatalog);
		}
	}

	public Catalog getTimeSeriesCatalog()
	{
		return _dbCat;
	}

	private RatingSet getRatingSetFromDao(IRatingSpecification ratingSpecification, Date startDate, Date endDate,
			boolean retrieveCurveData) throws DbConnectionException, DbIoException, RatingException
	{
		RatingSet retval = null;
		Connection c = _dataAccessFactory.getPooledConnection();
		CwmsRatingDao ratingDao = _dataAccessFactory.getDao(CwmsRatingDao.class, c);
		try 
		{
			LocationTemplate locRef = ratingSpecification.getLocationRef();
			String specIdMask = ratingSpecification.toString();
			if (!retrieveCurveData)
				specIdMask = '-' + specIdMask;
			String officeIdMask = locRef.getOfficeId();
			Long startTime = null;
			if (startDate != null)
				startTime = startDate.getTime();
			Long endTime = null;
			if (endDate != null)
				endTime = endDate.getTime();
			ratingDao.retrieveRatingDates(specIdMask, officeIdMask, null, null);
			retval = RatingSet.fromDatabase(c, officeIdMask, specIdMask, null, null);
		}
		finally
		{
			// The pooled connection is always returned, even when the read throws.
			_dataAccessFactory.closeConnection(c, false);
		}
		return retval;
	}
	
	private NavigableMap<IRatingSpecification, NavigableSet<Date>> getRatingDatesFromDao(IRatingSpecification ratingSpecification)
			throws DbConnectionException, DbIoException, RatingException
	{
		NavigableMap<IRatingSpecification, NavigableSet<Date>> retval = null;
		Connection c = _dataAccessFactory.getPooledConnection();
		CwmsRatingDao ratingDao = _dataAccessFactory.getDao(CwmsRatingDao.class, c);
		try
		{
			LocationTemplate locRef = ratingSpecification.getLocationRef();
			String specIdMask = ratingSpecification.toString();
			String officeIdMask = locRef.getOfficeId();
			retval = ratingDao.retrieveRatingDates(specIdMask, officeIdMask, null, null);
		}
		finally
		{
			_dataAccessFactory.closeConnection(c, false);
		}
		return retval;
	}

	/**
	 * Retrieves the location levels from the database and groups them by location and level id.
	 * 
	 * @return map of location to a map of level id to location levels, or null on a database error
	 */
	public TreeMap<LocationTemplate, Map<String, List<ILocationLevel>>> getLevelCatalog()
	{	
		Connection connection = null;
		TreeMap<LocationTemplate, Map<String, List<ILocationLevel>>> dbLocLevelMap = new TreeMap<LocationTemplate, Map<String, List<ILocationLevel>>>();
		try
		{
			connection = _dataAccessFactory.getPooledConnection();
			CwmsLevelDao levelDao = _dataAccessFactory.getDao(CwmsLevelDao.class, connection);
			if (_officeIdList != null)
			{
				for (String officeId: _officeIdList)
				{
					LocationTemplate locRef = new LocationTemplate(officeId, null);

					// get a list of location levels matching the given parameters
					List<ILocationLevel> locLevelList = levelDao.retrieveLocationLevelList(locRef);

					for (ILocationLevel locLevel : locLevelList)
					{
						locRef = locLevel.getLocationRef();

						// Levels are grouped by location and then by the level's string form; the
						// TreeMap keeps the locations sorted.
						Map<String, List<ILocationLevel>> aLocLevelMap = dbLocLevelMap.get(locRef);
						if (aLocLevelMap == null)
						{
							aLocLevelMap = new HashMap<String, List<ILocationLevel>>();
							dbLocLevelMap.put(locRef, aLocLevelMap);	
						}
						List<ILocationLevel> aLocLevelList = aLocLevelMap.get((locLevel).toString());
						if (aLocLevelList == null)
						{
							aLocLevelList = new ArrayList<ILocationLevel>();
							aLocLevelMap.put(locLevel.toString(), aLocLevelList);
						}	
						aLocLevelList.add(locLevel);
					}
				}
			}
			else
			{
				String officeId = _dataAccessFactory.getOfficeId();
				LocationTemplate locRef = new LocationTemplate(officeId, null);

				// get a list of location levels matching the given parameters
				List<ILocationLevel> locLevelList = levelDao.retrieveLocationLevelList(locRef);
				for (ILocationLevel locLevel : locLevelList)
				{
					locRef = locLevel.getLocationRef();

					Map<String, List<ILocationLevel>> aLocLevelMap = dbLocLevelMap.get(locRef);
					if (aLocLevelMap == null)
					{
						aLocLevelMap = new HashMap<String, List<ILocationLevel>>();
						dbLocLevelMap.put(locRef, aLocLevelMap);	
					}
					List<ILocationLevel> aLocLevelList = aLocLevelMap.get((locLevel).toString());
					if (aLocLevelList == null)
					{
						aLocLevelList = new ArrayList<ILocationLevel>();
						aLocLevelMap.put((locLevel).toString(), aLocLevelList);
					}	
					aLocLevelList.add(locLevel);
				}
			}
		}
		catch (DbException e)
		{
			RMAIO.postWarning(_parentFrame, e.getMessage());
			_parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// On a database error null is returned and _dbLocLevelMap keeps its previous value.
			return null;
		}
		finally
		{
			_dataAccessFactory.closeConnection(connection, false);
		}
		_dbLocLevelMap = dbLocLevelMap;
		return dbLocLevelMap;
	}
	
	public List<IRatingSpecCatalog> getRatingCatalog()
	{
		List<IRatingSpecCatalog> ratingCatList = new ArrayList<IRatingSpecCatalog>();

		// initialize ratings editor
		final Lookup lookup = Lookups.forPath("RatingEditorFactory");
		RatingEditorFactory ratingEditorFactory = lookup.lookup(RatingEditorFactory.class);
		
		try
		{
			Connection connection = null;
			try
			{
				connection = _dataAccessFactory.getPooledConnection();

				// get catalog from database
				CwmsRatingDao ratingDao = _dataAccessFactory.getDao(CwmsRatingDao.class, connection);
				if (_officeIdList != null)
				{
					for (String officeId: _officeIdList)
					{
						// One catalog is added per office, in the order of the office list.
						IRatingSpecCatalog ratingCatalog = ratingDao.retrieveRatingSpecificationCatalog("*", officeId);
						ratingCatList.add(ratingCatalog);
					}
				}
				else
				{
					IRatingSpecCatalog ratingCatalog = ratingDao.retrieveRatingSpecificationCatalog("*", _dataAccessFactory.getOfficeId());
					ratingCatList.add(ratingCatalog);
				}
			}
			catch (DataSetException e)
			{
				// A DataSetException ends the loop but still returns the catalogs retrieved so
				// far; a DbException returns null.
				RMAIO.postWarning(_parentFrame, e.getMessage());
				_parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			finally
			{
				_dataAccessFactory.closeConnection(connection, false);
			}
		}
		catch (DbException e)
		{
			RMAIO.postWarning(_parentFrame, e.getMessage());
			_parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return null;
		}
		return ratingCatList;
	}

	private Catalog getMergedCatalog()
	{
		Catalog cat = null;
		try
		{
			// get catalog from database
			if (_officeIdList != null)
			{
				for (String officeId: _officeIdList)
				{
					// The first catalog retrieved becomes the base and each later one is merged
					// into it.
					if (cat == null)
					{
						cat = _catalogDao.getTimeSeriesCatalog(_tsSubStringFilter, null, null, null, null, officeId);
					}
					else
					{
						cat.merge(_catalogDao.getTimeSeriesCatalog(_tsSubStringFilter, null, null, null, null, officeId));
					}
				}
			}
			else if (_locationGroupList != null)
			{
				for (LocationGroup locGroup: _locationGroupList)
				{
					String officeId = locGroup.getDbOfficeId();
					// A group whose office is "CWMS" is requested with a null office id.
					if (officeId.equals("CWMS"))
					{
						officeId = null;
					}
					if (cat == null)
					{
						cat = _catalogDao.getTimeSeriesCatalog(_tsSubStringFilter, locGroup.getCategoryId(), locGroup.getId(), null, null, officeId);
					}
					else
					{
						cat.merge(_catalogDao.getTimeSeriesCatalog(_tsSubStringFilter, locGroup.getCategoryId(),  locGroup.getId(), null, null, officeId));
					}
					
				}
			}
			else if (_tsGroupList != null)
			{
				for (TsGroup tsGroup: _tsGroupList)
				{
					String officeId = tsGroup.getDbOfficeId();
					if (officeId.equals("CWMS"))
					{
						officeId = null;
					}
					if (cat == null)
					{
						cat = _catalogDao.getTimeSeriesCatalog(_tsSubStringFilter, null, null, tsGroup.getCategoryId(), tsGroup.getId(), officeId);
					}
					else
					{
						cat.merge(_catalogDao.getTimeSeriesCatalog(_tsSubStringFilter, null, null, tsGroup.getCategoryId(), tsGroup.getId(), officeId));
					}
				}				
			}
			else
			{
				cat = _catalogDao.getTimeSeriesCatalog(_tsSubStringFilter, null, null, null, null, null);
			}
		}
		catch (DbException e)
		{
			RMAIO.postWarning(_parentFrame, e.getMessage());
			_parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// Null tells getCwmsCatalog that loading failed; the warning has already been shown.
			return null;
		}
		return cat;
	}
	
	/**
	 * Loads timeseries catalog from database.
	 * 
	 * @return <code>int</code> a return code
	 */
	public int getCwmsCatalog()
	{		
		if (_dataAccessFactory == null)
		{
			RMAIO.postError(_parentFrame, "DBI is unavailable.");
			return -1;
		}

		_parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		_dbCat = getMergedCatalog();
		if (_dbCat == null)
			return -1;

		if ( _browseMe == CwmsVueBrowseDataType.ALL || _browseMe == CwmsVueBrowseDataType.RATING)
		{
			// then get the rating catalog
			_dbRatingCatList = getRatingCatalog();
		}
		else
		{
			_dbRatingCatList = new ArrayList<IRatingSpecCatalog>();
		}
		
		// get location level catalog
		if ( _browseMe == CwmsVueBrowseDataType.LEVEL)
		{
			//then get the location level data as well
			_dbLocLevelMap = getLevelCatalog();
		}
		else
		{
			_dbLocLevelMap = new TreeMap<LocationTemplate, Map<String, List<ILocationLevel>>>();
		}
		
		// The order of the parse calls matters: parseCat clears _tsIdentifiers and must run first,
		// and the rating and level identifiers are then appended after the time series ones, which
		// the index lookups depend on.
		_cwmsNameList = _dbCat.getRows();
		// Cleared here as well because parseCat is skipped when time series are not browsed.
		_tsIdentifiers.removeAllElements();
		if (_browseMe == CwmsVueBrowseDataType.ALL || _browseMe == CwmsVueBrowseDataType.TIMESERIES )
		{
			parseCat();
		}
		_tsRowCount = _tsIdentifiers.size();
		parseRatingCat();
		parseLocLevelCat();
		
		_cwmsDbOpened = true;
		_parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return 0;
	}
	
	protected void parseLocLevelCat()
	{
		if (_dbLocLevelMap == null)
			return;
		for (LocationTemplate locTemplate : _dbLocLevelMap.keySet())
		{
			Map<String, List<ILocationLevel>> locLevelList = _dbLocLevelMap.get(locTemplate);
			for (String levelId :locLevelList.keySet())
			{
				// The level id must have at least five dot-separated parts; fewer throws
				// ArrayIndexOutOfBoundsException.
				String tsIDs[] = levelId.split("\\.");
				// Inserts "Level" as the second part, e.g. "a.b.c.d.e" becomes "a.Level.b.c.d.e";
				// recordType keys on that second part.
				String tsId = tsIDs[0] +".Level." + tsIDs[1] + "." + tsIDs[2] + "." + tsIDs[3] + "." + tsIDs[4];
				_tsIdentifiers.add(tsId);
			}
		}
	}
	
	protected void parseRatingCat()
	{
		if (_dbRatingCatList == null)
			return;
		for (IRatingSpecCatalog ratingObj : _dbRatingCatList)
		{
			Map<LocationTemplate, NavigableMap<IRatingTemplate, NavigableSet<IRatingSpecification>>> ratingMap =
					ratingObj.getSpecifications();
			for (LocationTemplate locTemplate : ratingMap.keySet())
			{
				NavigableMap<IRatingTemplate, NavigableSet<IRatingSpecification>> ratingSpecMap = 
						ratingMap.get(locTemplate);
				for (IRatingTemplate ratingTemplate : ratingSpecMap.keySet())
				{
					NavigableSet<IRatingSpecification> ratingSet = ratingSpecMap.get(ratingTemplate);
					for (IRatingSpecification ratingSpec : ratingSet)
					{
						String tsId = ratingSpec.toString();
						// The specification id must have at least four dot-separated parts.
						String tsIDs[] = tsId.split("\\.");
						// Inserts "Rating" as the second part and an empty part before the last,
						// e.g. "a.b.c.d" becomes "a.Rating.b.c..d"; recordType keys on that second
						// part.
						tsId = tsIDs[0] +".Rating." + tsIDs[1] + "." + tsIDs[2] + ".." + tsIDs[3];
						_tsIdentifiers.add(tsId);
					}
				}
			}
		}
	}

	/**
	 * Parses Catalog structure populated from database call.
	 */
	protected void parseCat()
	{
		_tsIdentifiers.removeAllElements();
		int tsIdCol = _dbCat.getColumnIndex("cwms_ts_id");

		for (int i=0; i<_cwmsNameList.size(); i++)
		{
			List row = (List)_cwmsNameList.get(i);
			String tsId = (String)row.get(tsIdCol);
			_tsIdentifiers.add(tsId);
		}
	}

	private String getOfficeId(String tsId)
	{
		// _tsIdentifiers holds the time series catalog rows first, then the rating identifiers,
		// then the level identifiers, so an index below the number of time series identifiers is
		// also the index of that identifier's catalog row.
		int idx = _tsIdentifiers.indexOf(tsId);
		String officeId = null;

		if (idx > -1)
		{
			if (idx < _tsRowCount)
			{
				List row = _dbCat.getRow(idx);
				if (row != null)
				{
					DescriptionTx desc = DescriptionTxCatalogQuery.convertToDescription(row);
					if (desc != null)
					{
						officeId = desc.getOfficeId();
					}
				}
			}
			else
			{				
				// Rebases the index into the rating part of the list, which parseRatingCat fills
				// in the same iteration order used below.
				idx -= _tsRowCount;
				for (int i = 0; i < _dbRatingCatList.size(); i++)
				{
					IRatingSpecCatalog ratingCatalog = _dbRatingCatList.get(i);
					Map<LocationTemplate, NavigableMap<IRatingTemplate, NavigableSet<IRatingSpecification>>> ratingLocMap =
						ratingCatalog.getSpecifications();
					for (int ii = 0; ii < ratingLocMap.size(); ii++)
					{
						LocationTemplate locTemplate = (LocationTemplate) ratingLocMap.keySet().toArray()[ii];
						Map ratingMap = ratingLocMap.get(locTemplate);
						// Each location consumes as many slots as its map has templates; the first
						// location whose count exceeds the remaining index supplies the office.
						if (idx < ratingMap.size())
						{
							IRatingTemplate ratingTemplate = (IRatingTemplate)ratingMap.keySet().toArray()[0];
							officeId = locTemplate.getOfficeId();
							return officeId;
						}
						idx -= ratingMap.size();
					}
				}
			}
		}
		// else not found -- return null
		return officeId;
	}
	
	private IRatingSpecification getRatingSpecification(String tsId)
	{
		// Relies on the same ordering as getOfficeId: time series rows first, then every rating
		// specification in catalog iteration order.
		int idx = _tsIdentifiers.indexOf(tsId);
		String officeId = null;

		if (idx > -1)
		{
			// An identifier in the time series part of the list is not a rating, so no
			// specification is returned.
			if (idx < _tsRowCount)
				return null;
			else
			{				
				idx -= _tsRowCount;
				for (int i = 0; i < _dbRatingCatList.size(); i++)
				{
					IRatingSpecCatalog ratingCatalog = _dbRatingCatList.get(i);
					Map<LocationTemplate, NavigableMap<IRatingTemplate, NavigableSet<IRatingSpecification>>> ratingLocMap =
						ratingCatalog.getSpecifications();
					for (int ii = 0; ii < ratingLocMap.size(); ii++)
					{
						LocationTemplate locTemplate = (LocationTemplate)ratingLocMap.keySet().toArray()[ii];
						NavigableMap<IRatingTemplate, NavigableSet<IRatingSpecification>> ratingMap = ratingLocMap.get(locTemplate);
						Set<IRatingTemplate> ratingMapSet = ratingMap.keySet();
						for (IRatingTemplate ratingTemplate : ratingMapSet)
						{
							NavigableSet<IRatingSpecification> ratingSpecifications = ratingMap.get(ratingTemplate);
							for (IRatingSpecification ratingSpecification : ratingSpecifications)
							{
								// The remaining index counts single specifications across all
								// templates and locations, so the walk must visit them in the
								// order parseRatingCat added them.
								if (idx == 0)
									return ratingSpecification;
								else
									idx--;
							}
						}
					}
				}
			}
		}
		// else not found -- return null
		return null;
	}

	private DescriptionTx getDescriptionTx(String tsId)
	{
		DescriptionTx desc = null;

		int idx = _tsIdentifiers.indexOf(tsId);
		if (idx < 0)
			return null;

		List row = _dbCat.getRow(idx);
		desc = DescriptionTxCatalogQuery.convertToDescription(row);
		return desc;
	}

	/**
	 * Reloads the database catalog and returns the identifiers of the time series,
	 * ratings and levels it contains.
	 *
	 * @param forceUpdate  used only when no database is open
	 * @return             the identifiers, or an empty array if the catalog could not be loaded
	 */
	@Override
	public String[] getPathnameList(boolean forceUpdate)
	{
		if (isCwmsDb())
		{
			// Setting the flag first makes every call reload the catalog, and the short-circuit
			// keeps _cwmsNameList from being read.
			_forceNewCatalog = true;
			if (_forceNewCatalog || _cwmsNameList.size() == 0)
			{
				int stat = getCwmsCatalog();
				// An empty array signals that the catalog could not be loaded.
				if (stat != 0)
					return new String[0];
				_forceNewCatalog = false;
			}

			String list[] = _tsIdentifiers.toArray(new String[_tsIdentifiers.size()]);
			return list;
		}
		else
			return super.getPathnameList(forceUpdate);
	}

	@Override
	public String [] getSortedPathnameList(intArrayContainer startDatesContainer, intArrayContainer endDatesContainer,
			boolean forceUpdate)
	{
		return getPathnameList(forceUpdate);
	}

	/**
	 * Fill the Vector pathnameList with all identifiers from the database catalog,
	 * loading the catalog first if needed.
	 *
	 *@param  scanString   path specification, used only when no database is open
	 *@param  pathnameList a vector to be filled with the list of full database catalog data pathnames
	 *@return             number of identifiers added, or the catalog status code on error
	 */
	@Override
	public int searchDSSCatalog(String scanString, Vector pathnameList)
	{
		if (isCwmsDb())
		{
			// Reloads only when forced or when the catalog is empty; the load status is returned
			// as is on failure.
			if (_forceNewCatalog || _cwmsNameList == null || _cwmsNameList.size() == 0)
			{
				int stat = getCwmsCatalog();
				if (stat != 0)
					return stat;
				_forceNewCatalog = false;
			}
			pathnameList.removeAllElements();
			for (int i=0; i<_tsIdentifiers.size(); i++)
				pathnameList.add(_tsIdentifiers.elementAt(i));
			return pathnameList.size();
		}
		else
			return super.searchDSSCatalog(scanString, pathnameList);
	}

	@Override
	public int [] readData(ArrayList<DataReference> dataReferenceList, ArrayList<TimeSeriesContainer> timeSeriesContainerList, boolean trimMissing)
	{
		if (isCwmsDb())
		{
			int submitCount = 0;
			int [] status = new int[dataReferenceList.size()];
			for (int id=0; id<status.length; id++)
				status[id] = -1;
			LinkedList<Future<DataSetTx>> futuresList = new LinkedList<Future<DataSetTx>>();
			HashMap<Future<DataSetTx>, Integer> futuresIndexMap = new HashMap<Future<DataSetTx>, Integer>();

			for (int index=0; index < dataReferenceList.size(); index++)
			{
				String tsId = dataReferenceList.get(index).getPathname();
				String officeId = getOfficeId(tsId);
				HecTime startTime = new HecTime();
				HecTime endTime = new HecTime();
				dataReferenceList.get(index).getTimeWindow(startTime, endTime);
				int timeZoneOffset = 0;
				if (_timeZone != null)
				{
					// getRawOffset is in milliseconds and excludes daylight saving; dividing by
					// 60000 gives minutes, e.g. -18000000 ms becomes -300, and subtracting -300
					// moves both ends of the window 5 hours later.
					timeZoneOffset = _timeZone.getRawOffset() / 60000;
					startTime.subtract(timeZoneOffset);
					endTime.subtract(timeZoneOffset);
				}
				long begin = startTime.getTimeInMillis(0);
				long end = endTime.getTimeInMillis(0);
				// Long.MIN_VALUE is treated as an undefined time; such a reference is never
				// submitted and keeps status -1.
				if (begin != Long.MIN_VALUE && end != Long.MIN_VALUE)
				{
					try
					{
						DescriptionTx tsdesc = new DescriptionTx(officeId,tsId);
						Units units = new Units();
						DataSetTxTemplate dataTemplate = new DataSetTxTemplate(tsdesc, begin, end, units);
						Future<DataSetTx> future = _timeSeriesDao.submitRetrieveDataSetTx(_dataAccessFactory, dataTemplate);
						// The map links each future back to its reference so the result lands in
						// the container with the same index; timeSeriesContainerList must already
						// hold one container per reference.
						futuresIndexMap.put(future, index);
						futuresList.add(future);
						submitCount++;
					}
					catch (DataSetIllegalArgumentException | DataSetTxIllegalArgumentException e)
					{
						// this reference is skipped and keeps its error status
					}						
				}
				else
				{
					status[index] = -1;
				}
			}
			// Futures are taken in submission order and each get blocks until that read finishes;
			// the counter drops on every pass, failures included, so the loop always ends after
			// submitCount passes.
			while (submitCount > 0)
			{
				try
				{					
					Future<DataSetTx> fRet = futuresList.poll();
					if (fRet != null)
					{
						Integer index = futuresIndexMap.get(fRet);
						if (index != null)
						{
							DataSetTx dt = fRet.get();
							if (dt != null)
								dt.getTimeSeriesContainer().clone(timeSeriesContainerList.get(index));
							// Status becomes 0 even when the read returned null, in which case the
							// container is left untouched.
							status[index] = 0;
						}
					}
				}
				catch (InterruptedException | ExecutionException e )
				{
					// the failed read keeps its error status
				}
				submitCount--;
			}
			return status;
		}
		else
			return super.readData(dataReferenceList, timeSeriesContainerList, trimMissing);
	}
	
	@Override
	public int readData(DataReference dataReference, ArrayContainer arrayContainer) {
		// does nothing for now
		if (!isCwmsDb())
			super.readData(dataReference, arrayContainer);
		// Always returns 0 in both modes; the superclass status is not passed on.
		return 0;
	}
	
	/**
	 * Reads the effective dates of a CWMS rating from the database, adding one rating container
	 * per effective date to the given list.
	 * @param dataReference DataReference object containing the rating ID and time window
	 * <br>ID string format is:
	 * <br><br>"&lt;RATING ID&gt;"
	 * <br>e.g.
	 * <br>
	 * <br>"KEYS.SSeR.DummyRating1.Std"
	 * @param abstractRatingContainerList list that receives one container per effective date
	 * @return Status code (negative is error, zero is success)
	 */
	@Override
	public int readData(DataReference dataReference, List<AbstractRatingContainer> abstractRatingContainerList)
	{
		if (isCwmsDb())
		{
			HecTime startTime = new HecTime();
			HecTime endTime = new HecTime();
			dataReference.getTimeWindow(startTime, endTime);
			int timeZoneOffset = 0;
			if (_timeZone != null)
			{
				timeZoneOffset = _timeZone.getRawOffset() / 60000;
				startTime.subtract(timeZoneOffset);
				endTime.subtract(timeZoneOffset);
			}
			long begin = startTime.getTimeInMillis(0); 
			long end = endTime.getTimeInMillis(0); 
			String ratingId = dataReference.getPathname();
			String officeId = getOfficeId(ratingId);
			Date startDate = new Date(begin);
			Date endDate = new Date(end);
			IRatingSpecification ratingSpecification = getRatingSpecification( ratingId);
			try
			{
				NavigableMap<IRatingSpecification, NavigableSet<Date>> dates = getRatingDatesFromDao(ratingSpecification);
				// Returns -1 when the database holds no effective dates for this specification.
				Set<Date> dateSet = dates.get(ratingSpecification);
				if (dateSet == null)
					return -1;
				// Adds one container per effective date, carrying only the id, office and date,
				// not the rating values.
				for (Date date : dateSet)
				{
					AbstractRatingContainer ratingContainer = new AbstractRatingContainer();
					ratingContainer.ratingSpecId = ratingSpecification.toString();
					ratingContainer.officeId = ratingSpecification.getLocationRef().getOfficeId();				
					ratingContainer.effectiveDateMillis = date.getTime();
					abstractRatingContainerList.add(ratingContainer);
				}
			}
			catch( DbConnectionException | DbIoException | RatingException e)
			{
				return -1;
			}
			return 0;
		}
		else
			return super.readData(dataReference, abstractRatingContainerList);

	}

	@Override
	public int readData(DataReference dataReference, TimeSeriesContainer timeSeriesContainer, boolean trimMissing)
	{
		if (isCwmsDb())
		{
			String tsId = dataReference.getPathname();
			String officeId = getOfficeId(tsId);
			HecTime startTime = new HecTime();
			HecTime endTime = new HecTime();
			dataReference.getTimeWindow(startTime, endTime);
			int timeZoneOffset = 0;
			if (_timeZone != null)
			{
				timeZoneOffset = _timeZone.getRawOffset() / 60000;
				startTime.subtract(timeZoneOffset);
				endTime.subtract(timeZoneOffset);
			}
			long begin = startTime.getTimeInMillis(0); 
			long end = endTime.getTimeInMillis(0); 
			if (begin != Long.MIN_VALUE && end != Long.MIN_VALUE)
			{			
				try
				{
					DescriptionTx tsdesc = new DescriptionTx(officeId,tsId);
					// should we be allowed to specify units that we want the timeseries returned in?
					Units units = new Units();
					DataSetTxTemplate dataTemplate = new DataSetTxTemplate(tsdesc, begin, end, units);
					DataSetTx dstx = _timeSeriesDao.retrieveDataSetTx(dataTemplate);
					if (dstx != null)
					{
						// Unit system 3 leaves the values in the units they were stored in; any
						// other value converts them.
						if (_unitSystem != 3)
							dstx.changeUnitSystem(_unitSystem);
						TimeSeriesContainer tsc = dstx.getTimeSeriesContainer();
						tsc.clone(timeSeriesContainer);
						System.out.println("Read " + timeSeriesContainer.numberValues + " from " + timeSeriesContainer.fullName);
					}
					else
					{
						System.out.println("No data found for " + tsId);
						// Status codes here: -1 for no data or an undefined time window, -2 for
						// any exception during the read, 0 for success.
						return -1;
					}
				}
				catch (Exception e)
				{
					System.out.println("Error reading " + tsId);
					e.printStackTrace();
					return -2;
				}
			}
			else
			{
				return -1;
			}
		}
		else
			return super.readData(dataReference, timeSeriesContainer, trimMissing);
		return 0;
	}
	
	@Override
	public int writeData( AbstractRatingContainer ratingContainer)
	{
		if ( isCwmsDb())
		{
			TableRating tableRating;
			try
			{
				tableRating = new TableRating( (TableRatingContainer) ratingContainer);
			}
			catch( RatingException e)
			{
				return -1;
			}
			Connection conn;
			try 
			{
				conn = _dataAccessFactory.getPooledConnection();
			} 
			catch (DbConnectionException e)
			{
				return -1;
			}
			try
			{
				// The connection is returned to the pool in the finally block whether or not the
				// store succeeds.
				tableRating.storeToDatabase( conn, true);
			}
			catch( RatingException e)
			{
				return -1;
			}
			finally
			{
				_dataAccessFactory.closeConnection( conn, true);
			}
		}
		else
			return super.writeData(ratingContainer);
		return 0;
	}

	@Override
	public int writeData(TimeSeriesContainer timeSeriesContainer)
	{
		if (isCwmsDb())
		{
			try
			{
				// A name starting with "/" is taken to be a DSS pathname; the caller's container
				// is renamed in place to the converted identifier.
				if (timeSeriesContainer.fullName.startsWith("/"))
				{
					// a DSS pathname is converted to a time series id
					timeSeriesContainer.fullName = DSSPathname.pathnameToTsId(timeSeriesContainer.fullName, timeSeriesContainer.type);
				}
				
				String tsId = timeSeriesContainer.fullName;
				String officeId = getOfficeId(tsId);
				DataSetTx dataset = new DataSetTx( officeId, timeSeriesContainer);
				boolean overrideProtection = true;
				// Replace rule 100 and override protection are passed straight to the DAO.
				int replaceRule = 100;
				_timeSeriesDao.storeTimeSeriesData(dataset, replaceRule, overrideProtection);
				_timeSeriesDao.commitConnection();
				System.out.println("Wrote " + timeSeriesContainer.numberValues + " to " +  timeSeriesContainer.fullName);
				// The modified flag is cleared only after the data has been stored and committed.
				timeSeriesContainer.modified = false;
			}
			catch (Exception e)
			{
				System.out.println("Error writing " + timeSeriesContainer.fullName);
				System.out.println(e.toString());
				Logger logger = Logger.getLogger(CwmsCombinedDataManager.class.getName());
				logger.log(Level.FINE,  "Error writing " + timeSeriesContainer.fullName, e); 
				return -1;
			}
			return 0;
		}
		else
			return super.writeData(timeSeriesContainer);
	}

	/**
	 * Get the type of timeseries record'.
	 *
	 * @param pathname      pathname of the record in an openDss file
	 * @return      the type of timeseries data
	 */
	@Override
	public int recordType(String pathname)
	{
		if (isCwmsDb())
		{
			// The identifier must contain at least one dot, otherwise splitPath[1] throws
			// ArrayIndexOutOfBoundsException.
			String [] splitPath = pathname.split( "\\.");
			// Identifiers built by parseRatingCat and parseLocLevelCat carry "Rating" or "Level"
			// in the second part; every other identifier is reported as type 100.
			if ( splitPath[1].equals( "Rating"))
			{
				return 500;
			}
			else if ( splitPath[1].equals( "Level"))
			{
				return 95; 
			}
			return HecDataManager.REGULAR_TIME_SERIES;
		}
		else
			return super.recordType(pathname);
	}

	@Override
	public boolean checkForSevereError()
    {
		// There is never a severe error to report in database mode.
		if (isCwmsDb())
			return false;
		else
			return super.checkForSevereError();
    }

	@Override
	public boolean recordExists(String pathname)
	{
		if (isCwmsDb())
		{
			// A record exists only when it is in the catalog and a read over the default window
			// returns at least one time.
			if (_tsIdentifiers.contains(pathname))
			{
				DataReference dataReference = new DataReference(pathname, DSSFileName());
				// The default window is applied only when both ends are defined.
				if (_defaultStartTime.isDefined() && _defaultEndTime.isDefined())
					dataReference.setTimeWindow(_defaultStartTime, _defaultEndTime);
				TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();
				int istat = readData(dataReference, timeSeriesContainer, false);
				if (istat < 0)
					return false;
				int numb = timeSeriesContainer.times.length;
				if (numb < 1)
					return false;
				return true;
			}
			else
				return false;
		}
		else 
			return super.recordExists(pathname);
	}

	@Override
	public boolean isRemote()
	{
		// In database mode the manager always reports itself as remote.
		if (isCwmsDb())
			return true;
		else
			return super.isRemote();
	}


	/**
	 * Sets the default start and end time for data retrieved from the database to the values
	 * supplied.
	 *
	 * @param start default start time
	 * @param end default end time
	 */
	public void setDefaultTimeWindow(HecTime start, HecTime end)
	{
		_defaultStartTime.set(start);
		_defaultEndTime.set(end);
	}

	/**
	 * Duplicates (copies) records from the database.
	 * <p>Not intended (nor implemented) for use with a DSS file.
	 *
	 * @param pathnameList list of pathnames of records to be duplicated
	 * @param newPathnameList list of new pathnames 
	 * @return status code: 0 for success, negative for failure
	 */
	@Override
	public int duplicateRecords(Vector pathnameList, Vector newPathnameList)
	{
		if (isCwmsDb())
		{		
			// Stops at the first record that cannot be read or written; records copied before it
			// stay written.
			for (int i=0; i < pathnameList.size(); i++)
			{
				String pathname = (String) pathnameList.elementAt(i);
				DataReference dataReference = new DataReference( pathname, "");
				if (_defaultStartTime.isDefined() && _defaultEndTime.isDefined())
					dataReference.setTimeWindow(_defaultStartTime, _defaultEndTime);
				TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();
				int istat = readData( dataReference, timeSeriesContainer, false);

				if (istat < 0)  
					return istat;

				int numb = timeSeriesContainer.times.length;
				// A read that returns no times counts as a failure.
				if (numb < 1)  return -1;
				timeSeriesContainer.fullName = (String) newPathnameList.elementAt(i);
				istat = writeData( timeSeriesContainer);

				if (istat < 0)  
					return istat;
			}
			return 0;
		}
		else
		{
			return super.duplicateRecords(pathnameList, newPathnameList);
		}
	}

	/**
	 * Copies records from this data manager to another data manager.
	 *
	 * @param toDataManager  target data manager to copy data to
	 * @param toDSSFilename  target file name when target is a dss file, otherwise null
	 * @param pathnameList   list of pathnames of records to be copied
	 * @return status code: positive for success, negative for failure
	 */
	@Override
	public int copyRecordsFrom(Object toDataManager, String toDSSFilename, Vector pathnameList)
	{
		// Despite its name, this flag means the source is the database, in which case the target
		// is treated as a DSS file.
		boolean exportToDss = isCwmsDb();
		boolean exportToCwms = false;
		
		if (toDataManager instanceof CwmsCombinedDataManager)
		{
			CwmsCombinedDataManager toManager = (CwmsCombinedDataManager)toDataManager;
			exportToCwms = toManager.isCwmsDb();
		}
		
		// When neither side is a database the superclass copy is used unchanged.
		if (!exportToDss && !exportToCwms)
		{
			// No CWMS, do it the old way
			return super.copyRecordsFrom(toDataManager, toDSSFilename, pathnameList);
		}
		
		if (toDataManager instanceof CombinedDataManager)
		{
			CombinedDataManager toManager = (CombinedDataManager)toDataManager;
			Vector errPaths = null;
			
			for (int i=0; i < pathnameList.size(); i++)
			{
				String pathname = (String) pathnameList.elementAt(i);
				DataReference dataReference = new DataReference( pathname, toDSSFilename);
				if (_defaultStartTime.isDefined() && _defaultEndTime.isDefined())
					dataReference.setTimeWindow(_defaultStartTime, _defaultEndTime);
				TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();
				int istat = readData( dataReference, timeSeriesContainer, false);
				boolean found = false;
				int j;
				if (timeSeriesContainer.numberValues > 0)
				{
					for (j=0; j<timeSeriesContainer.values.length; j++)
					{
						// This value is the lowest float, the missing-value marker; a record
						// counts as found only if at least one value differs from it.
						if (timeSeriesContainer.values[j] != Const.UNDEFINED_DOUBLE)
						{
							found = true;
							break;
						}
					}
				}
				// Only the first record's failure prompts a time window check; if the user does
				// not accept the window, the copy stops with the read status.
				if ((istat < 0 || !found) && i == 0 && _parentFrame != null)
				{
					DataReferenceSet drs = new DataReferenceSet();
					drs.add(dataReference);
					boolean timeOk = _parentFrame.checkTimeWindow(drs);
					if (!timeOk)
						return istat;
				}
				if (istat >= 0 && found)
				{
					int numb = timeSeriesContainer.times.length;
					if (numb < 1)  
						return -1;
					int minsBetweenValues;
					if (timeSeriesContainer.interval > 0)
						minsBetweenValues = timeSeriesContainer.interval;
					else
					{
						// Irregular data gets an average spacing with integer division, e.g. 4
						// values from minute 0 to minute 180 give 180 / 4 = 45 minutes.
						minsBetweenValues = (timeSeriesContainer.times[numb-1] - timeSeriesContainer.times[0]) / numb;
					}
					if (exportToDss)
					{
						timeSeriesContainer.fullName = DSSPathname.tsIdToPathname(timeSeriesContainer.fullName, minsBetweenValues);
						// DSS targets get upper-case units, with IN and FT spelled out as INCHES
						// and FEET.
						timeSeriesContainer.units = timeSeriesContainer.units.toUpperCase();
						if (timeSeriesContainer.units.equals("IN"))
						{
							timeSeriesContainer.units = "INCHES";
						}
						else if (timeSeriesContainer.units.equals("FT"))
						{
							timeSeriesContainer.units = "FEET";
						}
					}
					else
					{
						timeSeriesContainer.fullName = DSSPathname.pathnameToTsId(timeSeriesContainer.fullName, timeSeriesContainer.type);
						timeSeriesContainer.units = timeSeriesContainer.units.toLowerCase();
						int timeZoneOffset = 0;
						if (_timeZone != null)
						{
							timeZoneOffset = _timeZone.getRawOffset() / 60000;
							// The raw offset is stored in milliseconds, while the times below are
							// shifted by the same offset in minutes.
							timeSeriesContainer.timeZoneRawOffset = timeZoneOffset * 60000;
							timeSeriesContainer.timeZoneID = _timeZone.getID();
						}					
						if (timeZoneOffset != 0)
						{
							timeSeriesContainer.startTime += timeZoneOffset;
							timeSeriesContainer.endTime += timeZoneOffset;
							for (j = 0; j < timeSeriesContainer.numberValues; j++)
							{
								timeSeriesContainer.times[j] += timeZoneOffset;
							}
						
						}
					}
					if (!_useDefaultName)
					{
						timeSeriesContainer.fileName =  toManager.DSSFileName();				
						SaveAs saveDialog = new SaveAs(_parentFrame, new DSSPathname(timeSeriesContainer.fullName));
						saveDialog.showOptions(exportToDss, false);
						saveDialog.setVisible(true);
						if (saveDialog.canceled())
							return -10;
						timeSeriesContainer.fullName = saveDialog.getPathname().getPathname();
						istat = toManager.writeData( timeSeriesContainer);
					}
					else
					{
						timeSeriesContainer.fileName = toManager.DSSFileName();
						istat = toManager.writeData( timeSeriesContainer);
					}
					if (istat < 0)  
						return istat;
				}
				else
				{
					if (errPaths == null)
						errPaths = new Vector();
					errPaths.add(pathname);
				}
			}
			if (errPaths != null)
			{
				StringBuffer message = new StringBuffer();
				message.append("No data found for:");
				int size = errPaths.size();
				// The message lists at most the first five paths that had no data.
				if (size > 5)
					size = 5;
				for (int i=0; i<size; i++)
				{
					message.append("\n" + errPaths.get(i));
				}
				message.append("\nTime window:  " + 
						_defaultStartTime.toString(7) + "   to   " +
						_defaultEndTime.toString(7));
				if (_parentFrame != null)
				{
					_parentFrame.showErrorDialog( message.toString());
				}
				return -1;
			}			
			// 100 signals that every record was copied; any record without data makes the result
			// -1 after the others are copied.
			return 100;
		}
		return -1;
	}

	/**
	 * Deletes records from the database. Not implemented for DSS files.
	 *
	 * @param pathnameList list of pathnames of records to be deleted
	 * @return status code: number of records deleted for success, -1 for failure
	 */
	@Override
	public int delete(Vector pathnameList)
	{
		return delete(pathnameList, null, null);
	}

	/**
	 * Deletes records from the database. Not implemented for DSS files.
	 *@param    deleteValuesMap     map containing timseries identifiers and times windows.  The
	 *                              key is the timeseries to delete (one that exists in the database),
	 *                              and the value is the time window to delete.  This is
	 *                              the same data structure that is used in the TimeSeriesDao for
	 *                              deleteTimeSeriesValues().
	 * @return status code: number of records deleted for success, -1 for failure
	 */
	public int delete(Map<TimeSeriesContainer, TimeWindowMap> deleteValuesMap)
	{
		if (isCwmsDb())
		{			
			Map<DescriptionTx, TimeWindowMap> deleteTimeSeriesMap = new LinkedHashMap<DescriptionTx, TimeWindowMap>();
			for (TimeSeriesContainer timeSeriesContainer : deleteValuesMap.keySet())
			{
				String pathname = timeSeriesContainer.fullName;
				int locInCatalog = _tsIdentifiers.indexOf(pathname);
				List row = (List) _cwmsNameList.get(locInCatalog);
				DescriptionTx desc = DescriptionTxCatalogQuery.convertToDescription(row);
				if (desc == null)
				{
					String message = "Unable to locate " + pathname;
					JOptionPane.showMessageDialog( _parentFrame, message, "", JOptionPane.WARNING_MESSAGE);
					return -1;
				}
				TimeWindowMap timeWindowMap = deleteValuesMap.get(timeSeriesContainer);
				deleteTimeSeriesMap.put(desc, timeWindowMap);
			}
			return deleteDatabaseTimeWindow(deleteTimeSeriesMap);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Deletes records from the database. Not implemented for DSS files.
	 *
	 * @param pathnameList list of pathnames of records to be deleted
	 * @param startTime start time of data
	 * @param endTime end time of data
	 * @return status code: number of records deleted for success, -1 for failure
	 */
	public int delete(Vector pathnameList, HecTime startTime, HecTime endTime)
	{
		if (isCwmsDb())
		{
			Date startDate = null;
			Date endDate = null;
			// A window is used only when both ends are given; otherwise all data of each record is
			// deleted.
			if (startTime != null && endTime != null)
			{
				TimeZone tz = _timeZone;
				if(tz == null)
				{
					tz = TimeZone.getDefault();
				}
				// Clearing the calendar and setting the zone makes both times interpreted in
				// _timeZone, or the default zone when none is set.
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.setTimeZone( tz );
				long begin = startTime.getTimeInMillis(cal); 
				long end = endTime.getTimeInMillis(cal); 
				startDate = new Date(begin);
				endDate = new Date(end);
			}

			Map<DescriptionTx, TimeWindowMap> deleteTimeSeriesMap = new LinkedHashMap<DescriptionTx, TimeWindowMap>();
			int status = 0;
			for (int i=0; i < pathnameList.size(); i++)
			{
				String pathname = (String) pathnameList.get(i);
				int locInCatalog = _tsIdentifiers.indexOf(pathname);
				List row = (List) _cwmsNameList.get(locInCatalog);
				DescriptionTx desc = DescriptionTxCatalogQuery.convertToDescription(row);
				if (desc == null)
				{
					String message = "Unable to locate " + pathnameList.elementAt(i);
					JOptionPane.showMessageDialog( _parentFrame, message, "", JOptionPane.WARNING_MESSAGE);
					return -1;
				}
				TimeWindowMap timeWindowMap = null;
				if (startTime != null && endTime != null)
				{
					timeWindowMap = new TimeWindowMap();
					// Both ends of the window are inclusive.
					timeWindowMap.addTimeWindow(startDate, true, endDate, true);
				}
				deleteTimeSeriesMap.put(desc, timeWindowMap);
			}
			if (startTime != null && endTime != null)
			{
				status = deleteDatabaseTimeWindow(deleteTimeSeriesMap);
			}
			else
			{
				status = deleteAllDatabaseData(new ArrayList<DescriptionTx>(deleteTimeSeriesMap.keySet()));
			}
			// The identifier list is rebuilt from the catalog already in memory; the database
			// catalog is not queried again here.
			_cwmsNameList = _dbCat.getRows();
			parseCat();
			return status;
		}
		else
			return super.delete(pathnameList);
	}
	
	private int deleteDatabaseTimeWindow(Map<DescriptionTx, TimeWindowMap> deleteTimeSeriesMap)
	{
		// Starts as the number of records requested and becomes -1 if the delete fails for any
		// office.
		int status = deleteTimeSeriesMap.size();  // initial status

		// build a map of lists of timeseries identifiers, keyed off office id
		Map<String, List<DescriptionTx>> officeTsIdMap = new HashMap<String, List<DescriptionTx>>();
		for (DescriptionTx descriptionTx : deleteTimeSeriesMap.keySet())
		{
			String officeId = descriptionTx.getOfficeId();
			List<DescriptionTx> list = officeTsIdMap.get(officeId);
			if (list == null)
			{
				list = new ArrayList<DescriptionTx>();
				officeTsIdMap.put(officeId, list);
			}
			list.add(descriptionTx);
		}

		Set<String> keySet = officeTsIdMap.keySet();
		for (String officeId : keySet)
		{
			Map<DescriptionTx, TimeWindowMap>  deleteMap = new HashMap<DescriptionTx, TimeWindowMap>();
			List<DescriptionTx> list = officeTsIdMap.get(officeId);
			for (DescriptionTx descriptionTx : list)
			{
				TimeWindowMap timeWindowMap = deleteTimeSeriesMap.get(descriptionTx);
				deleteMap.put(descriptionTx, timeWindowMap);
			}

			try
			{
				TimeSeriesDao.OverrideProtection overrideProtection = TimeSeriesDao.OverrideProtection.True;
				_timeSeriesDao.deleteTimeSeriesValues(_dataAccessFactory, officeId, deleteMap, overrideProtection);				
			}
			catch (DbException e)
			{
				Throwable cause = e.getCause();
				if (cause instanceof SQLException)
				{
					int errorCode = ((SQLException) cause).getErrorCode();
					String sqlState = ((SQLException) cause).getSQLState();
					String message = ((SQLException) cause).getMessage();									
					Logger logger = Logger.getLogger(CwmsCombinedDataManager.class.getName());
					logger.log(Level.FINE, "SQL Exception during delete time series values call. Error code: " + errorCode + 
							" SQL state: " + sqlState + " Error message: " + message);

				}
				// A failure for one office does not stop the deletes for the remaining offices.
				status = -1;
				if (deleteTimeSeriesMap.size()>1)
					System.out.println("Error deleting time series identifiers, " + e.getMessage());
				else
					System.out.println("Error deleting time series identifier, " + e.getMessage());
			}
		}
		return status;
	}

	private int deleteAllDatabaseData(ArrayList<DescriptionTx>arrayList)
	{
		int status = 0;
		// Walks the list from the end; each record is committed on its own, so earlier deletes
		// remain even if a later one fails.
		for (int i = arrayList.size()-1; i >=0; i--)
		{
			DescriptionTx desc = arrayList.get(i);
			boolean tf = false;
			try
			{
				_timeSeriesDao.deleteTimeSeriesCascade(desc);
				_timeSeriesDao.commitConnection();
				tf = true;
			}
			catch (DbIoException e)
			{
				System.out.println("Error deleting time series identifier, " + e.getMessage());
			}
			// Status counts only records that were deleted and committed.
			if (tf)
				status++;
		}
		return status;
	}

	/**
	 * Assigns new names to records.
	 * <p>Not intended (nor implemented) for use with a DSS file.
	 *
	 * @param pathnameList list of pathnames of records to be renamed
	 * @param newPathnameList list of new pathnames 
	 * @return status code: 0 for success, negative for failure
	 */
	@Override
	public int renameRecords( Vector pathnameList, Vector newPathnameList)
	{
		if (isCwmsDb())
		{
			String oldId = "";
			String newId = "";
			try
			{
				int i=0;
				while(i<pathnameList.size())
				{
					oldId = (String) pathnameList.elementAt(i);
					newId = (String) newPathnameList.elementAt(i);

					DescriptionTx oldDesc = getDescriptionTx(oldId);
					// The new identifier keeps the office of the old one.
					DescriptionTx newDesc = new DescriptionTx(oldDesc.getOfficeId(), newId);
					try
					{
						// Each rename is committed on its own; the loop stops at the first
						// failure, leaving earlier renames in place.
						_timeSeriesDao.renameTimeSeriesIdentifier(oldDesc, newDesc);
						_timeSeriesDao.commitConnection();
						i++;
					}
					catch (DbIoException ex)
					{
						RMAIO.postError(_parentFrame, ex.getMessage());
						// -2 means the DAO rejected a rename; -1 means any other exception, e.g.
						// an identifier not in the catalog.
						return -2;
					}
				}
				return 0;
			}
			catch (Exception e)
			{
				System.out.println("Error reading " + oldId);
				return -1;
			}
		}
		else
			return super.renameRecords(pathnameList, newPathnameList);
	}

	/** this method supposedly would retrieve the catalog from a DSS file.
	 * <p>Does nothing if a database is open.
	 */
	@Override
	public int zinqir( String parameter)
	{
		if (isCwmsDb())
			return 0;
		else
			return super.zinqir(parameter);
	}

	/** this method supposedly would retrieve miscellaneous items from a DSS file.
	 * <p>Does nothing if a database is open.
	 */
	@Override
	public void zinqir( String parameter, stringContainer alpha, int [] numb)
	{
		// Reports zero items in database mode.
		if (isCwmsDb())
			numb[0] = 0;
		else
			super.zinqir(parameter, alpha, numb);
	}

	/** this method supposedly would set parameters in a DSS file.
	 * <p>Does nothing if a database is open.
	 */
	@Override
	public void zset( String parameter, String alpha, int number)
	{
		if (isCwmsDb())
		{ // do nothing
		}
		else
			super.zset(parameter, alpha, number);
	}
	
	public void updateCatalogInDatabase()
	{
		try
		{
			// Errors are only printed; the caller gets no status.
			_timeSeriesDao.refreshTimeSeriesCatalog();
		}
		catch (DbIoException e)
		{
			System.out.println("Error refreshing catalog in database: " + e.getMessage());
		}
	}
}
