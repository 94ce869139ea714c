package hec.io;

import hec.lang.NamedType;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import rma.util.RMAIO;

/**
 * An Identifier describes where to locate an object and contains meta data
 * about an object.
 *
 */
public class Identifier extends NamedType implements Serializable, Comparable {
  /**
   * Identifier describes where data lives and carries its meta data. Equality uses the path, while
   * ordering uses the name.
   */
  private static final long serialVersionUID = -7190855186692778112L;
  /*
   REMOTE FILE/DBFILE INFO
   */
  protected final static Hashtable RMI_FILE_MAP = new Hashtable();
  protected final static String DEFAULT_RMI_FILE = "hec.server.RmiFileImpl";

  static { // remote file map
    // Keys are either an Identifier class name or a file extension. Values are the remote class
    // names.
    RMI_FILE_MAP.put(".dbf", "hec.server.RmiDbfFileImpl");
    RMI_FILE_MAP.put("hec.io.dbf.DbfIdentifier", "hec.server.RmiDbfFileImpl");
  }

  /**
   * Instantiates a Remote File implementation
   * <p>
   * The Remote File implementation is based on the Identifier
   *
   * @param id
   *          Identifier to base the remote file on
   * @param extension
   *          the extension the Remote File supports
   * @param constructorArgs
   *          the arguments to the constructor
   * @return the remote implementation object
   */
  public static Object instantiateRmiFile(Identifier id, String extension, Object[] constructorArgs) {
    // Lookup order is the Identifier's class name, then the extension, then DEFAULT_RMI_FILE.
    Object obj = RMI_FILE_MAP.get(id.getClass().getName());
    if (obj == null) {
      obj = RMI_FILE_MAP.get(extension);
    }
    if (obj == null) {
      obj = Identifier.DEFAULT_RMI_FILE;
    }
    Class fileClass = null;
    // Map values may be Class objects or class names.
    if (obj instanceof Class) {
      fileClass = (Class) obj;
    } else {
      try {
        fileClass = Class.forName(obj.toString());
      } catch (ClassNotFoundException e) {
        System.out.println("Unable to determine Remote File Type for: " + obj.toString());
        // Every failure is printed and reported by returning null.
        return null;
      }
    }
    Object instance = null;

    try {
      // A null or empty argument array uses the no-argument constructor.
      if (constructorArgs == null || constructorArgs.length <= 0) {
        instance = fileClass.newInstance();
      } else {
        Class[] paramTypes = new Class[constructorArgs.length];
        for (int i = 0; i < constructorArgs.length; i++) {
          // Each argument must be non-null. Parameter types come from the arguments' runtime
          // classes, and getConstructor needs an exact public match, so a constructor declared
          // with a supertype or a primitive parameter is not found.
          paramTypes[i] = constructorArgs[i].getClass();
        }
        Constructor constructor = null;
        constructor = fileClass.getConstructor(paramTypes);
        instance = constructor.newInstance(constructorArgs);
      }
      return instance;
    } catch (NoSuchMethodException e) {
      System.out.println("Unable to determine Rmi File Constructor to use with: " + constructorArgs);
      return null;

    } catch (InstantiationException e) {
      System.out.println("Unable to instantiate Rmi File. " + e);
      return null;
    } catch (InvocationTargetException e) {
      System.out.println("Exception when instantiating Rmi File. " + e);
      return null;
    } catch (IllegalAccessException e) {
      System.out.println("Unable to instantiate Rmi File. " + e);
      return null;
    }
  }

  /**
   * Path used to locate the data
   */
  public String _path;

  /**
   * type of the implemented HecFile object
   */
  @Deprecated
  public Class _type;

  /**
   * String value of type for serializing
   */
  public String _stringClass;

  /**
   * data file
   */
  public HecFile _file;

  /**
   * whether or not this is a directory
   */
  public boolean _directory;

  /**
   * the length of the file if a local HecFile hasn't been used
   */
  protected long _length = -1;

  /**
   * the last modified time in milliseconds of the file if a local HecFile
   * hasn't been used
   */
  protected long _lastModified = -1;

