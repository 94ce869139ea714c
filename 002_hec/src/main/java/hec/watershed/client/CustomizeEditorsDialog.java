/*
 * A dialog that shows watershed editor defaults as a tree of checkboxes and saves the checked
 * state per application mode. The tree is built from WatershedDefaults under a key that modeName()
 * finds by walking up the current mode's class hierarchy. Saving uses the same key. OK and Apply
 * write the tree back through the defaults manager. Close and Cancel discard changes. Edit-menu
 * actions expand or collapse every row and check or uncheck everything from the root node.
 */
package hec.watershed.client;

import hec.client.ClientApp;
import hec.watershed.model.WatershedDefaults;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.event.ReflectMultiListener;
import rma.swing.tree.CheckBoxEditor;
import rma.swing.tree.CheckBoxRenderer;

public class CustomizeEditorsDialog extends RmaJDialog
{
  /**
   * Shows m_rootNode when a defaults manager exists, or else an empty hidden root.
   */
  JTree m_editorTree;

  public CustomizeEditorsDialog(Frame parent,boolean modal)
  {
    super(parent,modal);
    buildComponents();
    buildMenu();
  }

  public CustomizeEditorsDialog(Dialog parent,boolean modal)
  {
    super(parent,modal);
    buildComponents();
    buildMenu();
  }

  public CustomizeEditorsDialog(Frame parent,String title,boolean modal)
  {
    this(parent,modal);
    setTitle(title);
  }

  public CustomizeEditorsDialog(Dialog parent,String title,boolean modal)
  {
    this(parent,modal);
    setTitle(title);
  }

  /**
   * This field initializer runs before the constructor bodies, so it is ready when buildMenu uses
   * it.
   */
  ReflectMultiListener m_rml = new ReflectMultiListener();


  private void buildMenu()
  {
    JMenuBar menuBar = new JMenuBar();

    JMenu menu = new JMenu("File");
    menu.setMnemonic('f');
    menuBar.add(menu);

    JMenuItem menuItem = new JMenuItem("Close",'c');
    // The strings match the public methods closeDialog, expandAll, collapseAll, checkAll and
    // uncheckAll below, so renaming one of those methods means changing its string here.
    menuItem.addActionListener(m_rml.add(this,menuItem,"closeDialog"));
    menu.add(menuItem);

    menu = new JMenu("Edit");
    menu.setMnemonic('e');
    menuBar.add(menu);

    menuItem = new JMenuItem("Expand",'x');
    menuItem.addActionListener(m_rml.add(this,menuItem,"expandAll"));
    menu.add(menuItem);

    menuItem = new JMenuItem("Collapse",'c');
    menuItem.addActionListener(m_rml.add(this,menuItem,"collapseAll"));
    menu.add(menuItem);

    menuItem = new JMenuItem("Check All",'a');
    menuItem.addActionListener(m_rml.add(this,menuItem,"checkAll"));
    menu.add(menuItem);

    menuItem = new JMenuItem("Uncheck All",'u');
    menuItem.addActionListener(m_rml.add(this,menuItem,"uncheckAll"));
    menu.add(menuItem);

    setJMenuBar(menuBar);
  }

  WatershedDefaults stateManager = null;
  /**
   * These initializers run before buildComponents is called from the constructor, so the values it
   * assigns are not overwritten; m_rootNode stays null when there is no defaults manager, and the
   * save and check actions then return early.
   */
  DefaultEditorNode m_rootNode = null;
  private void buildComponents()
  {
    setTitle("Customize Editors");
    getContentPane().setLayout(new GridBagLayout());
    stateManager = WatershedDefaults.getDefaults();
    if(stateManager != null)
    {
      String modeName = modeName();
      m_rootNode = new DefaultEditorNode("Watershed Defaults",
                                         stateManager.getDefaults(modeName),
                                         true);
      m_editorTree = new JTree(m_rootNode);
    }
    else
    {
      m_editorTree = new JTree(new DefaultMutableTreeNode());
    }

    // Editable, with a checkbox renderer and editor, so a node's check state is toggled in place.
    m_editorTree.setEditable(true);
    CheckBoxRenderer renderer = new CheckBoxRenderer();
    CheckBoxEditor editor = new CheckBoxEditor();
    m_editorTree.setCellRenderer(renderer);
    m_editorTree.setCellEditor(editor);
    m_editorTree.setRootVisible(false);
    JScrollPane sp = new JScrollPane(m_editorTree);

    sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    getContentPane().add(sp,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.BOTH,
                                                RmaInsets.INSETS5505, 0, 0));

