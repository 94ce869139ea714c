package hec.dataTable;

import hec.io.TextContainer;

/**
 * A window that stores the text records edited in its dialogs.
 */
public interface SavableDataFrame
{
  /** Stores the record under its own name. @return true if it was stored */
  public boolean save(TextContainer tc);
  /** Asks for a name and stores the record under it. @return true if it was stored */
  public boolean saveAs(TextContainer tc);
}
