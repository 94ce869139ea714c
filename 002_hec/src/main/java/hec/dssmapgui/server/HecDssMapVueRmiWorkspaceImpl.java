/*
 * Keeps an RMI map workspace's name, description, map extents, map layers, manager proxies and
 * time window in a plain-text key=value file, and restores them from it. load passes the file to
 * readConfiguration, which hands MapBegin and ManagerProxyBegin blocks to readMap and
 * readManagerProxy, then builds the default data lists. saveWorkspace writes the same layout back
 * through writeConfiguration, which leaves any failure in _writeError; saveWorkspace checks that
 * field under the same lock and rethrows it as a RemoteException. closeWorkspace saves, drops the
 * user, and once no users remain unbinds a non-local workspace from the RMI registry.
 */
package hec.dssmapgui.server;

import hec.data.Units;
import hec.dssmapgui.HecDssMapVueRmiWorkspace;
import hec.io.HecFile;
import hec.map.GlyphDataRecord;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.model.ManagerProxy;
import hec.model.TimeWindow;
import hec.server.RmiWorkspaceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

import rma.util.RMAIO;

public class HecDssMapVueRmiWorkspaceImpl extends RmiWorkspaceImpl implements HecDssMapVueRmiWorkspace {

    private TimeWindow _timeWindow;
    // This app's workspaces have no parent workspace, so they keep their own units and offset.
    private int _unitSystem = Units.ENGLISH_ID;
    private int _gmtOffset = 0;

    /**
     * The time window starts as a fresh TimeWindow so that readConfiguration can set its start,
     * stop and lookback fields without a null check.
     */
    public HecDssMapVueRmiWorkspaceImpl(int port) throws RemoteException {
        super(port);
        _timeWindow = new TimeWindow();
        _typeOfWorkspace = "dssmapgui";
        setWorkspaceExt("conf");
    }

    /**
     * Unboxes the port; a null Integer throws NullPointerException before the base constructor
     * runs.
     */
    public HecDssMapVueRmiWorkspaceImpl(Integer port) throws RemoteException {
        this(port.intValue());
    }

    @Override
    public int getUnitSystem() { return _unitSystem; }

    @Override
    public void setUnitSystem(int unitSystem) { _unitSystem = unitSystem; }

    @Override
    public int getGmtOffset() { return _gmtOffset; }

    /** With no parent workspace, the DSS file manager is the one bound beside the file manager. */
    @Override
    public hec.server.RemoteWrapper getDSSFileManager() throws RemoteException {
        if (_dssFileManager == null) {
            try {
                _dssFileManager = new hec.server.RemoteWrapper(Naming.lookup("rmi://localhost:" + port + "/DssFileManager"));
            } catch (Exception e) {
                System.out.println("getDSSFileManager: no DssFileManager at port " + port + " " + e);
            }
        }
        return _dssFileManager;
    }
    /**
     * Transient, so a deserialized workspace starts with null here and getDSSFileManager rebuilds
     * the wrapper on demand.
     */
    private transient hec.server.RemoteWrapper _dssFileManager;
    /**
     * Set only by writeConfiguration and read by saveWorkspace inside one synchronized(this)
     * block, so a second save cannot replace it between the write and the check.
     */
    private transient Exception _writeError;

    @Override
    public void setGmtOffset(int offset) { _gmtOffset = offset; }

    /** The watershed setup mode's lists; each keeps its objects in its own file in the workspace. */
    @Override
    public void createDefaultDataLists() {
        createDefaultDataLists(getDataListContainer(), new String[] {"hec.watershed.model.Study",
            "hec.watershed.model.Reservoir", "hec.watershed.model.Levee", "hec.watershed.model.ChannelMod",
            "hec.watershed.model.OtherProject", "hec.watershed.model.StoragePool", "hec.watershed.model.ImpactArea",
            "hec.watershed.model.ComputationPoint", "hec.watershed.model.ComputationPointLayer",
            "hec.watershed.model.Condition", "hec.watershed.model.Diversion", "hec.model.ModifiedTime"});
    }

