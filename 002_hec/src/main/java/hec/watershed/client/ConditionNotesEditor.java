/*
 * A dialog for editing one condition's notes and its non-structural-symbol flag for each impact
 * area, chosen from a combo box. Callers pass in the impact-area list with setImactAreaDataList
 * and the condition with setCurrentCondition, then call fillForm(), which loads the combo and
 * shows the selected area's values. Changing the combo selection first offers to save pending
 * edits for the area being left, then loads the new one. _selectedImpactArea records which area
 * the form currently shows, and saveForm writes the edits back to that area. Apply saves, OK saves
 * and hides, and Cancel or closing the window asks to save only when the form is marked modified.
 */
package hec.watershed.client;

import hec.model.CommonDataList;
import hec.watershed.model.Condition;
import hec.watershed.model.ImpactArea;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * <p>Title: ConditionNotesEditor</p>
 * <p>Description: Dialog allowing user to add item specific notes</p>
 */
public class ConditionNotesEditor extends RmaJDialog
{

  RmaJComboBox impactAreaSelector;
  RmaJTextField conditionText;
  RmaJTextArea notesText;
  RmaJCheckBox  nonStructuralCB;
  ButtonCmdPanel cmdPanel;
  CommonDataList _impactAreaDataList;
  Condition _condition;
  /**
   * Area whose values are loaded in the form; saveForm writes to this one, not to whatever the
   * combo shows at that moment.
   */
  ImpactArea _selectedImpactArea = null;


  public ConditionNotesEditor(Dialog parent,boolean modal)
  {
    super(parent,modal);
    buildControls();
  }

  public ConditionNotesEditor(Frame parent,boolean modal)
  {
    super(parent,modal);
    buildControls();
  }

