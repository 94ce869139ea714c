package hec.dssgui;

import hec.event.ConfigChangeListener;
import hec.io.Identifier;
import hec.lang.Logger;
import hec.script.Script;
import hec.script.ScriptConstants;
import hec.script.ScriptEngine;
import hec.script.ScriptIdentifier;
import hec.script.ScriptManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Implements the ScriptManager interface. The ScriptManager implementation takes care of adding,
 * modifying, and retrieving Scripts. The Scripts are stored as files in the user's file system.
 */

public class ScriptManagerImpl implements ScriptManager, ScriptConstants {
  /** HecDssVue application name. */
  public final static String DSS_VUE = "HecDssVue";

  /** Cache of ScriptIdentifiers to Scripts. */
  private Hashtable _cache = new Hashtable();

  /** Singleton instance. */
  private static ScriptManagerImpl _scriptManager;

  /** Listeners notified of configuration changes. */
  private Vector _listenerList = new Vector(2);

  /** Placeholder cache value; a script cached as this is treated as not cached. */
  Object _cacheDummy = new Object();
  
  public static boolean debug(){
    return Logger.canDebug("scripting");
  }

  /**
   * Constructor.
   */
  private ScriptManagerImpl() {
  }

  /**
   * Return the single instance of this class.
   */
  public static ScriptManagerImpl getInstance() {
    if (_scriptManager == null) {
      _scriptManager = new ScriptManagerImpl();
    }
    return _scriptManager;
  }

  /**
   * Called when the application is shutting down. Does nothing here.
   */
  @Override
  public void close() {
  }

  /**
   * Retrieve the python script corresponding to the given ScriptIdentifier.
   *
   * @param sid The ScriptIdentifier for the script desired.
   *
   * @return The python script corresponding to the given sid.
   */
  @Override
  public Script getScript(ScriptIdentifier sid) {
    return getScript(sid, false);
  }

  /**
   * Retrieves the python script corresponding to the given ScriptIdentifier.
   *
   * @param sid The ScriptIdentifier for the script desired.
   * @param force Force a fresh read from disk.
   *
   * @return The python script corresponding to the given sid, or null if it could not be loaded.
   */
  public Script getScript(ScriptIdentifier sid, boolean force) {
    if (sid == null) {
      throw new IllegalArgumentException("getScript: Null ScriptIdentifier");
    }

    Object obj = _cache.get(sid);

    // if script is not already cached, go read in the source
    if (force || obj == null || obj == _cacheDummy) {
      // Resolves the file path for this identifier before the engine is asked for a Script, so the
      // same path is used whether or not the engine is available.
      Identifier fileId = getIdFromScriptId(sid);
      Script newScript = null;
      try {
        // If the engine classes are missing, newScript stays null, loadScript returns false and
        // this method returns null instead of letting the error escape.
        newScript = ScriptEngine.getNewScript();
      } catch (NoClassDefFoundError nfe) {
        System.out.println("*******************");
        System.out.println("ScriptManager: ERROR " + nfe);
        String cp = System.getProperty("java.class.path");
        if (cp.indexOf("jpython") < 0) {
          System.out.println("ERROR: No jpython.jar in classpath [" + cp + "]");
        }
        if( debug()){
          nfe.printStackTrace();
        }
        System.out.println("*******************");
      }
      // if the script was loaded, cache it
      if (loadScript(newScript, fileId)) {
        _cache.put(sid, newScript);
        return newScript;
      }
      return null;
    }
    // otherwise, return the cached script
    else {
      return (Script) obj;
    }
  }

  /**
   * Delete the specified script. Notify ConfigChangeListeners.
   *
   * @param sid The ScriptIdentifier whose scripts are to be deleted.
   *
   * @return True if successful.
   */
  @Override
  public synchronized boolean deleteScript(ScriptIdentifier sid) {
    return deleteScript(sid, true);
  }

