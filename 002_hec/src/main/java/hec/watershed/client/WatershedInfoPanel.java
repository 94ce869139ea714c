/*
 * Builds a form for the open study's title and description, plus a titled group that shows the
 * workspace's directory, unit system and time zone, and moves data between that form and the
 * model. fillPanel finds the open Study through the workspace's study data list, keeps it in
 * _study, and copies its values and the workspace settings into the fields. savePanel writes the
 * title, description and selected monetary units back to that same Study, copies the description
 * to the workspace, and saves the study. Because only fillPanel sets _study, a save with no
 * successful fill before it changes nothing.
 */
package hec.watershed.client;

import hec.client.ClientApp;
import hec.data.Units;
import hec.watershed.model.Study;
import hec.watershed.model.StudyDataList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;

public class WatershedInfoPanel extends DefaultJPanel
{
	RmaJTextField studyTitle;
	RmaJDescriptionField studyDescription;
	RmaJTextField watershedDir;
  RmaJComboBox monetaryUnits;
  JLabel systemUnits;
  JLabel timeZone;
  /**
   * The study found by the last fillPanel that found one; savePanel writes to it, and null means
   * there is nothing to save.
   */
  Study _study;

	public WatershedInfoPanel()
	{
		this.setLayout(new GridBagLayout());
		
		/////// Study Info Portion of Panel /////////

    JLabel label = new JLabel("Title:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		add(label, gbc);
		
		studyTitle = new RmaJTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
    gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		gbc.weightx = 1.;
    add(studyTitle,gbc);
		
    // A blank spacer in column 2 with the same weightx as the title field, so extra width is split
    // evenly between them, while the description below spans both columns.
    label = new JLabel("             ");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		gbc.weightx = 1.;
    add(label,gbc);

    label = new JLabel("Description:");
    gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
    add(label,gbc);

    studyDescription = new RmaJDescriptionField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
    gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		gbc.weightx = 1.;
    add(studyDescription,gbc);

    // the monetary units label and combo box are built but not added to the panel
    label = new JLabel("Monetary Units:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		String[] mUnits =  {"$'s", "$1,000's", "$1,000,000's"};
		monetaryUnits = new RmaJComboBox(mUnits);
    monetaryUnits.setModifiable(true);

    gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		gbc.weightx = 1.;

		//////// Watershed (Location) Info Portion of Panel /////////
		
		JPanel watershedInfoPanel = new JPanel(new GridBagLayout());
		watershedInfoPanel.setBorder(BorderFactory.createTitledBorder("Watershed Information:"));
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		// Spans all three columns at row 5 and takes all extra vertical space, since it is the
		// only child of this panel with a nonzero weighty.
		gbc.gridwidth = 3;
		gbc.weighty = 1.;
		gbc.weightx = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		add(watershedInfoPanel, gbc);
		
		label = new JLabel("Directory Location:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		watershedInfoPanel.add(label, gbc);

		watershedDir = new RmaJTextField(20);
		// Display only: fillPanel fills the path from the workspace, and savePanel does not write
		// it back.
		watershedDir.setEditable(false);
		watershedDir.setModifiable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		watershedInfoPanel.add(watershedDir, gbc);
		
		label = new JLabel("System Units:");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		watershedInfoPanel.add(label, gbc);

    systemUnits = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		watershedInfoPanel.add(systemUnits, gbc);
		
		label = new JLabel("Time Zone:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		watershedInfoPanel.add(label, gbc);

    timeZone = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// The time zone row is the only one in this group with weighty set, so it takes the
		// leftover height and the rows stay packed at the top of the group.
		gbc.weighty = 1.;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		watershedInfoPanel.add(timeZone, gbc);
	}

  public void fillPanel()
  {
    ClientApp.app();
    StudyDataList dl = (StudyDataList)ClientApp.Workspace().getDataListContainer().getDataList("hec.watershed.model.Study");
    // With no study data list or no open study the method returns before touching any field, so
    // the form keeps whatever it showed before.
    if(dl == null)
      return;
    _study = (Study)dl.getOpenStudy();
    if(_study == null)
      return;
    studyTitle.setText(_study.getName());
    studyDescription.setText(_study.getDescription());
    monetaryUnits.setSelectedItem(_study.getMonetaryUnits());

    // Any unit system other than Units.SI_ID is labelled English.
    ClientApp.app();
    // unit system 2 is SI
    if(ClientApp.Workspace().getUnitSystem() == Units.SI_ID)
      systemUnits.setText("SI");
    else
      systemUnits.setText("English");
    ClientApp.app();
    TimeZone tz = ClientApp.Workspace().getWatershedTimeZone();
    // A null time zone leaves the label's earlier text in place.
    if(tz != null)
      timeZone.setText(tz.getDisplayName());
    ClientApp.app();
    watershedDir.setText(ClientApp.Workspace().getWorkspacePath());
  }

	public void refresh()
	{
	}

	public boolean savePanel()
	{
    // Every path through this method returns true, so the return value never signals that nothing
    // was saved.
    if(_study == null)
      return true;
    _study.setName(studyTitle.getText());
    _study.setDescription(studyDescription.getText());
    ClientApp.app();
    // The description goes to both the study and the workspace, so the two match after a save.
    ClientApp.Workspace().setDescription(studyDescription.getText());
    // A null selection keeps the study's previous monetary units instead of writing an empty
    // value.
    if(monetaryUnits.getSelectedItem() != null)
      _study.setMonetaryUnits(monetaryUnits.getSelectedItem().toString());
    _study.save();
		return true;
	}
}
