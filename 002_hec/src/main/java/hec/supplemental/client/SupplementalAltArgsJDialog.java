package hec.supplemental.client;

import hec.io.RmiFileChooserField;
import hec.supplemental.model.ProgramOrderItem;
import hec.supplemental.model.SupplementalProgramAlt;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;

/**
 * An editor that allows viewing and editing of values for a group of supplemental alternatives.
 */
public class SupplementalAltArgsJDialog extends RmaJDialog {

  /** The most recently viewed supplemental alternative. */
  private SupplementalProgramAlt _alt;

  /** True if the dialog has been canceled. */
  private boolean _canceled = false;

  /** The name of the currently viewed supplemental alternative. */
  private RmaJTextField nameTxt;

  /** The name of the common program used by all the supplemental alternatives. */
  private RmaJTextField programTxt;

  /** The file object specifying the program to run */
  private RmiFileChooserField programToRunFld;

  /** Table displaying all the supplemental alternatives. */
  private RmaJTable altTable;

  /** The description of the currently viewed supplemental alternative. */
  private RmaJDescriptionField descriptionTxt;

  /** Text area to view and edit the user args of the current supplemental alternative. */
  private RmaJTextArea argsTxt;

  /** a command panel with ok and cancel buttons */
  private ButtonCmdPanel cmdPanel;

  /**
   * Holds the script behind the Program to Run field. While null, that field is never saved.
   */
  private ProgramOrderItem _poi;

  /**
   * Set only when the user confirms a script change in saveForm. It is never reset, so it reports
   * any such change during this dialog's life.
   */
  private boolean _programOrderItemChanged;

  /**
   * Creates new form SupplementalAltArgsJDialog
   * 
   * @param parent the parent frame
   * @param modal the modal state of the dialog
   */
  public SupplementalAltArgsJDialog(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    buildControls();
  }

  /**
   * Creates new form SupplementalAltArgsJDialog
   * 
   * @param parent the parent dialog
   * @param modal the modal state of the dialog
   */
  public SupplementalAltArgsJDialog(java.awt.Dialog parent, boolean modal) {
    super(parent, modal);
    buildControls();
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void buildControls()
  {
    setTitle("Supplemental Alt Argument Editor");

    getContentPane().setLayout(new GridBagLayout());

    GridBagConstraints gridBagConstraints;

    JLabel label = new JLabel("Program: ", SwingConstants.RIGHT);
    // This constraints object is reused for every add, so each field it carries (weighty included)
    // persists unless it is set again for the next component.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = 1;
    // These override the RELATIVE values just above, pinning the first label at the top-left cell.
    // Later components are placed relative to it in add order.
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(label, gridBagConstraints);

    programTxt = new RmaJTextField();
    programTxt.setEditable(false);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(programTxt, gridBagConstraints);

    label = new JLabel("Program to Run:");
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gridBagConstraints);

    programToRunFld = new RmiFileChooserField() {
      // clearing the program to run is not supported
      @Override
      public void clearPerformed() {
      }

    };
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.INSETS5505;
    getContentPane().add(programToRunFld, gridBagConstraints);

    JSeparator sep = new JSeparator();
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(sep, gridBagConstraints);

    // for selecting the different alts
    altTable = new RmaJTable(this, new String[] { "Name", "Description" }) {

      /**
       * {@inheritDoc}
       * 
       * <p>
       * Override the conventional method to force the table to be set at preferred (smaller) size.
       * 
       * @see javax.swing.JTable#getPreferredScrollableViewportSize()
       */
      @Override
      public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();
        // Fixes the visible table height at 100 regardless of row count, keeping the width
        // computed by the superclass.
        d.height = 100;
        return d;
      }

    };
    // Edits are made in the fields below, not in the table cells.
    altTable.setEditable(false);
    altTable.setCellSelectionEnabled(false);
    altTable.setColumnSelectionAllowed(false);
    altTable.setRowSelectionAllowed(true);
    altTable.setPopupMenuEnabled(false);
    altTable.setRowHeight(20);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(altTable.getScrollPane(), gridBagConstraints);

    label = new JLabel("Name: ", SwingConstants.RIGHT);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(label, gridBagConstraints);

    nameTxt = new RmaJTextField();
    nameTxt.setEditable(false);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(nameTxt, gridBagConstraints);

    label = new JLabel("Description: ", SwingConstants.RIGHT);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(label, gridBagConstraints);

    descriptionTxt = new RmaJDescriptionField();
    descriptionTxt.setEditable(false);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(descriptionTxt, gridBagConstraints);

    label = new JLabel("Arguments: ", SwingConstants.RIGHT);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    // REMAINDER gives the label a row of its own, so the text area starts on the row below it.
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(label, gridBagConstraints);