  /**
   * Delete the specified script. Do not notify listeners unless notify is true.
   *
   * @param sid The ScriptIdentifier whose scripts are to be deleted.
   * @param notify Unless notify is true no notification is sent to ConfigChangeListeners.
   *
   * @return True if successful.
   */
  @Override
  public boolean deleteScript(ScriptIdentifier sid, boolean notify) {
    return deleteScript(sid, notify, true); // by default, report errors
  }

  /**
   * Delete the specified script. Do not notify listeners unless notify is true. Do not print
   * error messages if popup is false.
   *
   * @param sid The ScriptIdentifier whose scripts are to be deleted.
   * @param notify Whether to notify ConfigChangeListeners.
   * @param popup Whether to print error messages.
   *
   * @return True if successful.
   */
  @Override
  public boolean deleteScript(ScriptIdentifier sid, boolean notify, boolean popup) {

  if (sid == null) {
      return false;
    }

    boolean success = false;

    msgOut("sm:deleteScript: removing " + sid);

    boolean removed = false;
    File f = new File(getIdFromScriptId(sid).getPath());

    try {
      // File.delete reports a missing or undeletable file by returning false, so the catch mainly
      // sees exceptions such as a SecurityException.
      removed = f.delete();
    } catch (Exception e) {
      if (popup) {
        System.out.println("deleteScript: Error deleting script " + sid.getFileName() + " Error:" + e);
      }
    }

    msgOut("sm:deleteScript: removal of " + sid + " " + (removed ? "successful" : "failed"));

    // only remove script from cache if it successfully gone away
    if (removed) {
      // The result reflects whether the file was deleted; the identifier is also dropped from the
      // cache if it was there.
      _cache.remove(sid);
    }

    if (notify) {
      // Action code 2 is what deletions pass; saveScript passes 0.
      fireNotification(2, sid);
    } else {
      msgOut("sm: got deleteScript:" + sid);
    }

    return removed;
  }

  /**
   * Get the ScriptIdentifier that represents the given identifier.
   *
   * @param id Identifies a script.
   *
   * @return ScriptIdentifier that represents the given identifier.
   */
  private ScriptIdentifier getScriptId(Identifier id) {
    // Missing paths and directories yield null, and loadScripts then skips that entry.
    File f = new File(id.getPath());
    if (f.exists() && f.isDirectory() == false) {
      BufferedReader reader = null;
      ScriptIdentifier sid = null;

      try {
        reader = new BufferedReader(new FileReader(id.getPath()));
        String line;
        sid = new ScriptIdentifier();
        sid.setFileName(id.getPath());
        StringBuffer description = new StringBuffer();
        String type;
        String param;

        // read in attributes from comments that are at the top of the file
        while ((line = reader.readLine()) != null) {
          // Only the leading header block is scanned: "#key=value" lines set attributes, "#" lines
          // without "=" are skipped, and blank or space-indented lines are passed over.
          if (line.startsWith("#")) {
            // Only one leading "#" is removed, so a line starting with "##" keeps the second one
            // in its key.
            line = line.substring(1); // we don't need leading # 

            // only set attributes if there are attributes
            if (line.indexOf("=") == -1) {
              continue;
            }

            type = RMAIO.getType(line, "=");
            param = RMAIO.getParam(line, "=");

            // Keys are matched case-insensitively; unknown keys are ignored, and a repeated key
            // other than description keeps its last value.
            if ("name".equalsIgnoreCase(type)) {
              sid.setUserDisplayedName(param);
            } else if ("description".equalsIgnoreCase(type)) {
              // append each line, if multiple
              if (description.length() > 0) {
                // Several description lines are joined with newlines, e.g. "#description=a" then
                // "#description=b" gives "a\nb".
                description = description.append("\n");
              }
              description.append(param);
            } else if ("displayinmenu".equalsIgnoreCase(type)) {
              // Any value other than "true", in any case, sets the flag to false.
              sid.setDisplayedInMenu("true".equalsIgnoreCase(param));
            } else if ("displaytouser".equalsIgnoreCase(type)) {
              sid.setDisplayedToUser("true".equalsIgnoreCase(param));
            } else if ("displayinselector".equalsIgnoreCase(type)) {
              sid.setDisplayedInSelector("true".equalsIgnoreCase(param));
            } else if ("iconname".equalsIgnoreCase(type)) {
              sid.setIconName(param);
            } else if ("backgroundColor".equalsIgnoreCase(type)) {
              sid.setBackgroundColorStr(param);
            } else if ("group".equalsIgnoreCase(type)) {
              sid.setGroupName(param);
            }
          }
          // if we get to a non-blank, non-indented, non-comment line, quit
          else if (line.length() != 0 && line.startsWith(" ") == false) {
            // The first non-blank line that starts with neither "#" nor a space ends the header.
            break;
          }
        }

        // if no name attribute was specified come up with a default based on the file name
        if (sid.getUserDisplayedName() == null) {
          // With no name attribute, the display name is the file name without its extension.
          String s = RMAIO.getFileNameNoExtension(id.getPath());
          sid.setUserDisplayedName(s);
        }

        sid.setDescription(description.toString());
      } catch (IOException ioe) {
        System.out.println("IOError reading " + id.getPath() + " Error:" + ioe);
        // A read error discards the partly filled identifier.
        sid = null;
      } finally {
        try {
          if (reader != null) {
            reader.close();
          }
        } catch (IOException e) {
        }
      }

      return sid;
    } else {
      return null;
    }
  }

