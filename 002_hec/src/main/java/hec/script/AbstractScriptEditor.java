/*
 * A script editor dialog whose tree lists folders from the subclass (fillFolderNodes) and, under
 * each, the script identifiers the ScriptManager gives for that folder's name. Selecting a script
 * node releases the previous file lock, loads the identifier and text into the form and tries to
 * lock the script's file; the form is editable only when that lock is held. Saving builds a new
 * identifier from the form, stores it through the manager, rebuilds the script nodes, tells the
 * listeners and reselects the saved node, which locks it again. _currentId, _locked and
 * _buttonColor are shared by these steps.
 */
package hec.script;

import hec.dssgui.ScriptTreeModel;
import hec.event.ScriptEvent;
import hec.event.ScriptEventListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

/**
 * The script editor of a program: a tree of the program's script folders and their scripts
 * beside a form (label, name, group, description, text) to write, save, delete and run them.
 * A program's editor says where its scripts live and how its settings are kept.
 */
public abstract class AbstractScriptEditor extends JDialog
{
  protected JTree tree;
  protected JTextField _labelDisplayText = new JTextField(20);
  protected JTextField _scriptNameText = new JTextField(20);
  protected JComboBox _groupCombo = new JComboBox();
  protected JLabel _groupLabel = new JLabel("Group:");
  protected JTextArea _descriptionText = new JTextArea(3, 50);
  protected JTextArea _scriptText = new JTextArea(20, 50);
  protected JCheckBox _displayScript = new JCheckBox("Display Script");
  protected JCheckBox _displayScriptInMenu = new JCheckBox("Display Script in Menu");
  protected JButton _bgColorBtn = new JButton("Button Color...");
  protected JMenuItem _newGroupMenu = new JMenuItem("New Group...");
  protected JMenuItem _deleteGroupMenu = new JMenuItem("Delete Group");
  protected ScriptIdentifier _currentId;
  /** Whether this editor got the lock on the current script's file. */
  protected boolean _locked;
  protected String _buttonColor;
  protected List<ScriptEventListener> _listeners = new ArrayList<ScriptEventListener>();

