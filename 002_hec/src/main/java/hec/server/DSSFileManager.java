/*
 * Gives remote clients access to DSS database files over RMI. Each public method resolves the
 * caller's file name, creates a short-lived library object (data manager, file access, utilities,
 * paired-data, time-series, text or gridded-data reader or writer) for that one call, forwards the
 * request and returns a status code, container or vector. Relative names are joined to a workspace
 * directory by processPath, though a few grid, rating, file-store and condensed-catalog methods
 * pass the name on unchanged. Beyond the workspace path, the class holds no file state of its own;
 * the static initializer configures the library once when the class loads. Larger workflows chain
 * these primitives (data-set merges, grid conversions, grid statistics, external imports), and the
 * remote stubs are wrapped in dynamic proxies for reconnection, user notification and access
 * control.
 */
package hec.server;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiProgress;
import hec.data.DataSetException;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.data.VerticalDatumException;
import hec.data.extractpost.ExtractStatistic;
import hec.data.tx.DSSTimeSeries;
import hec.data.tx.DSSTimeSeriesNoDataFoundException;
import hec.data.tx.DSSTimeSeriesReadException;
import hec.data.tx.DSSTimeSeriesWriteException;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxEmptyException;
import hec.data.tx.DataSetTxException;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.UtcIntervalOffsetMismatchException;
import hec.dssgui.CondensedReference;
import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.dss.HecDSSFileDataManager;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecDssFileStore;
import hec.heclib.dss.HecDssText;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecStreamRating;
import hec.heclib.dss.HecStreamRatingSeries;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.Dss2AscGrid;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.grid.HrapConvertTable;
import hec.heclib.grid.HrapInfo;
import hec.heclib.grid.LoadHDP;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.heclib.util.stringContainer;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.DataContainer;
import hec.io.DssFileContainer;
import hec.io.Identifier;
import hec.io.PairedDataContainer;
import hec.io.ProcessOutput;
import hec.io.StreamRatingContainer;
import hec.io.StreamRatingSeriesContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerVertDatum;
import hec.lang.Const;
import hec.lang.ExportException;
import hec.lang.ImportException;
import hec.lang.UserId;
import hec.model.ImportStatus;
import hec.rmi.proxy.AclServerProxy;
import hec.rmi.proxy.NotifyUserProxy;
import hec.rmi.proxy.ReconnectProxy;
import hec.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * DSSFileManager extends ControllableServerImpl to provide RMI access to a DSS database
 * 
 */