  /**
   * Retrieve all scripts associated with the Forecast Mode with the specified name.
   *
   * @param moduleName  specifies which job mode to get scripts for.
   *
   * @return Vector of ScriptIdentifiers.
   */
  @Override
  public Vector getScriptIdsForMode(String moduleName) {
    StringBuffer path = new StringBuffer();
    path.append("Scripts");
    path.append("/");
    path.append("System");
    path.append("/");

    // getPathFromTreePath does not use its argument, so this path and moduleName only become the
    // module path stored on each returned identifier.
    Vector v = getScriptIdsForObject(path.toString());
    Vector retVec = new Vector(v.size());
    msgOut("sm:getScriptIdsForMode: found " + v.size() + " scripts ");
    // Sorting happens here because File.list returns names in no guaranteed order.
    buildSortedVector(v, retVec);
    msgOut("sm:getScriptIdsForMode: returning " + retVec.size() + " scripts ");
    return retVec;
  }

  /**
   * Downloads all scripts for the given module to the local disk.  This version always returns
   * false.  Subclasses must override to provide a download.
   *
   * @param moduleName The module whose scripts are to be downloaded.
   *
   * @return always false.
   */
  @Override
  public boolean downLoadModule(String moduleName) {
    return false;
  }

  /**
   * Get the Identifier for the file associated with this ScriptIdentifier
   *
   * NOTE: this should really refer to a generic resource or repository, not assume a File.
   *
   * @param sid The ScriptIdentifier to get an Identifier for.
   *
   * @return The file based Identifier associated with this ScriptIdentifier
   */
  @Override
  public Identifier getIdFromScriptId(ScriptIdentifier sid) {
    if (sid == null) {
      return null;
    }

    String s;

    // if our script identifier knows it's own file name, just use it
    // otherwise, build the path from the script directory
    if (sid.getFileName() == null) {
      s = getPathFromTreePath(sid.getModulePath());
      s += "/" + RMAIO.userNameToFileName(sid.getName()) + ".py";
    } else {
      s = sid.getFileName();
    }
    return new Identifier(s);
  }

  /**
   * Returns absolute path to start directory. The profile.user.global system property defines
   * the start directory; if it is not set, the user.dir system property is used.
   */
  public String getStartDirectory() {
    // Example: with profile.user.global unset and user.dir "C:/work", this returns "C:/work".
    String startDir = System.getProperty("profile.user.global");
    if (startDir == null) {
      startDir = System.getProperty("user.dir");
    }
    return startDir;
  }

