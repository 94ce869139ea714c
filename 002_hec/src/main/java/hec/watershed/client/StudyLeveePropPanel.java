/*
 * Swing panel that edits the levee drawing settings held in a LeveeDrawPropData: one colour, a
 * line width from 1 to 10, whether to draw the levee name, and the name font. The constructor lays
 * out the controls and then copies the data into them through fillPanel. savePanel later copies
 * the controls back into the same data object and then calls save on it.
 */
package hec.watershed.client;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFontButton;

public class StudyLeveePropPanel extends JPanel {
	/**
	 * Data object that fillPanel reads and savePanel writes. It may be null, and then fillPanel
	 * leaves every control at its default.
	 */
	LeveeDrawPropData _dpData;

	private RmaJColorComboBox fillColorCombo;	
	private RmaJColorComboBox outlineColorCombo;	
	private RmaJCheckBox drawNameCB;
	private RmaJComboBox leveeWidthCombo;
	private RmaJFontButton nameFontBtn;

	public StudyLeveePropPanel(LeveeDrawPropData dpData) {
		super(new GridBagLayout());
		_dpData = dpData;
		// The controls must exist before fillPanel pushes values into them, so the order of these
		// two calls matters.
		buildControls();
      fillPanel(); 
	}

	private void buildControls() {
		JLabel label;

		label = new JLabel("Levee Line Color:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		add(label,gbc);

		fillColorCombo = new RmaJColorComboBox();
		fillColorCombo.setModifiable(true);
		label.setLabelFor(fillColorCombo);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		add(fillColorCombo, gbc);

		label = new JLabel("Levee Width");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		add(label, gbc);

		// The width choices are the Integers 1 through 10. savePanel casts the selected item back
		// to Integer.
		Integer[] widthValues = new Integer[10];
		for(int i = 1; i<=10 ; i++) {
			widthValues[i-1] = new Integer(i);
		}
		leveeWidthCombo = new RmaJComboBox(new DefaultComboBoxModel(widthValues));
		leveeWidthCombo.setModifiable(true);
		label.setLabelFor(leveeWidthCombo);

		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.ipadx = 50;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// Only this combo has weightx 1.0, so any extra horizontal space in row 0 goes to the last
		// column, and ipadx makes it 50 pixels wider.
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		add(leveeWidthCombo, gbc);

		JPanel tempPanel = new JPanel(new GridBagLayout());
		// The bordered sub-panel sits in row 1 and spans columns 0 and 1. Its weighty of 1.0 takes
		// the extra vertical space, which keeps both rows at the top.
		add(tempPanel, new GridBagConstraints(0,1,2,1,0.0,1.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,5,0),15,0));
      tempPanel.setBorder(BorderFactory.createEtchedBorder());

		drawNameCB = new RmaJCheckBox("Draw Levee Name");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(5,5,5,0);
      tempPanel.add(drawNameCB,gbc);

		// The button's own font holds the chosen name font: fillPanel sets it and savePanel reads
		// it back.
		nameFontBtn = new RmaJFontButton("Font...");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.insets = RmaInsets.insets(5,5,5,5);
		tempPanel.add(nameFontBtn, gbc);
	}

	public static void main(String[] args) {
		// Shows the panel with null data so the layout can be checked. fillPanel returns early, so
		// the controls keep their defaults.
		JDialog dialog = new JDialog((Frame)null,true);
		dialog.getContentPane().add(new StudyLeveePropPanel(null),"Center");
		dialog.pack();
		dialog.setLocation(300,300);
		dialog.setVisible(true);
	}

 public void fillPanel() {
    if(_dpData == null) {
       return;
    }
	  
	fillColorCombo.setSelectedColor(_dpData.getFillColor());
		// A new Integer equal to the stored width is passed so the combo matches its list entry by
		// value; for example, a width of 3 selects the third entry.
		leveeWidthCombo.setSelectedItem(new Integer(_dpData.getLeveeWidth()));
	drawNameCB.setSelected(_dpData.isDrawName());
	nameFontBtn.setFont(_dpData.getNameFont()); 
 }
	
 public void savePanel() {
    // Requires non-null data, because unlike fillPanel this method has no null check.
    _dpData.setFillColor(fillColorCombo.getSelectedColor());
    _dpData.setDrawName(drawNameCB.isSelected());
		_dpData.setLeveeWidth(((Integer)leveeWidthCombo.getSelectedItem()).intValue());
    _dpData.setNameFont(nameFontBtn.getFont()); 
    /* forcing both fill color and outline color to be the same */
    _dpData.setFillColor(fillColorCombo.getSelectedColor());
    // The single colour combo drives both the fill and the outline colour, so they are always
    // equal after a save. save runs last, after every setter.
    _dpData.setOutlineColor(fillColorCombo.getSelectedColor());
    _dpData.save();
 }

}