    // for editing the program arguments and other info
    argsTxt = new RmaJTextArea(10, 40) {

      /**
       * {@inheritDoc}
       * 
       * <p>
       * Override the conventional method to force the text area to be set at a fixed preferred
       * height.
       * 
       * @see javax.swing.JTextArea#getPreferredScrollableViewportSize()
       */
      @Override
      public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();
        d.height = 100;
        return d;
      }

    };
    argsTxt.setEditable(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0;
    // Extra vertical space is shared 2:1 between the arguments area and the button row, whose
    // weighty is 1.0.
    gridBagConstraints.weighty = 2.0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(new JScrollPane(argsTxt), gridBagConstraints);

    // 12 = ok and cancel buttons
    cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.CANCEL);
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    // SOUTHWEST keeps the buttons at the bottom of their cell as that row grows.
    gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = RmaInsets.insets(5, 5, 5, 5);
    getContentPane().add(cmdPanel, gridBagConstraints);

    cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {

      @Override
      public void buttonCmdActionPerformed(ActionEvent e) {
        switch (e.getID()) {
          case ButtonCmdPanel.OK:
            // The dialog hides only when the save succeeds, so cancelling the program-change
            // confirm keeps the dialog open for further edits.
            if (saveForm()) {
              _canceled = false;
              setVisible(false);
            }
            break;
          case ButtonCmdPanel.CANCEL:
            _canceled = true;
            setVisible(false);
            break;
          default:
            break;
        }
      }
    });

    // since we are using a table to list the alts, we need
    // to edit some of the controls depending on user selection

    altTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      boolean _ignoreSelections = false;

      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Intermediate events are skipped so the save prompt appears once per completed selection
        // change.
        if (e.getValueIsAdjusting()) {
          return;
        }

        int row = altTable.getSelectedRow();
        if (row > -1) {
          // The prompt concerns the previously shown alternative, because _alt still points to it
          // until fillForm(row) below replaces it. Saving must happen before fillForm, which
          // overwrites the fields. Answering No discards the edits, and the false return of
          // saveForm is ignored, so the new row is still shown.
          if (_alt != null && isModified()) {
            int opt = JOptionPane.showConfirmDialog(SupplementalAltArgsJDialog.this,
                _alt.getName() + " has changed. Save Changes?", "Save Changes",
                JOptionPane.YES_NO_OPTION);
            // if user doesn't want to save changes, let's just let it happen
            if (opt == JOptionPane.YES_OPTION) {
              saveForm();
            }
          }
          fillForm(row);
        }
      }
    });

    // Packs first so the dialog has its final size before it is positioned.
    pack();
    setLocation();
  }

  /**
   * Sets the supplemental program alt that will be edited.
   * 
   * @param alt the supplemental program alt being edited
   */
  public void setSupplementalAlt(SupplementalProgramAlt alt) {
    // no table when only one alt
    altTable.getScrollPane().setVisible(false);
    // Packs again so the dialog shrinks after the table is hidden.
    pack();
    _alt = alt;
    fillForm();
  }

  /**
   * sets the program order item which is basically a higher level than the alt and includes a
   * script field to allow changing the program.
   * 
   * @param poi the program order item, or null to disable the program to run field
   */
  public void setProgramOrderItem(ProgramOrderItem poi) {
    // A null argument only disables the field and returns early, leaving any earlier _poi in
    // place, so saveForm still compares the field against it.
    if (poi == null) {
      programToRunFld.setEnabled(false);
      return;
    }
    _poi = poi;

    if (_poi == null) {
      programToRunFld.setEnabled(false);
    } else {
      String script = _poi.getScript();
      // A null script leaves the field's current text in place.
      if (script != null) {
        programToRunFld.setText(script);
      }
    }
  }

  /**
   * Sets the vector of alts for the dialog
   * 
   * @param program the program
   * @param altList a list of SupplementalProgramAlts to be edited in the dialog
   */
  public void setAlternativeList(String program, Vector altList) {
    // _alt is not reset here, so a later save still targets the last viewed alternative until a
    // row is selected.
    clearForm();
    altTable.deleteCells(); // removes all rows

    if (program != null) {
      programTxt.setText(program);
    }

    // alt list/table always visible when this method called
    altTable.getScrollPane().setVisible(true);
    pack();


    if (altList == null) {
      return;
    }

    // Entries that are not SupplementalProgramAlt are skipped without notice. Column 0 keeps the
    // alternative object so it can be cast back on selection.
    for (int i = 0; i < altList.size(); i++) {
      Object obj = altList.get(i);
      if (obj instanceof SupplementalProgramAlt) {
        SupplementalProgramAlt alt = (SupplementalProgramAlt) obj;
        Vector row = new Vector(2);
        row.add(alt);
        row.add(alt.getDescription());
        altTable.appendRow(row);
      }

    }

  }

  private void fillForm(int row) {
    nameTxt.setText("");
    descriptionTxt.setText("");
    argsTxt.setText("");

    // The cast relies on column 0 holding the alternative object itself, as appended in
    // setAlternativeList.
    SupplementalProgramAlt alt = (SupplementalProgramAlt) altTable.getCell(row, 0);

    // no alt selected
    if (alt == null) {
      descriptionTxt.setEditable(false);
      argsTxt.setEditable(false);
      return;
    }

    _alt = alt;
    descriptionTxt.setEditable(true);
    argsTxt.setEditable(true);
    nameTxt.setText(alt.getName());
    descriptionTxt.setText(alt.getDescription());
    argsTxt.setText(alt.getUserSpecifiedProgramArgs());
    nameTxt.setEditable(false);
    // Resets the modified flag so the values just loaded are not taken as user edits when another
    // row is selected.
    setModified(false);
  }

  /** method fills in dialog with info from a selected supplemental alternative. */
  protected void fillForm() {
    clearForm();
    if (_alt == null) {
      descriptionTxt.setEditable(false);
      argsTxt.setEditable(false);
      return;
    }

    // values are valid, let's allow user to edit
    descriptionTxt.setEditable(true);
    argsTxt.setEditable(true);

    nameTxt.setText(_alt.getName());
    descriptionTxt.setText(_alt.getDescription());
    // This replaces any program name given to setAlternativeList with the alternative's own.
    programTxt.setText(_alt.getProgramName());
    programTxt.setEditable(false);
    nameTxt.setEditable(false);
    argsTxt.setText(_alt.getUserSpecifiedProgramArgs());

  }

  /**
   * Returns false only when the user cancels the program change, or declines it with no
   * alternative loaded. The script is confirmed before the alternative is touched, so a cancel
   * leaves both unchanged and keeps the dialog open.
   */
  protected boolean saveForm() {
    if (_poi != null) {
      String cmd = programToRunFld.getText();
      if (!cmd.equals(_poi.getScript())) {
        int opt = JOptionPane.showConfirmDialog(this,
            "<html>Changing the <b>Program to Run</b> for " + _poi
                + " will change it for all " + _poi + " alternatives.<br>Save Anyway?",
            "Confirm Program Change", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // cancel save
        if (opt == JOptionPane.CANCEL_OPTION) {
          return false;
        }

        // A closed confirm (CLOSED_OPTION) matches neither branch, so the script stays unchanged
        // and the alternative is still saved as if No had been chosen.
        if (opt == JOptionPane.YES_OPTION) {
          _poi.setScript(cmd);
          _poi.setModified(true);
          _programOrderItemChanged = true;
        } else if (opt == JOptionPane.NO_OPTION) {
          // no alternative to save either
          if (_alt == null) {
            return false;
          }
        }
      }

    }

    // nothing further to save without an alternative
    if (_alt == null) {
      // Returns true so Ok still closes when only the script could be saved.
      return true;
    }

    // ok user says its ok
    _alt.setDescription(descriptionTxt.getText());
    _alt.setUserSpecifiedProgramArgs(argsTxt.getText());
    _alt.getProxyList().saveManager("supplemental", _alt);
    // Clears the modified flag so switching rows right after a save does not prompt again.
    setModified(false);
    return true;
  }

  /**
   * A test method for <code>SupplementalAltArgsJDialog</code>
   * 
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    // Opens an empty dialog without any alternative, for viewing the layout.
    new SupplementalAltArgsJDialog(new Frame(), false).setVisible(true);
  }

  /**
   * method for programmatically selecting an alternative in the alternative table according to its
   * name.
   * 
   * @param name the name of the alternative
   */
  public void setSelectedAlternative(String name) {
    if (name == null) {
      return;
    }

    int numRows = altTable.getRowCount();
    for (int i = 0; i < numRows; i++) {
      SupplementalProgramAlt alt = (SupplementalProgramAlt) altTable.getValueAt(i, 0);
      // For duplicate names the first matching row wins. An alternative with a null name never
      // matches.
      if (name.equals(alt.getName())) {
        // If this changes the selection, the listener above runs, which may prompt to save the
        // current alternative before filling the form.
        altTable.updateSelection(i, 0, true, false);
        return;
      }
    }
  }

  /**
   * True once any save in this dialog has changed the program order item's script.
   */
  public boolean programOrderItemChanged() {
    return _programOrderItemChanged;
  }

}