    @Override
    public boolean load() {
        // With no file, this returns false before the data lists are built. Otherwise the lists
        // are created after the configuration has been read.
        HecFile file = identifier.getFile();
        if (file != null) {
            readConfiguration(file);
            createDefaultDataLists();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void saveWorkspace(String user) throws RemoteException {
        HecFile file = identifier.getFile();
        if (file != null) {
            System.out.println("Save the Workspace");
            // The lock is reentrant, so the synchronized writeConfiguration can be called while it
            // is held.
            synchronized (this) {
                writeConfiguration(file);
                if (_writeError != null) {
                    throw new RemoteException("Workspace " + getName() + " not Saved.", _writeError);
                }
            }
        }
        else {
            // With no file, this method returns without throwing, and the caller gets no error.
            System.out.println("Workspace " + getName() + " not Saved.");
        }
    }

    public void closeWorkspace(String user) throws RemoteException {
        System.out.println("Save and Close the Workspace");
        saveWorkspace(user);
        removeUser(user);
        // Unbinding waits for the last user to leave; local workspaces were never bound. An
        // exception from unbind is printed and swallowed, so the close still finishes.
        if (_listOfUsers.size() < 1) {
            if (!_local) {
                try {
                    Naming.unbind(stringUrl + getName());
                } catch (Throwable e) {
                    System.out.println("Exception trying to Close the Workspace");
                    System.out.println(e.getMessage() + "...." + e.toString());
                    e.printStackTrace();
                }
            }
            System.gc();
        }
    }

    /**
     * A null or unreadable file returns without any change. Each line is trimmed and echoed. A
     * line that contains MapBegin or ManagerProxyBegin anywhere starts a block. Any other line is
     * split at "=" into key and value, and unknown keys are ignored. An exception stops reading at
     * that line, so settings read before it stay applied.
     */
    protected synchronized void readConfiguration(HecFile file) {
        if (file == null) {
            return;
        }
        if (!file.canRead()) {
            return;
        }
        try {
            BufferedReader input = file.getBufferedReader();
            for (String line = input.readLine(); line != null; line = input.readLine()) {
                line = line.trim();
                System.out.println(line);
                if (line.indexOf("MapBegin") > -1) {
                    readMap(input);
                }
                else if (line.indexOf("ManagerProxyBegin") > -1) {
                    readManagerProxy(input);
                }
                else {
                    String type = RMAIO.getType(line, "=");
                    String param = RMAIO.getParam(line, "=");
                    if (type.compareTo("WorkspaceName") == 0) {
                        setName(param);
                        identifier.setName(param);
                    }
                    else if (type.compareTo("WorkspaceDescription") == 0) {
                        identifier.setDescription(param);
                    }
                    else if (type.equals("TimeWindowStart")) {
                        _timeWindow.setStart(param);
                    }
                    else if (type.equals("TimeWindowStop")) {
                        _timeWindow.setStop(param);
                    }
                    else if (type.equals("TimeWindowLookback")) {
                        _timeWindow.setLookback(param);
                    }
                    else if (type.compareTo("Extents") == 0) {
                        // The file order is west,east,south,north. For example,
                        // "Extents=-120.5,-119.0,35.0,36.2" gives w=-120.5, e=-119.0, s=35.0,
                        // n=36.2, which are passed to WorldRect in w, n, e, s order. Fewer than
                        // four tokens throws NoSuchElementException, which ends the whole read.
                        StringTokenizer st = new StringTokenizer(param, ",");
                        String west = st.nextToken();
                        String east = st.nextToken();
                        String south = st.nextToken();
                        String north = st.nextToken();
                        double w = new Double(west).doubleValue();
                        double e = new Double(east).doubleValue();
                        double s = new Double(south).doubleValue();
                        double n = new Double(north).doubleValue();
                        _extents = new WorldRect(w, n, e, s);
                    }
                }
            }
            // close the input file
            input.close();
        } catch (Exception e) {
            System.out.println("Error reading in Map View data file  " + e);
        }
    }

    /**
     * Clearing _writeError first keeps an earlier failed save from being reported for this one.
     * The keys are written in the order name, description, extents, map blocks, proxy blocks, time
     * window, and readConfiguration matches each of them.
     */
    protected synchronized void writeConfiguration(HecFile file) {
        _writeError = null;
        try {
            BufferedWriter out = file.getBufferedWriter();

            lineWrite(out, "WorkspaceName=" + identifier.getName());
            lineWrite(out, "WorkspaceDescription=" + identifier.getDescription());

            String west = Double.toString(_extents.w);
            String east = Double.toString(_extents.e);
            String south = Double.toString(_extents.s);
            String north = Double.toString(_extents.n);
            // Double.toString prints negative infinity as "-Infinity". The Extents line is skipped
            // only when all four values print that way, so a later read keeps whatever _extents
            // already held.
            if (!(west.equalsIgnoreCase("-infinity") && east.equalsIgnoreCase("-infinity") && south.equalsIgnoreCase("-infinity") && north.equalsIgnoreCase("-infinity"))) {
                String extents = "Extents=" + west + "," + east + "," + south + "," + north;
                lineWrite(out, extents);
            }

            // Each map goes between MapBegin and MapEnd. A glyph record, if present, writes its
            // own lines between the GlyphDataRecord markers.
            for (int ii = 0; ii < _mapIdentifiers.size(); ii++) {
                MapIdentifier mapId = (MapIdentifier) _mapIdentifiers.elementAt(ii);
                lineWrite(out, "");
                lineWrite(out, "MapBegin");
                lineWrite(out, "Name=" + mapId.getName());
                lineWrite(out, "Description=" + mapId.getDescription());
                lineWrite(out, "Path=" + mapId.getFile().getPath());
                lineWrite(out, "Shown=" + mapId.getMapShown());
                lineWrite(out, "Class=" + mapId.getClassName());
                GlyphDataRecord rec = mapId.getGlyphDataRecord();
                if (rec != null) {
                    lineWrite(out, "GlyphDataRecordBegin");
                    rec.write(out);
                    lineWrite(out, "GlyphDataRecordEnd");
                }
                lineWrite(out, "MapEnd");
            }

            // Proxies use the same begin/end framing, with no nested record.
            for (int ii = 0; ii < _managerProxys.size(); ii++) {
                ManagerProxy proxy = (ManagerProxy) _managerProxys.elementAt(ii);
                lineWrite(out, "");
                lineWrite(out, "ManagerProxyBegin");
                lineWrite(out, "Name=" + proxy.getName());
                lineWrite(out, "Description=" + proxy.getDescription());
                lineWrite(out, "Path=" + proxy.getPath());
                lineWrite(out, "Class=" + proxy.getClassName());
                lineWrite(out, "ManagerProxyEnd");
            }

            lineWrite(out, "");
            lineWrite(out, "TimeWindowStart=" + _timeWindow.getStart());
            lineWrite(out, "TimeWindowStop=" + _timeWindow.getStop());
            lineWrite(out, "TimeWindowLookback=" + _timeWindow.getLookback());
            
            lineWrite(out, "");
            // The writer is flushed and closed before file.save(). Any exception in this method is
            // printed and stored in _writeError for saveWorkspace to rethrow.
            out.flush();
            out.close();
            file.save();
        } catch (Exception e) {
            System.out.println("Exception trying to write configuration");
            System.out.println(e.getMessage() + "...." + e.toString());
            e.printStackTrace();
            _writeError = e;
        }
    }

    public static void main(String arg[]) {
    }

    /**
     * Returns the field itself, so changes a caller makes to it alter this workspace's window.
     */
    public TimeWindow getTimeWindow() throws RemoteException {
        return _timeWindow;
    }

    /**
     * A null argument is stored, and the next line then throws NullPointerException.
     */
    public void setTimeWindow(TimeWindow timeWindow) throws RemoteException {
        System.out.println("Setting time Window");
        _timeWindow = timeWindow;
        System.out.println("Start : " + _timeWindow.getStart() + "  Stop : " + _timeWindow.getStop());
    }

}
