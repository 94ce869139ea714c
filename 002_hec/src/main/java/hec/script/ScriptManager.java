package hec.script;

import hec.event.ConfigChangeListener;
import hec.io.Identifier;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the scripts of a program: finds them by identifier and module, loads, saves and deletes
 * them, guards their files with locks, and tells listeners when the set changes.
 */
public interface ScriptManager
{
  /** Lets go of the scripts and their locks. */
  void close();

  /** @return the script, or null if it can't be loaded */
  Script getScript(ScriptIdentifier sid);

  /** @return whether the script was deleted (listeners are told) */
  boolean deleteScript(ScriptIdentifier sid);

  /** @param notify whether to tell the listeners */
  boolean deleteScript(ScriptIdentifier sid, boolean notify);

  /** @param popup whether to report a failure in a dialog */
  boolean deleteScript(ScriptIdentifier sid, boolean notify, boolean popup);

  /** @return the ScriptIdentifiers of a module's scripts */
  Vector getScriptIdsForMode(String moduleName);

  /** @return the ScriptIdentifiers of the scripts under a script folder path */
  Vector getScriptIdsForObject(String scriptIdPath);

  /** Fetches a module's scripts (from a server, where there is one); @return whether it worked */
  boolean downLoadModule(String moduleName);

  /** @return the identifier of the script's file */
  Identifier getIdFromScriptId(ScriptIdentifier sid);

  /** @return the folder holding the scripts of a tree path such as "HecDssVue/group" */
  String getPathFromTreePath(String treePath);

  /** Reads the script again from its file. */
  void reloadScript(ScriptIdentifier sid);

  /** Takes in a script newly written to its file. */
  void scriptAdded(ScriptIdentifier sid);

  /** @return whether the script's file was locked (lock true) or unlocked */
  boolean lockScriptFile(boolean lock, String fileName);

  /** @return who holds the lock on a script file, or null */
  String checkLockedBy(String scriptPath);

  void addConfigChangeListener(ConfigChangeListener listener);

  void removeConfigChangeListener(ConfigChangeListener listener);

  /** @return whether no script has the name */
  boolean isUniqueScriptName(String name);

  /** @return whether no script in the cache has the name */
  boolean isUniqueScriptName(String name, Hashtable cache);

  /** @return whether the script was saved to the identifier's file */
  boolean saveScript(ScriptIdentifier sid, Script newScript);

  /** @return the loaded scripts by identifier */
  Hashtable getCache();
}
