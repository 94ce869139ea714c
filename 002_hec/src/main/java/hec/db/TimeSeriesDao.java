package hec.db;

import hec.data.TimeWindowMap;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Time series access. Results from retrieveDataSetTx and from the list form may hold null data,
 * and callers must test for it. The submit methods run the same work asynchronously and return a
 * Future.
 */
public interface TimeSeriesDao extends DataAccessObject {

   /**
    * Retrieves a List of hec.data.tx.DataSetTx from the database based on the DataSetTxTempate
    * objects passed in to the method.
    * 
    * @param templates A list of DataSetTxTemplate objects. The DataSetTxTemplate specifies what
    *                  and how much of the time series data to retrieve from the database.
    * @return A List of DataSetTx objects.  If an error retrieving the data occurs, there will 
    * be DataSetTx objects in the list where the data is null.  Always test for null. If the
    * DescriptionTx from the incoming list cannot be found in the database it will still be 
    * returned in the list with data a null value.
    * @throws DbIoException is database error occurs. 
    */
   @Deprecated
   public List<DataSetTx> retrieveDataSetTxList(List<DataSetTxTemplate> templates) throws DbIoException;

   /**
    * Retrieves a Map of hec.data.tx.DataSetTx from the database based on the DataSetTxTempate
    * objects passed in to the method.
    * 
    * @param templates A list of DataSetTxTemplate objects. The DataSetTxTemplate specifies what
    *                  and how much of the time series data to retrieve from the database.
    * @return A Map of DataSetTx objects by template.
    * @throws DbIoException is database error occurs. 
    */
   public Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(List<DataSetTxTemplate> templates)
      throws DbIoException;

   /**
    * Retrieves a Map of hec.data.tx.DataSetTx from the database based on the DataSetTxTempate
    * objects passed in to the method.
    * 
    * @param templates A list of DataSetTxTemplate objects. The DataSetTxTemplate specifies what
    *                  and how much of the time series data to retrieve from the database.
    * @param retrieveQualityDescriptions Used to set if the quality descriptor should be retrieved.
    * @return A Map of DataSetTx objects by template.
    * @throws DbIoException
    */
   public Map<DataSetTxTemplate, DataSetTx> retrieveDataSetTxMap(List<DataSetTxTemplate> templates,
                                                                 boolean retrieveQualityDescriptions,
                                                                 boolean showEmpty,
                                                                 boolean includeDeleted,
                                                                 boolean recurse,
                                                                 Timestamp maxCreateTime,
                                                                 boolean includeCommentWithQualityDescription)
      throws DbIoException;

   /**
    * Retrieves a requested data set from the database.
    * 
    * @param template Data and parameters on what and how much of the data to be 
    *                      retrieved.
    * @return the requested data set.  Null if the data is not found. Always test for null.
    * @throws DbIoException
    */
   public DataSetTx retrieveDataSetTx(DataSetTxTemplate template) throws DbIoException;


   /**
    * Writes the specified data to the database. 
    * 
    * @param dataSet The data to store in the database.  
    * @param storeRule the store rule
    * @param overrideProtection
    * @return The Timestamp of the newly-created data, if successful
    * @throws DbIoException if a database error occurs
    */
   public Timestamp storeTimeSeriesData(DataSetTx dataSet, int storeRule, boolean overrideProtection)
      throws DbIoException;

   /**
    * Writes the specified data to the database.
    * 
    * @param dataSets The list of data to store in the database.
    * @param storeRule the store rule
    * @param overrideProtection
    * @return The Timestamp of the newly-created data, if successful
    * @throws DbIoException if a database error occurs
    */
   public Timestamp storeTimeSeriesDataList(List<DataSetTx> dataSets, int storeRule, boolean overrideProtection)
      throws DbIoException;

   /**
    * Defines a new time series within the time series catalog based upon the 
    * data identifier of the specified data description.
    * 
    * @param newDesc The description to add
    * @throws DbIoException if a database error occurs
    */
   public void storeTimeSeriesIdentifier(DescriptionTx newDesc) throws DbIoException;

   /**
    * Renames a time series within the time series catalog.
    * 
    * @param oldDesc The identifier of the time series to rename
    * @param newDesc The new name of the time series
    * @throws DbIoException if a database error occurs
    */
   public void renameTimeSeriesIdentifier(DescriptionTx oldDesc, DescriptionTx newDesc) throws DbIoException;

   /**
    * Updates a time series within the time series catalog.
    * @param existingDataSetDescription
    * @throws DbIoException
    */
   public void updateTimeSeriesIdentifier(DescriptionTx existingDataSetDescription) throws DbIoException;

   /**
    * Deletes data within the time window of the specifed data from a time series 
    * within the time series catalog.  
    * 
    * @param existingDataSet
    * @throws DbIoException
    */
   public void deleteTimeSeriesData(DescriptionTx existingDataSet) throws DbIoException;

   /**
    * Deletes only the specified time series from the time series catalog
    * 
    * @param desc The identifier of the time series to be deleted
    * @throws DbIoException if a database error occurs
    */
   public void deleteTimeSeriesIdentifier(DescriptionTx desc) throws DbIoException;

   /**
    * Deletes the specified time series from the time series catalog and also 
    * deletes all data within the time series.
    * 
    * @param desc The identifier of the time series to be deleted
    * @throws DbIoException if a database error occurs
    */
   public void deleteTimeSeriesCascade(DescriptionTx desc) throws DbIoException;

   /**
    * Retrieves a a single hec.data.tx.DataSetTx from the database asynchronously based on the DataSetTxTempate.
    * 
    * @param template metadata identifying the time series's description and time window.
    * @return a Future object which holds information on task completion.
    */
   public Future<DataSetTx> submitRetrieveDataSetTx(DataAccessFactory dbaf, DataSetTxTemplate template);

   /**
    * Asynchronous form of storeTimeSeriesData. Any failure surfaces as an ExecutionException from
    * Future.get rather than as a DbIoException from this call.
    */
   public Future<Timestamp> submitStoreTimeSeriesData(DataAccessFactory dbaf,
                                                      DataSetTx dataSet,
                                                      int storeRule,
                                                      boolean overrideProtection);

   /**
    * List form of the asynchronous store; one Future covers the whole list.
    */
   public Future<Timestamp> submitStoreTimeSeriesData(DataAccessFactory dbaf,
                                                      List<DataSetTx> dataSets,
                                                      int storeRule,
                                                      boolean overrideProtection);

   public void refreshTimeSeriesCatalog() throws DbIoException;

   public void commitConnection() throws DbIoException;

   public void setNumberThreads(int numberThreads);

   public int getNumberThreads();

   /**
    * toString yields the single-letter codes "T", "F" and "E", not the constant names, so code
    * that needs the string form gets the letter.
    */
   public static enum OverrideProtection {
      True("T"), False("F"), Error("E");

      private final String _toStringVal;

      private OverrideProtection(String toStringVal) {
         _toStringVal = toStringVal;
      }

      public String toString() {
         return _toStringVal;
      }

   }

   /**
    * Each description maps to the time windows whose values are removed. Unlike the other delete
    * calls, it also takes a DataAccessFactory and can throw DbConnectionException.
    */
   public void deleteTimeSeriesValues(DataAccessFactory dbaf,
                                      String officeId,
                                      Map<DescriptionTx, TimeWindowMap> data,
                                      OverrideProtection overrideProtection) throws DbIoException, DbConnectionException;

}
