/*
 * Builds and holds the list of data sources that validation works through, either by wrapping
 * time-series containers given in memory or by reading a selection list file. In the file, keyword
 * lines set the time window, each PRIMARY line opens a new source, and the plain lines after it
 * add comparison data to that source. That data is fetched through the data access factory for
 * fromOracle names, or through a local or remote DssManagerBridge otherwise. Building from a file
 * runs readFile, then initDataSources, which passes the validation thread factory to every
 * ValidationDataSource. normalize and filter later replace the list through setSources, and
 * comparison lists tie each source to the other sources' containers.
 */
package hec.dataui.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.data.tx.ComparisonDataSource;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.db.DataAccessFactory;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.TimeSeriesContainer;
import hec.model.TsDataSetName;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import rma.util.RMAIO;
import rma.util.TimeInterval;

public class ValidationDataSourceList extends DataSourceList {

  /**
   * Needed to build ValidationDataSources for fromOracle names; while null, readFile drops those
   * entries instead of creating them.
   */
  protected DataAccessFactory _dataAccessFactory = null;
  /**
   * Read by filter for the display mode and the three quality flag switches; while null, filter
   * never narrows the list.
   */
  Preferences _preferences;
  /**
   * Given to each ValidationDataSource when readFile creates it and again by initDataSources; null
   * leaves the sources without one.
   */
  private IValidationStoreThreadFactory _validationThreadFactory = null;
  /**
   * Used by readFile for DSS file paths that do not start with "//".
   */
  private DssManagerBridge _managerBridge;
  /**
   * Used by readFile for file paths that start with "//".
   */
  private DssManagerBridge _remoteManagerBridge;

  /**
   * Same as the four-argument constructor, using the JVM default time zone.
   */
  public ValidationDataSourceList(HecTime startTime, HecTime endTime, List<TimeSeriesContainer> valContainerList){
    this(startTime, endTime, valContainerList, TimeZone.getDefault());
  }
  /**
   * Wraps each container in a TsContainerDataSource, with no transaction name and no factories, so
   * readFile is never called and the list holds only in-memory data. Elements that are not
   * TimeSeriesContainers, such as nulls, are skipped.
   */
  public ValidationDataSourceList(HecTime startTime, HecTime endTime, List<TimeSeriesContainer> valContainerList, TimeZone tz){
    super(startTime, endTime, tz, null);
    ArrayList<DataSource> list = new ArrayList<DataSource>();
    for (int ii = 0; ii < valContainerList.size(); ++ii) {
      Object object = valContainerList.get(ii);
      if(object instanceof TimeSeriesContainer){
        TimeSeriesContainer tsContainer = (TimeSeriesContainer)object;
        TsContainerDataSource dataSource = new TsContainerDataSource(tsContainer,
            null);
        list.add(dataSource);
      }
    }
    // Second pass, run once all sources exist: each ComparisonDataSource is paired with all the
    // others. With containers A, B and C, A's list becomes B and C, and B's becomes A and C.
    for (int ii = 0; ii < list.size(); ++ii) {
      DataSource dataSource = list.get(ii);
      if (dataSource instanceof ComparisonDataSource) {
        ComparisonDataSource comparisonDataSource = (ComparisonDataSource) dataSource;
        List<TimeSeriesContainer> compList = new ArrayList<TimeSeriesContainer>();
        buildCompList(list, compList, dataSource.retrieveValueTsContainer());
        comparisonDataSource.setComparisonList(compList);
      }
    }
    setSources(list);
  }
  /**
   * Fills compList with the value container of every source in list that is non-null and not equal
   * to tsContainer; a null tsContainer yields an empty list.
   */
  private void buildCompList(ArrayList<DataSource> list, List<TimeSeriesContainer> compList, TimeSeriesContainer tsContainer){
    for (int ii = 0; ii < list.size(); ++ii) {
      DataSource dataSource = list.get(ii);
      TimeSeriesContainer dsTsCont = dataSource.retrieveValueTsContainer();
      //what if multiple tsconts are equal
      if(tsContainer != null && dsTsCont != null && !tsContainer.equals(dsTsCont)) {
        // Because TimeSeriesContainer.equals decides, the source's own container is left out,
        // along with any other container equal to it.
        compList.add(dsTsCont);
      }
    }
  }
  /**
   * The bridges are stored before readFile because DSS entries are read through them while
   * parsing. readFile's result is not checked; only a false from initDataSources makes
   * construction fail with IllegalArgumentException.
   */
  public ValidationDataSourceList(HecTime startTime, HecTime endTime,
      TimeZone tz, DataAccessFactory dataAccessFactory,
      IValidationStoreThreadFactory validationThreadFactory,
      Preferences preferences, HecFile file,
      String transactionName,
      DssManagerBridge managerBridge,
      DssManagerBridge remoteManagerBridge){
    this(startTime, endTime, tz, dataAccessFactory,validationThreadFactory,preferences,transactionName);
    _managerBridge = managerBridge;
    _remoteManagerBridge = remoteManagerBridge;
    readFile(file);
    boolean tf = initDataSources();
    if(!tf){
      throw new IllegalArgumentException(
          "Time Window is not defined in the Selection List File or in the Data Acquisition Mode.");
    }
  }
  /**
   * Leaves both DSS bridges null, so readFile turns each DSS primary into an empty placeholder
   * container and skips DSS comparison entries.
   */
  public ValidationDataSourceList(HecTime startTime, HecTime endTime, TimeZone tz,
      DataAccessFactory dataAccessFactory, IValidationStoreThreadFactory validationThreadFactory,
      Preferences preferences,HecFile file,
      String transactionName){
    this(startTime, endTime, tz, dataAccessFactory,validationThreadFactory,preferences,transactionName);
    readFile(file);
    boolean tf = initDataSources();
    if(!tf){
      throw new IllegalArgumentException(
          "Time Window is not defined in the Selection List File or in the Data Acquisition Mode.");
    }
  }