  /**
   * Return the OS specific path from the specified scriptpath in the workspace tree.
   *
   * @param treePath node on the workspace tree to convert into OS dependent path.
   *
   * @return OS-dependent highest level directory of the workspace referenced by the specified path.
   */
  @Override
  public String getPathFromTreePath(String treePath) {
    // the system property scripts.directory overrides the default
    String dir = System.getProperty("scripts.directory", null);
    if (dir != null) {
      return dir;
    }

    // Example: start directory "C:/work" gives "C:/work/HecDssVue/scripts".
    StringBuffer filePath = new StringBuffer();
    filePath.append(getStartDirectory());
    filePath.append("/");
    filePath.append(DSS_VUE);
    filePath.append("/");
    filePath.append("scripts");

    return filePath.toString();
  }

  /**
   * Reload the specified script. Does nothing if sid is null, or if the specified sid wasn't in the
   * first place.
   *
   * @param sid The ScriptIdentifier whose script is to be reloaded.
   */
  @Override
  public void reloadScript(ScriptIdentifier sid) {
    if (sid == null) {
      return;
    }

    // Only identifiers already in the cache are reloaded; this call never adds a new entry.
    Script script = (Script) _cache.get(sid);

    if (script == null) {
      return;
    }

    // The forced read bypasses the cached object; a failed read leaves the old entry cached.
    script = getScript(sid, true);
    if (script == null) {
      return;
    }

    _cache.put(sid, script);
    msgOut("sm: got reloadScript:" + sid);
  }

  /**
   * Reload the specified script. Does nothing if sid is null, or if the specified sid wasn't in the
   * first place.
   *
   * @param sid The sid whose corresponding script we wish to reload.
   */
  @Override
  public void scriptAdded(ScriptIdentifier sid) {
    if (sid == null) {
      return;
    }

    Script script = (Script) _cache.get(sid);

    if (script == null) {
      return;
    }

    // Without force, getScript returns a cached Script unchanged, so a fresh read happens only
    // when the entry is the placeholder value.
    script = getScript(sid);
    if (script == null) {
      return;
    }

    _cache.put(sid, script);
    msgOut("sm: got scriptAdded:" + sid);
  }

  /**
   * Lock or unlock a script file
   *
   * @param lock True to lock the script file, false to unlock it.
   * @param fileName The script file name.
   * @return Whether the script is locked.
   */
  @Override
  public boolean lockScriptFile(boolean lock, String fileName) {
    // No locking is done here; every request reports success.
    return true;
  }

  /**
   * Check to determine if a file is locked
   *
   * @param scriptPath The path of the script file.
   * @return Whether the script file is locked.
   */
  @Override
  public String checkLockedBy(String scriptPath) {
    // Null means no lock holder is known for the file.
    return null;
  }

  /**
   * Adds a ConfigChangeListener to this object. The ConfigChangeListener will receive notification
   * when Scripts are added or removed from storage. Listener will not be added if it is already
   * being listened.
   *
   * @param listener ConfigChangeListener to notify when Scripts are added or removed from storage.
   */
  @Override
  public void addConfigChangeListener(ConfigChangeListener listener) {
    // Keeps each listener at most once, so a listener added twice is not notified twice.
    if (_listenerList.contains(listener)) {
      return;
    }
    _listenerList.addElement(listener);
  }

  /**
   * Removes a ConfigChangeListener from the list of listeners.
   *
   * @param listener The ConfigChangeListener that will be removed.
   */
  @Override
  public void removeConfigChangeListener(ConfigChangeListener listener) {
    _listenerList.removeElement(listener);
  }

  /**
   * Determine if the input name is a unique name of a Script in this machine
   *
   * @param name The name to determine uniqueness of.
   *
   * @return True if the name is unique.
   */
  @Override
  public boolean isUniqueScriptName(String name) {
    if (name == null) {
      return false;
    }
    // Uniqueness is checked only against cached identifiers, not against script files on disk.
    return isUniqueScriptName(name, _cache);
  }

