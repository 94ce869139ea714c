/*
 * Lets the user edit how computation points are drawn: fill colour, point width from 1 to 10,
 * whether to draw the name, and the name font. The constructor builds the controls and then calls
 * fillPanel, which copies values from the CompPtDrawPropData into them. savePanel writes the
 * control values back to that same object and calls its save. The first row holds the colour and
 * width label/control pairs, and below it an etched sub-panel holds the name checkbox and the font
 * button.
 */
package hec.watershed.client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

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

public class StudyCompPtPropPanel extends JPanel
{
  
	/**
	 * The property object this panel reads from and writes to; it may be null, as main shows.
	 */
	CompPtDrawPropData _dpData;
    
	private RmaJColorComboBox fillColorCombo;
	private RmaJCheckBox drawNameCB;
	private RmaJComboBox compPtWidthCombo;
	private RmaJFontButton nameFontBtn;

	public StudyCompPtPropPanel( CompPtDrawPropData data ) {
		super( new GridBagLayout() );
		_dpData = data;
		buildControls();
		fillPanel();
	}

	private void buildControls() {
		
		// The same label variable is reused for the width label further down, so each setLabelFor
		// call binds the label created just before it.
		JLabel label0 = new JLabel( "Computation Point Color:" );
		GridBagConstraints gbc;
		
		gbc = new GridBagConstraints();		
		gbc.gridx=0; gbc.gridy=0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.insets(5,5,0,0);		
		add(label0, gbc);
		
		fillColorCombo = new RmaJColorComboBox();
		fillColorCombo.setModifiable(true);
		label0.setLabelFor(fillColorCombo);// set mnemonic on label
				
		gbc = new GridBagConstraints();		
		gbc.gridx=1; gbc.gridy=0; 
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		// Zero weight keeps the colour combo at its preferred width; spare row width goes to the
		// width combo, whose weightx is 1.
		gbc.weightx=0.0d;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		add(fillColorCombo, gbc);

		label0 = new JLabel( "Computation Point Width:" );
		gbc = new GridBagConstraints();		
		gbc.gridx=2; gbc.gridy=0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		add(label0, gbc);

		
		// Builds the choices 1 through 10: loop value i goes into slot i-1, so slot 0 holds 1 and
		// slot 9 holds 10.
		Integer[] intVals = new Integer[10];
		for ( int i=1; i<=10; i++ ) {
			intVals[i-1] = new Integer(i);
		}
		compPtWidthCombo = new RmaJComboBox(
			new DefaultComboBoxModel(intVals));
		compPtWidthCombo.setModifiable(true);
		label0.setLabelFor(compPtWidthCombo);// set mnemonic on label
			
		gbc = new GridBagConstraints();		
		gbc.gridx=3; gbc.gridy=0; 
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.weightx=1.0d;
		// ipadx adds 50 pixels to the combo's preferred width, so the short numeric entries don't
		// leave it very narrow.
		gbc.ipadx=50;
		gbc.insets=RmaInsets.insets(5,5,0,0);		
		add(compPtWidthCombo, gbc);
			
		
		JPanel tempPanel = new JPanel( new GridBagLayout() );
		tempPanel.setBorder( BorderFactory.createEtchedBorder() );
		// Row 1 of the outer grid, spanning columns 0 and 1; its vertical weight of 1 takes the
		// leftover height, so row 0 stays at the top.
		add(tempPanel, new GridBagConstraints(0,1,2,1,0.0d,1.0d,
		GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
		RmaInsets.INSETS5555,0,0) );
	
		drawNameCB = new RmaJCheckBox( "Draw Computation Point Name" );
		gbc = new GridBagConstraints();
		gbc.gridx=0; gbc.gridy=0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE; gbc.weightx=0.0d;
		gbc.insets=RmaInsets.INSETS5550;
		
		tempPanel.add(drawNameCB, gbc);
		
		nameFontBtn = new RmaJFontButton("Font...");
		gbc = new GridBagConstraints();
		gbc.gridx=1; gbc.gridy=0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE; gbc.weightx=1.0d;
		gbc.insets=RmaInsets.INSETS5555;
		tempPanel.add(nameFontBtn, gbc);
	
	}

	/**
	 * Can be called again at any time to reset the controls from the data object's current values.
	 */
	public void fillPanel() {
		
		// With no data object, the controls keep the defaults they were built with; main relies on
		// this.
		if ( _dpData == null ) {
			return;
		}
		
		fillColorCombo.setSelectedColor(_dpData.getFillColor() );
		// The width is boxed as an Integer so it can match the Integer items in the model by
		// equals.
		compPtWidthCombo.setSelectedItem(new Integer(_dpData.getCompPtWidth()));
		drawNameCB.setSelected(_dpData.isDrawName() );
		nameFontBtn.setFont(_dpData.getNameFont());
		
	}

	public void savePanel() {
		
		_dpData.setFillColor(fillColorCombo.getSelectedColor() );
		// The outline colour has no control of its own; it takes the same colour chosen for the
		// fill.
		_dpData.setOutlineColor(fillColorCombo.getSelectedColor() );
		_dpData.setDrawName(drawNameCB.isSelected());
		_dpData.setCompPtWidth( ((Integer)compPtWidthCombo.getSelectedItem()).intValue() );
		_dpData.setNameFont(nameFontBtn.getFont() );
		// save is called only after every field has been set, so the stored values come from a
		// single pass over the controls.
		_dpData.save();
		
	}

	/**
	 * Shows the panel on its own in a modal dialog, with no data object, so it opens with the
	 * default control values.
	 */
	public static void main( String[] args ) {
	
		JDialog dlg = new JDialog((Frame)null, true );
		dlg.getContentPane().add(new StudyCompPtPropPanel(null),
			BorderLayout.CENTER);
		dlg.pack();
		dlg.setLocation(300, 300);
		dlg.setVisible(true);
		
	}

}