  /**
   * Window used for DSS reads. Only the constructor sets it, so STARTTIME, ENDTIME or RELATIVETIME
   * lines change _startTime and _endTime but not these; while either is null, no DSS data is read.
   */
  private HecTime _hecStartTime = null;
  private HecTime _hecEndTime = null;

  /**
   * Common constructor that the file-reading constructors call first; it stores the window and
   * collaborators but loads no sources.
   */
  public ValidationDataSourceList(HecTime startTime, HecTime endTime, TimeZone tz,
      DataAccessFactory dataAccessFactory, IValidationStoreThreadFactory validationThreadFactory,
      Preferences preferences, String transactionName){

    super(startTime, endTime, tz, transactionName);
    _hecStartTime = startTime;
    _hecEndTime = endTime;
    _preferences = preferences;
    _validationThreadFactory = validationThreadFactory;
    _dataAccessFactory = dataAccessFactory;
  }
  /**
   * Rebuilds the list from loaded data: TsContainerDataSources are kept as they are, each
   * ValidationDataSource is refreshed for the current window and kept only if it yields a
   * container, and sources of any other type are dropped. Comparison lists are then rebuilt over
   * the kept sources and the result replaces the list.
   */
  public void normalize() {
    ArrayList<DataSource> list = new ArrayList<DataSource>();
    for (int i = 0; i < size(); i++)//for each DataSource ds in dataSourceList
    {
      //change metric(converted)
      if(get(i) instanceof TsContainerDataSource){
        list.add((TsContainerDataSource)get(i));
      }
      else if (get(i) instanceof ValidationDataSource) {
        ValidationDataSource dataSource = (ValidationDataSource) get(i);
        // The window is set before retrieveValueTx so the data is fetched for the current
        // _startTime and _endTime.
        dataSource.setTimeWindow(_startTime, _endTime);
        DataSetTx dataSetTx = dataSource.retrieveValueTx();
        if (dataSetTx != null) {
          try {
            // Data is converted to English units before its container is taken, so the kept
            // ValidationDataSources share one unit system. A failed retrieval or conversion is
            // printed and that source is left out.
            dataSetTx.changeUnitSystem(Units.ENGLISH_ID);
            TimeSeriesContainer tsContainer = dataSetTx.getTimeSeriesContainer();
            if(tsContainer != null){
              dataSource.setTimeSeriesContainer(tsContainer);
              list.add(dataSource);
            }
          }
          catch(DataSetTxException | UnitsConversionException | DataSetIllegalArgumentException e){
            System.out.println(e);
          }
        }
      }
    }
    // Same pairing as in the in-memory constructor, so a dropped source no longer appears in any
    // comparison list.
    for(int ii = 0; ii < list.size(); ++ii){
      DataSource dataSource = list.get(ii);
      if(dataSource instanceof ComparisonDataSource){
        ComparisonDataSource comparisonDataSource = (ComparisonDataSource)dataSource;
        List<TimeSeriesContainer> compList = new ArrayList<TimeSeriesContainer>();
        buildCompList(list, compList, dataSource.retrieveValueTsContainer());
        comparisonDataSource.setComparisonList(compList);
      }
    }
    setSources(list);
  }
  /**
   * Fixed value 1 for this list type.
   */
  public int getMode(){
    return 1;
  }
  /**
   * open the proper datasources for the listmode
   */
  public boolean initDataSources(){
    if(super.initDataSources()){
      // The factory is handed out only after the superclass step succeeds; on failure nothing here
      // runs and false is returned.
      if(_validationThreadFactory != null){
        for(int ii = 0; ii<size(); ++ii){
          DataSource dataSource = get(ii);
          if(dataSource instanceof ValidationDataSource){
            ValidationDataSource vds = (ValidationDataSource)dataSource;
            vds.setValidateThreadFactory(_validationThreadFactory);
          }
        }
      }
      return true;
    }
    else{
      return false;
    }
  }
  /**
   * open the proper datasources for the listmode
   * @param changedDataSource - retrieved tsContainer was changed
   */
  public boolean initDataSources(DataSource changedDataSource){
    String changedDSName = changedDataSource.getName();
    if(super.initDataSources()){
      if(_validationThreadFactory != null){
        for(int ii = 0; ii<size(); ++ii){
          DataSource dataSource = get(ii);
          if(dataSource instanceof ValidationDataSource){
            ValidationDataSource vds = (ValidationDataSource)dataSource;
            vds.setValidateThreadFactory(_validationThreadFactory);
            //traverse all complist tsContainers and detect if the changed tsContainer is among them
            List compList = vds.retrieveComparisonList();
            // Only comparison entries that are ValidationDataSources are matched, by equal name
            // with the changed source; TimeSeriesContainer entries added from DSS comparison lines
            // are not touched.
            for (Object compObj : compList) {
              if(compObj instanceof ValidationDataSource){
                ValidationDataSource vdsComp = (ValidationDataSource)compObj;
                String vdsCompName = vdsComp.getName();
                if(vdsCompName.equals(changedDSName)){
                  vdsComp.setTimeSeriesContainer(null);//clear data so it is retrieved from SRC
                }
              }
            }
          }
        }
      }
      return true;
    }
    else{
      return false;
    }
  }
  /**
   * Narrows the list to sources holding values of the chosen quality kinds and returns the new
   * size. In any other display mode, or with all three kinds switched off, the list is left as is
   * and its size returned.
   */
  public int filter(JFrame parent){

      // Makes sure sources exist before counting; the result of initDataSources is not checked
      // here.
      if(!_dataSourcesSet)
        initDataSources();

      String displayMode = null;
      if (_preferences != null) {
        displayMode = _preferences.get("Display Mode", "");
      }
      if (displayMode != null && displayMode.equals("Display Locations With Specific Quality Flags")) {
        boolean showQ = true;
        boolean showR = true;
        boolean showM = true;
        if (_preferences != null)
        {
          // Each switch defaults to true when the preference is unset.
          showQ = _preferences.getBoolean("Questionable", true);
          showR = _preferences.getBoolean("Rejected", true);
          showM = _preferences.getBoolean("Missing", true);
        }

        if(!showQ && !showR && !showM)
          return size();

        FilterProgressIndicator fpi = null;

        // The progress dialog appears only when a parent frame is given; it is stepped once per
        // checked source and closed at the end.
        if(parent != null){
          fpi = new FilterProgressIndicator(parent, size());
          fpi.pack();
          fpi.setVisible(true);
        }

        // Example: with only Rejected on, a source with 4 questionable and 0 rejected values is
        // dropped, while one with 1 rejected value is kept.
        ArrayList tmp = new ArrayList(size());

        for (int ii = 0; ii < size(); ++ii) {
          Object obj = get(ii);
          if(obj instanceof ValidationDataSource){
            ValidationDataSource ds = (ValidationDataSource) get(ii);
            DataSetTx dstx = ds.retrieveValueTx();

            // A ValidationDataSource without a DataSetTx is dropped and does not step the progress
            // dialog.
            if (dstx != null) {
              if ((showQ && dstx.getNumberValuesQuestion() > 0) ||
                  (showR && dstx.getNumberValuesReject() > 0) ||
                  (showM && dstx.getNumberValuesMissing() > 0)) {
                tmp.add(ds);
                if(fpi != null)
                  fpi.incrementProgress(true);
              } else {
                if(fpi != null)
                  fpi.incrementProgress(false);
              }
            }
          }
          else if(obj instanceof TsContainerDataSource){
            TsContainerDataSource tsContainer = (TsContainerDataSource)obj;
            if ((showQ && DataSetTx.getNumberValuesQuestion(tsContainer.retrieveValueTsContainer()) > 0) ||
                  (showR && DataSetTx.getNumberValuesReject(tsContainer.retrieveValueTsContainer()) > 0) ||
                  (showM && DataSetTx.getNumberValuesMissing(tsContainer.retrieveValueTsContainer()) > 0)) {
                tmp.add(tsContainer);
                if(fpi != null)
                  fpi.incrementProgress(true);
              } else {
                if(fpi != null)
                  fpi.incrementProgress(false);
              }
          }
        }
        if(fpi != null)
          fpi.done();
        // Sources of any other type were never copied into tmp, so they are dropped as well.
        setSources(tmp);
        return tmp.size();
      }
    return size();
  }
  /**
   * @param file HecFile selection list file
   */
  public boolean readFile(HecFile file){
    TimeZone tz = _tz;
    BufferedReader br = file.getBufferedReader();
    try {
      String line = br.readLine();
      // Pending primary: it is added to the list when the next PRIMARY line or the end of the file
      // is reached.
      ValidationDataSource dataSource = null;
      TsContainerDataSource tsDataSource = null;
      while (line != null) {
        line = line.trim();
        if (line.length() != 0 && line.charAt(0) != '#') {
          String upperLine = line.toUpperCase();
          if (upperLine.indexOf("STARTTIME") != -1) {
            // File times are parsed in this list's time zone and apply to ValidationDataSources
            // created after this line.
            _startTime = RMAIO.parseDate(RMAIO.getParam(line, "="), tz);
          }
          else if (upperLine.indexOf("ENDTIME") != -1) {
            _endTime = RMAIO.parseDate(RMAIO.getParam(line, "="), tz);
          }
          else if (upperLine.indexOf("RELATIVETIME") != -1) {
            // The value is split at a space into an interval type and a length.
            String lengthType = RMAIO.getParam(line, "=");
            String type = RMAIO.getParam(lengthType, " ");
            int length =
               RMAIO.parseInt(RMAIO.getType(lengthType, " "));
            // The window ends now and starts one interval earlier. If the TimeInterval cannot be
            // built, the error is printed and only the end time has moved.
            _endTime = System.currentTimeMillis();
            try {
              TimeInterval timeInterval = new TimeInterval(type, length);
              long interval = timeInterval.getInterval();
              _startTime = _endTime - interval;
            }
            catch(Exception e) {
              System.out.println(e);
            }
          }
          else if (upperLine.indexOf("PRIMARY") != -1) {
            // Closes the previous primary before starting a new one; a pending
            // ValidationDataSource is checked before a pending container source.
            if (dataSource != null) {
              add(dataSource);
              dataSource = null;
            }
            else if(tsDataSource != null){
              add(tsDataSource);
              tsDataSource = null;
            }
            try {
              String strSource = RMAIO.getParam(line, "=");
              TsDataSetName dsn = new TsDataSetName(strSource);

              // fromOracle names become ValidationDataSources limited to the current window;
              // without a data access factory the primary is dropped.
              if (dsn.fromOracle()) {
                if (_dataAccessFactory == null) {
                  dataSource = null;
                }
                else {
                  DescriptionTx primaryDesc = new DescriptionTx(strSource);
                  DataSetTxTemplate primaryTemplate = new DataSetTxTemplate(primaryDesc);
                  dataSource = new ValidationDataSource(
                      primaryTemplate, _dataAccessFactory, _validationThreadFactory);
                  dataSource.setTimeWindow(_startTime, _endTime);
                }
              }
              else {
                String filePath = dsn.filename();
                String filename, url = "";
                DssManagerBridge managerBridge;
                // Remote path: everything up to and including the second ':' becomes url and the
                // rest the file name. Example: "//a:b:c" gives "b:c", then "c", so url is
                // "//a:b:".
                if(filePath.startsWith("//")){
                  filename = filePath.substring(filePath.indexOf(':') + 1);
                  filename = filename.substring(filename.indexOf(':') + 1);
                  url = filePath.substring(0, filePath.indexOf(filename));
                  filename = RMAIO.parsePathName(filename);
                  managerBridge = _remoteManagerBridge;
                }
                else{
                  filename = RMAIO.parsePathName(filePath);
                  managerBridge = _managerBridge;
                }
                String pathname = dsn.getPathname();
                DSSIdentifier dssId = new DSSIdentifier(filename, pathname);
                String pathnameTag = dssId.toString();
                // Without a bridge or window, the primary is kept as an empty container carrying
                // only the pathname, plus an empty raw container when a raw name is known, so it
                // still appears in the list.
                if(managerBridge == null || _hecStartTime == null || _hecEndTime == null){
                  TimeSeriesContainer emptyContainer = new TimeSeriesContainer();
                  emptyContainer.fullName = pathname;
                  tsDataSource = new TsContainerDataSource(emptyContainer, null);
                  String rawFullName = tsDataSource.getRawFullName();
                  if(rawFullName != null){
                    TimeSeriesContainer emptyRawContainer = new TimeSeriesContainer();
                    emptyRawContainer.fullName = rawFullName;
                    tsDataSource.setRawContainer(emptyRawContainer);
                  }
                }
                else{
                  dssId.setStartTime(_hecStartTime);
                  dssId.setEndTime(_hecEndTime);
                  int recordType = managerBridge.recordType(filename, pathname);
                  // A record type of -1 means the record is absent, and the primary is dropped.
                  if (recordType != -1) {
                    TimeSeriesContainer readTS = managerBridge.readTS(dssId, true);
                    // Prefixing url keeps the remote location in the container's file name.
                    readTS.fileName = url + readTS.fileName;
                    // A record with no values in the window is logged and dropped.
                    if (readTS.numberValues < 1) {
                      Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
                      logger.log(Level.INFO, "DSS data doesnt exist for time window. " + pathnameTag);
                    }
                    else {
                      tsDataSource = new TsContainerDataSource(readTS, null);

                      //try to pull any raw data
                      String rawFullName = tsDataSource.getRawFullName();
                      // Raw data is attached only when its record exists and has values in the
                      // same window.
                      if(rawFullName != null){
                        DSSIdentifier rawDssId = new DSSIdentifier(filename, rawFullName);
                        rawDssId.setStartTime(_hecStartTime);
                        rawDssId.setEndTime(_hecEndTime);
                        int rawRecordType = managerBridge.recordType(filename, rawFullName);
                        if (rawRecordType != -1) {
                          TimeSeriesContainer rawContainer = managerBridge.readTS(rawDssId, true);
                          if (rawContainer.numberValues > 0) {
                            tsDataSource.setRawContainer(rawContainer);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
            catch (Exception e) {
              System.out.println(e);
            }
          }
          else {
            // The whole line is the data set name; it is added to the pending
            // ValidationDataSource's comparison list, either as another ValidationDataSource or as
            // a TimeSeriesContainer read from DSS. Any exception, including one from having no
            // pending ValidationDataSource, is printed and the line skipped.
            try {
              TsDataSetName dsn = new TsDataSetName(line);
              if (dsn.fromOracle()) {
                if (_dataAccessFactory == null) {
                  dataSource = null;
                }
                else {
                  DescriptionTx secondaryDesc = new DescriptionTx(line);
                  DataSetTxTemplate secondaryTemplate = new DataSetTxTemplate(secondaryDesc);
                  ValidationDataSource secondaryDataSource =
                     new ValidationDataSource(
                           secondaryTemplate, _dataAccessFactory, _validationThreadFactory);
                  secondaryDataSource.setTimeWindow(_startTime, _endTime);
                  dataSource.retrieveComparisonList().add(secondaryDataSource);
                }
              }
              else {
                String filePath = dsn.filename();
                String filename, url = "";
                DssManagerBridge managerBridge;
                if(filePath.startsWith("//")){
                  filename = filePath.substring(filePath.indexOf(':') + 1);
                  filename = filename.substring(filename.indexOf(':') + 1);
                  url = filePath.substring(0, filePath.indexOf(filename));
                  filename = RMAIO.parsePathName(filename);
                  managerBridge = _remoteManagerBridge;
                }
                else{
                  filename = RMAIO.parsePathName(filePath);
                  managerBridge = _managerBridge;
                }
                String pathname = dsn.getPathname();
                DSSIdentifier dssId = new DSSIdentifier(filename, pathname);
                dssId.toString();
                // Unlike a primary, a DSS comparison entry gets no placeholder: without a bridge
                // or window, or when the record is absent or empty, it is skipped.
                if(managerBridge != null && _hecStartTime != null && _hecEndTime != null){
                  dssId.setStartTime(_hecStartTime);
                  dssId.setEndTime(_hecEndTime);
                  int recordType = managerBridge.recordType(filename, pathname);
                  if (recordType != -1) {
                    TimeSeriesContainer readTS = managerBridge.readTS(dssId, true);
                    readTS.fileName = url + readTS.fileName;
                    if (readTS.numberValues < 1) {
                      Logger logger = Logger.getLogger(ValidationDataSourceList.class.getName());
                      logger.log(Level.INFO, "DSS data doesnt exist for time window. " + dssId.toString());
                    }
                    else {
                      dataSource.retrieveComparisonList().add(readTS);
                    }
                  }
                }
              }
            }
            catch(Exception e) {
              System.out.println(e);
            }
          }
        }
        line = br.readLine();
      }
      // The last primary has no following PRIMARY line to close it, so it is added here.
      br.close();
      if (dataSource != null) {
        add(dataSource);
        dataSource = null;
      }
      else if(tsDataSource != null){
        add(tsDataSource);
        tsDataSource = null;
      }
    }
    catch (IOException ioe) {
      return false;
    }
    return true;
  }

  /**
   * Writes each source's toString on its own line; returns false on an IOException.
   */
  public boolean writeFile(HecFile file){
    BufferedWriter bw = file.getBufferedWriter();
    try {
      for (int ii = 0; ii < size(); ++ii) {
        DataSource source = get(ii);
        bw.write(source.toString());
        bw.newLine();
      }
      bw.close();
    }
    catch(IOException ioe){
      return false;
    }
    return true;
  }

  /**
   * Prints the count and then each source's tabulate text to standard output.
   */
  public void tabulate() {
    System.out.println(size() + " Data Sources in List");
    for (int ii = 0; ii < size(); ++ii) {
      DataSource source = get(ii);
      System.out.println(source.tabulate());
    }
  }

}
