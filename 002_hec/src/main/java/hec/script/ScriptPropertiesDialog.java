package hec.script;

import hec.util.PhotoPropertiesDialog;

import java.util.Vector;

/**
 * Window editing the scripts of a map node: one row per script, giving the program mode it is
 * offered in, its file and a description ({mode, file, description} entries of the node's list).
 */
public class ScriptPropertiesDialog extends PhotoPropertiesDialog
{
  public ScriptPropertiesDialog(Object node, Vector scriptInfo, String[] modeNames)
  {
    super(node, scriptInfo, modeNames);
    _table.getColumnModel().getColumn(1).setHeaderValue("Script File");
    setTitle("Scripts" + (node == null ? "" : " - " + node));
  }
}