    // OK, Apply and Cancel buttons
    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL);
    getContentPane().add(cmdPanel,
                         new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.SOUTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                RmaInsets.INSETS5555, 0, 0));

    cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
    {
      public void buttonCmdActionPerformed(ActionEvent event)
      {
        switch(event.getID())
        {
          case ButtonCmdPanel.APPLY:
            ApplyActionPerformed();
            break;
          case ButtonCmdPanel.CANCEL:
            CancelActionPerformed();
            break;
          case ButtonCmdPanel.OK:
            OKActionPerformed();
            break;
        }
      }
    });
    // The tree opens fully expanded.
    expandAll();
  }

  /**
   * Closing from the menu behaves like Cancel and discards unsaved changes.
   */
  public void closeDialog()
  {
    CancelActionPerformed();
  }

  /** the current mode's class, or the nearest superclass the defaults are kept under (a mode's subclass shares them) */
  private String modeName()
  {
    Class mode = ClientApp.app().frame().getCurrentMode().getClass();
    Class c = mode;
    // Stops at the first class that has stored defaults; e.g. for a mode class B extending A,
    // where defaults exist only under A, the result is A's name. If no class has defaults, the
    // walk reaches the top of the hierarchy, and the fallback returns the mode's own class name.
    while (c.getSuperclass() != null && stateManager.getDefaults(c.getName()) == null)
      c = c.getSuperclass();
    return (c.getSuperclass() != null ? c : mode).getName();
  }

  private void savePanel()
  {
    if(m_rootNode == null)
      return;
    // Collects the tree's state into a fresh table, stores it under the same mode key used when
    // loading, then calls saveManager.
    Hashtable table = new Hashtable();
    m_rootNode.save(table);
    String modeName = modeName();
    stateManager.setDefaults(modeName, table);
    stateManager.saveManager();
    setModified(false);
  }

  private void OKActionPerformed()
  {
    savePanel();
    setVisible(false);
    // Disposed after hiding, so OK and Cancel both end the dialog.
    dispose();
  }

  private void ApplyActionPerformed()
  {
    savePanel();
  }

  private void CancelActionPerformed()
  {
    setVisible(false);
    dispose();
  }

  public void collapseAll()
  {
    // Goes from the bottom up, so collapsing a row removes only rows below it, which have already
    // been handled, and the indices still to visit stay valid.
    for(int row = m_editorTree.getRowCount() - 1; row >= 0; row--)
    {
      m_editorTree.collapseRow(row);
    }
  }

  public void expandAll()
  {
    // getRowCount() is re-read on each pass, so rows revealed by expanding are reached later in
    // the same loop and the whole tree ends up expanded.
    for(int row = 0; row < m_editorTree.getRowCount(); row++)
    {
      m_editorTree.expandRow(row);
    }
  }

  public void checkAll()
  {
    if(m_rootNode == null)
      return;
    // Applies the check state from the root down; repaint redraws the checkboxes to show it.
    m_rootNode.setSelected(true);
    m_editorTree.repaint();
  }

  public void uncheckAll()
  {
    if(m_rootNode == null)
      return;
    m_rootNode.setSelected(false);
    m_editorTree.repaint();
  }

  public static void main(String[] args)
  {
    // Opens the dialog with no owner for a standalone run.
    CustomizeEditorsDialog ed = new CustomizeEditorsDialog( (Frame)null, true);
    ed.setLocation(300,300);
    ed.pack();
    ed.setVisible(true);
  }

}
