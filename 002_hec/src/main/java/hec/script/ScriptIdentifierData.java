package hec.script;

import java.io.File;
import java.io.Serializable;

/**
 * What identifies a script and how it is shown: its file, the module (program part) it belongs
 * to, its displayed name, description, group, icon, background colour and where it is displayed.
 * Two identifiers are equal when they name the same file.
 */
public class ScriptIdentifierData implements Serializable
{
  private String _fileName;
  private String _modulePath;
  private String _userDisplayedName;
  private String _description;
  private String _groupName;
  private String _iconName;
  private String _backgroundColorStr;
  private boolean _displayedInMenu;
  private boolean _displayedToUser = true;
  private boolean _displayedInSelector = true;

  public ScriptIdentifierData()
  {
  }

  public ScriptIdentifierData(ScriptIdentifierData sid)
  {
    _fileName = sid._fileName;
    _modulePath = sid._modulePath;
    _userDisplayedName = sid._userDisplayedName;
    _description = sid._description;
    _groupName = sid._groupName;
    _iconName = sid._iconName;
    _backgroundColorStr = sid._backgroundColorStr;
    _displayedInMenu = sid._displayedInMenu;
    _displayedToUser = sid._displayedToUser;
    _displayedInSelector = sid._displayedInSelector;
  }

  /** @return the script file's name without its folder and extension */
  public String getName()
  {
    if (_fileName == null)
      return _userDisplayedName;
    String name = new File(_fileName).getName();
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /** @return the identity of the script: its module path and name */
  public String getScriptId()
  {
    return (_modulePath == null ? "" : _modulePath + "/") + getName();
  }

  public String getFileName()
  {
    return _fileName;
  }

  public void setFileName(String fileName)
  {
    _fileName = fileName;
  }

  /** @return whether the file isn't the usual one for its module path and name */
  public boolean getFileNameOverridden()
  {
    return _fileName != null && _modulePath != null
      && !_fileName.replace('\\', '/').contains(_modulePath.replace('\\', '/'));
  }

  public String getModulePath()
  {
    return _modulePath;
  }

  public void setModulePath(String modulePath)
  {
    _modulePath = modulePath;
  }

  public String getUserDisplayedName()
  {
    return _userDisplayedName;
  }

  public void setUserDisplayedName(String name)
  {
    _userDisplayedName = name;
  }

  public String getDescription()
  {
    return _description;
  }

  public void setDescription(String description)
  {
    _description = description;
  }

  public String getGroupName()
  {
    return _groupName;
  }

  /** Sets the group; an empty name means none. */
  public void setGroupName(String groupName)
  {
    _groupName = groupName == null || groupName.trim().length() == 0 ? null : groupName.trim();
  }

  public String getIconName()
  {
    return _iconName;
  }

  public void setIconName(String iconName)
  {
    _iconName = iconName;
  }

  public String getBackgroundColorStr()
  {
    return _backgroundColorStr;
  }

  /** @param color e.g. "#ffcc00" or "255,204,0" */
  public void setBackgroundColorStr(String color)
  {
    _backgroundColorStr = color;
  }

  public boolean isDisplayedInMenu()
  {
    return _displayedInMenu;
  }

  public void setDisplayedInMenu(boolean displayed)
  {
    _displayedInMenu = displayed;
  }

  public boolean isDisplayedToUser()
  {
    return _displayedToUser;
  }

  public void setDisplayedToUser(boolean displayed)
  {
    _displayedToUser = displayed;
  }

  public boolean isDisplayedInSelector()
  {
    return _displayedInSelector;
  }

  public void setDisplayedInSelector(boolean displayed)
  {
    _displayedInSelector = displayed;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof ScriptIdentifierData))
      return false;
    ScriptIdentifierData other = (ScriptIdentifierData)o;
    return _fileName == null ? other._fileName == null && getScriptId().equals(other.getScriptId())
      : _fileName.equals(other._fileName);
  }

  public int hashCode()
  {
    return _fileName == null ? getScriptId().hashCode() : _fileName.hashCode();
  }

  public String toString()
  {
    return _userDisplayedName != null ? _userDisplayedName : String.valueOf(getName());
  }
}