  /**
   * whether or not the file is readOnly if a local HecFile hasn't been used
   */
  protected boolean _readOnly = false;

  /**
   * whether or not the file is hidden if a local HecFile hasn't been used
   */
  protected boolean _hidden = false;

  /**
   * default constructor
   */
  public Identifier() {
    _path = null;
    _file = null;
    _directory = false;
  }

  /**
   * constructor with path
   *
   * @param path
   *          String path used to locate the data
   */
  public Identifier(String path) {
    this();
    _path = path;
  }

  /**
   * constructor with path and HecFile
   *
   * @param path
   *          String path used to locate the data
   * @param file
   *          HecFile where the Identifier is located
   */
  public Identifier(String path, HecFile file) {
    this();
    // The file is set before the path because setFile may take the name from the file when the
    // name is null, empty or "Untitled".
    setFile(file);
    setPath(path);
  }

  /**
   * copy constructor
   *
   * @param argId
   *          Identifier to copy from
   */
  public Identifier(Identifier argId) {
    this();
    // Only non-null values are copied. Length, last-modified, read-only, hidden and class name are
    // not copied.
    if (argId != null) {
      if (argId.getName() != null) {
        setName(argId.getName());
      }
      if (argId.getDescription() != null) {
        setDescription(argId.getDescription());
      }
      if (argId.getPath() != null) {
        setPath(argId.getPath());
      }
      if (argId.getFile() != null) {
        setFile(argId.getFile());
      }
      if (argId.getType() != null) {
        setType(argId.getType());
      }
      this._directory = argId._directory;
    }
  }

  public void copy(Identifier argId) {
    if (argId != null) {
      // Unlike the copy constructor, this copies null values as well. Because the name is set
      // before the file, setFile replaces a null, empty or "Untitled" name with the file's name.
      setName(argId.getName());
      setDescription(argId.getDescription());
      setPath(argId.getPath());
      setFile(argId.getFile());
      setType(argId.getType());
      this._directory = argId._directory;
    }
  }

  /**
   * sets the HecFile that contains the data
   *
   * @param file
   *          HecFile where the data is located
   */
  public void setFile(HecFile file) {
    _file = file;
    if ((_file != null) && ((getName() == null) || getName().isEmpty() || getName().equals("Untitled"))) {
      setName(_file.getName());
    }
  }

  /**
   * set the path
   *
   * @param path
   *          the path to the data
   */
  public void setPath(String path) {
    _path = path;
  }

  /**
   * gets the path to the data
   *
   * @return the path to the data
   */
  public String getPath() {
    return _path;
  }

  /**
   * if the data is contained in a HecFile then this returns the HecFile,
   * otherwise this may return null.
   *
   * @return the HecFile where the data is located.
   */
  public HecFile getFile() {
    return _file;
  }

  /**
   * returns the name of the identifier
   *
   * @return the name of the identifier
   */
  @Override
  public String toString() {
    // An "Untitled" identifier with a path shows the file portion of the path.
    if ("Untitled".equals(getName()) && (_path != null)) {
      return RMAIO.getFileFromPath(_path);
    }
    return getName();
  }

  /**
   * Used for debugging
   *
   * @return the object values in string form
   */
  public String paramString() {
    return "Identifier:Path=" + _path + ((_stringClass != null) ? "\n Class=" + _stringClass : "")
      + ((_file != null) ? "\n File=" + _file : "") + "\n isDirectory=" + _directory + " Length=" + _length
      + "\n Read Only=" + _readOnly + " Hidden=" + _hidden + " Last Modified=" + _lastModified;
  }

  /**
   * Use Identifier.setClassName
   *
   * @deprecated
   *
   * @param type
   *          the type for the implemented HecFile object
   */
  @Deprecated
  public void setType(Class type) {
    _type = type;
  }

  /**
   * use getClassName
   *
   * @deprecated
   *
   * @return the type for the implemented HecFile object
   */
  @Deprecated
  public Class getType() {
    return _type;
  }

