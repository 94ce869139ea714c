/*
 * Dialog for choosing a directory and a file pattern, with a preview list of the files that match.
 * Each constructor builds the controls once. The button panel's event ids route to okAction,
 * applyAction or cancelAction, and Browse opens a remote directory chooser that fills in the
 * directory field. After the dialog hides, callers read isCanceled and the directory and pattern
 * getters. setSelection splits a path into the two fields and refreshes the list at once.
 */
package hec.client;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.io.RmiFileDialog;
import hec.server.RemoteWrapper;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.text.PathnameDocument;
import rma.util.RMAIO;

/**
 * Dialog that is invoked to designate a wildcard file filter (directory and pattern).
 */
public class WildcardFileSelector extends RmaJDialog {
  /**
   * Guards buildControls so that a second call returns without adding duplicate controls.
   */
  private boolean _controlsBuilt = false;
  /**
   * Written only by okAction and cancelAction; it starts false, so the dialog reports not canceled
   * unless cancelAction was the last of the two to run.
   */
  private boolean _isCanceled = false;
  /**
   * The leading space lets a count be prefixed directly, so 3 gives "3 Matching Files". The same
   * text with no count is the label's first caption.
   */
  private static final String MATCHING_FILES = " Matching Files";
  /** TextField for directory. */
  RmaJTextField _directoryText;
  /**
   * Free text, unlike the directory field, which uses a PathnameDocument.
   */
  RmaJTextField _patternText;
  ButtonCmdPanel _buttonCmdPanel;
  /** JList for Matching File Patterns. */
  JList _matchList;
  /** Label with # of matching files */
  JLabel _matchingFilesLabel;
  /** The Apply button, relabeled Update. */
  JButton _updateButton;

  public WildcardFileSelector(Frame parent, boolean modal) {
    super(parent, modal);
    buildControls();
  }

  public WildcardFileSelector(Dialog parent, boolean modal) {
    super(parent, modal);
    buildControls();
  }

  /**
   * Called from construction, this method initializes all of the controls and adds the them to the frame.
   */
  private void buildControls() {
    if (_controlsBuilt) {
      return;
    }
    Insets insets = new Insets(5, 5, 0, 5);
    setTitle("Enter Wildcard Filter");
    setSize(450, 170);
    setLocation();

    getContentPane().setLayout(new GridBagLayout());

    // Add the controls

    // Directory Label.
    JLabel dirLabel = new JLabel("Directory:");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.insets = insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(dirLabel, gbc);

    // Directory Text.
    _directoryText = new RmaJTextField(new PathnameDocument(), "", 20);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    // Weight 7 beside weight 1 for the label and button columns gives the text fields most of any
    // extra width.
    gbc.weightx = 7;
    gbc.insets = insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(_directoryText, gbc);

    // Browse Button.
    JButton browseButton = new JButton("Browse...");
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.insets = insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(browseButton, gbc);

    // Pattern Label.
    JLabel patternLabel = new JLabel("Pattern:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.insets = insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(patternLabel, gbc);

    // Pattern Text.
    _patternText = new RmaJTextField("", 20);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 7;
    gbc.insets = insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(_patternText, gbc);

    // Match List.
    _matchList = new RmaJList(new RmaListModel(true));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 3;
    gbc.weightx = 1;
    // Rows 0 and 1 have no vertical weight, so extra height is shared 3:1 between the match list
    // and the button bar; 40 spare pixels give the list 30 and the bar 10.
    gbc.weighty = 3;
    gbc.insets = insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    
    JScrollPane sp = new JScrollPane(_matchList);
    _matchingFilesLabel = new JLabel(MATCHING_FILES);
    // As the column header, the count label stays in view while the list scrolls.
    sp.setColumnHeaderView(_matchingFilesLabel);
    getContentPane().add(sp, gbc);

    // ButtonBar.
    _buttonCmdPanel = new ButtonCmdPanel(14);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = insets;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(_buttonCmdPanel, gbc);

    // Finds the button captioned "Apply" by its text and renames it; the loop stops at the first
    // match, and _updateButton stays null if no button has that caption.
    Component[] c = _buttonCmdPanel.getComponents();
    for (int i = 0; i < c.length; i++) {
      if (c[i] instanceof JButton) {
        if (((JButton) c[i]).getText().equals("Apply")) {
          _updateButton = (JButton) c[i];
          _updateButton.setText("Update");
          break;
        }
      }
    }

    _controlsBuilt = true;
    _buttonCmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      public void buttonCmdActionPerformed(ActionEvent ae) {
        // Ids other than 8, 2 and 4 are ignored.
        int id = ae.getID();
        // 8 = OK, 2 = Apply (Update), 4 = Cancel
        if (id == 8) {
          okAction();
        } else if (id == 2) {
          applyAction();
        } else if (id == 4) {
          cancelAction();
        }
      }
    });

    browseButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        browse();
      }
    });

    registerEnterKey(true);
    registerEscapeKey(true);

  } // buildControls

  /**
   * @return true if user pressed Cancel button.
   */
  public boolean isCanceled() {
    return _isCanceled;
  }

  /**
   * Handle OK button. Set _isCanceled to false and hide dialog.
   */
  protected void okAction() {
    // Clearing the flag matters when the dialog is reused, so that an earlier Cancel does not
    // carry over.
    _isCanceled = false;
    setVisible(false);
  }

  /**
   * Handle Apply button push. List the files matching the directory and pattern.
   */
  protected void applyAction() {
    RemoteWrapper fmWrapper = ClientApp.app().getFileManager();
    RmiFileManager fm = (RmiFileManager) fmWrapper.getRemote();
    RmaListModel model = (RmaListModel) _matchList.getModel();
    // The list is emptied before the remote call, so stale entries never survive, even when the
    // call fails.
    model.removeAllElements();
    try {
      String[] listing = fm.list(_directoryText.getText(), _patternText.getText());
      // A null or empty listing empties the list and sets the caption to "0 Matching Files".
      if (listing == null || listing.length < 1) {
        _matchingFilesLabel.setText("0 Matching Files");
        return;
      }
      for (int i = 0; i < listing.length; i++) {
        model.addElement(listing[i]);
      }
      _matchingFilesLabel.setText(listing.length + MATCHING_FILES);
    } catch (RemoteException re) {
      // On a remote failure the list stays empty but the label keeps its previous caption.
      System.out.println("Error getting listing from RmiFileManager " + re);
    }
  }

  /**
   * Handle Cancel button. Set _isCanceled to true and hide Dialog.
   */
  protected void cancelAction() {
    _isCanceled = true;
    setVisible(false);
  }

  /**
   * Handle the Browse button, giving a dialog to select a directory.
   */
  protected void browse() {
    // The only filter offered is "*.*". The chooser opens at the workspace path and is switched to
    // directory selection.
    Vector v = new Vector<Object>(1);
    v.addElement("*.*");
    HecClientFrame frame = ClientApp.frame();
    RmiFileDialog fd = new RmiFileDialog(frame, true, ClientApp.Workspace().getWorkspacePath(), v);
    fd.setOpenDirectory();
    fd.setVisible(true);
    // Cancel leaves the directory field as it was.
    if (fd.isCanceled())
      return;
    Identifier id = fd.getIdentifier();
    _directoryText.setText(id.getPath());
  }

  public String getDirectory() {
    return _directoryText.getText();
  }

  public String getPattern() {
    return _patternText.getText();
  }

  public String getSelection() {
    return _directoryText.getText() + "/" + _patternText.getText();
  }

  public void setSelection(String selection) {
    // A null selection resets the form and makes no remote query.
    if (selection == null) {
      clearForm();
      return;
    }
    String dir = RMAIO.getDirectoryFromPath(selection);
    String filter = RMAIO.getFileFromPath(selection);
    _directoryText.setText(dir);
    _patternText.setText(filter);
    // Setting a selection lists the matching files at once, which calls the remote file manager.
    applyAction();
  }
}
