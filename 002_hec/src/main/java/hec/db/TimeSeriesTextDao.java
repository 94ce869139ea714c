package hec.db;

import hec.data.ITimeSeriesDescription;
import hec.data.timeSeriesText.RegularTextTimeSeriesRow;
import hec.data.timeSeriesText.StandardTextCatalog;
import hec.data.timeSeriesText.StandardTextId;
import hec.data.timeSeriesText.StandardTextTimeSeriesRow;
import hec.data.timeSeriesText.StandardTextValue;
import hec.data.timeSeriesText.TextTimeSeries;

import java.util.Date;
import java.util.NavigableSet;

/**
 *
 * Interface with methods to store and retrieve timeseries text and individual text
 */
public interface TimeSeriesTextDao extends DataAccessObject {

   /**
    * Stores time series text.
    * @param textTimeSeries The TextTimeSeries object that is to be stored.
    * @param overwrite Allows text at the same time as existing text to be replaced.
    * @param replaceAll Removes all text in the time window that isn't part of the TextTimeSeries
    * @throws DbIoException
    */
   public void storeTimeSeriesText(TextTimeSeries<RegularTextTimeSeriesRow> textTimeSeries,
                                   boolean overwrite,
                                   boolean replaceAll) throws DbIoException;

   /**
    * Retrieves time series text.
    * @param timeSeriesDescription The location and parameter identifier of the timeseries
    * @param officeId The cwms office id
    * @param startTime The beginning of the time window
    * @param endTime The end of the time window
    * @param versionTime The version date
    * @param exactStartTime If true time range is (startTime, endTime)
    * @param first Number of values to skip
    * @param count Number of values to request
    * @return The TextTimeSeries
    * @throws DbIoException
    */
   public TextTimeSeries<RegularTextTimeSeriesRow> retrieveTimeSeriesText(ITimeSeriesDescription timeSeriesDescription,
                                                                          String officeId,
                                                                          Date startTime,
                                                                          Date endTime,
                                                                          Date versionTime,
                                                                          boolean exactStartTime,
                                                                          Long first,
                                                                          Long count) throws DbIoException;

   /**
    * Retrieves the count of the time series text.
    * @param timeSeriesDescription The location and parameter identifier of the timeseries
    * @param officeId The cwms office id
    * @param startTime The beginning of the time window
    * @param endTime The end of the time window
    * @param versionTimes
    * @param versionTime
    * @param exactStartTime If true time range is (startTime, endTime)
    * @param first Number of values to skip
    * @param count Number of values to request
    * @return The Count
    * @throws DbIoException
    */
   public Long getTimeSeriesTextCount(ITimeSeriesDescription timeSeriesDescription,
                                      String officeId,
                                      Date startTime,
                                      Date endTime,
                                      NavigableSet<Date> versionTimes,
                                      Date versionTime,
                                      boolean exactStartTime,
                                      Long first,
                                      Long count) throws DbIoException;

   /**
    * Deletes time series text.
    * @param timeSeriesDescription The location and parameter identifier of the timeseries
    * @param officeId The cwms office id
    * @param startTime The beginning of the time window
    * @param endTime The end of the time window
    * @param versionTime The version date
    * @param exactStartTime If true time range is (startTime, endTime)
    * @param first Number of values to skip
    * @param count Number of values to request
    * @throws DbIoException
    */
   public void deleteTimeSeriesText(ITimeSeriesDescription timeSeriesDescription,
                                    String officeId,
                                    Date startTime,
                                    Date endTime,
                                    Date versionTime,
                                    boolean exactStartTime,
                                    Long first,
                                    Long count) throws DbIoException;

   /**
    * Stores time series standard text.
    * @param textTimeSeries The TextTimeSeries object that is to be stored.
    * @param overwrite Allows text row at the same time as existing text to be replaced.
    * @param replaceAll Removes all text in the time window that isn't part of the TextTimeSeries
    * @throws DbIoException
    */
   public void storeTimeSeriesStandardText(TextTimeSeries<StandardTextTimeSeriesRow> textTimeSeries,
                                           boolean overwrite,
                                           boolean replaceAll) throws DbIoException;

   /**
    * Retrieves time series standard text.
    * @param timeSeriesDescription The location and parameter identifier of the timeseries
    * @param standardTextId The standard text identifier of the timeseries
    * @param startTime The beginning of the time window
    * @param endTime The end of the time window
    * @param versionTime The version date
    * @param exactStartTime If true, time range is (startTime, endTime)
    * @param retrieveText Retrieve the text if true
    * @param first Number of records to skip
    * @param count Number of records to request
    * @return The TextTimeSeries
    * @throws DbIoException
    */
   public TextTimeSeries<StandardTextTimeSeriesRow> retrieveTimeSeriesStandardText(ITimeSeriesDescription timeSeriesDescription,
                                                                                   StandardTextId standardTextId,
                                                                                   Date startTime,
                                                                                   Date endTime,
                                                                                   Date versionTime,
                                                                                   boolean exactStartTime,
                                                                                   boolean retrieveText,
                                                                                   Long first,
                                                                                   Long count) throws DbIoException;

   /**
    * Deletes time series standard text.
    * @param timeSeriesDescription The location and parameter identifier of the timeseries
    * @param standardTextId The cwms standard text id
    * @param startTime The beginning of the time window
    * @param endTime The end of the time window
    * @param versionTime The version date
    * @param exactStartTime If true, time range is (startTime, endTime)
    * @param first Number of records to skip
    * @param count Number of records to request
    * @throws DbIoException
    */
   public void deleteTimeSeriesStandardText(ITimeSeriesDescription timeSeriesDescription,
                                            StandardTextId standardTextId,
                                            Date startTime,
                                            Date endTime,
                                            Date versionTime,
                                            boolean exactStartTime,
                                            Long first,
                                            Long count) throws DbIoException;

   /**
    * Retrieves the count of time the series standard text.
    * @param timeSeriesDescription The location and parameter identifier of the timeseries
    * @param standardTextId The cwms standard text id
    * @param startTime The beginning of the time window
    * @param endTime The end of the time window
    * @param versionTimes The datatype table defined versiontimes
    * @param versionTime The version date
    * @param exactStartTime If true, time range is (startTime, endTime)
    * @param first Number of records to skip
    * @param count Number of records to request
    * @return The count of standard text
    * @throws DbIoException
    */
   public Long getTimeSeriesStandardTextCount(ITimeSeriesDescription timeSeriesDescription,
                                              StandardTextId standardTextId,
                                              Date startTime,
                                              Date endTime,
                                              NavigableSet<Date> versionTimes,
                                              Date versionTime,
                                              boolean exactStartTime,
                                              Long first,
                                              Long count) throws DbIoException;

   /**
    *
    * @param standardTextValue
    * @param overwrite Allows text rows at the same time and id to be replaced.
    * @throws DbIoException
    */
   public void storeStandardText(StandardTextValue standardTextValue, boolean overwrite) throws DbIoException;

   /**
    * Looks up a single standard text by id, outside any time series.
    */
   public StandardTextValue retrieveStandardText(StandardTextId standardTextId) throws DbIoException;

   /**
    * The DeleteAction passed in chooses how far the delete reaches.
    */
   public void deleteStandardText(StandardTextId standardTextId, DeleteAction deleteAction) throws DbIoException;

   /**
    * Catalog of standard texts for an office and category.
    */
   public StandardTextCatalog retreiveStandardTextCatalog(String officeId, String category) throws DbIoException;

}