  /**
   * sets the type available from a call to getClassName
   *
   * @param type
   *          the type for the implemented HecFile object
   */
  public void setClassName(String type) {
    _stringClass = type;
  }

  /**
   * returns the name of the implemented HecFile object
   *
   * @return name for the implemented HecFile object
   */
  public String getClassName() {
    return _stringClass;
  }

  /**
   * returns the length of the file, or -1 if it is unknown.
   *
   * @see HecFile#length()
   * @return the length of the file
   */
  public long length() {
    // A set HecFile always takes precedence. Otherwise the stored value is returned, and -1 means
    // unknown.
    if (_file != null) {
      return _file.length();
    }
    return _length;
  }

  /**
   * returns the last modified time of the file in milliseconds since January 1,
   * 1970.
   *
   * @see HecFile#lastModified()
   * @return the last modified time in milliseconds since January 1, 1970
   */
  public long lastModified() {
    if (_file != null) {
      return _file.lastModified();
    }
    return _lastModified;
  }

  /**
   * sets the length
   *
   * @param length
   *          the length of the file
   */
  public void setLength(long length) {
    _length = length;
  }

  /**
   * sets the last modified in milliseconds since January 1, 1970.
   *
   * @param lastModified
   *          the last modified time in milliseconds since January 1, 1970
   */
  public void setLastModified(long lastModified) {
    _lastModified = lastModified;
  }

  /**
   * sets whether or not the file is readonly
   *
   * @param b
   *          true if the file is readonly
   */
  public void setReadOnly(boolean b) {
    _readOnly = b;
  }

  public boolean isReadOnly() {
    // With a HecFile this is derived from canWrite, not from _readOnly. isHidden always returns
    // the stored flag.
    if (_file != null) {
      return !_file.canWrite();
    }
    return _readOnly;
  }

  /**
   * sets whether or not the file is hidden ( only set when file isn't being
   * used by a HecFile)
   *
   * @param b
   *          true if the file is hidden
   */
  public void setHidden(boolean b) {
    _hidden = b;
  }

  public boolean isHidden() {
    return _hidden;
  }

  /**
   * sets whether or not the Identifier is a directory
   *
   * @param isDirectory
   *          true if this is a directory false otherwise.
   */
  public void setIsDirectory(boolean isDirectory) {
    _directory = isDirectory;
  }

  /**
   * checks whether the Identifier is a directory
   *
   * @return true if this is a directory false otherwise.
   */
  public boolean isDirectory() {
    return _directory;
  }

  /**
   * returns the hash code for this object
   *
   * @return the hash code for this object
   */
  @Override
  public int hashCode() {
    // Without a path the identity hash is used. This matches equals, which never treats two
    // path-less identifiers as equal unless they are the same object.
    if (_path == null) {
      return super.hashCode();
    }
    return _path.hashCode();
  }

  /**
   * compares this object to another
   *
   * @param obj
   *          the object to compare with
   * @return true if both paths are set and refer to the same path
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof Identifier)) {
      return false;
    }
    Identifier that = (Identifier) obj;
    // An identifier without a path equals only itself.
    if ((that._path == null) || (_path == null)) {
      return false;
    }
    if (RMAIO.pathsEqual(that._path, _path)) {
      return true;
    }
    return false;
  }

  /**
   * implenents Comparable interface
   */
  @Override
  public int compareTo(Object obj) {
    Identifier id = (Identifier) obj;
    // Compares names ignoring case, so two identifiers can compare as 0 while equals is false
    // because their paths differ. A non-Identifier argument throws ClassCastException.
    return _name.toLowerCase().compareTo(id._name.toLowerCase());
  }

  /**
   * intializes the identifier properties to those represented by a file
   *
   * @param file
   *          the file to use to intialize with.
   */
  public void initToFile(File file) {
    // For a file that doesn't exist, File reports 0 for length and last-modified. These stored
    // values are only returned while no HecFile is set.
    setIsDirectory(file.isDirectory());
    setLength(file.length());
    setLastModified(file.lastModified());
    setReadOnly(!file.canWrite());
    setHidden(file.isHidden());
  }
}
