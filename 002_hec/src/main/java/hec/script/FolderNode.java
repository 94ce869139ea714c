/*
 * Tree node that always reports itself as a non-leaf, so it shows as an expandable folder even
 * with no children, and that carries a tool-tip text and a class name set by callers.
 */
package hec.script;

import javax.swing.tree.DefaultMutableTreeNode;

public class FolderNode
    extends DefaultMutableTreeNode {
  private String _toolTipText;
  private String _classname;

  public FolderNode() {
    super();
  }

  public FolderNode(Object obj) {
    super(obj);
  }

  public boolean isLeaf() {
    return false;
  }

  public void setToolTipText(String text) {
    _toolTipText = text;
  }

  public String getToolTipText() {
    return _toolTipText;
  }
  
  public void setClassname(String clsName) {
    _classname = clsName;
  }

  public String getClassname() {
    return _classname;
  }
}