  public AbstractScriptEditor(Frame parent, boolean modal)
  {
    // Folders must exist before fillScriptNodes, which only fills folder nodes. Both are
    // abstract-backed calls made inside this constructor, so a subclass's own instance fields are
    // not yet initialized when they run.
    super(parent, modal);
    tree = new JTree(new ScriptTreeModel(new FolderNode("Scripts")));
    fillFolderNodes();
    fillScriptNodes();
    // The new lead path is null when the selection is cleared; nodeSelected then only releases the
    // current lock.
    tree.addTreeSelectionListener(e -> nodeSelected(e.getNewLeadSelectionPath()));
    buildForm();
    // The form stays disabled until a locked script is selected or newScript is called.
    setEditPanelEnabled(false);
    setSize(820, 600);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Closing by the window frame does what the Close menu item does, so the file lock is
        // released either way.
        saveSizeAndLocation();
        unlockCurrent();
      }
    });
  }

  // ---------------------------------------------------------------- what a program gives

  /** Adds the program's script folders under the "Scripts" node. */
  protected abstract void fillFolderNodes();

  /** @return the file a script of this name is kept in */
  protected abstract String getFileName(String name);

  protected abstract ScriptManager getScriptManager();

  /** Reads a script from a file into the form. */
  public abstract void importScript();

  /** @return whether the script file was locked (or unlocked) */
  protected abstract boolean lockScriptFile(boolean lock, String path);

  /** Told of each node selected in the tree. */
  protected abstract void selectScript(TreePath path);

  /** @return the script id a tree path stands for */
  protected abstract String getScriptId(TreePath path);

  /**
   * Gets the decimal string of the colour's 24-bit RGB with alpha dropped, e.g. pure red gives
   * "16711680".
   */
  protected abstract void saveForegroundColor(String color);

  protected abstract void saveBackgroundColor(String color);

  /**
   * Gets the text the user typed, in the "family-STYLE-size" form Font.decode reads.
   */
  protected abstract void saveFont(String font);

  protected abstract void saveSizeAndLocation();

  /**
   * Called only with a positive size.
   */
  protected abstract void saveTabSize(int tabSize);

  // ---------------------------------------------------------------- tree

  protected ScriptTreeModel model()
  {
    // The cast relies on the model being the ScriptTreeModel set in the constructor.
    return (ScriptTreeModel) tree.getModel();
  }

  /** Lists each folder's scripts (by the folder's name, the script manager's module) under it. */
  protected void fillScriptNodes()
  {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model().getRoot();
    for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      // Skips the root, non-folder nodes and folders that already have children, so folders
      // holding subfolders get no scripts and a filled folder is not filled twice; scriptsChanged
      // empties leaf folders first for that reason.
      if (node == root || !(node instanceof FolderNode) || node.getChildCount() > 0)
        continue;
      // The folder's user object, as a string, names the module whose scripts are listed; a null
      // result adds nothing.
      Vector ids = getScriptManager().getScriptIdsForMode(node.getUserObject().toString());
      for (int i = 0; ids != null && i < ids.size(); i++)
        node.add(new DefaultMutableTreeNode(ids.get(i), false));
    }
    // Reload tells the tree its whole structure changed, since nodes were added without model
    // events.
    model().reload();
  }

  public void expandTree(boolean expand)
  {
    // The row count grows as rows are expanded, so expanding also reaches rows it has just
    // revealed; collapsing skips row 0, the root, so the top-level folders stay visible.
    for (int row = 0; row < tree.getRowCount(); row++) {
      if (expand)
        tree.expandRow(row);
      else if (row > 0)
        tree.collapseRow(row);
    }
  }

  /** Selects the folder named module (the first folder when there is none). */
  public void setSelectedNode(String module, String group)
  {
    DefaultMutableTreeNode node = model().findNode(module);
    // With no folder for module, the first top-level folder is chosen, or the root itself when
    // there are none.
    if (node == null) {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) model().getRoot();
      node = root.getChildCount() > 0 ? (DefaultMutableTreeNode) root.getChildAt(0) : root;
    }
    tree.setSelectionPath(new TreePath(node.getPath()));
    // The group is set after the selection because selecting runs nodeSelected, whose clearForm
    // resets the combo to its first entry.
    if (group != null)
      _groupCombo.setSelectedItem(group);
  }

  /** Selects the script's node, which fills the form with it. */
  public void setSelectedNode(ScriptIdentifier sid)
  {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model().getRoot();
    for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      // equals matches identifiers by file name, so an identifier built by saveScript finds the
      // tree's node for that file; when none matches the selection is left as it was.
      if (sid.equals(node.getUserObject())) {
        tree.setSelectionPath(new TreePath(node.getPath()));
        return;
      }
    }
  }

  /** @return the tree path ("Scripts/HecDssVue") of the folder selected or holding the script selected */
  public String getModulePath()
  {
    TreePath path = tree.getSelectionPath();
    if (path == null)
      return "Scripts";
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
    // A selected script stands for its folder, so a script under "Scripts/HecDssVue" also gives
    // "Scripts/HecDssVue".
    if (!(node instanceof FolderNode) && node.getParent() != null)
      node = (DefaultMutableTreeNode) node.getParent();
    StringBuffer b = new StringBuffer();
    Object[] nodes = node.getUserObjectPath();
    for (int i = 0; i < nodes.length; i++)
      b.append(i > 0 ? "/" : "").append(nodes[i]);
    return b.toString();
  }

  protected void nodeSelected(TreePath path)
  {
    // The previous script's lock is released first, even when the selection was cleared.
    unlockCurrent();
    if (path == null)
      return;
    // The subclass is told of every selection, folders included.
    selectScript(path);
    msgOut("se:nodeSelected " + getScriptId(path));
    Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    if (!(o instanceof ScriptIdentifier)) {
      clearForm();
      return;
    }
    ScriptIdentifier sid = (ScriptIdentifier) o;
    Script script = getScriptManager().getScript(sid);
    // clearForm runs before _currentId is set, so it does not clear the new script's fields
    // afterwards.
    clearForm();
    _currentId = sid;
    _labelDisplayText.setText(sid.getUserDisplayedName());
    _scriptNameText.setText(sid.getName());
    _descriptionText.setText(sid.getDescription());
    _groupCombo.setSelectedItem(sid.getGroupName());
    _displayScript.setSelected(sid.isDisplayedToUser());
    _displayScriptInMenu.setSelected(sid.isDisplayedInMenu());
    _buttonColor = sid.getBackgroundColorStr();
    _scriptText.setText(script == null ? "" : script.getScript());
    // Puts the caret at the start so the view opens at the top of the text.
    _scriptText.setCaretPosition(0);
    // Without the lock the script is shown read-only, and lockHeld later refuses to delete it.
    _locked = lockScriptFile(true, sid.getFileName());
    setEditPanelEnabled(_locked);
  }

  protected void unlockCurrent()
  {
    // Only a lock this editor got is released.
    if (_currentId != null && _locked)
      lockScriptFile(false, _currentId.getFileName());
  }

  // ---------------------------------------------------------------- form

  public void fillGroupCombo()
  {
    // A sorted set drops duplicate group names; "" always sorts first, so index 0 stands for no
    // group, which clearForm and Delete Group rely on.
    TreeSet<String> groups = new TreeSet<String>();
    groups.add("");
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model().getRoot();
    for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
      Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
      if (o instanceof ScriptIdentifier && ((ScriptIdentifier) o).getGroupName() != null)
        groups.add(((ScriptIdentifier) o).getGroupName());
    }
    Object selected = _groupCombo.getSelectedItem();
    _groupCombo.removeAllItems();
    for (String g : groups)
      _groupCombo.addItem(g);
    _groupCombo.setSelectedItem(selected == null ? "" : selected);
  }

  public void clearForm()
  {
    // The lock is released before _currentId is forgotten; unlockCurrent needs the id to find the
    // file.
    unlockCurrent();
    _currentId = null;
    _buttonColor = null;
    _labelDisplayText.setText("");
    _scriptNameText.setText("");
    _descriptionText.setText("");
    _scriptText.setText("");
    // The same display defaults a new ScriptIdentifierData has.
    _displayScript.setSelected(true);
    _displayScriptInMenu.setSelected(false);
    // setSelectedIndex(0) on an empty combo would throw, hence the guard.
    if (_groupCombo.getItemCount() > 0)
      _groupCombo.setSelectedIndex(0);
  }

  /** Clears the form for a new script. */
  public void newScript()
  {
    // _currentId becomes null, so lockHeld lets the new script through.
    clearForm();
    setEditPanelEnabled(true);
    _labelDisplayText.requestFocus();
  }

  protected void setEditPanelEnabled(boolean enabled)
  {
    _labelDisplayText.setEnabled(enabled);
    _scriptNameText.setEnabled(enabled);
    _groupCombo.setEnabled(enabled);
    _descriptionText.setEnabled(enabled);
    _scriptText.setEnabled(enabled);
    _displayScript.setEnabled(enabled);
    _displayScriptInMenu.setEnabled(enabled);
  }

  /** Saves the form's script (its name from the label when none is given). @return whether it was saved */
  protected boolean saveScript()
  {
    String label = _labelDisplayText.getText().trim();
    String name = _scriptNameText.getText().trim();
    // With only a label, e.g. "Daily Flow", the name and file come from "Daily Flow"; with only a
    // name, it is also used as the label.
    if (name.length() == 0)
      name = label;
    if (name.length() == 0) {
      JOptionPane.showMessageDialog(this, "Give the script a name.", getTitle(), JOptionPane.WARNING_MESSAGE);
      return false;
    }
    ScriptIdentifier sid = new ScriptIdentifier();
    sid.setUserDisplayedName(label.length() > 0 ? label : name);
    sid.setFileName(getFileName(name));
    // The script goes into the selected folder, or the folder of the selected script.
    sid.setModulePath(getModulePath());
    sid.setDescription(_descriptionText.getText());
    Object group = _groupCombo.getSelectedItem();
    // setGroupName turns "" into null, meaning no group.
    sid.setGroupName(group == null ? "" : group.toString());
    sid.setDisplayedToUser(_displayScript.isSelected());
    sid.setDisplayedInMenu(_displayScriptInMenu.isSelected());
    sid.setBackgroundColorStr(_buttonColor);
    JPythonScript script = new JPythonScript();
    script.setScript(_scriptText.getText());
    if (!getScriptManager().saveScript(sid, script)) {
      JOptionPane.showMessageDialog(this, "Unable to save script " + name, getTitle(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    getScriptManager().scriptAdded(sid);
    scriptsChanged(sid);
    // Reselecting runs nodeSelected, which sets _currentId to the saved script and locks its file.
    setSelectedNode(sid);
    return true;
  }

  protected void deleteScript()
  {
    // Checks run in order: no current script does nothing, a lock held elsewhere warns, and only
    // then is the user asked.
    if (_currentId == null || !lockHeld() || JOptionPane.showConfirmDialog(this, "Delete script "
      + _currentId.getUserDisplayedName() + "?", getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      return;
    ScriptIdentifier sid = _currentId;
    // The file is unlocked before the manager deletes it.
    unlockCurrent();
    if (getScriptManager().deleteScript(sid)) {
      // _currentId is cleared first so clearForm does not try to unlock the deleted file again.
      _currentId = null;
      clearForm();
      scriptsChanged(sid);
    }
  }

  /** @return whether the form's script is new or locked by this editor; else tells the user it is locked */
  private boolean lockHeld()
  {
    if (_currentId == null || _locked)
      return true;
    JOptionPane.showMessageDialog(this, "Script " + _currentId.getUserDisplayedName() + " is locked by another user.",
      getTitle(), JOptionPane.WARNING_MESSAGE);
    return false;
  }

  /** Lists the scripts again and tells the listeners. */
  protected void scriptsChanged(ScriptIdentifier sid)
  {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model().getRoot();
    for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      // Only folders without subfolders, judged by the first child, are emptied, so the folder
      // structure stays and fillScriptNodes refills them.
      if (node instanceof FolderNode && node != root && !(node.getChildCount() > 0
        && node.getChildAt(0) instanceof FolderNode))
        node.removeAllChildren();
    }
    fillScriptNodes();
    fillGroupCombo();
    expandTree(true);
    ScriptEvent event = new ScriptEvent(this, sid);
    // Listeners are called on a copy, so one that adds a listener during the event causes no
    // ConcurrentModificationException.
    for (ScriptEventListener l : new ArrayList<ScriptEventListener>(_listeners))
      l.scriptEventPerformed(event);
  }

  public void addScriptEventListener(ScriptEventListener listener)
  {
    _listeners.add(listener);
  }

  /**
   * Runs a script's text with Jython, arg1 and arg2 set to its label and name.
   * @return whether it ran without error
   */
  public boolean runScript(ScriptIdentifier id)
  {
    Script script = id == null ? null : getScriptManager().getScript(id);
    if (script == null || script.getScript() == null)
      return false;
    try {
      // A fresh interpreter each run, so variables from one run do not reach the next.
      PythonInterpreter interp = new PythonInterpreter();
      interp.set("arg1", id.getUserDisplayedName());
      interp.set("arg2", id.getName());
      interp.exec(script.getScript());
      return true;
    }
    catch (PyException e) {
      JOptionPane.showMessageDialog(this, e.toString(), id.getUserDisplayedName(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /** Prints a trace line when the "script.debug" property is set. */
  protected void msgOut(String message)
  {
    // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
    if (Boolean.getBoolean("script.debug"))
      System.out.println(message);
  }

  // ---------------------------------------------------------------- window

  protected void buildForm()
  {
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu("File");
    addItem(file, "New", () -> newScript());
    addItem(file, "Import...", () -> importScript());
    addItem(file, "Save", () -> saveScript());
    addItem(file, "Delete", () -> deleteScript());
    file.addSeparator();
    addItem(file, "Close", () -> {
      saveSizeAndLocation();
      unlockCurrent();
      dispose();
    });
    JMenu edit = new JMenu("Edit");
    edit.add(_newGroupMenu);
    edit.add(_deleteGroupMenu);
    _newGroupMenu.addActionListener(e -> {
      String g = JOptionPane.showInputDialog(this, "Group name:");
      if (g != null && g.trim().length() > 0) {
        _groupCombo.addItem(g.trim());
        _groupCombo.setSelectedItem(g.trim());
      }
    });
    _deleteGroupMenu.addActionListener(e -> {
      if (_groupCombo.getSelectedIndex() > 0)
        _groupCombo.removeItemAt(_groupCombo.getSelectedIndex());
    });
    JMenu options = new JMenu("Options");
    addItem(options, "Text Color...", () -> chooseColor(true));
    addItem(options, "Background Color...", () -> chooseColor(false));
    addItem(options, "Font...", () -> chooseFont());
    addItem(options, "Tab Size...", () -> chooseTabSize());
    bar.add(file);
    bar.add(edit);
    bar.add(options);
    setJMenuBar(bar);

    _bgColorBtn.addActionListener(e -> {
      // _buttonColor is read as the decimal RGB string this listener writes.
      Color c = JColorChooser.showDialog(this, "Button Color", _buttonColor == null ? null
        : new Color(Integer.parseInt(_buttonColor)));
      if (c != null)
        _buttonColor = Integer.toString(c.getRGB() & 0xFFFFFF);
    });
    // Group controls, the button colour and the menu flag are hidden here; the fields are
    // protected, so a subclass can show them.
    _groupLabel.setVisible(false);
    _groupCombo.setVisible(false);
    _newGroupMenu.setVisible(false);
    _deleteGroupMenu.setVisible(false);
    _bgColorBtn.setVisible(false);
    _displayScriptInMenu.setVisible(false);

    JPanel form = new JPanel(new GridBagLayout());
    int y = 0;
    row(form, y++, new JLabel("Label:"), _labelDisplayText);
    row(form, y++, new JLabel("Name:"), _scriptNameText);
    row(form, y++, _groupLabel, _groupCombo);
    row(form, y++, new JLabel("Description:"), new JScrollPane(_descriptionText));
    JPanel checks = new JPanel();
    checks.add(_displayScript);
    checks.add(_displayScriptInMenu);
    checks.add(_bgColorBtn);
    row(form, y++, new JLabel(""), checks);
    // The script area spans both columns and gets all extra height through weighty 1.
    GridBagConstraints gbc = new GridBagConstraints(0, y, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
      GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0);
    form.add(new JScrollPane(_scriptText), gbc);
    JPanel buttons = new JPanel();
    addButton(buttons, "Save", () -> saveScript());
    addButton(buttons, "Test", () -> {
      // runScript uses _currentId, which the reselect inside saveScript has just set to the saved
      // script.
      if (saveScript())
        runScript(_currentId);
    });
    addButton(buttons, "Delete", () -> deleteScript());
    JPanel right = new JPanel(new BorderLayout());
    right.add(form, BorderLayout.CENTER);
    right.add(buttons, BorderLayout.SOUTH);
    getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), right),
      BorderLayout.CENTER);
  }

  private void row(JPanel panel, int y, JLabel label, java.awt.Component field)
  {
    // Labels keep their size; fields get weightx 1 and stretch across the second column.
    panel.add(label, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    panel.add(field, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 4), 0, 0));
  }

  private void addItem(JMenu menu, String name, Runnable action)
  {
    JMenuItem mi = new JMenuItem(name);
    mi.addActionListener(e -> action.run());
    menu.add(mi);
  }

  private void addButton(JPanel panel, String name, Runnable action)
  {
    JButton b = new JButton(name);
    b.addActionListener(e -> action.run());
    panel.add(b);
  }

  protected void chooseColor(boolean foreground)
  {
    Color c = JColorChooser.showDialog(this, foreground ? "Text Color" : "Background Color",
      foreground ? _scriptText.getForeground() : _scriptText.getBackground());
    if (c == null)
      return;
    String rgb = Integer.toString(c.getRGB() & 0xFFFFFF);
    if (foreground) {
      _scriptText.setForeground(c);
      _descriptionText.setForeground(c);
      saveForegroundColor(rgb);
    }
    else {
      _scriptText.setBackground(c);
      _descriptionText.setBackground(c);
      saveBackgroundColor(rgb);
    }
  }

  protected void chooseFont()
  {
    Font f = _scriptText.getFont();
    // Shows the current font as, e.g., "Monospaced-PLAIN-12", the form Font.decode reads back.
    String style = f.isBold() ? (f.isItalic() ? "BOLDITALIC" : "BOLD") : f.isItalic() ? "ITALIC" : "PLAIN";
    String s = JOptionPane.showInputDialog(this, "Font (name-style-size):", f.getFamily() + "-" + style + "-" + f.getSize());
    if (s == null || s.trim().length() == 0)
      return;
    // The trimmed text, not the decoded font, is what saveFont keeps.
    Font font = Font.decode(s.trim());
    _scriptText.setFont(font);
    _descriptionText.setFont(font);
    saveFont(s.trim());
  }

  protected void chooseTabSize()
  {
    String s = JOptionPane.showInputDialog(this, "Tab size:", Integer.toString(_scriptText.getTabSize()));
    try {
      // Cancelling gives null, so trim throws; that and a non-number are both caught below, and a
      // size of zero or less is ignored.
      int size = Integer.parseInt(s.trim());
      if (size > 0) {
        _scriptText.setTabSize(size);
        saveTabSize(size);
      }
    }
    catch (RuntimeException e) {
      // not a number: the tab size stays
    }
  }
}