  private void buildControls()
  {
    getContentPane().setLayout(new GridBagLayout());
    setSize(400,300);
    setTitle("Configuration Notes Editor");
    // The 400x300 size is later replaced by pack(), which sizes the dialog to its components'
    // preferred sizes.
    setLocation();

    JLabel label = new JLabel("Configuration:",SwingConstants.RIGHT);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    getContentPane().add(label,gbc);

    conditionText = new RmaJTextField();
    // Read-only display of the condition name, filled by fillForm(ImpactArea).
    conditionText.setEditable(false);
    conditionText.setEnabled(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.ipadx = 150;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(conditionText,gbc);

    label = new JLabel("Impact Area:",SwingConstants.RIGHT);
    label.setDisplayedMnemonic('i');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    getContentPane().add(label,gbc);

    // Starts with an empty model; fillForm() swaps in a model built from the impact-area data
    // list.
    impactAreaSelector = new RmaJComboBox(new RmaListModel(true));
    label.setLabelFor(impactAreaSelector);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    getContentPane().add(impactAreaSelector,gbc);

    label = new JLabel("Configuration Notes:", SwingConstants.RIGHT);
    label.setDisplayedMnemonic('c');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    getContentPane().add(label, gbc);

    notesText = new RmaJTextArea(5,60)
    {
      // The scroll pane asks for a fixed 300x100 view instead of the size the 5 and 60 constructor
      // arguments would produce, which keeps the packed dialog small; the area still grows with
      // the window through the BOTH fill below.
      public Dimension getPreferredScrollableViewportSize()
      {
        return new Dimension(300,100);
      }

    };

    notesText.setWrapStyleWord(true);
    notesText.setLineWrap(true);
    label.setLabelFor(notesText);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 3;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    getContentPane().add(new JScrollPane(notesText), gbc);

    // Sits in column 2 of row 1, beside the impact-area combo.
    nonStructuralCB =
        new RmaJCheckBox("Display Non-Structural Symbol");
    nonStructuralCB.setMnemonic('d');
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.weightx = 0.0;
    getContentPane().add(nonStructuralCB,gbc);

    // OK, Apply and Cancel buttons
    cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    getContentPane().add(cmdPanel, gbc);

    impactAreaSelector.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // A JComboBox fires DESELECTED for the old item before SELECTED for the new one, so at
        // this point _selectedImpactArea is still the area being left; windowClosing offers to
        // save edits against it before the SELECTED event reloads the form.
        if(e.getStateChange() == ItemEvent.DESELECTED)
        {
          windowClosing();
          return;
        }
        fillForm((ImpactArea) impactAreaSelector.getSelectedItem());
      }
    });

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        ConditionNotesEditor.this.windowClosing();
      }
    });

    cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
    {
      public void buttonCmdActionPerformed(ActionEvent e)
      {
        switch(e.getID())
        {
          // Apply saves and leaves the dialog open.
          case ButtonCmdPanel.APPLY:
            saveForm();
            break;
            // Cancel prompts to save only if the form is marked modified, then hides the dialog.
            case ButtonCmdPanel.CANCEL:
              windowClosing();
              ConditionNotesEditor.this.setVisible(false);
            break;
            // OK saves without asking, then hides the dialog.
            case ButtonCmdPanel.OK:
              saveForm();
              ConditionNotesEditor.this.setVisible(false);
              break;
        }
      }
    });

    pack();
  }

  /**
   * Must be set before fillForm(); without it fillForm() returns and the combo stays empty.
   */
  public void setImactAreaDataList(CommonDataList cdl)
  {
    _impactAreaDataList = cdl;
  }

  public void fillForm()
  {
    if(_impactAreaDataList == null)
      return;
    //fill impact area list
    Object[] objs = _impactAreaDataList.getObjectArray();
    RmaListModel comboModel = new RmaListModel(true,objs);
    impactAreaSelector.setModel(comboModel);

    // Loads whatever item the new model reports as selected; if there is none,
    // fillForm(ImpactArea) returns without changing the fields.
    ImpactArea ia = (ImpactArea)impactAreaSelector.getSelectedItem();
    fillForm(ia);

  }

  public void setCurrentCondition(Condition c)
  {
    // Needed before any fillForm call; with a null condition the form is never filled and saveForm
    // does nothing.
    _condition = c;
  }
  /**
   * Sets the selected value of the impact area combo box; a null value is ignored.
   * @param ia impact area
   */
  public void setSelectedImpactArea(ImpactArea ia){
   if (ia==null) return;
   impactAreaSelector.setSelectedItem(ia);
  }


  /**
   * Looks up the notes and symbol flag by the area's id, so each impact area keeps its own values
   * in the condition. A null note is shown as an empty field. The modified flag is cleared last,
   * so freshly loaded values never trigger the save prompt.
   */
  protected void fillForm(ImpactArea ia)
  {
    if(ia == null || _condition == null)
      return;
    String notes = _condition.getConditionNotes(ia.getId());
    boolean displaysSymbol = _condition.getDisplaysSymbol(ia.getId());

    if(notes != null)
      notesText.setText(notes);
    else
      notesText.setText("");

    nonStructuralCB.setSelected(displaysSymbol);
    conditionText.setText(_condition.getName());
    _selectedImpactArea = ia;

    setModified(false);
  }

  public void saveForm()
  {
    ImpactArea ia = _selectedImpactArea;
    if(ia == null || _condition == null)
      return;

    // Writes both values under the loaded area's id, then has the condition save itself; the
    // modified flag is cleared only after that.
    _condition.setConditionNotes(ia.getId(),notesText.getText());
    _condition.setDisplaysSymbol(ia.getId(),nonStructuralCB.isSelected());
    _condition.save();
    setModified(false);

  }


  public void windowClosing()
  {
    // Asks only when the form is marked modified; choosing No leaves the condition untouched, and
    // this method never hides the dialog itself.
    if(isModified())
    {
      int opt = JOptionPane.showConfirmDialog(this,
          "Data has changed. Save Changes?",
          "Confirm Changes",
          JOptionPane.YES_NO_OPTION);
      if(opt == JOptionPane.YES_OPTION)
        saveForm();
    }
  }
  public static void main(String[] args){
    // Runs the dialog on its own with no data list or condition, so the form stays empty.
    ConditionNotesEditor cne = new ConditionNotesEditor(new JFrame(),true);
    cne.pack();
    cne.setLocation(200,200);
    cne.setVisible(true);



  }
}
