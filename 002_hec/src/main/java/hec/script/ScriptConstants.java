/*
 * String constants for script handling: folder and tree labels, the scripts directory, config and
 * zip file names, a property key used as the cache directory, and Python import lines.
 */
package hec.script;

public interface ScriptConstants {
  // script folder names
  public static final String BASE = "base";
  public static final String ROOT = "Scripts";

  public static final String SYSTEM = "System";
  public static final String USER = "User";
  public static final String ALL_WORKSPACES = "All Watersheds";
  public static final String ALL_MODULES = "Modules";
  public static final String CURRENT_WORKSPACE = "Current Watershed";
  public static final String CURRENT_MODULES = "Modules";

  public static final String SCRIPTS_DIR = "scripts";
  public static final String CLIENT_MODULE = "ClientModule:";
  public static final String SCRIPTS_CONF = "scripts.conf";
  public static final String SCRIPT_ZIPFILE = "scripts.zip";
  public static final String CACHE_DIR_PROP = "python.path";
  /**
   * Each import line ends in a newline, so several can be concatenated ahead of script text
   * without extra separators.
   */
  public static final String STD_IMPORT = "from hec.script import *\n";
  public static final String DSS_IMPORT = "from hec.heclib.dss import *\n";
  public static final String JAVA_IMPORT = "import java\n";
}
