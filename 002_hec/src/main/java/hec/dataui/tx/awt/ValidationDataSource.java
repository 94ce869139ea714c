/*
 * Serves a validation editor a value time series, an optional raw series and a list of comparison
 * series. The raw template is derived once, in the constructor, from the value template's version.
 * The initialisation step copies the superclass time window and a catalog-derived office id onto
 * the raw and comparison templates. Raw data is then read through a pooled connection, and the
 * value container is cached in display units. Stores go to a thread from the injected factory,
 * which may run on the caller's thread or in the background.
 */
package hec.dataui.tx.awt;

import hec.data.DataSetIllegalArgumentException;
import hec.data.UnitsConversionException;
import hec.data.meta.Catalog;
import hec.data.tx.ComparisonDataSource;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxIllegalArgumentException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.dataui.tx.DataSetTxDataSource;
import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.TimeSeriesDao;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rma.services.ServiceLookup;

/**
 * Class to provide a DataSource for the VerifyTimeSeries Class of visualization and
 * flagging across a time series.
 *
 */
@SuppressWarnings( { "rawtypes", "unchecked" })
public class ValidationDataSource extends DataSetTxDataSource implements
  ComparisonDataSource {

  public static final boolean DEBUG = false;

  /* Transaction (a time series specially marked) that describes which time series/data we will retrieve
   * from the database
   */
  DataSetTxTemplate _rawTemplate = null;
  
  //List of transactions that describe which data we will retrieve from the database
  //for comparison within the editor.
  ArrayList<DataSetTxTemplate> _comparisonTemplateList = null;

  // List of time series containers
  List<TimeSeriesContainer> _comparisonTsList = null;

  // factory for the threads that store revised data
  IValidationStoreThreadFactory _valThreadFactory = null;

  // A blocking store returns whatever this field holds once the thread's run() finishes. It is
  // reset to false first, so a thread that never sets it reports failure.
  public boolean _storeSuccess;
  // Suffixes are matched at the end of the version string, ignoring case, so a version ending in
  // "-REV" also yields a raw template.
  public static final String REV = "-rev";
  public static final String RAW = "-raw";
  
  // value time series in display units, cached after first retrieval
  TimeSeriesContainer _tsContainer = null;

  // The raw template is derived only here, so the value template's version must already carry its
  // suffix when this object is built.
  public ValidationDataSource(DataSetTxTemplate valueTemplate,
    DataAccessFactory dataAccessFactory,
    IValidationStoreThreadFactory validationThreadFactory) {
    super(valueTemplate, dataAccessFactory);

    _valThreadFactory = validationThreadFactory;

    // derive the rawTemplate from the value source.
    _rawTemplate = generateRawTx(_valueTemplate);
  }

  public void setValidateThreadFactory(IValidationStoreThreadFactory factory) {
    _valThreadFactory = factory;
  }

  // non-static method to apply the stored -rev name to generate a raw name
  // based on the valueTx version
  private DataSetTxTemplate generateRawTx(DataSetTxTemplate tx) {
    DataSetTxTemplate rawTx = null;
    String verString = tx.getDescriptionTx().getVersion().toString();
    // For example, "Obs-REV" lowers to "obs-rev", where the suffix sits at index 3 = 7 - 4, so the
    // raw version becomes "Obs" + "-raw" = "Obs-raw". For "a-rev-x" the match is not at the end,
    // so the result is null.
    int revIdx = verString.toLowerCase().lastIndexOf(REV);
    if (revIdx != -1) {
      if (revIdx != (verString.length() - REV.length())) {
        rawTx = null;
      } else {
        StringBuffer sbRawVer = new StringBuffer(verString.length());
        sbRawVer.append(verString.substring(0, verString.length()
          - REV.length()));
        sbRawVer.append(RAW);

        // The raw description is built from a new DescriptionTx made from the value description,
        // and then only its version text is replaced.
        DescriptionTx rawDesc = new DescriptionTx(tx.getDescriptionTx());
        rawDesc.getVersion().setVersion(sbRawVer.toString());

        // need to create a raw Tx
        try {
          rawTx = new DataSetTxTemplate(rawDesc);
        } catch (DataSetTxIllegalArgumentException e) {

          // With no raw template, hasRaw() is false and retrieveRawTx() returns null without
          // touching the database.
          rawTx = null;
        }
      }
    }
    return rawTx;
  }

  public void addComparison(DataSetTxTemplate comparison) {
    if (_comparisonTemplateList == null)
      _comparisonTemplateList = new ArrayList();
    _comparisonTemplateList.add(comparison);
  }

  public boolean hasRaw() {
    if (_rawTemplate != null)
      return true;
    return false;
  }

  public boolean hasComparisonList() {
    if (_comparisonTemplateList == null)
      return false;
    if (_comparisonTemplateList.size() < 1)
      return false;
    return true;
  }

  // Returns -1 rather than 0 when addComparison has never been called, because the list is created
  // only on the first add.
  public int getNumberOfComparisons() {
    if (_comparisonTemplateList == null)
      return -1;
    return _comparisonTemplateList.size();
  }

  // Callers get a read-only view, or null when no comparison was added, so they cannot change the
  // templates that init() updates.
  public List<DataSetTxTemplate> getComparisonList() {
    if (_comparisonTemplateList == null)
      return null;
    return Collections.unmodifiableList(_comparisonTemplateList);
  }

  public DbConnection getDbConnection() {
    return _dataAccessFactory.getDbConnection();
  }
  
  public String getTransactionName() {
    return _transactionName;
  }

  @Override
  public long getStartTime() {
    return _startTime;
  }

  @Override
  public long getEndTime() {
    return _endTime;
  }

  // /////////////////////////////////////////////////////
  // PROTECTED:
  // //////////////////////////////////////////////////////////

  @Override
  protected boolean init() {

    try {
      // The superclass init sets _startTime and _endTime, which are copied below, so it must run
      // first. The catalog is cleared in the finally block whether this method succeeds or fails.
      boolean tf = super.init();
      if (!tf)
        return false;

      if (_rawTemplate != null) {
        DescriptionTx descriptionTx = _rawTemplate.getDescriptionTx();

        Catalog timeSeriesCatalog = super.getTimeSeriesCatalog(descriptionTx);

        _rawTemplate.setStartTime(_startTime);
        _rawTemplate.setEndTime(_endTime);

        String officeId = getOfficeId(timeSeriesCatalog, descriptionTx);
        _rawTemplate.setOfficeId(officeId);
      }

      if (_comparisonTemplateList != null) {
        DataSetTxTemplate template = null;
        for (int ii = 0; ii < _comparisonTemplateList.size(); ii++) {
          template = _comparisonTemplateList.get(ii);
          template.setStartTime(_startTime);
          template.setEndTime(_endTime);

          DescriptionTx descriptionTx = template.getDescriptionTx();
          Catalog timeSeriesCatalog = super.getTimeSeriesCatalog(descriptionTx);

          String officeId = getOfficeId(timeSeriesCatalog, descriptionTx);
          template.setOfficeId(officeId);
        }
      }

      // The flag is cleared only on success, so after an exception the next retrieveRawTx() tries
      // init() again.
      _needToInit = false;
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      // should clear the catalog.
      clearTimeSeriesCatalog();
    }
  }

  /*
   * store a validated dataset
   */
  @Override
  public boolean storeRevisedDataSetTx(DataSetTx data) {
    // the store is database IO, so it is run in a separate thread
    // unless blocking is requested.

    Thread storeThread = _valThreadFactory.newValidationStoreThread(
      ValidationDataSource.this, data);
    // A null thread from the factory means nothing is stored, and the method reports failure.
    if (storeThread != null) {
      if (_blocking) {
        _storeSuccess = false;
        // run() is called instead of start(), so the store finishes on the caller's thread before
        // _storeSuccess is read.
        storeThread.run();
        return _storeSuccess;
      } else {
        storeThread.start();
        // In background mode, true only means the thread was started. The outcome of the store is
        // not known here.
        return true;
      }
    } else
      return false;
  }

  // Reaches the superclass store directly, skipping the thread dispatch in the overridden
  // storeRevisedDataSetTx.
  public boolean storeRevisedDataSetTxToSuper(DataSetTx data) {
    return super.storeRevisedDataSetTx(data);
  }
  
  @Override
  public DataSetTx retrieveValueTx() {
    DataSetTx dstx = super.retrieveValueTx();
    if (dstx != null)
      dstx.trimTail();
    return dstx;
  }
  
  @Override
  public Serializable retrieveRawData() {
    return retrieveRawTx();
  }

  public DataSetTx retrieveRawTx() {
    if (hasRaw() == false)
      return null;
    // Initialisation happens lazily, so the raw template has its time window and office id before
    // it is queried.
    if (_needToInit)
      init();

    Connection pooledConnection = null;
    try {
      pooledConnection = _dataAccessFactory.getPooledConnection();
      TimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(TimeSeriesDao.class, pooledConnection);
      DataSetTx rawTx;
      try {
        rawTx = timeSeriesDao.retrieveDataSetTx(_rawTemplate);
      } catch (DbIoException e) {
        // A database read error is reported the same way as missing data: as null.
        return null;
      }
      if (rawTx == null) {
        return null;
      }
      rawTx.trimTail();
      // An empty quality set is attached so that the raw series can carry flags like the value
      // series.
      rawTx.addEmptyQualityTx();
      return rawTx;
    } catch (DbConnectionException e) {
      return null;
    } finally {
      if (pooledConnection != null) {
        // The finally block returns the pooled connection on every path, including the early null
        // returns.
        _dataAccessFactory.closeConnection(pooledConnection, false);
      }
    }
  }

  /*
   * retrieve the list of comparison time series containers
   */
  @Override
  public List retrieveComparisonList() {

    // Queries nothing. It returns the list given to setComparisonList, or an empty list created on
    // first call, which later calls return again.
    if (_comparisonTsList == null)
      _comparisonTsList = new ArrayList();
    return _comparisonTsList;
  }

  @Override
  public String tabulate() {
    // Unlike toString(), the text includes the raw description and labels each section.
    StringBuffer sb = new StringBuffer();
    sb.append("Value:  ");
    sb.append(_valueTemplate.getDescriptionTx().toString());
    sb.append("\n");
    if (_rawTemplate != null) {
      sb.append("Raw:    ");
      sb.append(_rawTemplate.getDescriptionTx().toString());
      sb.append("\n");
    }
    if (_comparisonTemplateList != null) {
      sb.append("Comparisons: \n");
      DataSetTxTemplate tx = null;
      for (int ii = 0; ii < _comparisonTemplateList.size(); ii++) {
        tx = _comparisonTemplateList.get(ii);
        sb.append("        ");
        sb.append(tx.getDescriptionTx().toString());
        sb.append("\n");
      }
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("PRIMARY");
    sb.append("=");
    sb.append(_valueTemplate.getDescriptionTx().toString());
    sb.append("\n");

    if (_comparisonTemplateList != null) {
      DataSetTxTemplate tx = null;
      for (int ii = 0; ii < _comparisonTemplateList.size(); ii++) {
        tx = _comparisonTemplateList.get(ii);
        sb.append("        ");
        sb.append(tx.getDescriptionTx().toString());
        sb.append("\n");
      }
    }
    return sb.toString();
  }

  public void setTimeSeriesContainer(TimeSeriesContainer tsContainer) {
    // Replaces the cached container. Passing null makes the next getter call retrieve and convert
    // the data again.
    _tsContainer = tsContainer;
  }
  
  public TimeSeriesContainer getTimeSeriesContainer() {
   // Shares the _tsContainer cache with retrieveValueTsContainer, so whichever getter runs first
   // fixes the display unit system. Later changes to the display units do not convert the cached
   // data again.
   if (_tsContainer == null) {
    DataSetTx dataSetTx = retrieveValueTx();
    if (dataSetTx != null) {
      int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
      try {
        dataSetTx.changeUnitSystem(unitSystem);
      } catch (DataSetTxException | UnitsConversionException
          | DataSetIllegalArgumentException e) {
        // If conversion fails, the error is printed and the container is still cached in the units
        // the data was retrieved in.
        System.out.println(e);
      }
      _tsContainer = dataSetTx.getTimeSeriesContainer();
    }
   }
   return _tsContainer;
 }
 
  @Override
  public TimeSeriesContainer retrieveValueTsContainer() {
    // Uses the same lazy retrieve, convert and cache steps as getTimeSeriesContainer, and returns
    // null if the value data could not be retrieved.
    if (_tsContainer == null) {
      DataSetTx dataSetTx = retrieveValueTx();
      if (dataSetTx != null) {
        int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
        try {
          dataSetTx.changeUnitSystem(unitSystem);
        } catch (DataSetTxException | UnitsConversionException
            | DataSetIllegalArgumentException e) {
          System.out.println(e);
        }
        _tsContainer = dataSetTx.getTimeSeriesContainer();
      }
    }
    return _tsContainer;
  }

  @Override
  public void setComparisonList(List<TimeSeriesContainer> list) {
    // The comparison containers are supplied from outside this class, and retrieveComparisonList
    // returns this exact list.
    _comparisonTsList = list;
  }

}