public class DSSFileManager extends ControllableServerImpl implements
        DSSManager, AclServer {

    /** The path for the workspace. */
    protected String _workspacePath;

    /** The file separator. */
    protected static String sep = "/";
    
    /** The device separator. */
    protected static String abs = ":";

    /**
     * Name that getPathType returns for library record types 100 through 199.
     */
    public static final String TIME_SERIES = "TimeSeries";

    /**
     * Name that getPathType returns for library record types 200 through 299.
     */
    public static final String PAIRED_DATA = "PairedData";

    static {
        // Runs once when the class is loaded, so severe-error catching is installed and the HANDLE
        // option is switched on through the static zset call before any constructor or method of
        // this class touches a file.
        HecDSSFileAccess.catchSevereErrors();
        // default to mapping DSS handles
        HecDSSFileAccess.zset("HANDLE", "ON", 0);
    }
    

    /**
     * Instantiates a new dSS file manager.
     * 
     * @param port
     *          the port to use for rmi
     * 
     * @throws RemoteException
     *           the remote exception
     */
    public DSSFileManager(final int port) throws RemoteException {
        // Registers with the superclass on the given port. The workspace defaults to the relative
        // directory name workspace, so relative DSS file names end up resolved against the
        // server's current working directory.
        super(port);
        setName("DssFileManager");
        _workspacePath = "workspace";
        
        // An optional hecdss.set system property is handed to HecDSSFileAccess.setDss before any
        // file is opened. When the property is absent, the library keeps its own setting.
        String s = System.getProperty("hecdss.set");
        if (s != null) {
        	HecDSSFileAccess.setDss(s);
        }
    }

    /**
     * Instantiates a new dSS file manager.
     * 
     * @throws RemoteException
     *           the remote exception
     */
    public DSSFileManager() throws RemoteException {
        // Sets the inherited port field directly rather than going through the port constructor,
        // so the superclass is built by its no-argument constructor with the fixed default 8089,
        // the same port that main advertises.
        this.port = 8089;
        setName("DssFileManager");
        _workspacePath = "workspace";
        
        // Same optional hecdss.set handling as the port constructor, applied after the workspace
        // default so both constructors configure the library identically.
        String s = System.getProperty("hecdss.set");
        if( s != null ) {
        	HecDSSFileAccess.setDss(s);
        }
    }

    /**
     * Instantiates a new dSS file manager.
     * 
     * @param workspacePath
     *          the path for the workspace to use
     * 
     * @throws RemoteException
     *           the remote exception
     */
    public DSSFileManager(final String workspacePath) throws RemoteException {
        // Runs the no-argument constructor first so the default port and the property handling
        // apply, then replaces the default workspace. Passing an empty string here makes
        // processPath leave relative names exactly as given.
        this();
        _workspacePath = workspacePath;
    }

    /**
     * Collects the library's description of the files it is managing into a new vector; the
     * entries are whatever HecDSSFileDataManager chooses to add.
     */
    public Vector DssFileManagerStatus() throws RemoteException {
        Vector output = new Vector();

        HecDSSFileDataManager.DssFileManagerStatus(output);

        return output;
    }
    
    /**
     * This method, closeAndClear and closeAll all make the same static call, which closes every
     * file the library has open, not only those opened for the calling client.
     */
    public void closeAndClearFinal() throws RemoteException {
        HecDataManager.closeAllFiles();
    }

    public void closeAndClear() throws RemoteException {
        HecDataManager.closeAllFiles();
    }
    
    public void closeAll() throws RemoteException {
        HecDataManager.closeAllFiles();
    }
    
    /**
     * Static library call, so the cleared defaults are shared by every client of this server
     * rather than by one caller.
     */
    public void clearDefaultParts() throws RemoteException {
        HecDataManager.clearDefaultParts();
    }

    public boolean doesDSSFileExist(String DSSFileName) {
        // The name is resolved against the workspace first, so a relative name is checked under
        // the workspace directory, not the JVM working directory.
        String path = processPath(DSSFileName);
        return HecDataManager.doesDSSFileExist(path);
    }

    public String cleanDSSFileName(String in) {
        // The library writes the cleaned name into the container and reports success. On failure,
        // null is returned rather than the unmodified input, so callers must check for null.
        stringContainer c = new stringContainer();
        boolean b = HecDataManager.cleanDSSFileName(in, c);
        if (b) {
            return c.string;
        }
        return null;
    }

    
    public String defaultDSSFileName() {
        return HecDataManager.defaultDSSFileName();
    }
    
    public void setDefaultDSSFileName(String name) {
        HecDataManager.setDefaultDSSFileName(name);
    }

    /**
     * A null name is silently ignored. Otherwise the flag is set on a manager created for this
     * call by getDataManager, since this class keeps no manager between calls.
     */
    public void setForceNewCatalog(String DSSFileName, boolean b) {
        if (DSSFileName == null) {
            return;
        }

        HecDataManager dm = getDataManager(DSSFileName);

        dm.setForceNewCatalog(b);
    }

    
    /**
     * Runs the single-file query for each entry and concatenates the results in key iteration
     * order. Entries whose start time is null are skipped, and an empty map gives an empty list.
     */
    @Override
    public List<DSSIdentifier> recordsUpdated(Map<String, Long> fileTimeMap)
        throws RemoteException {
        List<DSSIdentifier> dssIdentifierList = new ArrayList<DSSIdentifier>();
        Set<String> fileNameSet = fileTimeMap.keySet();
        for (String filename : fileNameSet) {
            Long startTime = fileTimeMap.get(filename);
            if (startTime != null) {
                List<DSSIdentifier> fileList = recordsUpdated(filename, startTime);
                dssIdentifierList.addAll(fileList);
            }
        }
        return dssIdentifierList;
    }
    
    /**
     * Groups the records changed since startingUpdateTime by pathname with the D part blanked, so
     * every block of one series collapses into a single identifier carrying the newest update time
     * and the time span of all its blocks.
     */
    @Override
    public List<DSSIdentifier> recordsUpdated(String name, long startingUpdateTime)
        throws RemoteException {

        // A null file name returns an immutable empty list, whereas the other paths return a
        // mutable ArrayList.
        if (name == null) {
            return Collections.emptyList();
        }

        // The library fills these three vectors in parallel; index ii in each refers to the same
        // changed record.
        Vector<String> pathnames = new Vector<String>();
        Vector<Long> updateTimes = new Vector<Long>();
        Vector<Integer> recordTypes = new Vector<Integer>();

        HecDataManager dm = getDataManager(name);

        // Only a status of zero or more is treated as success. A negative status leaves
        // identifierList empty without raising an error.
        int status =
            dm.recordsUpdated(startingUpdateTime, pathnames, updateTimes,
                              recordTypes);

        // Keys are pathnames with an empty D part. For example, two blocks of one series with D
        // parts d1 and d2 produce the same key and end up in one list, while a record of a
        // different series starts a new list.
        Map<String, List<DSSIdentifier>> dssPathMap = new HashMap<String, List<DSSIdentifier>>();
        List<DSSIdentifier> identifierList =
            new ArrayList<DSSIdentifier>(pathnames.size());
        if (status > -1) {
            for (int ii = 0; ii < pathnames.size(); ii++) {
                String dssPathWithDPart = pathnames.get(ii);
                if( dssPathWithDPart != null ) {
	                // Parsing into DSSPathname and clearing the D part produces the grouping key.
	                // The original string, D part included, is kept on the per-record identifier
	                // below so every block's pathname survives into the condensed reference.
	                DSSPathname dssPathname = new DSSPathname(dssPathWithDPart);
	                dssPathname.setDPart("");
	                String dssPath = dssPathname.pathname();
	                List<DSSIdentifier> dssIdentifierList = dssPathMap.get(dssPath);
	                if (dssIdentifierList == null) {
	                    dssIdentifierList = new ArrayList<DSSIdentifier>();
	                    dssPathMap.put(dssPath, dssIdentifierList);
	                }
	                // The update time is copied only when the library supplied one. Identifiers
	                // whose time reads back as Long.MIN_VALUE are ignored when the newest time is
	                // chosen in the second pass.
	                Long longTime = updateTimes.get(ii);
	                DSSIdentifier dssIdentifier = new DSSIdentifier(name);
	                // keep the pathname with the d part for this record
	                dssIdentifier.setDSSPath(dssPathWithDPart);
	                if (longTime != null) {
	                    long time = longTime.longValue();
	                    dssIdentifier.setUpdateTime(time);
	                }
	                dssIdentifierList.add(dssIdentifier);
                }
            }
            // Second pass: one result identifier per grouped series, built from all the blocks
            // collected under its key.
            Set<String> keySet = dssPathMap.keySet();
            for (String dssPath : keySet) {
                List<DSSIdentifier> dssIdentifierList = dssPathMap.get(dssPath);
                CondensedReference condensedReference = new CondensedReference();
                int number = dssIdentifierList.size();
                String[] paths = new String[number];
                // Starts at Long.MIN_VALUE so any real time replaces it. For block update times
                // 50, 80 and 70 the result is 80; if no block has a time, the value stays
                // Long.MIN_VALUE on the returned identifier.
                long latestUpdateTime = Long.MIN_VALUE;
                for (int ii = 0; ii < number; ii++) {
                    DSSIdentifier dssIdentifier = dssIdentifierList.get(ii);
                    paths[ii] = dssIdentifier.getDSSPath();
                    long updateTime = dssIdentifier.getUpdateTime();
                    if( updateTime != Long.MIN_VALUE ) {
                        if( latestUpdateTime < updateTime ) {
                            latestUpdateTime = updateTime;
                        }
                    }
                }
                // Every block pathname of the series goes into the CondensedReference, whose
                // getPathnameTimes then fills startTime and endTime using the same data manager.
                condensedReference.setPathnameArray(paths, number);
                HecTime startTime = new HecTime();
                HecTime endTime = new HecTime();
                if( number > 0 ) {
                    // The pathname listing is assembled only when FINEST logging is enabled, so
                    // the string building costs nothing at normal log levels.
                    Logger logger = Logger.getLogger(DSSFileManager.class.getName());
                    if( logger.isLoggable(Level.FINEST) ) {
                        StringBuilder sb = new StringBuilder("Building pathname time window for records updated since: ").append(new Date(startingUpdateTime)).append("\n");
                        for(String path : paths) {
                            sb.append(path).append("\n");
                        }
                        logger.log(Level.FINEST,sb.toString());
                    }
                }
                condensedReference.getPathnameTimes(dm, startTime, endTime);
                // The grouped identifier carries the D-less pathname, the newest update time and
                // the span just computed, and is the only thing the caller sees for that series.
                DSSIdentifier dssIdentifier = new DSSIdentifier(name);
                dssIdentifier.setDSSPath(dssPath);
                dssIdentifier.setUpdateTime(latestUpdateTime);
                dssIdentifier.setStartTime(startTime);
                dssIdentifier.setEndTime(endTime);
                identifierList.add(dssIdentifier);
            }
        }

        return identifierList;
    }

    /**
     * Get the pathname type that the pathname refers to
     * @param DSSIdentifier dssId
     * @return String the type of the pathname (PairedData, TimeSeries) or null
     * @exception RemoteException
     */
    public String getPathType(DSSIdentifier dssId) throws RemoteException {
        // Maps the library's numeric record type to a name: 105 gives TimeSeries, 205 gives
        // PairedData, and 300 or any other value gives null.
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        if (dataManager == null) {
            return null;
        }

        int type = dataManager.recordType(dssId.getDSSPath());

        if ((type >= 100) && (type < 200)) {
            return DSSFileManager.TIME_SERIES;
        } else if ((type >= 200) && (type < 300)) {
            return DSSFileManager.PAIRED_DATA;
        }

        return null;
    }
        
    /**
     * Get the data type of the record that the pathname refers to
     * @param DSSIdentifier dssId
     * @return String the data type of a time series record, "" for paired data, null otherwise
     * @exception RemoteException
     */
    public String getUnitsType(DSSIdentifier dssId) throws RemoteException {
        // createObject builds a typed library object for the pathname. A time series answers with
        // its type string, paired data with an empty string, and any other kind, or no object at
        // all, with null.
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        if (dataManager == null) {
            return null;
        }

        HecDataManager dssDataSet =
            dataManager.createObject(dssId.getDSSPath());

        if (dssDataSet == null) {
            return null;
        }

        if (dssDataSet instanceof HecTimeSeries) {
            return ((HecTimeSeries) dssDataSet).type();
        } else if (dssDataSet instanceof HecPairedData) {
            return "";
        }

        return null;
    }

    /**
     * Same dispatch as getUnitsType, but a time series answers with its units, paired data with an
     * empty string and anything else with null.
     */
    public String getUnits(DSSIdentifier dssId) throws RemoteException {
        HecDataManager dm = getDataManager(dssId.getFileName());
        if (dm == null) {
            return null;
        }

        HecDataManager dssDataSet =
            dm.createObject(dssId.getDSSPath());

        if (dssDataSet == null) {
            return null;
        }

        if (dssDataSet instanceof HecTimeSeries) {
            return ((HecTimeSeries) dssDataSet).units();
        } else if (dssDataSet instanceof HecPairedData) {
            return "";
        }

        return null;
    }


    /**
     * Gets the contents of a paired data record in DSS
     * @param id
     *          the DSSIdentifier referring to the DSS record desired
     * @return a vector of the paired data values Vector 0=xValue Vector 
     *      1=yValue
     */
    public Vector readPD(DSSIdentifier id) {
        // Returns a two-element vector: element 0 is the doubleArrayContainer of x values and
        // element 1 the vector of y curves, both as filled by read. Null is returned when
        // checkRead rejects the record.
        doubleArrayContainer xArray = new doubleArrayContainer();
        Vector yArray = new Vector();
        Vector data = new Vector();
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        //
        if (!dssPD.checkRead()) {
            return null;
        }
        dssPD.read(xArray, yArray);
        data.addElement(xArray);
        data.addElement(yArray);
        dssPD.done();
        return data;
    }
    
    /**
     * Builds a container bound to the identifier, reads the record, then copies the arrays, the
     * ordinate count, x and y types and units, and the labels from the paired-data object. A null
     * identifier or a failed checkRead returns null.
     */
    public DSSPairedDataContainer readPDContainer(DSSIdentifier id) {
        if( id == null ) return null;
        DSSPairedDataContainer dspdc = new DSSPairedDataContainer(id);
        
        doubleArrayContainer xArray = new doubleArrayContainer();
        Vector yArray = new Vector();
        Vector data = new Vector();
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        //
        if (!dssPD.checkRead()) {
            return null;
        }
        int iAnswer = dssPD.read(xArray, yArray);
        // A read status of 0 is replaced by the number of x values, so on success numberRead holds
        // an ordinate count; for 12 x values it becomes 12. Any non-zero status is stored
        // unchanged.
        if( iAnswer == 0 ) iAnswer = xArray.length;
        data.addElement(xArray);
        data.addElement(yArray);
        dspdc.xdata = xArray;
        dspdc.ydata = yArray;
        dspdc.numberRead = iAnswer;
        dspdc.xtype = dssPD.typeX();
        dspdc.ytype = dssPD.typeY();
        dspdc.xunits = dssPD.unitsX();
        dspdc.yunits = dssPD.unitsY();
        dspdc.labels = dssPD.labels();
        
        return dspdc;
    }
    
    /**
     * Reads directly into a PairedDataContainer without the checkRead test, so a record that
     * cannot be read still returns a container, holding whatever read left in it. Only a null
     * identifier returns null.
     */
    public PairedDataContainer readPairedDataContainer(DSSIdentifier id) {
        if( id == null ) {
            return null;
        }
        HecPairedData dssPD = new HecPairedData();
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        PairedDataContainer pdc = new PairedDataContainer();
        dssPD.read(pdc);
        dssPD.close();
        return pdc;
    }
    /**
     * Reads the labels from a paired data record in DSS
     * @param id
     *          the DSSIdentifier referring to the DSS record desired
     * @return a vector of the paired data labels
     */
    public Vector readPDLabels(DSSIdentifier id) {
        // read is called before labels() so the labels come from this record; the x and y values
        // themselves are discarded.
        doubleArrayContainer xArray = new doubleArrayContainer();
        Vector yArray = new Vector();
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        if (!dssPD.checkRead()) {
            return null;
        }
        dssPD.read(xArray, yArray);
        
        return dssPD.labels();
    }
    
    /**
     * Gets the contents of a Stream Rating record in DSS
     * @param id
     *          the DSSIdentifier referring to the DSS record desired
     * @return a StreamRatingContainer object that corresponds to the contents of 
     * the DSS file
     */
    public StreamRatingContainer readStreamRatingContainer(DSSIdentifier id) {
        // The file name is used as given, without processPath, so a relative name is not joined to
        // the workspace. The container is returned whatever read reports.
        if( id == null ) return null;
        HecStreamRating rating = new HecStreamRating();
        rating.setDSSFileName(id.getFileName());
        rating.setPathname(id.getDSSPath());
        StreamRatingContainer rc = new StreamRatingContainer();
        rating.read(rc);
        
        return rc;
    }
    
    /**
     * Gets the contents of a Stream Rating Series record in DSS
     * @param id
     *          the DSSIdentifier referring to the DSS record desired
     * @return a StreamRatingSeriesContainer object that corresponds to the contents of 
     * the DSS file
     */
    public StreamRatingSeriesContainer readStreamRatingSeriesContainer(DSSIdentifier id) {
        // As with single ratings, the raw file name is used and the read status is not checked
        // before the container is returned.
        if( id == null ) return null;
        HecStreamRatingSeries ratingSeries = new HecStreamRatingSeries();
        ratingSeries.setDSSFileName(id.getFileName());
        ratingSeries.setPathname(id.getDSSPath());
        StreamRatingSeriesContainer rsc = new StreamRatingSeriesContainer();
        ratingSeries.read(rsc);
        
        return rsc;
    }


    /**
     * Write a -Container to DSS
     * 
     * @param dc
     *          the container (xxxxContainer class) containing the data to be 
     *          written to DSS
     * @return the integer status of the DSS error if any (0 ok), -4 for an
     *          unsupported container
     */
    public int write(DataContainer dc) {
        // Chooses the writer by the container's runtime class. Time series go through writeTS with
        // store plans 3 and 1. An unrecognised container returns -4 without touching any file.
        int iAnswer = 0;
        if (dc instanceof PairedDataContainer) {
            HecPairedData dssPD = new HecPairedData();
            // Paired data is stored as doubles, and the container's own fileName is handed over
            // without processPath.
            dssPD.setStoreDoubles(true);
            dssPD.setDSSFileName(dc.fileName);
            iAnswer = dssPD.write((PairedDataContainer)dc);
            dssPD.done();
        }
        else if (dc instanceof TimeSeriesContainer) {
            // The only branch here whose file name is resolved through processPath, because
            // writeTS does that itself.
            iAnswer = writeTS((TimeSeriesContainer)dc, 3, 1);
        }
        else if (dc instanceof StreamRatingContainer) {
            // Rating containers are written to their own fileName as given and the writer is
            // released with done after the write.
            HecStreamRating dssRating = new HecStreamRating(); 
            dssRating.setDSSFileName(dc.fileName);
            iAnswer = dssRating.write((StreamRatingContainer)dc);
            dssRating.done();
        }
        else if (dc instanceof StreamRatingSeriesContainer) {
            HecStreamRatingSeries dssSeries = new HecStreamRatingSeries(); 
            dssSeries.setDSSFileName(dc.fileName);
            iAnswer = dssSeries.write((StreamRatingSeriesContainer)dc);
            dssSeries.done();
        } else {
            iAnswer = -4;
        }

        return iAnswer;
    }

    /**
     * Write a time series container to DSS
     * 
     * @param tsc
     *          the timeSeriesContainer to be written to DSS
     * @param rStore
     *          duplicate data storage scheme for regular interval data if a pth 
     *          that matches a data set already in the file has the same start 
     *          time
     * @param iStore
     *          duplicate data storage scheme for irregular interval data if a 
     *          pth that matches a data set already in the file has the same start 
     *          time
     * @return the integer status of the DSS error if any (0 ok)
     */
    public int writeTS(TimeSeriesContainer tsc,
                        int rStore,
                        int iStore) {
        // Opens a new time-series writer for this one call. The file name is resolved, both store
        // plans are applied before the write, and compression is enabled only when the container
        // asks for it.
        int nWrite;
        // open dss time series, store it
        HecTimeSeries dssTS = new HecTimeSeries();
        //
        String fname = processPath(tsc.fileName);
        dssTS.setDSSFileName(fname);
        dssTS.setRegularIntervalStorePlan(rStore);
        dssTS.setIrregularIntervalInFlag(iStore);
        if (tsc.compressData()) {
            // The compression arguments are fixed here; the container only decides whether
            // compression is applied at all.
            dssTS.setDataCompression(1, 0.0, false, false, 0);
        }
        nWrite = dssTS.write(tsc);
        // done releases the writer whatever the write returned; that value is passed back
        // unchanged.
        dssTS.done();
        
        return nWrite;
    }


    /**
     * Stores a paired data record to DSS, given input data arrays
     * @param id
     *          the DSSIdentifier referring to the DSS record to be stored
     * @param x the x data array
     * @param y the y data array
     * @param nord the number of ordinates in the x and y array to use
     * @return the number of ordinates of data written
     */
    public int writePD(DSSIdentifier id, double[] x, Vector y, int nord, 
            boolean writeToDisk) {
        // Every writePD overload follows the same sequence: resolve the file through processPath,
        // set the pathname, set any attributes, force double storage, write, then release with
        // done. They differ only in how x and y are supplied.
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        
        dssPD.setStoreDoubles(true);
        
        // nord limits how many ordinates are taken from x and from each y curve; writeToDisk is
        // forwarded unchanged to the library.
        int iAnswer = dssPD.write(x, y, nord, writeToDisk);
        dssPD.done();
        return iAnswer;
    }
    
    
    /**
     * HecDoubleArray carries its own length, so no ordinate count is passed in this variant.
     */
    public int writePD(DSSIdentifier id, HecDoubleArray x, Vector y, 
            boolean writeToDisk) {
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        dssPD.setStoreDoubles(true);
        
        int iAnswer = dssPD.write(x, y, writeToDisk);
        dssPD.done();
        return iAnswer;
    }
    
    
    /**
     * Stores a paired data record to DSS, given input data arrays
     * @param id
     *          the DSSIdentifier referring to the DSS record to be stored
     * @param x the x data array
     * @param y the y data array
     * @param nord the number of ordinates in the x and y array to use
     * @return the number of ordinates of data written
     */    
    public int writePD(DSSIdentifier id, double[] x, double[] y, int nord, boolean writeToDisk) {
        // Variant for a single y curve given as a plain array, with nord ordinates taken from each
        // array.
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        
        dssPD.setStoreDoubles(true);
        int iAnswer = dssPD.write(x, y, nord, writeToDisk);
        dssPD.done();
        return iAnswer;
    }
    
    
    /**
     * Stores a paired data record to DSS, given input data arrays
     * @param id
     *          the DSSIdentifier referring to the DSS record to be stored
     * @param x the x data array
     * @param y the y data array
     * @return the number of ordinates of data written
     */    
    public int writePD(DSSIdentifier id, HecDoubleArray x, HecDoubleArray y,
            boolean writeToDisk) {
        // Both axes are HecDoubleArray, so their lengths decide how many ordinates are written.
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        
        dssPD.setStoreDoubles(true);
        int iAnswer = dssPD.write(x, y, writeToDisk);
        dssPD.done();
        return iAnswer;
    }
    

    /**
     * Stores a paired data record to DSS, given input data arrays and other 
     * paired data record attributes
     * @param id the DSSIdentifier referring to the DSS record to be stored
     * @param x the x data array
     * @param y the y data array
     * @param nord the number of ordinates in each array of the y data to use
     * @param ncurves the number of curves of y data
     * @return the number of ordinates of data written
     */    
    public int writePD(DSSIdentifier id, double[] x, double[][] y, 
            int nord, int ncurves, boolean writeToDisk) {
        // y is indexed by curve first: ncurves says how many rows of y are used and nord how many
        // ordinates of each row.
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        
        dssPD.setStoreDoubles(true);
        int iAnswer = dssPD.write(x, y, nord, ncurves, writeToDisk);
        dssPD.done();
        return iAnswer;
    }
    
    
    /**
     * Stores a paired data record to DSS, given input data arrays and other 
     * paired data record attributes
     * @param id the DSSIdentifier referring to the DSS record to be stored
     * @param x the x data array
     * @param y the y data array
     * @param nord the number of ordinates in each array of the y data to use
     * @param sarray an array of string values containing the pairedData 
     * properties Index:
     *    xType = 0,  yType = 1,  xUnits = 2,  yUnits = 3,  label = 4
     * @return the number of ordinates of data written
     */    
    public int writePD(DSSIdentifier id, double[] x, double[] y, int nord, 
           String[] sarray, boolean writeToDisk) {
        // Attributes are read from fixed positions of sarray, so it must hold at least five
        // elements; a shorter array throws ArrayIndexOutOfBoundsException before anything is
        // written.
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        dssPD.setXType(sarray[0]);
        dssPD.setYType(sarray[1]);
        dssPD.setXUnits(sarray[2]);
        dssPD.setYUnits(sarray[3]);
        dssPD.setLabel(sarray[4]);
        
        dssPD.setStoreDoubles(true);
        int iAnswer = dssPD.write(x, y, nord, writeToDisk);
        dssPD.done();
        return iAnswer;
    }
        
    
    /**
     * Stores a paired data record to DSS, given input data arrays and other 
     * paired data record attributes
     * @param id the DSSIdentifier referring to the DSS record to be stored
     * @param x the x data array
     * @param y the y data array
     * @param nord the number of ordinates in each array of the y data to use
     * @param ncurves the number of curves of y data
     * @param xType the type of x data
     * @param yType the type of y data
     * @param xUnits the units of x data
     * @param yUnits the units of y data 
     * @param labels a vector of strings denoting a curve label for each y section
     * @return the number of ordinates of data written
     */    
    public int writePD(DSSIdentifier id, double[] x, double[][] y, 
           int nord, int ncurves, String xType, String yType, 
           String xUnits, String yUnits, Vector labels, boolean writeToDisk) {
        // Types, units and labels are set before setStoreDoubles and write so they are stored with
        // the record; labels gives one label per curve.
        HecPairedData dssPD = new HecPairedData();
        //
        String s = processPath(id.getFileName());
        dssPD.setDSSFileName(s);
        dssPD.setPathname(id.getDSSPath());
        dssPD.setXType(xType);
        dssPD.setYType(yType);
        dssPD.setXUnits(xUnits);
        dssPD.setYUnits(yUnits);
        dssPD.setLabels(labels);
        
        dssPD.setStoreDoubles(true);
        int iAnswer = dssPD.write(x, y, nord, ncurves, writeToDisk);
        dssPD.done();
        return iAnswer;
    }
    
    /**
     * Reads the whole grid named by dssFrom and stores it under dssTo. Any exception or Error in
     * either step is printed and reported as false instead of propagating. Null identifiers return
     * false at once.
     */
    public boolean copyGriddedRecord(DSSIdentifier dssTo, DSSIdentifier dssFrom) {
        if(( dssTo == null) || (dssFrom == null)) {
            return false;
        }

        Vector results = null;
        try {
            results = getGriddedData(dssFrom);
        } catch( Exception e) {
            System.out.println("copyGriddedRecord:Exception " + e + " in reading gridded record from " + dssTo.getFileName());
            return false;
        } catch( Error ee ) {
            System.out.println("copyGriddedRecord:Error " + ee + " in reading gridded record from " + dssTo.getFileName());
            return false;
        }
        // Element 1 of the read result is the grid. Its GridInfo is cast to AlbersInfo outside the
        // try blocks, so a grid with any other info type raises ClassCastException to the caller.
        if( ( results != null ) && ( ! results.isEmpty() ) ) {
            GridData grid = (GridData)results.elementAt(1);
            AlbersInfo albers = (AlbersInfo)grid.getGridInfo();
            
            int status = -1;
            try {
                status = storeGriddedData(dssTo,albers,grid);
            } catch ( Exception e) {
                System.out.println("copyGriddedRecord:Exception " + e + " in write gridded record to " + dssFrom.getFileName());
                return false;
            } catch( Error ee) {
                System.out.println("copyGriddedRecord:Error " + ee + " in write gridded record to " + dssFrom.getFileName());
                return false;
            }
            // storeGriddedData signals failure with negative values, so any status of zero or more
            // counts as a successful copy here.
            if( status < 0 ) {
                return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Reads both the header and the data values, with debug output off.
     */
    public Vector getGriddedData(DSSIdentifier dssId) {
        return getGriddedData(dssId,true);
    }

    /**
     * @param dssId
     * @param retrieveData
     */
    public Vector getGriddedData(DSSIdentifier dssId, boolean retrieveData) {
        return getGriddedData(dssId,retrieveData,false);
    }
    
    /**
     * Returns a two-element vector of GridInfo and GridData, or null. The file is checked with
     * doesDSSFileExist using the name as given, without processPath, and a missing file returns
     * null before a reader is built.
     */
    public Vector getGriddedData(DSSIdentifier dssId, boolean retrieveData, boolean showDebug) {
        if( dssId == null) {
            return null;
        }

        String gridFile = dssId.getFileName();
        // check the file exists
        if( ( ! HecDSSFileAccess.doesDSSFileExist(gridFile) ) ) {
            return null;
        }
        
        GriddedData gd = new GriddedData(showDebug);
        gd.setDSSFileName(gridFile, true);
        String pathName = dssId.getDSSPath();        
        // A value containing a slash is taken as a full pathname; anything else goes to
        // setPathnameParts, so callers may pass a parts string instead of a full pathname.
        if( pathName.indexOf("/") > -1 ) {
            gd.setPathname(pathName);
        } else {
            gd.setPathnameParts(pathName);            
        }
        // With a defined end time the read covers the window from start to end; otherwise only the
        // grid at the start time is requested.
        if ((dssId.getEndTime() != null) && dssId.getEndTime().isDefined()) {
            gd.setGriddedTimeWindow(dssId.getStartTime(), dssId.getEndTime());
        } else {
            gd.setGridTime(dssId.getStartTime());
        }
        GridData grid = new GridData();
        int[] stat = new int[1];
        // The library status comes back through the one-element array. With retrieveData false the
        // cell values are not requested, which is how getGridTSInfo reads headers alone.
        GridInfo info = gd.retrieveGriddedData(retrieveData, grid, stat);
        // The reader is released before the result is examined, so nothing stays open on either
        // path.
        gd.done();
        // Success needs both a non-negative status and a GridInfo; a good status with null info
        // still returns null, with diagnostics printed only when showDebug is set.
        if( (stat[0] >= 0 ) && ( info != null ) ) {
            Vector results = new Vector(2);
            results.addElement(info);
            results.addElement(grid);
            return results;
        } 
        if( showDebug ) {
            System.out.println("Error in DSSFileManager.getGriddedData stat=" + stat[0]);
            System.out.println("Error in Retrieving Gridded Data. GridInfo=" + info);
            System.out.println("Trying to read Pathname: " + dssId.getDSSPath());
            System.out.println("Trying to read file: " + dssId.getFileName());
        }
        return null;
    }

    /**
     * @param dssId
     * @param albers
     * @param grid
     */
    public int storeGriddedData(DSSIdentifier dssId, GridInfo albers, GridData grid) {
        // Any null argument returns -1 before a file is touched.
        if( ( dssId == null ) || (albers == null ) || ( grid == null ) ) {
            System.out.println("storeGriddedData: null arguments recieved" );                
            return -1;
        }
        String gridFile = dssId.getFileName();
        GriddedData gd = new GriddedData();
        // The file name is used as given, without processPath. Pathname and time handling match
        // getGriddedData, so a record stored here can be read back with the same identifier.
        gd.setDSSFileName(gridFile);
        String pathName = dssId.getDSSPath();        
        if( pathName.indexOf("/") > -1 ) {
            gd.setPathname(pathName);
        } else {
            gd.setPathnameParts(pathName);            
        }
        if( ( dssId.getEndTime() != null ) && ( dssId.getEndTime().isDefined() ) ) {
            gd.setGriddedTimeWindow(dssId.getStartTime(),dssId.getEndTime());
        } else {
            gd.setGridTime(dssId.getStartTime());
        }
        // The library status is returned unchanged on both paths; a negative value only adds
        // console output.
        int stat = gd.storeGriddedData(albers,grid);
        gd.done();
        if( stat < 0) {
            System.out.println("Error in DSSFileManager.getGriddedData" );                
            System.out.println("Error in Storing Gridded Data" );
            System.out.println("Trying to read Pathname: " + dssId.getDSSPath());
            System.out.println("Trying to read file: " + dssId.getFileName());
            return stat;
        }
        return stat;
    }

    /**
     * Write out double array of data into DSS with the specified parameters
     * 
     * @param dssId
     * @param array
     *          a double array to be written
     * @param numReps
     *          the number of values to write
     * @param tf
     *          not used when writing
     * @return The status of the DSS write.
     * @exception RemoteException
     */
    public int write(DSSIdentifier dssId, double[] array, int numReps, boolean tf) throws RemoteException {
        // Defaults to no compression and double storage.
        return write(dssId, array, numReps, tf, false, true);
    }

    /**
     * Write out double array of data into DSS with the specified parameters
     * 
     * @param dssId
     * @param array
     *          a double array to be written
     * @param numReps
     *          the number of values to write
     * @param tf
     *          not used when writing
     * @param compress
     *          indicates whether or not the data in the array should be compressed before writing
     * @return The status of the DSS write.
     * @exception RemoteException
     */
    public int write(DSSIdentifier dssId, double[] array, int numReps, boolean tf, boolean compress) throws RemoteException {
        // Defaults to double storage.
        return write(dssId, array, numReps, tf, compress, true);
    }
    
    /**
     * Write out double array of data into DSS with the specified parameters
     * 
     * @param dssId
     * @param array
     *          a double array to be written
     * @param numReps
     *          the number of values to write
     * @param tf
     *          not used when writing
     * @param compress
     *          indicates whether or not the data in the array should be compressed before writing
     * @param storeAsDoubles indicates if to store doubles instead of floats in DSS
     * @return The status of the DSS write.
     * @exception RemoteException
     */
    public int write(DSSIdentifier dssId, double[] array, int numReps, boolean tf, boolean compress, boolean storeAsDoubles) throws RemoteException {

        // Quick validate the dssId contents
        if ((dssId != null)
                && ((dssId.getFileName() != null) && (dssId.getDSSPath() != null))) {

            // check for incomplete pathname
            DSSPathname path = new DSSPathname(dssId.getDSSPath());
            // Only a pathname that DSSPathname recognises as time series is accepted; the interval
            // and time-array logic below depend on it.
            if (!path.isTimeSeries()) {
                throw new RemoteException(
                        "Invalid Time Series Identifier;  Pathname = "
                                + dssId.getDSSPath()
                                + "\nDSSFileManagerWrite");
            }
            // The interval comes from the E part. Zero or less is rejected, because the time array
            // below needs a positive step.
            int intl = HecTimeSeries.getIntervalFromEPart(path.ePart());
            if (intl <= 0) {
                throw new RemoteException(
                        "Invalid Time Series Interval;  Pathname = "
                                + dssId.getDSSPath()
                                + "\nDSSFileManagerWrite");
            }

            // A start without a date is rejected, because every time in the array is derived from
            // it.
            HecTime start = dssId.getStartTime();
            if (!start.isDateDefined()) {
                throw new RemoteException(
                        "Invalid Start Time;  Pathname = "
                                + dssId.getDSSPath()
                                + "\nDSSFileManagerWrite");
            }

            // Works on a new HecTime built from the identifier's start, so the increments below
            // move that new instance and not the one held by dssId.
            start = new HecTime(start);
            
            TimeSeriesContainer tsc = null;
            String verticalDatumInfo = null;
            verticalDatumInfo = dssId.getVerticalDatumInfo();
            String parameter = path.getCPart();
            // A vertical-datum container is used only when the identifier carries datum
            // information and the C part parameter qualifies; otherwise a plain container is used.
            // A datum parse failure is printed and the write continues with the container as it
            // stands.
            if (verticalDatumInfo != null && TimeSeriesContainerVertDatum.isCorrectParameter(parameter)) {
                tsc = new TimeSeriesContainerVertDatum();
                tsc.parameter = parameter;
                try {
                    ((TimeSeriesContainerVertDatum)tsc).setVerticalDatumInfo(verticalDatumInfo);
                } catch (VerticalDatumException e) {
                    e.printStackTrace();
                }
            } else {
                tsc = new TimeSeriesContainer();
            }
            tsc.fullName = path.getPathname();
            tsc.fileName = dssId.getFileName();
            tsc.values = array;
            // numReps sets both numberValues and the length of the time array; values is the
            // caller's array as passed.
            tsc.numberValues = numReps;
            tsc.interval = intl;
            tsc.startTime = start.value();
            tsc.times = new int[numReps];
            tsc.times[0] = tsc.startTime;

            //create time array
            if (intl <= 1440) { // minute interval data
                // Intervals of up to 1440 are spaced by plain addition; for a 60-minute interval
                // and start value t the times are t, t+60, t+120 and so on.
                for (int i = 1; i < numReps; i++) {
                    tsc.times[i] = tsc.times[i - 1] + intl;
                }
            } else {
                // Longer intervals step the copied start through HecTime.increment, one interval
                // per value, so the library decides the length of each step.
                for (int i = 1; i < numReps; i++) {
                    start.increment(1, intl);
                    tsc.times[i] = start.value();
                }
            }

            // Units and type are copied only when set on the identifier, otherwise the container
            // keeps its own values.
            if (dssId.getUnits() != null) {
                tsc.units = dssId.getUnits();
            }
            if (dssId.getType() != null) {
                tsc.type = dssId.getType();
            }
           
            tsc.setCompressData(compress);
            tsc.storedAsdoubles = storeAsDoubles;
            if( dssId.getTimeZoneID() != null ) {
            	tsc.timeZoneID = dssId.getTimeZoneID();
            }

            // Written with store plans 0 and 0, unlike the 3 and 1 used by write(DataContainer).
            int status = writeTS(tsc, 0, 0);

            return status;

        }

        // Reached when the identifier, its file name or its pathname is null.
        throw new RemoteException("Invalid DSS Identifier;  DSSFileManagerWrite");
    }

    /**
     * Read a time series record from DSS into an array container
     * 
     * @param dssId the file and pathname of the record to read
     * @return the DSSArrayContainer with the times and values read, or null
     * @exception RemoteException
     * @exception FileNotFoundException if the DSS file doesn't exist
     */
    public DSSArrayContainer read(DSSIdentifier dssId)
            throws RemoteException, FileNotFoundException {
        // The resolved path is trimmed. A null or blank result ends in RemoteException at the
        // bottom, and a path naming no existing file raises FileNotFoundException before the
        // library is called.
        String filePath = processPath(dssId.getFileName());
        if( filePath != null ) {
            filePath = filePath.trim();
        }
        if ((filePath != null) && !filePath.isEmpty()) {

            File f = new File(filePath);
            if( !f.exists() ) {
                throw new FileNotFoundException("File "+filePath + " doesn't exist");
            }
            HecDataManager dataManager = getDataManager(filePath);
            HecTimeSeries timeSeries = null;
            try {
                // A record that is not a time series makes getTimeSeries throw
                // IllegalArgumentException, which is rewrapped as RemoteException so it reaches
                // the client as a declared exception.
                timeSeries = getTimeSeries(dataManager, dssId.getDSSPath());
            } catch (IllegalArgumentException e) {
                System.out.println("read:error reading " + filePath + ":" + dssId.getDSSPath());
                throw new RemoteException("read: Error.", e);
            }
            if (timeSeries == null) {
                return null;
            }
            // The identifier's read-previous and read-subsequent flags are applied before the
            // window is set.
            timeSeries.setReadPreviousSubsquent(dssId.getReadPrevious(), dssId.getReadSubsequent());
            // An explicit start and end pair takes precedence over a time-window string; with
            // neither, the series keeps the window it was created with.
            if ((dssId.getStartTime() != null) && (dssId.getEndTime() != null)) {
                timeSeries.setStartTime(dssId.getStartTime());
                timeSeries.setEndTime(dssId.getEndTime());
            } else if (dssId.getTimeWindow() != null) {
                timeSeries.setTimeWindow(dssId.getTimeWindow());
            }

            DSSArrayContainer dssArray = new DSSArrayContainer(dssId);
            intArrayContainer timeArray = new intArrayContainer();
            doubleArrayContainer dataArray = new doubleArrayContainer();
            // A return of -1 is replaced by numberValues(), so numberRead always holds a count
            // that the client can trust.
            dssArray.numberRead = timeSeries.read(timeArray, dataArray);
            if( dssArray.numberRead == -1 ) {
                dssArray.numberRead = timeSeries.numberValues();
            }
            dssArray.timeArray = timeArray.array;
            dssArray.dataArray = dataArray.array;
            dssArray.setUnits(timeSeries.units());
            dssArray.setType(timeSeries.type());
            String verticalDatumInfo = null;
            List<String> infoParts = null;
            // Supplemental info is a semicolon-separated list of key:value items. The item keyed
            // verticalDatumInfo holds compressed base64 text that is expanded here; all other
            // items go to infoParts. For k:v;verticalDatumInfo:E the result is infoParts holding
            // k:v and E expanded.
            String supplementalInfo = timeSeries.getSupplementalInfo();
            if (supplementalInfo != null) {
            	infoParts = new ArrayList<String>();
            	StringTokenizer tok = new StringTokenizer(supplementalInfo, ";");
            	while (tok.hasMoreTokens()) {
            		String item = tok.nextToken();
	            	String[] parts = TextUtil.split(item, ":");
	            	// Only an item that splits into exactly two parts with that key is expanded. A
	            	// decoding exception is swallowed and leaves verticalDatumInfo null.
	            	if (parts.length == 2 && parts[0].equals("verticalDatumInfo")) {
	            		try {
	            			verticalDatumInfo = TextUtil.uncompress(parts[1], "base64");
	            		}
	            		catch (Exception e) { /* ignore */ }
	            	} 
	            	else {
	            		infoParts.add(item);
            		}
            	}
            }
            // Datum text is attached only when found. An invalid datum is printed and the array is
            // still returned.
            if (verticalDatumInfo != null) {
            	try {
            		dssArray.setVerticalDatumInfo(verticalDatumInfo);
            	} catch (VerticalDatumException e) {
            		e.printStackTrace();
            	}
            }
            return dssArray;
        } 

        throw new RemoteException("read: Error no file specified. DssPath=" + dssId.getDSSPath());

    }

    /**
     * Reads the time series data from the DSS file.
     * 
     * @param dssId
     * @param removeMissing
     * @return the TimeSeriesContainer containing the time series data
     * @exception FileNotFoundException
     * @throws RemoteException
     */
    public TimeSeriesContainer readTS(DSSIdentifier dssId,
                                      boolean removeMissing) throws RemoteException, FileNotFoundException {
        // Delegates with getRecordInfo false.
        return readTS(dssId,false,removeMissing);
    }
    
    /**
     * @param dssId
     * @param getRecordInfo
     *          true to get the HecDSSRecordInfo object in the 
     *          TimeSeriesContainer data
     * @param removeMissing
     * @return the TimeSeriesContainer containing the time series data
     * @exception FileNotFoundException
     * @throws RemoteException
     */
    public TimeSeriesContainer readTS(DSSIdentifier dssId,
                                      boolean getRecordInfo,
                                      boolean removeMissing) throws RemoteException, FileNotFoundException {
        //validate the DSSIdentifier
        if ((dssId != null)
                && ((dssId.getFileName() != null) && (dssId.getDSSPath() != null))) {

            // A missing file is only reported on the console here; the read below still proceeds
            // and the library decides the outcome.
            String filePath = processPath(dssId.getFileName());
            File f = new File(filePath);
            if( !f.exists() ) {
                System.out.println("File "+filePath + " doesn't exist");
            }
            // getDataManager resolves the raw name again, giving the same path as filePath above.
            HecDataManager dataManager = getDataManager(dssId.getFileName());
            HecTimeSeries timeSeries = null;
            try {
                timeSeries = getTimeSeries(dataManager, dssId.getDSSPath());
            } catch (IllegalArgumentException e) {
                throw new RemoteException("read: Error.", e);
            }
            timeSeries.setReadPreviousSubsquent(dssId.getReadPrevious(), dssId.getReadSubsequent());
            if (timeSeries == null) {
                return null;
            }
            if ((dssId.getStartTime() != null)
                    && (dssId.getEndTime() != null)) {
                timeSeries.setStartTime(dssId.getStartTime());
                timeSeries.setEndTime(dssId.getEndTime());
            } else if (dssId.getTimeWindow() != null) {
                timeSeries.setTimeWindow(dssId.getTimeWindow());
            }
            TimeSeriesContainer tsc = new TimeSeriesContainer();
            // When requested, otherInfo holds a new HecDSSRecordInfo before the read, so the read
            // has an object to place record details in.
            if( getRecordInfo ) {
                tsc.otherInfo = new HecDSSRecordInfo();
            }
            // The identifier's time zone ID, when present, is set on the container before reading.
            if( dssId.getTimeZoneID() != null ) {
            	tsc.timeZoneID = dssId.getTimeZoneID();
            } 
            // removeMissing is forwarded to the library read; the container is returned whatever
            // the read reports.
            timeSeries.read(tsc,removeMissing);

            return tsc;

        }

        System.out.println("readTS: null DSSIdentifier or missing DSSIdentifier info " + dssId);

        return null;
    }
    
    /**
     * first and last are output holders filled by the library; the boolean is the library's own
     * answer. dssId must not be null.
     */
    public boolean getTimeSeriesExtents(DSSIdentifier dssId, HecTime first,  HecTime last) throws RemoteException {
        HecDataManager dataManager = getDataManager(dssId.getFileName());

        return dataManager.getTimeSeriesExtents(dssId.getDSSPath(), first, last);
    }
    
    /**
     * The pathname is set on the manager only when present. first, last, units and type are output
     * holders filled by the library, which returns the status.
     */
    public int getTSRecordInfo(DSSIdentifier dssId, HecTime first,  HecTime last, stringContainer units, stringContainer type) throws RemoteException {
        HecDataManager dataManager = getDataManager(dssId.getFileName());
        if(dssId.getDSSPath() != null) {
            dataManager.setPathname(dssId.getDSSPath());
        }
        
        return dataManager.getTSRecordInfo(first,last,units,type);
    }

    
    /**
     * Any data set other than HecDssText, including none at all, is reported as a RemoteException
     * wrapping an IllegalArgumentException that names the class found.
     */
    public TextContainer readTextData(DSSIdentifier dssId)
            throws  RemoteException {

        HecDataManager dataManager = getDataManager(dssId.getFileName());
        HecDataManager dssDataSet = dataManager.createTextObject(dssId.getDSSPath());
        if( ! ( dssDataSet instanceof HecDssText ) ) {
            throw new RemoteException("readTextData: Error", new IllegalArgumentException(dssId.getDSSPath() + " Data Set is not a HecDssText. Its " + (dssDataSet != null ? dssDataSet.getClass().getName() : "null")));            
        }
        if (dssDataSet == null) {
            return null;
        }

        HecDssText dssText = (HecDssText) dssDataSet;
        TextContainer tc = new TextContainer();

        dssText.read(tc);

        return tc;
    }

    /**
     * Same type guard as readTextData, then writes the container's text and returns the library
     * status.
     */
    public int writeTextData(DSSIdentifier dssId, TextContainer textContainer)
            throws RemoteException {

        HecDataManager dataManager =
            getDataManager(dssId.getFileName());

        HecDataManager dssDataSet =
            dataManager.createTextObject(dssId.getDSSPath());

        if( ! ( dssDataSet instanceof HecDssText ) ) {
            throw new RemoteException("writeTextData: Error", new IllegalArgumentException(dssId.getDSSPath() + " Data Set is not a HecDssText. Its " + (dssDataSet != null ? dssDataSet.getClass().getName() : "null")));            
        }

        if (dssDataSet == null) {
            return -2;
        }

        HecDssText dssText = (HecDssText) dssDataSet;

        return dssText.write(textContainer);
    }

    /**
     * Same as the container variant but writes a plain string.
     */
    public int writeTextData(DSSIdentifier dssId, String textData)
            throws RemoteException {

        HecDataManager dataManager =
            getDataManager(dssId.getFileName());
        HecDataManager dssDataSet =
            dataManager.createTextObject(dssId.getDSSPath());
        if( ! ( dssDataSet instanceof HecDssText ) ) {
            throw new RemoteException("writeTextData: Error", new IllegalArgumentException(dssId.getDSSPath() + " Data Set is not a HecDssText. Its " + (dssDataSet != null ? dssDataSet.getClass().getName() : "null")));            
        }
        if (dssDataSet == null) {
            return -2;
        }

        HecDssText dssText = (HecDssText) dssDataSet;

        return dssText.write(textData);
    }

    /**
     * Read data from a HecDss File or any other file and put it into the DssFileContainer.
     * @param dssId DSSIdentifier with Data File name and pathname to store the data in.
     * @return DssFileContainer object containing the data.
     * @throws RemoteException
     */
    public DssFileContainer readFileData(DSSIdentifier dssId)
            throws  RemoteException {

        // HecDssFileStore receives the file name as given, without processPath; the container is
        // returned whatever read reports.
        HecDssFileStore dataManager = new HecDssFileStore();
        
        dataManager.setDSSFileName(dssId.getFileName());
        
        dataManager.setPathname(dssId.getDSSPath());

        DssFileContainer fileContainer = new DssFileContainer();

        dataManager.read(fileContainer);

        return fileContainer;
    }

    /**
     * Store data in the DssFileContainer into a HecDss file or any other raw file.
     * @param dssFileContainer the DssFileContainer to be stored
     * @return the DSS save status (0=ok)
     * @throws RemoteException
     */
    public int writeFileData(DssFileContainer dssFileContainer)
            throws RemoteException {

        // The file store takes its target from the container itself, so no file name is set here.
        HecDssFileStore dataManager = new HecDssFileStore();

        return dataManager.write(dssFileContainer);
    }

    /**
     * Checks if a particular DSS pathname exists
     * 
     * @param id The pathname to check for
     * 
     * @return true if the path exists, false otherwise
     */
    public boolean exists(DSSIdentifier id) {
        // Answers in two stages: a direct recordExists check, then, for time series, a windowed
        // read that counts as existing only when at least one value comes back. The manager is
        // released in finally on every path.
        HecDataManager dataManager =
            getDataManager(id.getFileName());

        try {
            boolean doesExist = dataManager.recordExists(id.getDSSPath());

            if (doesExist) {
                return true;
            }

            HecTimeSeries timeSeries = null;
            // A record that is not a time series, or any exception while building the series,
            // counts as not existing.
            try {
                timeSeries = getTimeSeries(dataManager, id.getDSSPath());
                if (timeSeries == null) {
                    return doesExist;
                }
            } catch (Exception e) {
                return false;
            }
            // The identifier's window and read-previous/subsequent flags decide which values are
            // counted, so a window that misses every stored value gives false even though the
            // record exists.
            timeSeries.setReadPreviousSubsquent(
                    id.getReadPrevious(), id.getReadSubsequent());
            if ((id.getStartTime() != null) && (id.getEndTime() != null)) {
                timeSeries.setStartTime(id.getStartTime());
                timeSeries.setEndTime(id.getEndTime());
            } else if (id.getTimeWindow() != null) {
                timeSeries.setTimeWindow(id.getTimeWindow());
            }
            doubleArrayContainer dataArray = new doubleArrayContainer();
            int numread = timeSeries.read(dataArray);

            // its ok if it has data
            if (numread > 0) {
                return true;
            }

            return false;
        } finally {
            dataManager.done();
        }

    }

    /**
     * Searches the DSS file for pathnames matching the scan string.
     * 
     * @param id The DSSIdentifer containing the file to scan
     * @param scanstring the string to search for
     * 
     * @return Vector of String containing the search results
     */
    public Vector searchDSSPaths(DSSIdentifier id, String scanstring)
            throws RemoteException {
        // A null identifier or scan string, or a file whose open status is negative, returns an
        // empty vector rather than null.
        Vector veccontainer = new Vector();

        if( ( id == null ) || ( scanstring == null ) ) {
            return veccontainer;
        }
        String fname = processPath(id.getFileName());
        HecDSSFileAccess dssFile = new HecDSSFileAccess();
        int istat = dssFile.setDSSFileName(fname,true);
        if( istat < 0 ) {
            return veccontainer;
        }
        // The library appends each match to the vector; the access object is then released before
        // returning.
        dssFile.searchDSSPaths(scanstring,veccontainer);
        dssFile.done();
        dssFile = null;
        return veccontainer;
    }
    
    /**
     * Searches the DSS file catalog for entries matching the scan string.
     * 
     * @param id The DSSIdentifer containing the file to scan
     * @param scanstring the string to search for
     * 
     * @return Vector of String containing the search results
     */
    public Vector searchDSSCatalog(DSSIdentifier id, String scanstring)
            throws RemoteException {
        // Same open, search and release sequence as searchDSSPaths, but matched against the
        // catalog entries.
        Vector veccontainer = new Vector();
        
        if( (id == null) || (scanstring == null) ) {
            return veccontainer;
        }
        String fname = processPath(id.getFileName());
        HecDSSFileAccess dssFile = new HecDSSFileAccess();
        int istat = dssFile.setDSSFileName(fname, true);
        if( istat < 0 ) {
            return veccontainer;
        }
        dssFile.searchDSSCatalog(scanstring,veccontainer);
        dssFile.done();
        dssFile = null;
        return veccontainer;
    }

    /**
     * Returns all the pathnames in the DSS file.
     * @param id DSSIdentifer containing the file name to retrieve pathnames from.
     * @param force force re-querying the DSS file even if the pathname list was retrieved previously
     * @return array of string with pathnames or null on error
     * @throws RemoteException
     */
    public String[] getPathnameList(DSSIdentifier id, boolean force)
            throws RemoteException {
        // Returns null, not an empty array, for a null identifier or a failed open. force is
        // passed through so the library can rebuild its list.
        if( id == null ) {
            return null;
        }
        String fname = processPath(id.getFileName());
        HecDSSFileAccess dssFile = new HecDSSFileAccess();
        int istat = dssFile.setDSSFileName(fname, true);
        if( istat < 0 ) {
            return null;
        }
        String[] pathList = dssFile.getPathnameList(force);
        dssFile.done();
        dssFile = null;
               
        return pathList;
    }
    
    /**
     * Searches by individual pathname parts, given in order A through F; a null identifier returns
     * an empty vector.
     */
    public Vector searchDSSPaths(DSSIdentifier id, String partA, String partB,
            String partC, String partD, String partE, String partF) {
        Vector veccontainer = new Vector();
        //
        if( id == null ) {
            return veccontainer;
        }
        
        String fname = processPath(id.getFileName());
        HecDSSFileAccess dssFile = new HecDSSFileAccess();
        int istat = dssFile.setDSSFileName(fname,true);
        if( istat < 0 ) {
            return veccontainer;
        }
        dssFile.searchDSSPaths(partA,partB,partC,partD,partE,partF,veccontainer);
        dssFile.done();
        dssFile = null;
        return veccontainer;
    }
    /**
     * Splits the identifier's pathname into parts and runs the part search; null when the
     * identifier is null or the pathname cannot be parsed.
     */
    public Vector searchDSSPaths(DSSIdentifier id) {
        if( id == null ) {
            return null;
        }
        Vector pathNames = DSSPathname.parseDssPath(id.getDSSPath());
        Vector v = null;
        if( pathNames != null ) {
        	// Parts missing from a short parse stay null in this six-slot array and are passed to
        	// the part search as null.
        	String[] parts = new String[6];
            pathNames.trimToSize();
            pathNames.copyInto(parts);
        	v =  this.searchDSSPaths(id, parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
        }
        
        return v;
    }


    /**
     * Return the condensed catalog for the named DSS file. 
     * @param filename
     *         the full name of the DSS file
     * @return a Vector of hec.heclib.dss.CondensedReference objects 
     * 
     * @throws  RemoteException
     *          the remote exception
     */
    public Vector<hec.heclib.dss.CondensedReference> getCondensedCatalog(String filename) throws RemoteException {
        // The utilities object receives the file name as given, without processPath.
        HecDSSUtilities dssut = new HecDSSUtilities();
        dssut.setDSSFileName(filename);
        return dssut.getCondensedCatalog();
    }
    /*
     * (non-Javadoc)
     * 
     * @see hec.csinterface.DSSManager#isAlive()
     */
    public boolean isAlive() throws RemoteException {
        // Always true; a reply at all shows the server is reachable.
        return true;
    }


    /**
     * The null-guarded methods from here on return a failure value (-1, false, an empty string or
     * an empty vector) for a null file name, and otherwise forward to a manager or utilities
     * object created for this one call.
     */
    public int numberRecords(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDataManager dm = getDataManager(DSSFileName);
        return dm.numberRecords();
    }
    
    /**
     * Returns the raw library record type code; getPathType maps these codes to names.
     */
    public int recordType(String DSSFileName, String pathname) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDataManager dm = getDataManager(DSSFileName);
        return dm.recordType(pathname);
    }
    
    /**
     * No null guard: dssId must not be null.
     */
    public int recordType(DSSIdentifier dssId) {
        HecDataManager dm = getDataManager(dssId.getFileName());
        return dm.recordType(dssId.getDSSPath());
    }
    
    /**
     * Types for several pathnames in one call, keyed as the library returns them.
     */
    public Map<String,Integer> recordTypes(String DSSFileName, String[] pathnames) {
        HecDataManager dm = getDataManager(DSSFileName);
        return dm.recordTypes(pathnames);
    }

    /**
     * A null file name returns an empty string rather than null.
     */
    public String nextTimeSeriesPathname(String DSSFileName, String pathname) {
        if (DSSFileName == null) {
            return "";
        }
        HecDataManager dm = getDataManager(DSSFileName);
        return dm.nextTimeSeriesPathname(pathname);
    }
    
    /**
     * Static library setting, so it applies to every file this server handles rather than to one
     * client.
     */
    public void setMessageLevel(int level) {
        HecDataManager.setMessageLevel(level);
    }
    
    
    /**
     * Static library setting, shared by every caller in the same way as the message level.
     */
    public void setUnit(int unit) {
        HecDataManager.setUnit(unit);
    }
    
    
    /**
     * No null guard, unlike its neighbours; the close is issued through a manager created for this
     * call.
     */
    public void close(String dssFileName) {
        HecDataManager dm = getDataManager(dssFileName);
        dm.close();
    }


    public boolean fileOpened(String DSSFileName) {
        if (DSSFileName == null) {
            return false;
        }
        HecDataManager dm = getDataManager(DSSFileName);
        return dm.fileOpened();
    }


    /**
     * Uses HecDSSUtilities rather than HecDataManager for the existence check.
     */
    public boolean recordExists(String DSSFileName, String pathname) {
        if (DSSFileName == null) {
            return false;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        return dm.recordExists(pathname);
    }
    
    
    public boolean fileAccessible(String DSSFileName) {
        if (DSSFileName == null) {
            return false;
        }
        HecDataManager dm = getDataManager(DSSFileName);
        return dm.fileAccessible();
    }
    
    
    /**
     * Creates a manager for the file and always reports 0; the manager is not kept.
     */
    public int setDSSFileName(String DSSFileName, boolean fileMustExist) {
        getDataManager(DSSFileName);
        return 0;
    }
    
    
    public boolean writeAccess(String DSSFileName) {
        if (DSSFileName == null) {
            return false;
        }
        HecDataManager dm = getDataManager(DSSFileName);
        return dm.writeAccess();
    }
    
    
    /**
     * Checks one file's severe-error state; the overload without arguments checks the library-wide
     * state.
     */
    public boolean checkForSevereError(String DSSFileName) throws RemoteException {
        if (DSSFileName == null) {
            return false;
        }
        HecDataManager dm = getDataManager(DSSFileName);
        if (dm == null) {
            return false;
        }
        return dm.checkForSevereFileError();
    }
    
    public boolean checkForSevereError() throws RemoteException {
        return HecDataManager.checkForSevereError();
    }
    
    
    /**
     * Targets the library's default file; nothing happens when no default is set.
     */
    public void clearSevereError() throws RemoteException {
        String s = HecDataManager.defaultDSSFileName();
        if (s == null) {
            return;
        }
        HecDataManager dm = getDataManager(s);
        dm.clearSevereError(true);
    }
    
    
    public void clearSevereError(String DSSFileName) throws RemoteException {
        if (DSSFileName == null) {
            return;
        }
        HecDataManager dm = getDataManager(DSSFileName);
        dm.clearSevereError(true);
    }
    
    
    public DSSErrorMessage lastSevereErrorMessage(String DSSFileName) throws RemoteException {
        if (DSSFileName == null) {
            return null;
        }
        HecDataManager dm = getDataManager(DSSFileName);
        return dm.lastSevereErrorMessage();
    }
    
    
    /**
     * Like allSevereErrorMessages, this works on the library's default file and returns null when
     * no default is set.
     */
    public DSSErrorMessage lastSevereErrorMessage() throws RemoteException {
        String s = HecDataManager.defaultDSSFileName();
        if (s == null) {
            return null;
        }
        HecDataManager dm = getDataManager(s);
        return dm.lastSevereErrorMessage();
    }
    
    
    public Vector allSevereErrorMessages() throws RemoteException {
        String s = HecDataManager.defaultDSSFileName();
        if (s == null) {
            return null;
        }
        HecDataManager dm = getDataManager(s);
        return dm.allSevereErrorMessages();
    }
    
    public void cancelProcess(String DSSFileName) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        // The cancel is issued on a utilities object created for this call on the resolved file.
        du.cancelProcess();
    }

    public void cancelSqueeze(String DSSFileName) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        du.cancelSqueeze();
    }
    
    
    public int copy(String DSSFileName, Vector pathnames) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.copy(pathnames);
    }
    
    
    public int copyFile(String DSSFileName, String secondDSSFilename) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.copyFile(secondDSSFilename);
    }
    
    
    public Vector copyPasteList(String DSSFileName) {
        if (DSSFileName == null) {
            return new Vector();
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.copyPasteList();
    }
    
    
    public Vector getPasteListPathnames(String DSSFileName) {
        if (DSSFileName == null) {
            return new Vector();
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.getPasteListPathnames();
    }
    
    
    /**
     * All three arguments are null-checked here. The utilities object is opened on the source file
     * and given the target name.
     */
    public int copyRecordsFrom(String fromDSSFilename, String toDSSFilename,
            Vector pathnameList) {
        if ((fromDSSFilename == null) ||
                (toDSSFilename == null) ||
                (pathnameList == null)) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(fromDSSFilename);
        return du.copyRecordsFrom(toDSSFilename, pathnameList);
    }
    
    
    /**
     * The utilities object is opened on DSSFileName and given fromDSSFilename, the reverse of
     * copyRecordsFrom, which opens the source.
     */
    public int copyRecordsInto(String DSSFileName, String fromDSSFilename,
            Vector pathnameList) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.copyRecordsInto(fromDSSFilename, pathnameList);
    }
    
    
    public int cut(String DSSFileName, Vector pathnameList) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.cut(pathnameList);
    }
    
    
    public int delete(String DSSFileName, Vector pathnameList) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.delete(pathnameList);
    }
    
    
    /**
     * Old and new pathnames are passed as two parallel vectors; the library pairs them.
     */
    public int duplicateRecords(String DSSFileName, Vector pathnameList,
            Vector newPathnameList) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.duplicateRecords(pathnameList, newPathnameList);
    }
    
    
    public int paste(String DSSFileName, Vector pasteList) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.paste(pasteList);
    }
    
    
    /**
     * Same parallel-vector form as duplicateRecords.
     */
    public int renameRecords(String DSSFileName, Vector pathnameList,
            Vector newPathnameList) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.renameRecords(pathnameList, newPathnameList);
    }
    
    
    /**
     * Squeezes the DSS file and returns the status of the command.
     *
     * @return the status of the command (0 ok)
     */
    public int squeeze(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.squeeze();
    }
    
    
    /**
     * Undeletes the last pathnames deleted from the file.
     */
    public int undoLastDelete(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.undoLastDelete();
    }
    
    /**
     * Undeletes the pathnames from the file.
     */
    public int undelete(String DSSFileName, Vector pathnames) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.undelete(pathnames);
    }
    
    public Vector getLastDeletePathnames(String DSSFileName) {
        if (DSSFileName == null) {
            return new Vector();
        }
        HecDSSUtilities du = getHecDSSUtilities(DSSFileName);
        return du.getLastDeletePathnames();
    }
    
    
    public int checkAllPathnames(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        return dm.checkAllPathnames();
    }
    
    
    public int checkLinks(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        return dm.checkLinks();
    }
    
    
    public int checkPathnameBins(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        return dm.checkPathnameBins();
    }
    
    
    public void fileStats(String DSSFileName) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        dm.fileStats();
    }
    
    
    public int createNewCatalog(String DSSFileName, int catType) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        return dm.createNewCatalog(catType);
    }
    
    
    public String getCatalogName(String DSSFileName, int catType) {
        if (DSSFileName == null) {
            return "";
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        return dm.getCatalogName(catType);
    }
    
    
    public boolean isCatalogValid(String DSSFileName) {
        if (DSSFileName == null) {
            return false;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        return dm.isCatalogValid();
    }
    
    
    public void done(String DSSFileName) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        dm.done();
    }
    
    /**
     *
     * @param numberRecs int array to hold number of records in a process.
     * <pre>
     * First element is number of records in current process for
     * handled currently by DSS.
     * </pre>
     * @param currentRec int array to hold number of record in current process.
     * The first element holds the record number that DSS is currently working on.
     * Two element array corresponds to number of records in pathname and
     * current pathname being processed
     * @return numberRecs and currentRec, for a caller over RMI
     */
    public int[][] getProcessStatus(String DSSFileName, int[] numberRecs, int[] currentRec) {
        // RMI sends argument arrays to the server as copies, so filling them here would not reach
        // a remote caller; returning both arrays in one two-element array carries the values back.
        // A null name returns them unfilled.
        if (DSSFileName == null) {
            return new int[][] {numberRecs, currentRec};
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        dm.getProcessStatus(numberRecs, currentRec);
        return new int[][] {numberRecs, currentRec};
    }
    
    
    /**
     * Set an interrupt to cancel the current DSS process.
     */
    public void setInterrupt(String DSSFileName, boolean interrupt) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        dm.setInterrupt(interrupt);
    }
    
    
    /**
     * Clears the status of the current DSS process.
     */
    public void clearStatus(String DSSFileName) {
        if (DSSFileName == null) {
            return;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        dm.clearStatus();
    }
    
    
    /**
     * Read the raw data of a record as shorts.
     */
    public short[] readRawShorts(String DSSFileName, String pathname) {
        // The pathname is set on the utilities object before the raw read; a null file name
        // returns null.
        if (DSSFileName == null) {
            return null;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        dm.setPathname(pathname);
        return dm.readRawShorts();
    }
    
    public int forceMultiUserAccess(String DSSFileName) {
        if (DSSFileName == null) {
            return -1;
        }
        HecDSSUtilities dm = getHecDSSUtilities(DSSFileName);
        return dm.forceMultiUserAccess();
    }
    
    
    /**
     * Returns the library's integer answer for cfromip on this file; -1 for a null name.
     */
    public int zinqir(String dssFileName, String cfromip) {
        if (dssFileName == null) {
            return -1;
        }
        HecDataManager dm = getDataManager(dssFileName);
        return dm.zinqir(cfromip);
    }
    
    
    /**
     * Output-holder variant: the library fills calpha and nvalue. Arrays passed over RMI are
     * copies, so only local callers see nvalue filled.
     */
    public void zinqir(String dssFileName, String cfromip, stringContainer calpha, int[] nvalue) {
        if (dssFileName == null) {
            return;
        }
        HecDataManager dm = getDataManager(dssFileName);
        if (dm == null) {
            return;
        }
        dm.zinqir(cfromip, calpha, nvalue);
    }


    /**
     * Static library setting shared by every file this process handles.
     */
    public void zset(String cparm, String cvalue, int ivalue) {
        HecDataManager.zset(cparm, cvalue, ivalue);
    }
    
    /**
     * Passes a null target time zone.
     */
    public DataSetTx readDataSet(String dssfile, String datapath,
            java.util.TimeZone tzSource, DataSetTxTemplate td,
            DataSetTxTemplate dt) throws FileNotFoundException,
            DSSTimeSeriesReadException {
        return readDataSet(dssfile, datapath, tzSource, null, td, dt);
    }

    /**
     * The read window comes from the derive template td, which is therefore required; a null td
     * raises DSSTimeSeriesReadException before the file is touched.
     */
    public DataSetTx readDataSet(String dssfile, String datapath,
            java.util.TimeZone tzSource, java.util.TimeZone tzTarget,
            DataSetTxTemplate td, DataSetTxTemplate dt) throws FileNotFoundException, DSSTimeSeriesReadException {
        if (td == null) {
            throw new DSSTimeSeriesReadException("Time series derive template is undefined.");
        }

        // set the window
        long s = td.getStartTime();
        long e = td.getEndTime();

        return readDataSet(dssfile, s, e, datapath, tzSource, tzTarget, td, dt);
    }

    /**
     * 
     * @param dssfile
     * @param s
     * @param e
     * @param datapath
     * @param tz sourceTimeZone
     * @return
     * @throws FileNotFoundException
     * @throws DSSTimeSeriesReadException
     */
    public DataSetTx readDataSet(String dssfile, long s, long e, String datapath,
            java.util.TimeZone tz) throws FileNotFoundException, DSSTimeSeriesReadException {
        // Plain windowed read with no templates and no target zone.
        return readDataSet(dssfile,s,e,datapath,tz,(TimeZone)null,(DataSetTxTemplate)null,(DataSetTxTemplate)null);
    }
    
    /**
     * 
     * @param dssfile
     * @param s
     * @param e
     * @param datapath
     * @param tz sourceTimeZone
     * @param tzTarget target Timezone
     * @return
     * @throws FileNotFoundException
     * @throws DSSTimeSeriesReadException
     */
    public DataSetTx readDataSet(String dssfile, long s, long e, String datapath,
            java.util.TimeZone tz, java.util.TimeZone tzTarget) throws FileNotFoundException, DSSTimeSeriesReadException {
        // Windowed read with a target zone but no templates.
        return readDataSet(dssfile,s,e,datapath,tz,tzTarget,(DataSetTxTemplate)null,(DataSetTxTemplate)null);
    }

    /**
     * Shared worker for every readDataSet overload: read the series, with unit change when td is
     * given, then optionally derive it through dt. A missing record or empty result yields null;
     * every other data-set exception becomes DSSTimeSeriesReadException. The reader is released in
     * finally.
     */
    private DataSetTx readDataSet(String dssfile, long s, long e, String datapath,
            java.util.TimeZone tz, java.util.TimeZone timeZoneOverride,
            DataSetTxTemplate td, DataSetTxTemplate dt)
            throws FileNotFoundException, DSSTimeSeriesReadException {
        if (dssfile == null) {
            throw new FileNotFoundException("DSS filepath is undefined.");
        }
        if (datapath == null) {
            throw new DSSTimeSeriesReadException("DSS path is undefined.");
        }

        // open file.
        DSSTimeSeries dts = new DSSTimeSeries();
        try {
            // The file name is resolved inside the try, so done still runs if anything after this
            // point throws.
            dssfile = processPath(dssfile);
            dts.setDSSFileName(dssfile);
            DataSetTx dsttx = null;
            try {
                // With a template, the record is read and changed to the template's units; without
                // one it is read as stored between s and e.
                if (datapath == null) {
                    // read from path stored in template.
                    dsttx = dts.readAndChangeUnits(td,tz,timeZoneOverride);
                } else if (td == null) {
                    // no template specified. Read using specified parameters.
                    dsttx = dts.read(datapath, s, e, tz, timeZoneOverride);
                } else {
                    // read from specified path and change units/type
                    dsttx = dts
                            .readAndChangeUnits(td,tz,timeZoneOverride, datapath);
                }
            } catch (DSSTimeSeriesNoDataFoundException nde) {
                // No data and empty results are swallowed, leaving dsttx null, so callers must
                // treat a null return as nothing read.
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
                    System.out.println("readDataSet: Exception:"
                            + nde);
                }
            } catch (DataSetTxEmptyException dse) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println("readDataSet: Exception:" + dse);
				}
            } catch (DataSetTxException dte) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println(dte);
				}
                throw new DSSTimeSeriesReadException(dte);
            } catch (UtcIntervalOffsetMismatchException im) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println(im);
				}
                throw new DSSTimeSeriesReadException(im);
            } catch (DataSetIllegalArgumentException iae) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println(iae);
				}
                throw new DSSTimeSeriesReadException(iae);
            } catch (DSSTimeSeriesReadException e1) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println(e1);
				}
                // Rethrown unchanged because it already has the declared type.
                throw e1;
            } catch (DataSetException e1) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println(e1);
				}
                throw new DSSTimeSeriesReadException(e1);
            }

            // Deriving runs only when a series was read and dt was given; its failures are
            // converted to DSSTimeSeriesReadException the same way.
            if (dsttx != null) {
                if (dt != null) {
                    try {
                        dsttx.derive(dt);
                    } catch (DataSetIllegalArgumentException iae) {
                        if (hec.lang.Logger.canDebug("DSSFileManager")) {
							System.out.println(iae);
						}
                        throw new DSSTimeSeriesReadException(iae);
                    } catch (DataSetTxException dte) {
                        if (hec.lang.Logger.canDebug("DSSFileManager")) {
							System.out.println(dte);
						}
                        throw new DSSTimeSeriesReadException(dte);
                    } catch (UtcIntervalOffsetMismatchException im) {
                        if (hec.lang.Logger.canDebug("DSSFileManager")) {
							System.out.println(im);
						}
                        throw new DSSTimeSeriesReadException(im);
                    } catch (DataSetException e1) {
                        if (hec.lang.Logger.canDebug("DSSFileManager")) {
							System.out.println(e1);
						}
                        throw new DSSTimeSeriesReadException(e1);
                    }
                }
            }

            if (hec.lang.Logger.canDebug("DSSFileManager")) {
                System.out.println("DSSFileManager.readDataSet() Returning: "
                        + dsttx);
            }

            return dsttx;
        } finally {
            dts.done();
        }
    }

    public ExtractStatistic writeDataSet(String dssfile, DataSetTx dst,
            DataSetTxTemplate dt, String datapath, String dataprovider,
            java.util.TimeZone tz, int combinerule, boolean overrideprotection,
            ExtractStatistic stat) throws FileNotFoundException, DataSetTxEmptyException, DSSTimeSeriesWriteException {
        // Delegates with no override time zone.
        return writeDataSet(dssfile, dst, dt, datapath, dataprovider, tz, null, combinerule, overrideprotection, stat);
    }
    
    /**
     * Merges a data set into the stored record and writes the result. The steps are: read the
     * stored record over the same window (skipped when combinerule is 101), require matching
     * units, derive dst through dt, combine dst into the stored data, then write with the chosen
     * time zone. When nothing is stored, dst is written alone.
     */
    public ExtractStatistic writeDataSet(String dssfile, DataSetTx dst,
            DataSetTxTemplate dt, String datapath, String dataprovider,
            java.util.TimeZone tz, java.util.TimeZone tzOverride, int combinerule,
            boolean overrideprotection, ExtractStatistic stat)
            throws FileNotFoundException, DataSetTxEmptyException,
            DSSTimeSeriesWriteException {

        if (dssfile == null) {
            throw new FileNotFoundException("DSS File cannot be null.");
        }

        if (dst == null) {
            throw new DataSetTxEmptyException("Cannot store a null data set.");
        }

        dssfile = processPath(dssfile);

        // open file.
        DSSTimeSeries dts = new DSSTimeSeries();
        dts.setDSSFileName(dssfile);

        DataSetTx dsttx = null;
        // A combine rule of 101 skips reading the stored record, so dst is written without
        // combining.
        if (combinerule != 101) {
            try {
                if (dt != null) {
                    // Window and description come from dt when present, otherwise from dst; a
                    // missing datapath is derived from the same source.
                    if (datapath == null) {
                        datapath = DSSTimeSeries.getDefaultPathname(dt);
                    }
                    // The shared message level is lowered to 1 around the read and restored after
                    // a successful read.
                    int mlvl = DSSTimeSeries.getMessageLevel();
                    DSSTimeSeries.setMessageLevel(1);
                    dsttx = dts.read(datapath, dt.getDescriptionTx(),
                            dt.getStartTime(), dt.getEndTime(), tz, tzOverride);
                    DSSTimeSeries.setMessageLevel(mlvl);
                } else {

                    if (datapath == null) {
                        datapath = DSSTimeSeries.getDefaultPathname(dst);
                    }
                    int mlvl = DSSTimeSeries.getMessageLevel();
                    DSSTimeSeries.setMessageLevel(1);
                    dsttx = dts.read(datapath, dst.getDescriptionTx(),
                            dst.getStartTime(), dst.getEndTime(), tz, tzOverride);
                    DSSTimeSeries.setMessageLevel(mlvl);

                }
            } catch (DSSTimeSeriesNoDataFoundException nde) {
                // No stored data, or an empty result, is not an error here: dsttx stays null and
                // dst is written without combining.
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println("writeDataSet: Exception:" + nde);
				}
            } catch (DataSetTxEmptyException dse) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println("writeDataSet: Exception:" + dse);
				}
            } catch (DataSetTxException dte) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println("writeDataSet: Exception:" + dte);
				}
                throw new DSSTimeSeriesWriteException(dte);
            } catch (UtcIntervalOffsetMismatchException im) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println("writeDataSet: Exception:" + im);
				}
                throw new DSSTimeSeriesWriteException(im);
            } catch (DataSetIllegalArgumentException iae) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println("writeDataSet: Exception:" + iae);
				}
                throw new DSSTimeSeriesWriteException(iae);
            } catch (DSSTimeSeriesReadException re) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println("writeDataSet: Exception:" + re);
				}
                throw new DSSTimeSeriesWriteException(re);
            } catch (DataSetException e1) {
                if (hec.lang.Logger.canDebug("DSSFileManager")) {
					System.out.println("writeDataSet: Exception:" + e1);
				}
                throw new DSSTimeSeriesWriteException(e1);
            }
        }

        // change units
        try {
            // Units on disk must equal the units being written, taken from dt when present, else
            // from dst. A mismatch aborts before any write, with a message naming the file,
            // pathname and both units.
            if (dsttx != null) {
                // units being written must match the units on disk
                Units writeunits = null;
                if (dt != null) {
                    writeunits = dt.getUnits();
                } else {
                    writeunits = dst.getUnits();
                }

                Units dssunits = dsttx.getUnits();
                if (!writeunits.equals(dssunits)) {

                    StringBuffer msg = new StringBuffer(
                            "Error while attempting to write out to a DSS file: ");
                    msg.append(dssfile);
                    msg
                            .append("\n  Data type of record being written does not match data type of record stored in file.");
                    msg.append("\n  DSS Pathname of record being written: ");
                    msg.append(datapath);
                    msg.append("\n  Record type being written: ");
                    msg.append(writeunits);
                    msg.append("\n  Record type on disk: ");
                    msg.append(dssunits);

                    throw new UnitsConversionException(msg.toString());

                }
                if (dt != null) {
                    // dst is derived through dt only after the units check has passed.
                    dst.derive(dt);
                }
            } else {
                // no file data, only change units here 
                // if a template was specified
                if (dt != null) {
                    // With no stored data there is nothing to compare, so dst is only derived when
                    // a template was given.
                    dst.derive(dt);
                }
            }
        } catch (UnitsConversionException uce) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + uce);
			}
            throw new DSSTimeSeriesWriteException(uce);
        } catch (DataSetIllegalArgumentException iae) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + iae);
			}
            throw new DSSTimeSeriesWriteException(iae);
        } catch (DataSetTxException dte) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + dte);
			}
            throw new DSSTimeSeriesWriteException(dte);
        } catch (UtcIntervalOffsetMismatchException im) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + im);
			}
            throw new DSSTimeSeriesWriteException(im);
        } catch (DataSetException e) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + e);
			}
            throw new DSSTimeSeriesWriteException(e);
        }

        try {
            // The stored series absorbs dst under combinerule and overrideprotection, so dsttx
            // holds the merged series that is written; with nothing stored, dst itself becomes the
            // series to write.
            if (dsttx != null) {
                // combine the two data sets
                dsttx.combine(dst, combinerule, overrideprotection, 60000L, 1);
            } else {
                dsttx = dst;
            }
        } catch (DataSetTxException dte) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + dte);
			}
            throw new DSSTimeSeriesWriteException(dte);
        } catch (DataSetIllegalArgumentException iae) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + iae);
			}
            throw new DSSTimeSeriesWriteException(iae);
        } catch (UtcIntervalOffsetMismatchException im) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + im);
			}
            throw new DSSTimeSeriesWriteException(im);
        } catch (DataSetException e) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + e);
			}
            throw new DSSTimeSeriesWriteException(e);
        }

        int status = 0;
        
        // The override zone wins over tz, and the JVM default fills in when both are null. For
        // example, with tz set and tzOverride null, the data is written in tz.
        TimeZone finalTz = tzOverride != null ? tzOverride : tz;
        // make sure there is a timezone
        finalTz = finalTz != null ? finalTz : TimeZone.getDefault();
        
        try {
            // Pathname and data provider are passed only when set; a provider without a pathname
            // still uses the four-argument write with a null path.
            if ((datapath == null) && (dataprovider == null)) {
                status = dts.write(dsttx, finalTz);
            } else  {
                if (dataprovider == null) {
                    status = dts.write(dsttx, finalTz, datapath);
                } else {
                    status = dts.write(dsttx, finalTz, datapath, dataprovider);
                }
            }
        } catch (DataSetIllegalArgumentException iae) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + iae);
			}
            throw new DSSTimeSeriesWriteException(iae);
        } catch (DataSetTxException dte) {
            if (hec.lang.Logger.canDebug("DSSFileManager")) {
				System.out.println("writeDataSet: Exception:" + dte);
			}
            throw new DSSTimeSeriesWriteException(dte);
        }

        dts.done();

        // Counts come from dsttx, so after a combine they describe the merged series rather than
        // dst alone.
        if (stat != null) {
            stat.setNumberWrittenValues(dsttx.getNumberValues());
            stat.setNumberMissingValues(dsttx.getNumberValuesMissing());
        }

        // Returns the caller's statistic object, or null when none was passed.
        return stat;
    }

    

    /**
     * Gets the hec.heclib.dss.HecDataManager for this file
     * @param fileName
     * @return
     */
    protected HecDataManager getDataManager(final String fileName) {
        // Creates a new manager on every call. This class caches nothing, so a setting made
        // through one call's manager is not carried to the next call by this code.
        String filePath = processPath(fileName);

        HecDataManager dataManager = new HecDataManager(filePath);

        return dataManager;
    }

    /**
     * Gets the hec.heclib.dss.HecDSSFileAccess for this file
     * @param fileName
     * @return
     */
    protected HecDSSFileAccess getDSSFileAccess(final String fileName) {
        // Same per-call pattern for the file-access objects used by the collection methods.
        String filePath = processPath(fileName);

        HecDSSFileAccess dataManager = new HecDSSFileAccess(filePath);

        return dataManager;
    }

    /**
     * Gets the HecDSSUtilities for this file
     * @param fileName
     * @return
     */
    protected HecDSSUtilities getHecDSSUtilities(final String fileName) {
        // Utilities objects receive their file through setDSSFileName after construction rather
        // than through the constructor.
        HecDSSUtilities dataManager = new HecDSSUtilities();
        String filePath = processPath(fileName);
        dataManager.setDSSFileName(filePath);
        
        return dataManager;
    }

    /**
     * Processes the file path against the workspace path variable
     * @param relativePath
     */
    protected synchronized String processPath(final String relativePath) {

        // Null or empty input yields null. The method is synchronized on the manager, so
        // _workspacePath is read under its lock.
        if ((relativePath == null) || (relativePath.length() < 1)) {
            return null;
        }
        
        String truePath = null;

        // The parsed path is classified by its first two characters. A colon in the second
        // position marks a drive path and a leading slash an absolute path; both are kept as is,
        // as is any path when the workspace is empty. Otherwise workspace and slash are prefixed:
        // workspace and data/a.dss give workspace/data/a.dss.
        String path = RMAIO.parsePathName(relativePath);
       
        if( path.substring(1,2).equals(abs)) { // windows device mapping
            truePath = path;
           
        } else if (path.substring(0, 1).equals(sep)) { // starts with *nix path separator
            truePath = path;
        } else if ((_workspacePath != null) && _workspacePath.equals("")) { // no workspace variable...
            truePath = path;
        } else {
            truePath = _workspacePath + sep + path;
        }

        return truePath;

    }
    
    /**
     * Insures that there is a timeseries record in the database and gets the HecTimeSeries
     * 
     * @param dataManager the hec.heclib.dss.HecDataManager that contains this record
     * @param dssPath the path to the record
     * 
     * @return the HecTimeSeries record that matches the pathname specified
     * 
     * @throws IllegalArgumentException
     *           if the record at pathname is not a time series
     */
    protected HecTimeSeries getTimeSeries(HecDataManager dataManager,
            String dssPath) throws IllegalArgumentException {

        // The file name is used only in the error message. A null object and any non-time-series
        // type both fail the instanceof test and raise IllegalArgumentException naming the class
        // found.
        String fileName = dataManager.DSSFileName();
        HecDataManager dssDataSet =
            dataManager.createObject(dssPath);
        if (!(dssDataSet instanceof HecTimeSeries)) {
            throw new IllegalArgumentException(fileName + ":" + dssPath + 
                    " Data Set is not a HecTimeSeries. " +
                    "Its "+ (dssDataSet != null ? 
                            dssDataSet.getClass().getName() : "null"));
        }
        

        HecTimeSeries timeSeries = (HecTimeSeries) dssDataSet;

        return timeSeries;
    }


    /**
     * This is the main method
     * Starts a dss file manager on port 8089
     * 
     * @param args
     *          command line arguments (not used)
     */
    public static void main(final String[] args) {

        try { 

            // Builds a server with the default port 8089, and then binds it under a URL of the
            // form //local-address:8089/.
            DSSFileManager fm = new DSSFileManager();
            
            String stringUrl = null;
            int port = 8089;
            
            try {
                stringUrl = "//";
                // If the local address lookup fails, the URL keeps only the // prefix built before
                // the failure, and the bind is still attempted with it.
                stringUrl = stringUrl + InetAddress.getLocalHost().getHostAddress();
                stringUrl = stringUrl + ":" + port + "/";
            } catch (Exception e) {
                System.out.println("Exception trying to get LocalHost");
                System.out.println(e.getMessage() + "...." + e.toString());
                e.printStackTrace();
            }

            fm.rebindServer(stringUrl);

        } catch (Exception e) {
            System.out.println("Exception starting DSSFileManager " + e);
            e.printStackTrace();
        }

    }

	/**
	 * Converts each gridded record in inDssIdList and stores it under outDssId, reporting through
	 * an optional progress object. Slot 0 of the result holds overall success and slot i+1 the
	 * result for input i; three inputs with the second failing give false, true, false, true. A
	 * missing output identifier or an empty list returns null.
	 */
	public boolean[] convertHrapToShg(DSSIdentifier outDssId, Vector inDssIdList, String site, Object uiI) throws RemoteException {
		RmiProgress ui = null;
		Remote uix = null;
		// Progress reporting is used only when uiI is a RemoteWrapper around an RmiProgress;
		// anything else leaves ui null, and messages go to the console only.
		if (uiI instanceof RemoteWrapper )
			uix = ((RemoteWrapper)uiI).getRemote();
		if (uix instanceof RmiProgress)
			ui = (RmiProgress)uix;

		//
		if( outDssId == null) {
			System.out.println("convertHrapToShg: no output DSS file");
			if (ui != null) {
				try {
					ui.printErrorMessage("No output DSS file specified");
				} catch (RemoteException re) {
					System.out.println("convertHrapToShg: rmi error on printErrorMessage() "+re);
					}
				}
			return null;
			}
		if( ( inDssIdList == null ) || ( inDssIdList.size() < 1) ) {
			System.out.println("convertHrapToShg: null or empty input DSSIdentifier list");
			if (ui != null) {
				try {
					ui.printErrorMessage("Null or empty input DSSIdentifier list");
					} catch (RemoteException re) {
						System.out.println("convertHrapToShg: rmi error on printErrorMessage() "+re);
						}
				}
			return null;
			}

		// One converter is built for the whole batch and reused for every record.
		HrapConvertTable converter = new HrapConvertTable(ui);
		int size = inDssIdList.size();
		boolean retVal[] = new boolean[size+1];
		boolean success = true;
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		// Progress is split below 100: with 4 inputs each step adds 99 / 4 = 24, ending at 96.
		// With more than 99 inputs the integer division gives 0 and the reported progress never
		// moves.
		int increment = 99 / size;
		int progress = 0;
		//
		for( int i = 0; i < size; i++) {
			Object obj = inDssIdList.elementAt(i);
			// Each slot starts true and is cleared by any failing step for that input.
			retVal[i+1] = true;
			if( ! ( obj instanceof DSSIdentifier ) ) {
				System.out.println("convertHrapToShg: object in list at pos "+i+" invalid type " + obj.getClass());
				if (ui != null) {
					try {
						ui.printWarningMessage("Invalid specifier in DSSIdentifier list");
						progress += increment;
						ui.setProgress(progress);
						} catch (RemoteException re) {
							System.out.println("convertHrapToShg: rmi error on printWarningMessage() "+re);
							}
					}
				retVal[i+1] = false;
				success = false;
				}
			else {
				DSSIdentifier dssId = (DSSIdentifier)obj;
				// The full grid is read, and only results whose first element is HrapInfo and
				// second GridData are converted.
				Vector results = getGriddedData(dssId);
				String path = dssId.getDSSPath();
				String file = dssId.getFileName();
				if (ui != null) {
					try {
						ui.printMessage("Converting "+file+":"+path);
						} catch (RemoteException re) {
							System.out.println("convertHrapToShg: rmi error on printMessage() "+re);
							}
					}
				if( ( results != null ) && ( results.size() >= 2  ) ) {
					if( ( results.elementAt(0) instanceof HrapInfo ) && ( results.elementAt(1) instanceof GridData ) ) {
						AlbersInfo outInfo = new AlbersInfo();
						GridData outData = new GridData();
						// A non-zero converter result marks this input failed; zero means outInfo
						// and outData now hold the converted grid.
						int rv = converter.convertHrapToShg((HrapInfo)results.elementAt(0),(GridData)results.elementAt(1),outInfo,outData,site);
						if( rv != 0 ) {
							System.out.println("convertHrapToShg: conversion failed for "+file+":"+path);
							if (ui != null) {
								try {
									ui.printErrorMessage("Conversion failed for "+file+":"+path);
									progress += increment;
									ui.setProgress(progress);
									} catch (RemoteException re) {
										System.out.println("convertHrapToShg: rmi error on printErrorMessage() "+re);
										}
								}
							retVal[i+1] = false;
							success = false;
							}
						else {
							if (ui != null) {
								try {
									ui.printMessage("Converted "+file+":"+path);
									progress += increment;
									ui.setProgress(progress);
									} catch (RemoteException re) {
										System.out.println("convertHrapToShg: rmi error on printMessage() "+re);
										}
								}
							// Start and end are parsed from the input pathname and written into
							// outDssId, so the one shared output identifier carries each input's
							// times at the moment it is stored.
							GridInfo.getStartTimeFromPath(path,startTime);
							GridInfo.getEndTimeFromPath(path, endTime);
							outDssId.setStartTime(startTime);
							outDssId.setEndTime(endTime);
							//
							outData.updateStatistics();
							// Only an exact 0 from storeGriddedData counts as success here,
							// stricter than copyGriddedRecord, which accepts any non-negative
							// status.
							if( storeGriddedData(outDssId,outInfo,outData) != 0 ) {
								System.out.println("convertHrapToShg: store of SHG data failed");
								if (ui != null) {
									try {
										ui.printErrorMessage("Failed to save SHG data for "+outDssId.getFileName()+":"+outDssId.getDSSPath());
										} catch (RemoteException re) {
											System.out.println("convertHrapToShg: rmi error on printErrorMessage() "+re);
											}
									}
								retVal[i+1] = false;
								success = false;
								}
							}
						}
					else {
						System.out.println("convertHrapToShg: unexpected object in results list for "+file+":"+path);
						if (ui != null) {
							try {
								ui.printWarningMessage("Invalid data for "+file+":"+path);
								progress += increment;
								ui.setProgress(progress);
								} catch (RemoteException re) {
									System.out.println("convertHrapToShg: rmi error on printWarningMessage() "+re);
									}
							}
						retVal[i+1] = false;
						success = false;
						}
					}
				else {
					System.out.println("convertHrapToShg: got bad results back for "+file+":"+path);
					if (ui != null) {
						try {
							ui.printWarningMessage("Failed to get GriddedData for "+file+":"+path);
							progress += increment;
							ui.setProgress(progress);
							} catch (RemoteException re) {
								System.out.println("convertHrapToShg: rmi error on printWarningMessage() "+re);
								}
						}
					retVal[i+1] = false;
					success = false;
					}
				}
			}
		retVal[0] = success;
		return retVal;

	}

    /**
     * Returns min and max over the headers of all readable grids. A null or empty list gives
     * negative infinity twice, while a list with no readable grid gives Double.MAX_VALUE and
     * -Double.MAX_VALUE. Grids with ranges 2 to 9 and -1 to 5 give -1 and 9.
     */
    public double[] getGriddedDataMinMax(Vector dssIds) throws RemoteException {
        double[] minMaxValues = new double[2];
        minMaxValues[0] = Double.NEGATIVE_INFINITY;
        minMaxValues[1] = Double.NEGATIVE_INFINITY;
        
        if( ( dssIds == null ) || ( dssIds.size() < 1 ) ) {
            return minMaxValues;
        }
        
        double minValue = Double.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;
        for (int i = 0; i < dssIds.size(); i++) {
            Object obj = dssIds.elementAt(i);
            // Null entries are skipped silently; entries that are not identifiers are logged and
            // skipped.
            if( obj == null ) {
                continue;
            }
            if( !(obj instanceof DSSIdentifier ) ) {
                System.out.println("getGriddedDataMinMax: invalid object in list " + obj.getClass() );
            } else {
                DSSIdentifier dssId = (DSSIdentifier)obj;
                Vector results = getGriddedData(dssId);
                if( (results != null ) && ( results.size() >= 2) ) {
                    // Values come from the GridInfo header's recorded minimum and maximum, not
                    // from scanning the cells.
                    GridInfo gridInfo = (GridInfo)results.elementAt(0);
                    double val = gridInfo.getMinDataValue();
                    if(  val < minValue ) {
                        minValue = val;
                    }
                    val = gridInfo.getMaxDataValue();
                    if( val > maxValue ) {
                        maxValue = val;
                    }
                } else {
                    System.out.println("getGriddedDataMinMax: no results for " + dssId.toString());
                }
            }
        }
        minMaxValues[0] = minValue;
        minMaxValues[1] = maxValue;
        
        return minMaxValues;
    }


	/**
	 * Only export type 3, an ASCII grid, is handled; any other type leaves rv at -1 and returns
	 * false. Exceptions during export are printed and return false rather than propagating.
	 */
	public boolean exportFromDSS(String outputFile, int exportFileType, DSSIdentifier inID, HecTime start, HecTime end, String gridTypeName) throws ExportException {
		
		int rv = -1;
		if( ( outputFile == null ) || ( outputFile.length() < 0 ) ) {
            System.out.println("exportFromDSS: empty output file name");
			throw new ExportException("Output File Name is null or empty");
		}
		if( inID == null ) {
			System.out.println("exportFromDSS: null input DSSIdentifier");
			throw new ExportException("Input DSSIdentifier is null");
		}
		// The input pathname must parse into at least six parts, otherwise ExportException is
		// thrown before any export.
		Vector pathNames = DSSPathname.parseDssPath(inID.getDSSPath());
		if( (pathNames == null) || (pathNames.size() < 6) ) {
			System.out.println("exportFromDSS: invalid path name '"+inID.getDSSPath()+"'");
			throw new ExportException("Invalid output DSS path '"+inID.getDSSPath()+"'");
		}

		String site = (String)pathNames.elementAt(1);

		try {
			switch(exportFileType) {
				case 3: // ASCII grid
					Dss2AscGrid exporter = new Dss2AscGrid(outputFile,inID,start,end,gridTypeName);
					exporter.dump();
					// Success is an exporter status of exactly 0.
					rv = exporter.getStatus();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			System.out.println("exportFromDSS: Exception during export " + e);
			e.printStackTrace();
			return false;
		} 
		return (rv == 0);
	}

    /**
     * Imports a grid file into the output identifier's DSS file by type: NetCDF, XMRG and ASCII
     * run external loader programs through the remote file manager, while HDP is loaded
     * in-process. Results and captured output come back in an ImportStatus; an unknown type raises
     * ImportException.
     */
    public ImportStatus importToDSS(String inputFile, 
                                    int inputFileType, 
                                    DSSIdentifier outID, 
                                    String gridType, 
                                    boolean dateInHeader, 
                                    HecTime start, 
                                    HecTime end, 
                                    String units, 
                                    int dataType)
                throws ImportException {
        
        if (inputFile == null || inputFile.length() < 0) {
            System.out.println("importToDSS: empty inputfile name");
            throw new ImportException("Input File Name is null or empty");
        }
        
        if (outID == null) {
            System.out.println("importToDSS: null output DSSIdentifier");
            throw new ImportException("Output DSSIdentifier is null");
        }

        // Part B of the output pathname becomes the site and part F is handed to the loaders;
        // fewer than six parts is rejected.
        Vector pathNames = DSSPathname.parseDssPath(outID.getDSSPath());
        
        if( (pathNames == null) || (pathNames.size() < 6) ) {
            System.out.println("importToDSS: invalid path name '"+outID.getDSSPath()+"'");
            throw new ImportException("Invalid output DSS path '"
                    +outID.getDSSPath()+"'");
        }

        String site = (String)pathNames.elementAt(1);
        ImportStatus is = new ImportStatus();
        
        // Loader executables are looked up in the directory named by the executable-directory
        // system property when it is set, with a separator appended, else by bare name.
        String t = System.getProperty("CWMS_EXE");
        String exedir = "";
        if (t != null) {
            exedir = t.concat(File.separator);
        }
        
        switch(inputFileType) {
            case 0: // NetCDF
                {
                    System.out.println("importToDSS: NETCDF importing " 
                            + inputFile + " to " + outID);
                    // Arguments are key=value strings; the NetCDF loader receives the input, the
                    // DSS file, the F part, the site and the grid type.
                    String[] cmd = new String[6];
                    cmd[0] = exedir.concat("gridLoadNetCDF");
                    cmd[1] = "netcdf=" + inputFile;
                    cmd[2] = "dss=" + outID.getFileName();
                    cmd[3] = "fpart=" + (String)pathNames.get(5);
                    cmd[4] = "site=" + site;
                    cmd[5] = "gridtype=" + gridType;
                    is = launchExternalImporter(is, cmd);
                    
                    return is;
                }
            case 2: // XMRG
                // The table directory comes from a home-directory system property with a separator
                // appended, and is empty when unset.
                String tabDir = "";
                t = System.getProperty("CWMS_HOME");
                if (t != null) {
                    tabDir = t.concat(File.separator);
                }

                RmiFileManager fm = null;
                try {
                    fm = getFileManager();
                } catch (Exception e) {
                    System.out.println("importToDSS: RemoteException "
                            + "gettting RmiFileManager " + e);
                    is.success = false;
                    is.output.add("importToDSS gettting RmiFileManager " + e);
                    return is;
                }
                try {
                    // If the table directory is missing, the remote file manager is asked to open
                    // it under the current user name. A failure here is recorded in the output,
                    // and the import still runs.
                    if (fm != null) {
                        // make sure the table directory exists
                        if (!fm.fileExists(tabDir)) {
                            Identifier id = new Identifier(tabDir);
                            fm.openFile(System.getProperty("user.name"),id);
                        }
                    }
                } catch (RemoteException re) {
                    System.out.println("importToDSS:error check/creating " 
                            + tabDir + " Error:" + re);
                    is.output.add("error check/creating " 
                            + tabDir + " Error:" + re);
                }
                    
                // spawn gridLoadXMRG
                String[] cmd = new String[7];
                cmd[0] = exedir.concat("gridLoadXMRG");
                cmd[1] = "xmrg=" + inputFile;
                cmd[2] = "dss=" + outID.getFileName();
                cmd[3] = "site=" + site;
                cmd[4] = "fpart=" + (String)pathNames.get(5);
                cmd[5] = "gridtype=" + gridType;
                // The loader is pointed at hraptab.dss inside the table directory.
                cmd[6] = "shgtab=" + tabDir + "hraptab.dss";

                System.out.println("importToDSS: XMRG importing " + inputFile 
                        + " to " + outID);

                is = launchExternalImporter(is, cmd);

                return is;
            case 1: // HDP
                System.out.println("importToDss: HDP importing " + inputFile 
                        + " to " + outID);
                
                // Runs in-process with an empty first argument, the input and output file names,
                // the site, parts A, B and F, grid type, units and data type; a return of 0 marks
                // success.
                LoadHDP hdpImporter = new LoadHDP();
                int rv;
                
                if ((rv = hdpImporter.load(
                            "" /*syear*/,
                            inputFile, 
                            outID.getFileName(),
                            site,
                            (String)pathNames.get(0),
                            (String)pathNames.get(1),
                            (String)pathNames.get(5),
                            gridType, 
                            units, 
                            dataType))
                    == 0) 
                {
                    System.out.println("importToDss: HDP import successful "
                            + "for " + inputFile);
                    is.success = true;
                } else {
                    System.out.println("importToDss: HDP import failed "
                            + "for " + inputFile + " rv=" + rv);
                    is.output.add("HDP import failed for " + inputFile 
                            + " rv=" + rv);
                    is.success = false;
                }
                return is;
            case 3: // ASCII
                String tmpEPart;
                String typeStr = "";
                // Maps dataType 0 to 4 to the type string passed to the loader; any other value
                // leaves it empty.
                switch(dataType) {
                    case 0:
                        typeStr = "PER-AVER";
                        break;
                    case 1:
                        typeStr = "PER-CUM";
                        break;
                    case 2:
                        typeStr = "INST-VAL";
                        break;
                    case 3:
                        typeStr = "INST_CUM";
                        break;
                    case 4:
                        typeStr = "FREQ";
                        break;
                    default:
                        break;
                }
                
                System.out.println("importToDss: ASCII importing " + inputFile 
                        + " to " + outID);
                
                DSSPathname pathname = new DSSPathname(outID.getDSSPath());
                
                // Start becomes the D part and end the E part, each as date, colon and
                // hours-minutes. When end yields an empty date and time the E part would be just a
                // colon, so it is blanked instead.
                pathname.setDPart(start.date(104) 
                        + ":" + start.hourMinutes());
                
                tmpEPart = end.date(104) 
                    + ":" + end.hourMinutes();
                
                if (tmpEPart.equals(":")) {
                    tmpEPart = "";
                }
                
                pathname.setEPart(tmpEPart);
                String[] cmd2 = new String[7];
                cmd2[0] = exedir.concat("asc2dssGrid");
                cmd2[1] = "input=" + inputFile;
                cmd2[2] = "dss=" + outID.getFileName();
                cmd2[3] = "path=" + pathname.getPathname();
                cmd2[4] = "dunits=" + units;
                cmd2[5] = "dtype=" + typeStr;
                cmd2[6] = "gridtype=" + gridType;
                is = launchExternalImporter(is, cmd2);
                return is;
                
            default:
                System.out.println("importToDSS: unknown file type for " 
                        + inputFile + " to " + outID);
                throw new ImportException("Unknown file import type for " 
                        + inputFile + " to " + outID);
        }
    }

    /**
     * @param is
     * @param cmd
     * @return
     */
    private ImportStatus launchExternalImporter(ImportStatus is, String[] cmd) {
        // Runs the command through the remote file manager and copies its output into is; success
        // requires an exit code of 0. Failing to reach the manager, or a remote exception during
        // execution, marks is failed with a message. The same ImportStatus object is returned on
        // every path.
        RmiFileManager fm = null;
        try {
            fm = getFileManager();
        } catch (Exception e1) {
            System.out.println("launchExternalImporter: RemoteException "
                            + "gettting RmiFileManager " + e1);
            is.success = false;
            is.output.add("RemoteException gettting RmiFileManager " + e1);
            return is;
        }

        if (fm == null) {
            System.out.println("launchExternalImporter:failed to find "
                            + "RmiFileManager ");
            is.output.add("failed to find RmiFileManager");
            is.success = false;
            return is;
        }
        
        ProcessOutput po = null;
        try {
            po = fm.executeProcess(cmd);
        } catch (RemoteException e) {
            System.out.println("launchExternalImporter: import failed. "
                            + "RemoteException " + e);
            e.printStackTrace();
            is.output.add("Import failed. RemoteException " + e);
            is.success = false;
            return is;
        } 
        
        // All captured output lines are kept in is; on a non-zero exit they are also printed along
        // with the exit code.
        List< String > output = po.getProcessOutput();
        is.output.addAll(output);
        if (po.getExitCode() != 0) {
            System.out.println("launchExternalImporter:" + cmd[0]
                            + " exited with a " + po.getExitCode());
            for (int i = 0; i <  output.size(); i++) {
                System.out.println("\t" + output.get(i));
            }
            is.success = false;
        } else {
            is.success = true;
        }
        return is;
    }

    /* (non-Javadoc)
     * Method override to alter method signature on client
     * 
     * @param remote The default setup by rmi	
     * 
     * @return the wrapped remote that will be maintained in the registry
     * 
     * @overrides ControllableServerImpl#getClientSideProxies(Remote)
     */
    @Override
    protected Remote getClientSideProxies(Remote remote) {
        
        // Wrapping order matters: the inner proxy handles reconnecting to the server URL, and the
        // outer one tells the user when communication fails. Calls therefore pass through the
        // reconnect layer before any notice is shown.
        Remote server = super.getClientSideProxies(remote);
        
        // wrap the remote in dynamic proxy for reconnect functionality
        
        try {
            System.out.println(this.getUrl());
            server = (DSSManager) Proxy.newProxyInstance(
                    server.getClass().getClassLoader(), new Class[]{DSSManager.class},
                    new ReconnectProxy(server,this.getServerUrl()));
 
        } catch (IllegalArgumentException e) {
            // If the reconnect wrap fails, the unwrapped stub still receives the notification
            // wrapper below.
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        // wrap it again in a dynamic proxy that notifies the user when
        // communication with the server fails
        server =
            (DSSManager) Proxy.newProxyInstance(DSSManager.class
                    .getClassLoader(), new Class[] { DSSManager.class },
                    new NotifyUserProxy(server,"Unable to communicate with DSSFileManager "));
       
        
        return server;
    }

    protected Remote getServerSideProxies(ClassLoader cl) {

        // Every server-side call passes through an AclServerProxy built around the superclass
        // proxy; the ACL proxy is also kept in _aclServerProxy.
        Remote server = super.getServerSideProxies(cl);

        // create a proxy for ACL functionality
        _aclServerProxy = new AclServerProxy(server, this);

        // wrap the remote in the ACL dynamic proxy
        server =
            (DSSManager) Proxy.newProxyInstance(cl,new Class[] { DSSManager.class }, 
                                                _aclServerProxy);

        return server;
    }

    /*
     * (non-Javadoc)
     * 
     * @see AclServer#getAclFileName()
     */

    public String getAclFileName() {
        
        // A DssFileManager.aclFile system property overrides the built-in default, a path that
        // begins with an unexpanded $ variable.
        String s = System.getProperty("DssFileManager.aclFile");
        
        if (s != null) {
            return s;
        }

        return "$CWMS_HOME/config/acl/DssFileManager.acl";
    }

    /**
     * @param dssId
     * @return an array containing the earliest and latest start time found in the
     * DSS file or null if no records were found.
     */
    public HecTime[] getGridTimeRange(DSSIdentifier dssId) {
        // Scans pathnames matching the identifier and keeps the smallest and largest D-part time;
        // both elements come from D parts, so the end is the latest start. For D parts t3, t1 and
        // t2 the result is t1 and t3. Returns null when the identifier is null, the search fails
        // or nothing matches.
        if( dssId == null ) {
            return null;
        }
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        Vector dssPaths = searchDSSPaths(dssId);
        HecTime tmp = new HecTime();
        DSSPathname pathname = new DSSPathname();
        if( dssPaths == null) {
            return null;
        }
        int size = dssPaths.size();
        for( int i = 0; i < size; i++) {
            pathname.setPathname((String)dssPaths.get(i));
            tmp.set(pathname.dPart());
            // An undefined bound accepts the first time seen, so the first pathname sets both
            // start and end.
            if( ( ! start.isDefined() ) || (tmp.lessThan(start) ) ) {
                start.set(tmp);
                }
            if( ( ! end.isDefined() ) || (tmp.greaterThan(end) ) ) {
                end.set(tmp);
                }
            }
        if( size > 0 ) {
            HecTime[] times = new HecTime[2];
            times[0] = start; times[1]=end;
            return times;
            }
        System.out.println("getGridTimeRange:got no records back for on "+dssId);
        return null;
        }

    /**
     * Logs the calling host; outside a remote call getClientHost throws, and the host is shown as
     * unknown. The delay is handed to the inherited shutdown, and true is returned.
     */
    public boolean shutdown(int shutdownMode, int seconds) throws RemoteException {
        String s = null;
        try {
            s = getClientHost();
        } catch(Exception e) {
            s = "unknown";
        }
        System.out.println(getName()+" told to shutDown in "+seconds+" seconds "
                + "from host "+s+" user "+UserId.getUserId());
        shutdown(seconds);
        return true;
        
    }

    
    /**
     * Builds four regular series over start to end (MIN, MAX, MEAN and MISSING in the E part) from
     * one grid header per step. Each step sets the grid pathname's times, tries candidate files
     * until one yields a grid, and stores its header minimum, maximum and mean. A step without a
     * grid gets undefined values and a MISSING value of 1.0. Any missing argument returns null.
     */
    public TimeSeriesContainer[] getGridTSInfo(HecTime start, HecTime end, 
            String interval, String pathname, List<String> retrieveFileList, 
            boolean cwmsStyleRawDir, boolean instantaneous, boolean inMemory, 
            String rawDir) {
    
        System.out.println("getGridTSInfo:generating TS info for "+pathname+
                           " start="+start+" end="+end+
                           " timestep="+interval+
                           " instantaneous="+instantaneous+
                           " isCwmsNaming="+cwmsStyleRawDir+
                           " files="+retrieveFileList);

        if ((retrieveFileList == null) || (retrieveFileList.size() == 0)) {
            System.out.println("getGridTSInfo:***WARNING no DSS filenames specified");
            return null;
        }
        if ((pathname == null) || (pathname.length() == 0)) {
            System.out.println("getGridTSInfo:***WARNING no DSS pathname specified");
            return null; 
        }
        if ((start == null) || (!start.isDefined())) {
            System.out.println("getGridTSInfo:***WARNING no start time specified");
            return null; 
        }
        if ((end == null) || (!end.isDefined())) {
            System.out.println("getGridTSInfo:***WARNING no end time specified");
            return null; 
        }
        if ((interval == null) || (interval.length() == 0)) {
            System.out.println("getGridTSInfo:***WARNING no timestep specified");
            return null; 
        }
     
        
        boolean debug = hec.lang.Logger.canDebug("GridUtil");
        
        HecTime diff = new HecTime(start);
        diff.toString();
      
        // entries counts whole steps in the window; for example, a 12-hour window with 3 Hours
        // gives 43200000 / 10800000 = 4. multiplier is how far diff advances per step.
        long entries;
        int multiplier = 1;
        // Named intervals all use increment setting 2, with a multiplier of 3, 6, 12, 24 or 168,
        // so 1 Day is 24 of that unit; any other interval that is not in minutes uses a multiplier
        // of 1.
        if (interval.equals("3 Hours")) {
            entries = (end.getTimeInMillis() - start.getTimeInMillis()) / (10800000L);
            diff.setTimeIncrement(2);
            multiplier = 3;
        } else if (interval.equals("6 Hours")) {
            entries = (end.getTimeInMillis() - start.getTimeInMillis()) / (21600000L);
            diff.setTimeIncrement(2);
            multiplier = 6;
        } else if (interval.equals("12 Hours")) {
            entries = (end.getTimeInMillis() - start.getTimeInMillis()) / (43200000L);
            diff.setTimeIncrement(2);
            multiplier = 12;
        } else if (interval.equals("1 Day")) {
            entries = (end.getTimeInMillis() - start.getTimeInMillis()) / (86400000L);
            diff.setTimeIncrement(2);
            multiplier = 24;
        } else if (interval.equals("1 Week")) {
            entries = (end.getTimeInMillis() - start.getTimeInMillis()) / (604800000L);
            diff.setTimeIncrement(2);
            multiplier = 24 * 7;
        } else if (interval.indexOf("Minutes") > 0) {
            // The count that RMAIO.getType takes from the interval is parsed as an integer, with 1
            // when it is not a number. A count of 15 gives a step of 60000 * 15 = 900000 ms, and
            // diff advances 15 under increment setting 1.
            String minutes = RMAIO.getType(interval," ");
            multiplier = RMAIO.parseInt(minutes,1);
            entries = (end.getTimeInMillis() - start.getTimeInMillis()) / (60000 * multiplier);
            diff.setTimeIncrement(1);
        } else {
            entries = (end.getTimeInMillis() - start.getTimeInMillis()) / (3600000L);
            diff.setTimeIncrement(2);
        }
        
        DSSPathname pathName = new DSSPathname(pathname);
        String filename = null;
        // get base filename from grid_group file name
        SimpleDateFormat sdf = 
            new SimpleDateFormat("yyyy.MM");

        // set tz to default
        TimeZone tz = TimeZone.getDefault();

        // When the raw-directory naming flag is set, each step's file is built from this base name
        // plus year and month; otherwise each step tries the names in retrieveFileList.
        if (cwmsStyleRawDir) {
            filename = getGridBaseFileName(rawDir);
        
        }
        
        if ((retrieveFileList == null) || (retrieveFileList.size() == 0)) {
            System.out.println("getGridTSInfo:empty or null DSS file name");
            return null;
        }
 
        DSSIdentifier id = new DSSIdentifier(filename,pathname);
        
        try {
            // All four series share one window and interval, and every value is preset to negative
            // infinity, so steps the loop never reaches keep that value.
            HecMath minMath = HecMath.generateRegularIntervalTimeSeries(start.toString(),
                                                                end.toString(),
                                                                interval,
                                                                Double.NEGATIVE_INFINITY);
            HecMath maxMath = HecMath.generateRegularIntervalTimeSeries(start.toString(),
                    end.toString(),
                    interval,
                    Double.NEGATIVE_INFINITY);
            HecMath meanMath = HecMath.generateRegularIntervalTimeSeries(start.toString(),
                    end.toString(),
                    interval,
                    Double.NEGATIVE_INFINITY);
            HecMath missingMath = HecMath.generateRegularIntervalTimeSeries(start.toString(),
                    end.toString(),
                    interval,
                    Double.NEGATIVE_INFINITY);
            // tpath starts from the generated pathname and takes the B and C parts of the
            // requested grid pathname; only the E part differs between the four series.
            DSSPathname tpath = new DSSPathname();
            TimeSeriesContainer minTsc = (TimeSeriesContainer)minMath.getData();
            System.out.println("getGridTSInfo:have " + minTsc.values.length + " steps");
            tpath.setPathname(minTsc.fullName);
            minTsc.version = "MIN";
            tpath.setEPart(minTsc.version);
            tpath.setBPart(pathName.getBPart());
            // use parameter from variable to be consistent
            tpath.setCPart(pathName.getCPart());
            minTsc.fullName = tpath.getPathname();
            minTsc.parameter = pathName.cPart();
            TimeSeriesContainer maxTsc = (TimeSeriesContainer)maxMath.getData();
            maxTsc.version = "MAX";
            tpath.setEPart(maxTsc.version);
            maxTsc.fullName = tpath.getPathname();
            maxTsc.parameter = pathName.cPart();
            TimeSeriesContainer meanTsc = (TimeSeriesContainer)meanMath.getData();
            meanTsc.version = "MEAN";
            tpath.setEPart(meanTsc.version);
            meanTsc.fullName = tpath.getPathname();
            meanTsc.parameter = pathName.cPart();
            TimeSeriesContainer missingTsc = (TimeSeriesContainer)missingMath.getData();
            missingTsc.version = "MISSING";
            missingTsc.parameter = pathName.cPart();
            tpath.setEPart(missingTsc.version);
            missingTsc.fullName = tpath.getPathname();
            
            long millis;
            int mins;
            Vector data = null;
            int idx = 0;
            // Units and type are copied once, from the first grid header found, and then left
            // unchanged for later steps.
            boolean _unitsNotSet = true;
            // iterate over all entries in times array
            for (; diff.lessThanEqualTo(end); ) {
                if (!instantaneous) {
                    // For period data the D part is formatted with beginning-of-day display
                    // switched on; the display is switched off again before diff advances.
                    diff.showTimeAsBeginningOfDay(true);
                }
                pathName.setDPart(diff.date(104) + ":"
                        + RMAIO.removeChar(diff.time(),':'));

                if (cwmsStyleRawDir) {
                    // The step's file is chosen by its local month: the zone offset at that
                    // instant, converted from milliseconds to minutes, goes to getJavaDate, and
                    // the date is formatted as yyyy.MM, then appended to the base name with .dss.
                    // An offset of -18000000 ms gives -300 minutes.
                    millis = diff.getTimeInMillis();
                    millis = tz.getOffset(millis);
                    mins = ((int)millis / 1000);
                    mins /= 60;
                    Date dt = diff.getJavaDate(mins);
                    String filenm = filename + sdf.format(dt) + ".dss";
                    id.setFileName(filenm);
                    System.out.println("getGridTSInfo:checking cwms filename " + filenm);
                }

                // The step's start is stored first; diff then advances one step, and for period
                // data the advanced time becomes both the E part and the identifier's end.
                id.setStartTime(new HecTime(diff));
                diff.showTimeAsBeginningOfDay(false);
                diff.add(1 * multiplier);
                if (!instantaneous) {
                    pathName.setEPart(diff.date(104) + ":"
                            + RMAIO.removeChar(diff.time(),':'));
                    id.setEndTime(new HecTime(diff));
                }
                id.setDSSPath(pathName.getPathname());
                // Files are tried in list order. A miss marks the step missing and moves on to the
                // next file, while the first hit overwrites those marks and ends the loop with
                // break.
                for ( int i = 0; i < retrieveFileList.size(); i++) {
                    // for non cwms naming use the next file in the list
                    if (!cwmsStyleRawDir) {
                        filename = retrieveFileList.get(i);
                        id.setFileName(filename);
                    }
                    if ((pathname != null) && (pathname.trim().length() > 0)
                        && (filename != null)
                        && (filename.trim().length() > 0)) {
                        data = getGriddedData(id, false, debug);
                    }

                    if ((data == null) || (data.size() <= 0)) {
                        // No data, mark as missing and keep looking
                        minTsc.values[idx] = Const.UNDEFINED_DOUBLE;
                        maxTsc.values[idx] = Const.UNDEFINED_DOUBLE;
                        meanTsc.values[idx] = Const.UNDEFINED_DOUBLE;
                        missingTsc.values[idx] = 1.0;
                        continue;
                    } else {
                        /*
                         * We will assume that all the field types or the same type (PER-AVER, PER-CUM,
                         * etc) for every gridded set we load. So no need to set field type for every field.
                         */
                        GridInfo info = (GridInfo)data.get(0);
                        if (info != null) {
                            if (_unitsNotSet) {
                                int type = info.getDataType();
                                String typeStr = "";
                                switch (type) {
                                    case 0:
                                        typeStr = "PER-AVER";
                                        break;
                                    case 1:
                                        typeStr = "PER-CUM";
                                        break;
                                    case 2:
                                        typeStr = "INST-VAL";
                                        break;
                                    case 3:
                                        typeStr = "INST_CUM";
                                        break;
                                    case 4:
                                        typeStr = "FREQ";
                                        break;
                                    default:
                                        break;
                                }
                                minTsc.units = info.getDataUnits();
                                minTsc.type = typeStr;
                                maxTsc.units = info.getDataUnits();
                                maxTsc.type = typeStr;
                                meanTsc.units = info.getDataUnits();
                                meanTsc.type = typeStr;
                                missingTsc.units = info.getDataUnits();
                                missingTsc.type = typeStr;
                                _unitsNotSet = false;
                            }
                            /*
                             * Get the data.
                             */
                            minTsc.values[idx] = info.getMinDataValue();
                            maxTsc.values[idx] = info.getMaxDataValue();
                            meanTsc.values[idx] = info.getMeanValue();
                            // The step counts as present, with MISSING undefined, only when the
                            // minimum is neither missing nor undefined, not above the maximum and
                            // not -1E38; otherwise MISSING is 1.0.
                            if (!(RMAConst.isMissingValue(info.getMinDataValue()))
                                    && !(info.getMinDataValue() > info.getMaxDataValue())
                                    && !(RMAConst.isUndefinedValue(info.getMinDataValue()))
                                    && (info.getMinDataValue() != -1E38)) {
                                missingTsc.values[idx] = Const.UNDEFINED_DOUBLE;
                            } else {
                                missingTsc.values[idx] = 1.0;
                            }
                        } else { // no grid info, mark as missing
                            minTsc.values[idx] = Const.UNDEFINED_DOUBLE;
                            maxTsc.values[idx] = Const.UNDEFINED_DOUBLE;
                            meanTsc.values[idx] = Const.UNDEFINED_DOUBLE;
                            missingTsc.values[idx] = 1.0;
                        }
                        break;
                    }
                }
                idx++;
             }
            // Returned order is fixed: min, max, mean, missing.
            TimeSeriesContainer[] tscarray = new TimeSeriesContainer[4];
            tscarray[0] = minTsc;
            tscarray[1] = maxTsc;
            tscarray[2] = meanTsc;
            tscarray[3] = missingTsc;
            System.out.println("getGridTSInfo:done generating TS info for "+pathname+" returning "+minTsc.numberValues+" values");
            return tscarray;
        } catch (HecMathException e) {
            System.out.println("getGridTSInfo: HecMathException " + e);
            e.printStackTrace();
        }
        System.out.println("getGridTSInfo:error generating TS info for "+pathname);
        return null;
    }

    /**
     * Builds home, grid directory, group name and a trailing dot, to which getGridTSInfo appends
     * year.month and .dss. The grid directory comes from griddedDataDirectory or /dated/db/grid,
     * with backslashes turned into slashes and a leading and trailing slash added. Home /h,
     * directory dated\db\grid and group g give /h/dated/db/grid/g.
     */
    private String getGridBaseFileName(String gridGroupFileName) {
        String cwmsHome = null;
        try {
            cwmsHome = System.getProperty("CWMS_HOME");
        } catch (Exception e) {
            System.out.println("getGridBaseFileName: Error getting CWMS_HOME " + e);
        }

        // When the home property is unset it is read once more, and the working directory is used
        // if it is still missing.
        if (cwmsHome == null) {
            System.out.println("getFilesFromFileList: WARNING no CWMS_HOME set");
            cwmsHome = System.getProperty("CWMS_HOME");
            if (cwmsHome == null) {
                cwmsHome = System.getProperty("user.dir");
            }
        }

        String dbDir = "/dated/db/grid";
        try {
            dbDir = System.getProperty("griddedDataDirectory");
        } catch (Exception e) {
            System.out.println(this.getName()+"getGridBaseFileName: Error getting 'griddedDataDirectory' Error:" + e);
        }
        if (dbDir == null) {
            dbDir = "/dated/db/grid";
        }

        dbDir = dbDir.replace('\\', '/');

        if (dbDir.charAt(0) != sep.charAt(0)) {
            dbDir = sep + dbDir;
        }
        if (dbDir.charAt(dbDir.length() - 1) != sep.charAt(0)) {
            dbDir = dbDir + sep;
        }
        String cwmsDbDir = cwmsHome + dbDir + gridGroupFileName + ".";

        return cwmsDbDir;
    }
    
    /**
     * Always OK, whatever the mode.
     */
    public String getStatusString(int mode) {
        return "OK";
    }

	/**
	 * A null or empty name does nothing. The library SIZE option is set to SUPER before the
	 * manager for the file is created, and the method is synchronized so two callers cannot
	 * interleave the setting and the creation.
	 */
	public synchronized void setDssFileSizeHuge(String dssFileName) {
		if( (dssFileName == null) || (dssFileName.length() == 0) )
			return;
		HecDSSFileAccess.zset("SIZE","SUPER",0);
		getDataManager(dssFileName);
		}
        
    /**
     * Returns an empty array for a null identifier; otherwise the file-access object lists the
     * collection for the pathname and is released before returning.
     */
    public String[] getCollectionList(DSSIdentifier dssId) {
        String[] collectionArray = new String[0];
        if( dssId == null) {
            return collectionArray;
        }
        
        HecDSSFileAccess dm = getDSSFileAccess(dssId.getFileName());
        collectionArray = dm.getCollectionList(dssId.getDSSPath());
        dm.done();
        dm = null;

        return collectionArray;
    }

    /**
     * Same pattern as getCollectionList, returning the sequence entries.
     */
    public String[] getCollectionSequenceList(DSSIdentifier dssId) {
        String[] collectionSeqArray = new String[0];
        if( dssId == null) {
            return collectionSeqArray;
        }
        
        HecDSSFileAccess dm = getDSSFileAccess(dssId.getFileName());
        collectionSeqArray = dm.getCollectionSequenceList(dssId.getDSSPath());
        dm.done();
        dm = null;

        return collectionSeqArray;
    }

    /**
     * 0 for a null identifier; otherwise the library's count for the pathname's collection.
     */
    public int getCollectionSize(DSSIdentifier dssId) {
        int collectionSize = 0;
        if( dssId == null) {
            return collectionSize;
        }
        
        HecDSSFileAccess dm = getDSSFileAccess(dssId.getFileName());
        collectionSize = dm.getCollectionSize(dssId.getDSSPath());
        dm.done();
        dm = null;

        return collectionSize;
    }
}
