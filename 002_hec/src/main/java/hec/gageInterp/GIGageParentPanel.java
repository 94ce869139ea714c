package hec.gageInterp;

import hec.gui.NameDialog;
import hec.lang.NamedType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;

public class GIGageParentPanel extends GageInterpPanel {

  private GIGagesPanel _gagesPanel;
  private GITSPanel _tsPanel;
  private JTabbedPane _tabbedPane;
  private AbstractGIFrame _parent;
  private JButton _addButton;
  private JButton _removeButton;
  private GIGrid _grid;

  /**
   * Creates a new GIGageParentPanel with the given @NBparent
   */
  public GIGageParentPanel(AbstractGIFrame parent) {
    super(new GridBagLayout());
    // Must be set before buildControls, which passes _parent to both child panels.
    _parent = parent;

    buildControls();
    // Listeners are attached after buildControls, because the tabbed pane and buttons must exist
    // first.
    addListeners();
  }

  private void buildControls() {
    _tabbedPane = new JTabbedPane();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_tabbedPane, gbc);

    _gagesPanel = new GIGagesPanel(_parent, this);
    _tsPanel = new GITSPanel(_parent, this);

    _tabbedPane.addTab(_gagesPanel.getTabname(), _gagesPanel);
    _tabbedPane.addTab(_tsPanel.getTabname(), _tsPanel);

    JPanel btnPanel = new JPanel(new GridBagLayout());
    // The same constraints object is reused, so every field that differs is reassigned for each
    // component.
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(btnPanel, gbc);

    _addButton = new JButton("Add Gage");
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    btnPanel.add(_addButton, gbc);

    _removeButton = new JButton("Remove Gage");
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    btnPanel.add(_removeButton, gbc);
  }

  /**
   * Adds the following for listeners: Change listener for the tabbed pane. If
   * changed the tab changed action method is called. The add button listener
   * calls the add gage action method. The remove button listener calls the
   * remove gage action method.
   */
  public void addListeners() {
    _tabbedPane.addChangeListener(new ChangeListener() {

      /* called by event dispatch thread */
      @Override
      public void stateChanged(ChangeEvent e) {
        tabChangedAction();
      }
    });

    _removeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        removeGageAction();
      }
    });

    _addButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        addGageAction();
      }
    });
  }

  /**
   * Returns a list of all the current gages for the TS panel.
   */
  protected List getGageList() {
    return _tsPanel.getGageList();
  }

  /**
   * Piece together information about the new gage and add that information to
   * the gage panel and the TS panel
   */
  protected void addGageAction() {

    NameDialog dialog = new NameDialog(_parent, "New Gage", true);
    // The TS panel's gage list is passed as the existing names for the new gage.
    dialog.setExistingNames(getGageList());
    dialog.setVisible(true);

    if (dialog.isCanceled()) {
      return;
    }

    // Registers the gage with _grid immediately, so fillPanel must have run first; a null grid
    // throws here.
    GIGage newGage = new GIGage(_grid);
    newGage.setName(dialog.getName());
    newGage.setDescription(dialog.getDescription());

    // Added to both panels so the two tabs list the same gages.
    _tsPanel.addGage(newGage);
    _gagesPanel.addGage(newGage);
  }

  /**
   * When gages are selected, list them in a confirmation dialog asking whether
   * the user is sure they want to remove them. If so call _tsPanel and
   * _gagesPanel to handle removing the selected gages.
   */
  protected void removeGageAction() {

    Component c = _tabbedPane.getSelectedComponent();
    List gages;
    // Only the visible tab's selection is removed, but it is removed from both panels.
    if (c == _gagesPanel) {
      gages = _gagesPanel.getSelectedGages();
    } else {
      gages = _tsPanel.getSelectedGages();
    }

    if (gages.size() == 0) {
      JOptionPane.showMessageDialog(this, "Please select one or more Gages to remove");
      return;
    }

    String msg = "<html>" + "Are you sure you want to remove the following "
        + gages.size() + " gages?<br>";
    for (int i = 0; i < gages.size(); i++) {
      msg = msg.concat(gages.get(i).toString()).concat("<br>");
    }
    msg = msg.concat("</html>");
    int opt = JOptionPane.showConfirmDialog(this, msg, "Confirm Gage Removal", JOptionPane.YES_NO_OPTION);
    // YES_OPTION and OK_OPTION share one value, so "Yes" proceeds; "No" or closing the dialog
    // aborts.
    if (opt != JOptionPane.OK_OPTION) {
      return;
    }

    _gagesPanel.removeGages(gages);
    _tsPanel.removeGages(gages);
    // Only removal marks the panel modified here; adding a gage does not.
    setModified(true);
  }

  /**
   * Determines the currently selected tab (the gages panel or the TS panel) and
   * sets the Gage removal button accordingly (enabled or disabled).
   *
   */
  public void tabChangedAction() {
    Component c = _tabbedPane.getSelectedComponent();
    boolean enabled;
    if (c == _gagesPanel) {
      // The button is enabled only while the visible tab has a gage selected.
      enabled = _gagesPanel.isGageSelected();
    } else {
      enabled = _tsPanel.isGageSelected();
    }
    _removeButton.setEnabled(enabled);
  }

  /**
   * Returns "Gages"
   */
  @Override
  public String getTabname() {
    return "Gages";
  }

  /**
   * Sets _grid to @NBdobj and then fills the Gages and TS panels with @NBdobj.
   */
  @Override
  public void fillPanel(NamedType dobj) {
    // Unlike the controls panel, a non-GIGrid argument throws a ClassCastException here instead of
    // being ignored.
    _grid = (GIGrid) dobj;
    _gagesPanel.fillPanel(dobj);
    _tsPanel.fillPanel(dobj);
  }

  /**
   * Saves _gagesPanel and _tsPanel; returns true only if both succeed.
   */
  @Override
  public boolean savePanel(NamedType dobj) {
    boolean rv = _gagesPanel.savePanel(dobj);
    // Non-short-circuit, so the TS panel is saved even when the gages panel fails.
    rv &= _tsPanel.savePanel(dobj);
    return rv;
  }

  /**
   * Sets the remove button enable to @NBb
   */
  public void setRemoveGageButtonEnabled(boolean b) {
    _removeButton.setEnabled(b);
  }

  /**
   * Returns _tsPanel
   */
  public GITSPanel getTSPanel() {
    return _tsPanel;
  }

  /**
   * Returns _gagesPanel
   */
  public GIGagesPanel getGagesPanel() {
    return _gagesPanel;
  }
}
