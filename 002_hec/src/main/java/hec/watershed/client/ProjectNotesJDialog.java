/*
 * Edits the notes that a condition keeps for each of its projects. fillForm(Condition) loads the
 * condition's projects into the combo box. Selecting a project loads the notes from the ProjectRef
 * that condition holds for it. Saving writes the text back to that ProjectRef and then saves both
 * the project and the condition. The modified flag from RmaJDialog is cleared after every fill and
 * save, and Cancel or closing the window asks to save when it is set. fillForm(Condition) must run
 * before a project is selected or saved, because both steps read _condition.
 */
package hec.watershed.client;

import hec.watershed.model.Condition;
import hec.watershed.model.Project;
import hec.watershed.model.ProjectRef;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

public class ProjectNotesJDialog extends RmaJDialog {

   /**
    * Set only by fillForm(Condition) and read by fillForm(Project) and saveForm. It stays null
    * until a condition is filled in.
    */
   private Condition _condition;

  /**
   * combo box allowing selection of a project from a list
   */
  private RmaJComboBox projectsList;

  private RmaJTextArea projectDescription;

  /**
   * notes for the current condition and selected project
   */
  private RmaJTextArea projectNotes;

  /**
   * panel with the command buttons
   */
  private ButtonCmdPanel cmdPanel;

  /**
   * Read-only display of the condition's name.
   */
  private RmaJTextField configurationText;

  private JLabel notesLabel;

  /**
   * Kept as a field so setNotesVisible can hide the scroll pane along with the text area.
   */
  JScrollPane notesSP;

  public ProjectNotesJDialog(Dialog parent, boolean modal) {
    super(parent, modal);
    buildControls();
  }


  public ProjectNotesJDialog(Frame parent, boolean modal) {
    super(parent, modal);
    buildControls();
  }


  private void buildControls() {
    // Grid rows used are 0 (configuration), 1 (project), 3 (notes label), 4 (notes) and 6
    // (buttons). GridBagLayout gives the unused rows 2 and 5 no height.
    getContentPane().setLayout(new GridBagLayout());
    setTitle("Notes:");
    setSize(400, 250);
    setLocation();

     // create the configuration label and text
    JLabel label = new JLabel("Configuration:");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(label, gbc);

    configurationText = new RmaJTextField();
    configurationText.setEnabled(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(configurationText, gbc);


    // create the project list label and combo box
    label = new JLabel("Project Name:", SwingConstants.RIGHT);
    label.setDisplayedMnemonic('p');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets(5, 5, 0, 0);
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(label, gbc);

    projectsList = new RmaJComboBox(new RmaListModel(true));
    label.setLabelFor(projectsList);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(projectsList, gbc);



    // create the notes label and text area
    notesLabel = new JLabel("Configuration Notes:");
    notesLabel.setDisplayedMnemonic('n');
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(notesLabel, gbc);

    projectNotes = new RmaJTextArea(4, 40);
    projectNotes.setWrapStyleWord(true);
    projectNotes.setLineWrap(true);
    notesLabel.setLabelFor(projectNotes);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.weightx = 2;
    // Only the notes pane has vertical weight, so it takes all extra height when the dialog grows.
    gbc.weighty = 5;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.fill = GridBagConstraints.BOTH;
    notesSP = new JScrollPane(projectNotes);
    getContentPane().add(notesSP, gbc);

    // create the command panel
    cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK|ButtonCmdPanel.APPLY|ButtonCmdPanel.CANCEL);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.weightx = 2;
    gbc.weighty = 0;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(cmdPanel, gbc);

    // DESELECTED events are ignored, so each selection change refills the form once, for the newly
    // selected project.
    projectsList.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED)
          return;

        fillForm((Project)projectsList.getSelectedItem());
      }
    });

    cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      public void buttonCmdActionPerformed(ActionEvent e) {
        // Case APPLY saves and stays open. Case CANCEL asks about unsaved changes before hiding. Case OK
        // saves only if modified, then hides.
        switch (e.getID()) {
          case ButtonCmdPanel.APPLY:
            saveForm();
            break;
          case ButtonCmdPanel.CANCEL:
            windowClosing();
            setVisible(false);
            break;
          case ButtonCmdPanel.OK:
            if (isModified())
              saveForm();
            setVisible(false);
            break;
        }
      }
    });

    // Closing from the title bar runs the same save prompt as Cancel.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        ProjectNotesJDialog.this.windowClosing();
      }
    });

  }

  public void setNotesVisible(boolean b) {
    projectNotes.setVisible(b);
    notesLabel.setVisible(b);
    notesSP.setVisible(b);
    // pack() resizes the dialog to fit the shown or hidden notes, replacing the 400x250 size set
    // in buildControls.
    pack();
  }

  public void fillForm(Condition c) {
    // A null condition leaves the previous condition and list unchanged.
    if (c == null) return;
    _condition = c;
    Vector projects = c.getProjects();
    RmaListModel newModel;
    // A condition with no project list gets an empty model instead of a null one.
    if (projects == null)
      newModel = new RmaListModel(true, new Vector());
    else
      newModel = new RmaListModel(true, projects);

    projectsList.setModel(newModel);
    // Fills the form from whatever item the new model selects first. If none is selected, the form
    // is only cleared.
    fillForm((Project)projectsList.getSelectedItem());
  }


  private void fillForm(Project proj) {

    clearForm();
    if (proj == null) return;
     // Without a ProjectRef for this project, the notes stay as clearForm left them.
     ProjectRef ref = _condition.findProjectRef(proj);
     configurationText.setText(_condition.getName());
     if (ref != null)
       projectNotes.setText(ref.getNotes());
     // Loading text into the fields must not count as an edit, or Cancel would prompt right after
     // opening.
     setModified(false);
   }

   //set the selected project if it is in the list of projects for this condition
   public void setSelectedProject(Project proj)
   {
     if (proj == null) return;
     Project selProj = (Project)projectsList.getSelectedItem();
     // Compared by identity. Re-selecting the same object fires no selection event, so the form is
     // filled directly.
     if (proj == selProj) {
       // the projectList item listener wont notice no change in the selected item so manually fill it.
       fillForm(proj);
       return;
     }
     // A change of selection fires the item listener, which calls fillForm for the new project.
     projectsList.setSelectedItem(proj);
   }

  private void windowClosing() {
    // Prompts only when there are unsaved edits. Choosing No saves nothing, and callers then hide
    // the dialog.
    if (isModified()) {
      int opt = JOptionPane.showConfirmDialog(this,
          "Data has changed. Save Changes?",
          "Confirm Changes",
          JOptionPane.YES_NO_OPTION);
      if (opt == JOptionPane.YES_OPTION)
        saveForm();
    }
  }

  private void saveForm() {
    Project proj = (Project)projectsList.getSelectedItem();
    // With no project selected, nothing is saved and the modified flag is left set.
    if (proj == null) return;
    ProjectRef ref = _condition.findProjectRef(proj);
    if (ref != null)
      ref.setNotes(projectNotes.getText());
    // The project and the condition are saved even when no ProjectRef was found, in which case no
    // notes change.
    proj.save();
    _condition.save();
     setModified(false);
  }

  public static void main(String[] args) {
     // No condition is filled in, so the dialog opens with an empty project list.
     ProjectNotesJDialog jdlg = new ProjectNotesJDialog(new JFrame(), true);
     jdlg.setLocation(200, 200);
     jdlg.setVisible(true);


  }
}