  /**
   * Determine if the input name is a unique name of a Script in the cache
   *
   * @param name The name to determine uniqueness of.
   * @param cache Cache of ScriptIdentifiers.
   *
   * @return True if the name is unique.
   */
  @Override
  public boolean isUniqueScriptName(String name, Hashtable cache) {
    // iterate over cache keys and compare names
    Enumeration e = cache.keys();
    while (e.hasMoreElements()) {
      Object obj = e.nextElement();

      // Keys that are not ScriptIdentifiers are ignored; names are compared with equals, so the
      // match is case-sensitive.
      if (obj instanceof ScriptIdentifier) {
        ScriptIdentifier si = (ScriptIdentifier) obj;

        if (si.getName().equals(name)) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Saves the specified script with the ScriptIdentifer.
   *
   * @param sid Is the ScriptIdentifier to which newScript will correspond.
   * @param newScript The new script to save.
   *
   * @return True if the script was saved successfully.
   */
  @Override
  public boolean saveScript(ScriptIdentifier sid, Script newScript) {
    Identifier fileId = null;

    // not allowed to pass null for sid
    if (sid == null) {
      throw new IllegalArgumentException("Null ScriptIdentifier");
    }

    // not allowed to pass null for newScript
    if (newScript == null) {
      throw new IllegalArgumentException("Null Script");
    }

    fileId = getIdFromScriptId(sid);
    msgOut("sm:saveScript: saving to file " + fileId.getPath());

    BufferedWriter writer;
    BufferedReader reader;
    String line;

    try {
      msgOut("Saving script : " + fileId.getPath() + " contents:\n" + newScript.getScript());

      // create the parent directory of the script file if needed
      File f = new File(fileId.getPath());
      f = f.getParentFile();
      if (!f.exists()) {
        // Missing parent directories are created before the file is opened for writing.
        f.mkdirs();
      }

      writer = new BufferedWriter(new FileWriter(fileId.getPath()));
      reader = new BufferedReader(new StringReader(newScript.getScript()));

      // Each line is rewritten with the platform line separator, so line endings are normalised
      // and the file always ends with a separator.
      while ((line = reader.readLine()) != null) {
        msgOut("writing:" + line);
        writer.write(line);
        writer.newLine();
      }

      writer.flush();
      writer.close();
      reader.close();
    } catch (java.io.IOException ioe) {
      System.out.println("sm:saveScript: IOException saving script to file " + fileId.getPath());
      // On a write failure the cache keeps its previous entry for this identifier.
      return false;
    }

    // remove the old one
    if (_cache.remove(sid) == null) {
      msgOut("sm:saveScript: failed to remove " + sid);
    }

    // cache the new script with the same sid
    _cache.put(sid, newScript);

    fireNotification(0, sid);

    return true;
  }

  /**
   * Get the ScriptIdentifiers associated with the object whose script tree path is specified.
   *
   * @param scriptIdPath The location of the object in the script tree. The String
   * "Interactive/Basin1/Iron Canyon" specifies the Selector Script associated with Iron Canyon in
   * the Basin1 basin. Another example is "Simulation" which specifies the Scripts associated with
   * Simulation Preference page Script component. Another example is "Interactive/Basin1" which
   * specifies the Sensor Scripts associated with Basin1. If this is null an empty Vector is
   * returned.
   *
   * @return Vector of ScriptIdentifiers that are associated with the object whose script tree path
   * is specified.
   */
  @Override
  public Vector getScriptIdsForObject(String scriptIdPath) {
    Vector v = new Vector();

    if (scriptIdPath == null) {
      return v;
    }

    String newPath = null;

    newPath = getPath(scriptIdPath);
    Identifier id = getIdentifier(newPath, scriptIdPath);

    loadScripts(v, id, scriptIdPath);

    return v;
  }

  /**
   * Get the cache containing ScriptIdentifier - Script pairs. Ideally, this implementation should
   * be hidden somehow to make it easier to switch between storage mechanisms.
   *
   * @return cache of ScriptIdentifier - Script pairs
   */
  @Override
  public Hashtable getCache() {
    return _cache;
  }

  /*-----------------------------------------------------------------
   * BEGIN retrieval and caching methods
   -----------------------------------------------------------------*/

  /**
   * Load the script associated with the specified id into newScript.
   *
   * @param newScript The Script object to load contents into
   * @param id Identifies where to load script from.
   *
   * @return True if no errors.
   */
  protected boolean loadScript(Script newScript, Identifier id) {
    if (newScript == null || id == null) {
      return false;
    }
    BufferedReader reader = null;

    try {
      File f = new File((id.getPath()));
      reader = new BufferedReader(new FileReader(f));
      // The file length in bytes is only an initial capacity hint for the buffer.
      StringBuffer text = new StringBuffer((int) f.length());
      msgOut("Loading script " + id.getPath());
      String line;
      while ((line = reader.readLine()) != null) {
        text.append(line);
        // Every line, including the last, gets a "\n", so CR LF endings become "\n" and the text
        // always ends with a newline.
        text.append("\n");
      }
      reader.close();
      newScript.setScript(text.toString());
      msgOut("sm:script for " + id.getPath() + " is " + newScript.getScript());
    } catch (IOException ioe) {
      System.out.println("sm:loadScript: IOException reading file " + id.getPath());
      return false;
    }
    return true;
  }

  /**
   * Load the scripts associated with the identifier specified by id in to the Vector v.
   *
   * @param v The vector into which to place scripts.
   * @param id Identifies where to load script from.
   * @param scriptTreePath The path specified by the key in the Vector.
   *
   * @return True if successful.
   */
  protected boolean loadScripts(Vector v, Identifier id, String scriptTreePath) {
    if (id == null) {
      return false;
    }

    msgOut("sm:loadScriptIds: reading directory " + id.getPath());

    synchronized (id) {
      String[] scripts = null;
      boolean success = false;

      try {
        File f = new File(id.getPath());
        // A missing directory, or a path that is a regular file, yields no identifiers and a false
        // result.
        if (!f.exists() || !f.isDirectory()) {
          return false;
        }

        // Only files matching "*.py" are treated as scripts.
        scripts = f.list(new WildCardFileFilter("*.py"));
      } catch (Exception re) {
        System.out.println("sm:loadScriptIds: Exception retrieving list of scripts for " + id.getPath() + " Error:" + re);
        return false;
      }

      for (int i = 0; i < scripts.length; i++) {
        // Paths are joined with "/", matching the separators produced by getIdentifier.
        Identifier scriptId = new Identifier(id.getPath() + "/" + scripts[i]);
        ScriptIdentifier sid = getScriptId(scriptId);
        if (sid != null) {
          // Each identifier records the tree path it was found under, not the directory on disk.
          sid.setModulePath(scriptTreePath);
          v.add(sid);
        }
      }
    }
    return true;
  }

  /*-----------------------------------------------------------------
   * BEGIN private and protected methods 
   -----------------------------------------------------------------*/

  private void msgOut(String msg) {
     // Output is controlled by the "scripting" debug category in debug().
     if( debug())
        System.out.println(msg);
  }

  private void fireNotification(final int action, final ScriptIdentifier data) {
  }

  /**
   * Add the vector's scriptIdentifiers to the passed in destination vector
   */
  public static void buildSortedVector(Vector src, Vector dest) {
    // An empty or null source leaves dest untouched, including any unsorted elements it already
    // holds.
    if (src == null || src.size() == 0) {
      return;
    }

    dest.addAll(src);
    // Sorts everything in dest, including elements already there; the elements must be mutually
    // Comparable.
    Collections.sort(dest);
  }

  private String getPath(String scriptIdPath) {
    String path = getPathFromTreePath(scriptIdPath);
    String newPath = null;
    if (path == null) {
      System.out.println("sm:getPath: can't determine path to directory for " + scriptIdPath);
      return path;
    }
    return path;
  }

  private Identifier getIdentifier(String path, String scriptIdPath) {
    Identifier id = null;

    if (path != null && scriptIdPath != null) {
      // convert from dos to unix file system separators so this works on different machines
      path = path.replace('\\', '/');
      id = new Identifier(path);
    } else {
      // Either argument being null makes loadScripts return false without reading anything.
      return null;
    }
    return id;
  }
}
