/*
 * Retrieves time series on a background thread from a Vector of request strings of the form
 * name;start;end, and collects the results into the caller's shared container Vector. run first
 * reads the time series catalog on one pooled connection so it can fill in office ids. It then
 * parses each request and submits an asynchronous retrieval through a TimeSeriesDao. It drains the
 * futures oldest first through updateContainer, which caps how many are pending at once.
 * Afterwards it splits found from not-found containers, puts them back in request order, logs the
 * missing names and calls the overridable displayData hook.
 */
package hec.db;

import hec.data.DataSetException;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Units;
import hec.data.meta.Catalog;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxIllegalArgumentException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerTimeZoneCheck;

import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class DisplayOracleTS extends Thread {
   static private Logger _logger =
      Logger.getLogger(DisplayOracleTS.class.getName());

   /**
    * A value of 0 skips unit conversion of retrieved data in updateContainer; any other value is
    * passed to changeUnitSystem.
    */
   int _unitSystem;
   // number of total actions to be performed - used for display purposes
   int _actionCount = 0;

   // number of actions returned, - also used for display purposes
   int _returnActionCount = 0;

   /**
    * Used only by run when parsing start and end strings with RMAIO.parseDate; updateContainer
    * re-parses the same strings with HecTime without this zone.
    */
   protected TimeZone _timeZone = null;
   protected Vector _oracleNames;
   protected Vector _containers = null;
   /**
    * waitForReturns polls this flag once per second until it becomes true.
    */
   protected boolean _dbiProcessFlag = false;
   protected String _process = System.getProperty("cwms.process.ID");
   /**
    * Set by cancel and reset to false at the start of run.
    */
   protected boolean _canceled = false;
   private final DataAccessFactory _dataAccessFactory;

   /**
    * This class takes an Oracle Search string and returns with a filled
    * Vector of Time Series Containers
    * 
    * @param dataAccessFactory
    * @param oracleNames
    * a Vector of type String containing the oracle search strings: string format
    * is Office.TimeSeriesName ; start time; end time
    * @param containers
    * a Vector of type TimeSeriesContainer, used as intermediate storage
    * before displaying
    * @param unitSystem
    * the unit system to be used in any after retrieval processing
    */
   public DisplayOracleTS(DataAccessFactory dataAccessFactory,
                          Vector oracleNames,
                          Vector containers,
                          int unitSystem) {
      _dataAccessFactory = dataAccessFactory;
      _oracleNames = oracleNames;
      _containers = containers;
      _unitSystem = unitSystem;
      _timeZone = TimeZone.getDefault();
      _canceled = false;
   }

   /**
    * Returns null when there is no factory, or when getDao throws; in the second case the message
    * is logged through showErrors. The DAO is set to two threads, and run uses that count to limit
    * how many retrievals are pending.
    */
   protected TimeSeriesDao getTimeSeriesDao(Connection connection) {
      if (_dataAccessFactory != null) {
         try {
            TimeSeriesDao timeSeriesDao = _dataAccessFactory.getDao(TimeSeriesDao.class, connection);
            if (timeSeriesDao != null) {
               timeSeriesDao.setNumberThreads(2);
            }
            return timeSeriesDao;
         } catch (DbConnectionException e) {
            showErrors(e.getMessage());
         }
      }

      return null;
   }

   /**
    * Same null rules as getTimeSeriesDao, but the thread count is left unchanged.
    */
   private CatalogDao getCatalogDao(Connection connection) {
      if (_dataAccessFactory != null) {
         try {
            return _dataAccessFactory.getDao(CatalogDao.class, connection);
         } catch (DbConnectionException e) {
            showErrors(e.getMessage());
         }
      }

      return null;
   }

   /**
    * sets the time zone used for parsing the times in the oracle names routine.
    * The default time zone is the current time zone
    * 
    * @param timeZone
    * java.util.TimeZone object to be used in parsing the start/end
    * times in the Oracle names
    */
   public void setTimeZone(TimeZone timeZone) {
      _timeZone = timeZone;
   }

   public void start() {
      super.start();
   }

   /**
    * flags the retrieval as canceled
    */
   public void cancel() {
      _canceled = true;
   }

   /**
    * Appends to the Vector passed to the constructor, so the caller sees results as they arrive,
    * in submission order rather than request order.
    */
   protected void addContainerToVector(TimeSeriesContainer timeSeriesContainer) {
      _containers.addElement(timeSeriesContainer);
   }

   /**
    * Compares without regard to case, moves only the first matching container to index 0 and
    * returns true; returns false when none match.
    */
   private boolean moveToFront(final String line, Vector containers) {
      for (int ii = 0; ii < containers.size(); ii++) {
         TimeSeriesContainer tsc =
            (TimeSeriesContainer) containers.get(ii);

         if (line.equalsIgnoreCase(tsc.fullName)) {
            containers.remove(tsc);
            containers.add(0, tsc);

            return true;
         }
      }

      return false;
   }

   /**
    * called once retrieval has finished; does nothing by default
    * 
    * @param allTsContainers
    * @param tsContainersFound
    */
   public void displayData(Vector allTsContainers, Vector tsContainersFound) {

   }

   /**
    * The header and the time window come from the first container only, and the window is shown
    * only when both of its times are positive. An empty Vector yields an empty string.
    */
   public String getErrors(Vector tsContainers) {
      StringBuffer message = new StringBuffer();

      if (tsContainers.size() > 0) {
         TimeSeriesContainer tsc =
            (TimeSeriesContainer) tsContainers.elementAt(0);
         message.append("Data not found for the following:");

         if (tsc.startTime > 0 && tsc.endTime > 0) {
            HecTime start = new HecTime(tsc.startTime, 1);
            HecTime end = new HecTime(tsc.endTime, 1);
            message.append("\nTime window:  " + start.toString(7)
                           + ";   "
                           + end.toString(7));
         }

      }

      for (int i = 0; i < tsContainers.size(); i++) {
         TimeSeriesContainer tsc = (TimeSeriesContainer) tsContainers.elementAt(i);
         message.append("\n" + tsc.fullName);
      }

      return message.toString();
   }

   /**
    * logs the given error message
    * 
    * @param message
    */
   public void showErrors(String message) {
      _logger.info(message);
   }

   /**
    * waits for retrieved values to return, then notifies other threads that all
    * values have been retrieved
    */
   public synchronized void waitForReturns() {
      // wait(1000) releases this object's monitor while sleeping, so other synchronized methods
      // can run; an interrupt is logged and the loop continues.
      while (!_dbiProcessFlag) {
         try {
            this.wait(1000);
         } catch (Exception e) {
            _logger.info("Error waiting for DBI Extract to finish  " + e);
         }
      }

      this.notifyAll();
   }

   public void run() {
      // Looks up the same named logger as the static _logger.
      Logger logger = Logger.getLogger(DisplayOracleTS.class.getName());
      logger.log(Level.FINE, "Running under thread: " + Thread.currentThread().getName());
      _canceled = false;

      // Stays null if connecting or the catalog query fails; requests are then submitted with the
      // office given in their own description.
      Catalog timeSeriesCatalog = null;
      Connection c1 = null;
      try {
         _dataAccessFactory.connect();
         c1 = _dataAccessFactory.getPooledConnection();
         CatalogDao catalogDao = getCatalogDao(c1);
         if (catalogDao != null) {
            timeSeriesCatalog = catalogDao.getTimeSeriesCatalog();
         }
      } catch (DbIoException e2) {
         logger.log(Level.SEVERE, "Error retrieving time series catalog", e2);
      } catch (DbConnectionException e) {
         logger.log(Level.SEVERE, "Error opening database connection", e);
      } finally {
         _dataAccessFactory.closeConnection(c1, false);
      }

      // Counts futures queued in futuresList that updateContainer has not yet taken.
      int submitCount = 0;
      _logger.finer("Processing " + _oracleNames.size() + " Records");
      // Maps each future to the index of its request, so updateContainer can re-parse that request
      // when no data come back.
      HashMap<Future<DataSetTx>, Integer> futureIndexMap = new HashMap<Future<DataSetTx>, Integer>();
      LinkedList<Future<DataSetTx>> futuresList = new LinkedList<Future<DataSetTx>>();
      Connection c2 = null;
      try {
         c2 = _dataAccessFactory.getPooledConnection();
         TimeSeriesDao timeSeriesDao = getTimeSeriesDao(c2);
         for (int jj = 0; jj < _oracleNames.size(); jj++) {
            // null for blank lines, lines starting with //, and lines without exactly three
            // tokens; these requests are skipped.
            String parseRet[] = parseString(jj);
            if (parseRet != null) {
               // Parse oracle name
               String strDesc = parseRet[0];
               String strBegin = parseRet[1];
               long begin = RMAIO.parseDate(strBegin, _timeZone);
               String strEnd = parseRet[2];
               long end = RMAIO.parseDate(strEnd, _timeZone);

               // Requests with a start or end time that parses to Long.MIN_VALUE are skipped
               // without a message.
               if (begin != Long.MIN_VALUE && end != Long.MIN_VALUE) {
                  DescriptionTx tsdesc;
                  try {
                     // A description that DescriptionTx rejects is skipped without a message, as
                     // is a template that DataSetTxTemplate rejects further down.
                     tsdesc = new DescriptionTx(strDesc);
                  } catch (DataSetIllegalArgumentException e1) {
                     continue;
                  }

                  if (timeSeriesCatalog != null) {
                     String officeId =
                        DescriptionTxCatalogQuery.getOfficeId(timeSeriesCatalog, tsdesc);
                     tsdesc.setOfficeId(officeId);
                  }
                  // Use default units
                  Units units = new Units();
                  DataSetTxTemplate template;
                  try {
                     template = new DataSetTxTemplate(tsdesc, begin, end, units);
                  } catch (DataSetTxIllegalArgumentException e1) {
                     continue;
                  }

                  if (timeSeriesDao != null) {
                     _logger.finer("Submitting " + tsdesc.toString());
                     Future<DataSetTx> future = timeSeriesDao.submitRetrieveDataSetTx(_dataAccessFactory, template);
                     futureIndexMap.put(future, Integer.valueOf(jj));
                     futuresList.add(future);
                     submitCount++;
                     // With two threads the limit is 4: when the fifth future is queued,
                     // submitCount becomes 5 > 4, so the oldest future is awaited and the count
                     // drops back to 4.
                     if (submitCount > (2 * timeSeriesDao.getNumberThreads())) {
                        updateContainer(futuresList, futureIndexMap);
                        submitCount--;
                     }
                  }
               }
            }
         }
         // Waits for the remaining futures in submission order; each call takes one future.
         while (submitCount > 0) {
            updateContainer(futuresList, futureIndexMap);
            submitCount--;
         }
      } catch (DbConnectionException e) {
         logger.log(Level.SEVERE, "Error opening database connection.", e);
      } finally {
         if (c2 != null) {
            _dataAccessFactory.closeConnection(c2, false);
         }
      }
      // Both Vectors are local, so the reordering below leaves _containers in arrival order.
      Vector tsContainers = new Vector();
      Vector tsNotFound = new Vector();

      // this simply separates those containers found, from those that were
      // not found.
      for (int i = 0; i < _containers.size(); i++) {
         TimeSeriesContainer tsc = (TimeSeriesContainer) _containers.elementAt(i);

         // Containers built by updateContainer for empty results have only a name and a time
         // window set, and they land here.
         if (tsc.values == null) {
            tsNotFound.addElement(tsc);
         } else {
            tsContainers.addElement(tsc);
         }
      }

      // put the containers back in the order the names were requested
      for (int ii = _oracleNames.size() - 1; ii >= 0; ii--) {
         String line = (_oracleNames.get(ii)).toString().trim();
         line = RMAIO.getType(line, ";");

         // A name is looked for in the not-found list only when it is not among the found
         // containers.
         if (!moveToFront(line, tsContainers)) {
            moveToFront(line, tsNotFound);
         }
      }

      // Requests that ended in an ExecutionException add no container, so they count in neither
      // number.
      _logger.info(_containers.size() + " data sets processed; " + tsContainers.size() + " data sets retrieved.");

      if (tsNotFound.size() > 0) {
         String message = getErrors(tsNotFound);
         showErrors(message);
      }

      // Only the found containers are checked before display.
      TimeSeriesContainerTimeZoneCheck.checkTimezone(tsContainers);
      displayData(_containers, tsContainers);

   }

   /**
    * StringTokenizer drops empty tokens, so "a;;b" counts as two tokens and is rejected. Tokens
    * are not trimmed. For example, "N;S;E" returns {"N","S","E"}.
    */
   private String[] parseString(int index) {
      String line = (_oracleNames.elementAt(index)).toString().trim();
      if (line.length() < 1) {
         return null;
      }
      if (line.indexOf("//") == 0) {
         return null;
      }
      String[] ret = new String[3];

      StringTokenizer st = new StringTokenizer(line, ";");

      if (st.countTokens() != 3) {
         _logger.info("DisplayOracleTS.run: invalid Oracle Name specifed:"
                      + line
                      + " not enough tokens. Name, start time and end time required.");
         return null;
      }

      ret[0] = st.nextToken();
      ret[1] = st.nextToken();
      ret[2] = st.nextToken();

      return ret;
   }

   /**
    * Takes the oldest future and blocks in get() until it completes. When the result is null, it
    * builds a placeholder container from the re-parsed request: the name plus start and end times
    * set through HecTime. Otherwise it optionally converts units and adds the retrieved container.
    */
   private void updateContainer(LinkedList<Future<DataSetTx>> futuresList, HashMap<Future<DataSetTx>, Integer> futures) {
      try {
         Future<DataSetTx> ret = futuresList.poll();
         if (ret != null) {
            int index = futures.get(ret).intValue();
            DataSetTx data = ret.get();
            if (data == null) {
               TimeSeriesContainer timeSeriesContainer = new TimeSeriesContainer();
               // This index was already parsed successfully when its future was submitted.
               String[] parseRet = parseString(index);
               timeSeriesContainer.fullName = parseRet[0];
               HecTime hecTime = new HecTime();
               hecTime.set(parseRet[1]);
               timeSeriesContainer.startTime = hecTime.value();
               hecTime.set(parseRet[2]);
               timeSeriesContainer.endTime = hecTime.value();
               this.addContainerToVector(timeSeriesContainer);
            } else {
               if (_unitSystem != 0) {
                  try {
                     // If conversion fails, it is logged at FINE and the data are still added in
                     // their retrieved units.
                     data.changeUnitSystem(_unitSystem);
                  } catch (DataSetException dse) {
                     _logger.log(Level.FINE, "Error converting units for retrieved data.", dse);
                  }
               }
               this.addContainerToVector(data.getTimeSeriesContainer());
               // Calling get() again on a completed future returns the same result without
               // blocking.
               _logger.info("Data found for: " + ret.get().getTimeSeriesContainer().fullName);
            }
         }
      } catch (InterruptedException e) {
         _logger.info("Exception while retrieving time series " + e.getMessage());
      } catch (ExecutionException e) {
         // A TS_ID_NOT_FOUND error with a multi-line message logs only its first line; any other
         // failure is logged at SEVERE with its stack trace.
         if (e.getMessage().contains("TS_ID_NOT_FOUND") && e.getMessage().indexOf("\n") > 0) {
            _logger.info(e.getMessage().substring(0, e.getMessage().indexOf("\n")));
         } else {
            _logger.log(Level.SEVERE, "Exception while retrieving time series", e);
         }
      }
   }
}
