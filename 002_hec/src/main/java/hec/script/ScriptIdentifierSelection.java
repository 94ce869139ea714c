package hec.script;

import hec.lang.Logger;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * A <code>Transferable</code> implementation of a <code>ScriptIdentifier</code> 
 * object used for drag and drop operations.
 *
 */

public class ScriptIdentifierSelection implements Transferable
{
  public static final DataFlavor plainTextFlavor = DataFlavor.plainTextFlavor;
  public static final DataFlavor localStringFlavor = DataFlavor.stringFlavor;
  public static DataFlavor SCRIPTID_FLAVOR = null;
  /**
   * Advertises only the script-id flavor. The text flavors handled in getTransferData are not
   * listed here, so isDataFlavorSupported returns false for them.
   */
  public static DataFlavor flavors[] = null;
  private static final List flavorList;
	 
  static
  {
    try
    {
      SCRIPTID_FLAVOR = new DataFlavor(ScriptIdentifierSelection.class, "Script");
      flavors = new DataFlavor[] {SCRIPTID_FLAVOR};
    }
    catch (Exception e)
    {
      System.out.println("error creating DataFlavors "+e);
    }
    flavorList = Arrays.asList( flavors );
  }

  private ScriptIdentifierData _sid = new ScriptIdentifierData();
	 
  /**
   * Construct a new <code>ScriptIdentifierSelection</code> for a given
   * <code>ScriptIdentifierData</code>.
   * <p>
   * Make a copy 
   * @param sid The <code>ScriptIdentifierData</code>
   */

  public ScriptIdentifierSelection(ScriptIdentifierData sid)
  {
    _sid = new ScriptIdentifierData(sid);
  }
	 
  /**
   * Get the list of data flavors available.
   */

  public synchronized DataFlavor[] getTransferDataFlavors()
  {
    // Returns the shared static array itself, so a caller that modifies it changes it for every
    // selection.
    return flavors;
  }
  
  /**
   * Determine if a data flavor is supported by this <code>Transferable</code>.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    if (Logger.canDebug("scripting"))
      System.out.println("isDataFlavorSupported() checking flavor "+flavor);
    return flavorList.contains( flavor );	
  }
  
  /**
   * Get the data for a given flavor
   */

  public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
  {
    if (flavor.equals(SCRIPTID_FLAVOR))
    {
      // Returns the same held object on every call, not a fresh copy.
      return _sid;
    }
    else  if ( flavor.equals( plainTextFlavor ))
    {
      return _sid.toString();
    }
    else if ( flavor.equals( localStringFlavor ))
    {
      return _sid.toString();
    }
    else if ( flavor.equals( "application/x-java-jvm-local-objectref" ))
    {
      return _sid;
    }
    else
    {
      System.out.println("getTransferData: unsupported flavor "+flavor);
      throw new UnsupportedFlavorException(flavor);
    }
  }
 
  public String toString()
  {
    return "ScriptIdentifierSelection";
  }
 
  public void lostOwnership(Clipboard clipboard, Transferable contents) {}
}
