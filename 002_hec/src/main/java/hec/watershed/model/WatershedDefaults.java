package hec.watershed.model;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.Identifier;
import hec.lang.ClientAppCheck;
import hec.model.Manager;
import hec.msgsystem.Msg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class WatershedDefaults extends Manager
{
    /**
     * Cached defaults for the workspace whose path is held in m_workspacePath.
     */
    static WatershedDefaults DEFAULTS = null;
    private Map m_defaults;
    private static String m_workspacePath = null;

    /**
     * Creates a WatershedDefaults object with the associated defaults
     * for project modes.
     */
    public WatershedDefaults()
    {
        init();
    }

    /**
    For the client, this method will return the a WatershedDefaults object that is stored in
    the workspace. The object will have class ID of main and group ID of study.
    If for some reason the Defaults have not been created then a default
    object will be created with a standard IDentifier and
    stored in the study group of the workspace and instantiated
    as the App's DEFALUT member.
    
    Without a client app or workspace, this method will always return null.
    
    @return The app's WatershedDefaults object
    */
    public static WatershedDefaults getDefaults()
    {
        if (!ClientAppCheck.haveClientApp())
        {
            m_workspacePath = null;
            return null;
        }
        if(AppDaddy.getWorkspace() == null)
        {
            m_workspacePath = null;
            return null;
        }
        // When the workspace path has changed, the cache is dropped so the new workspace's
        // defaults are opened.
        if( m_workspacePath != null && !AppDaddy.getWorkspace().getWorkspacePath().equals(m_workspacePath))
        {
            DEFAULTS = null;
        }
        if (DEFAULTS != null)
        {
            return DEFAULTS;
        }
        // The path is recorded before opening or creating the manager. If creation fails, DEFAULTS
        // stays null and the next call tries again.
        m_workspacePath = AppDaddy.getWorkspace().getWorkspacePath();
        ClientApp.app();
        Vector idlist = ClientApp.Workspace().getManagerIDList("main", WatershedDefaults.class.getName());
        // No manager exists yet, so one is created and saved. If the save fails, an error is shown
        // and null is returned.
        if (idlist == null || idlist.size() == 0)
        {
            ClientApp.app();
            Identifier id = ClientApp.Workspace().getManagerIdentifier("study", WatershedDefaults.class.getName(),
                                                  "WatershedDefaults", "def");
            id.setDescription("Watershed Defaults");
            ClientApp.app();
            DEFAULTS = (WatershedDefaults)ClientApp.Workspace().newManager("main", WatershedDefaults.class.getName());
            ClientApp.app();
            boolean success = ClientApp.Workspace().saveManagerAs("main", DEFAULTS, id);
            if (!success)
            {
                ClientApp.app().errMsgBox(new Msg("Unable to create Watershed Defaults",
                                            1));
                DEFAULTS  = null;
            }
        }
        else
        {
            ClientApp.app();
            // When several managers exist, only the first identifier is used.
            DEFAULTS = (WatershedDefaults)ClientApp.Workspace().openManager("main",
                                                                (Identifier)idlist.elementAt(0));
        }
        return DEFAULTS;
    }

    //Loads the app's watershed defaults into overall Defaults after setting them
    //locally.
    public synchronized void init()
    {
        // Built-in mode defaults go in first, then the app's map. Without a client app, only the
        // built-ins are present.
        m_defaults = new Hashtable();
        m_defaults.put("hec.watershed.client.WatershedConfigMode", (new WatershedModeDefaults()).getDefaults());
        if (!ClientAppCheck.haveClientApp())
        {
            return;
        }
        Map appDefaults = ClientApp.app().getWatershedDefaultsMap();
        if (appDefaults == null)
        {
            return;
        }
        m_defaults.putAll(appDefaults); //This overrides duplicate keys with new values.

    }

    public synchronized boolean writeFile(Identifier id)
    {
        try
        {
            // Reloading is blocked while writing. The finally block re-enables it on every path,
            // and any exception makes this return false.
            setReloadOk(false);
            BufferedWriter writer = id.getFile().getBufferedWriter();
            HecAsciiSerializer serializer = new HecAsciiSerializer(writer);
            boolean value = serializer.serializeObject(this);
            writer.flush();
            writer.close();
            return value;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            setReloadOk(true);
        }
    }

    public synchronized boolean readFile(Identifier id)
    {
        // The in-memory table is kept so that, after reading, it can fill in keys the file lacks.
        // It is merged back only if deserialization succeeds.
        Map tempTable = m_defaults;
        m_defaults = null;  //manager deserializer wack. It will read into here if not null.
        super.readFile(id);
        BufferedReader reader = id.getFile().getBufferedReader();
        HecAsciiDeserializer deserializer = new HecAsciiDeserializer(reader);
        boolean returnValue = deserializer.deserializeObject(this);
        if (!returnValue)
        {
            m_defaults = tempTable;
            return false;
        }
        // File values win; the old table only adds missing keys. E.g. file {A:1} with memory {A:2,
        // B:3} gives {A:1, B:3}.
        updateTables(m_defaults, tempTable);
        return true;
    }

    // Adds entries from inputTable that baseTable lacks, recursing into nested maps
    private void updateTables(Map baseTable, Map inputTable)
    {
        // Equal maps need no merge.
        if (baseTable.equals(inputTable) )
        {
            return;
        }

        baseTable.keySet().iterator();
        Iterator inputKeys = inputTable.keySet().iterator();

        while (inputKeys.hasNext())
        {
            Object key = inputKeys.next();
            Object value = baseTable.get(key);
            // A key missing or null in the base is copied over. A non-map value already in the
            // base is kept.
            if (value == null)
            {
                baseTable.put(key, inputTable.get(key));
            }
            else if (value instanceof Map)
            {

                // Recursion casts the input value to Map as well, so both sides must hold maps
                // under this key.
                updateTables((Map)baseTable.get(key), (Map)inputTable.get(key));
            }
        }
    }

    public synchronized Object  getDefaultValue(String key)
    {
        return getDefaultValue(key, m_defaults);
    }

    /**
     * Checks direct keys first, then searches nested maps depth first. The first match in
     * Hashtable iteration order wins, so a key present in several modes has no fixed winner. Keys
     * must be Strings.
     */
    private Object getDefaultValue(String key, Map defaults)
    {
        Object value = defaults.get(key);
        if (value != null)
        {
            return value;
        }
        Object defaultValue = null;
        String k;
        Iterator keys = defaults.keySet().iterator();
        while (keys.hasNext())
        {
            k = (String)keys.next();
            value = defaults.get(k);
            if (value instanceof Map)
            {
                defaultValue = getDefaultValue(key, (Map)value);
                if (defaultValue != null)
                {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    /**
    * Gets defaults associated with modes listed in this table.
    * @return Map Set of default names and their values.
    * @param String mode for which defaults are desired.
    */
    public synchronized Map getDefaults(String key)
    {
        // Returns the stored map itself, so changes to it change these defaults. Returns null for
        // an unknown mode.
        return (Map)m_defaults.get(key);
    }
    /**
    * Sets defaults associated with modes. To have the
    * the changes stored in the workspace, the manager
    * should be saved after modifying it.
    * @param String mode whose defaults are affected.
    * @param Map New defaults and their values.
    */
    public synchronized void setDefaults(String key, Map defaults)
    {
        m_defaults.put(key, defaults);
    }

    /**
     * Falls back to the Manager handling when the field cannot be read here.
     */
    public synchronized Object getFieldObject(Field fld)
    {
        try
        {
            return fld.get(this);

        }
        catch (IllegalAccessException e)
        {
        }
        return super.getFieldObject(fld);
    }

    /**
     * Falls back to the Manager handling when the field cannot be set here or the value type does
     * not match.
     */
    public synchronized boolean setFieldObject(Field fld,
                                                   Object fobj)
    {
        try
        {
            fld.set(this, fobj);
            return true;
        }
        catch (IllegalAccessException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        return super.setFieldObject(fld, fobj);
    }

    /**
     * Creates or reopens a defaults manager and saves it. Returns early if creation yields null.
     */
    public static void runTest()
    {
        ClientApp.app();
        Vector v =
        ClientApp.Workspace().getManagerIDList("hec.watershed.model.DefaultStateManager");
        WatershedDefaults manager = null;
        if (v == null || v.size() == 0)
        {
            ClientApp.app();
            Identifier id =
            ClientApp.Workspace().getManagerIdentifier("study", WatershedDefaults.class.getName(),
                                                  "StateManager", "dat");
            id.getPath();
            ClientApp.app();
            manager = (WatershedDefaults)ClientApp.Workspace().newManager("main", WatershedDefaults.class.getName());
            if (manager == null)
            {
                return;
            }
            manager.getIdentifier().copy(id);

            manager.setName("WatershedDefaults");
            manager.saveManager();
        }
        else
        {
            ClientApp.app();
            manager = (WatershedDefaults)ClientApp.Workspace().openManager("main", (Identifier)v.elementAt(0));
            manager.saveManager();
        }
    }
}
