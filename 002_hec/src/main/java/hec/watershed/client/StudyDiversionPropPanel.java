/*
 * Shows and edits the drawing options for diversions: a line color, a line width from 1 to 10, two
 * arrowhead colors for the connected and disconnected cases, and whether the name is drawn and in
 * which font. The constructor builds every control first and then calls fillPanel, which copies
 * values from the DiversionDrawPropData into the controls. savePanel copies them back and asks the
 * data object to save. With null data, fillPanel leaves the controls in their initial state, which
 * is how main shows the panel in a modal dialog.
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

public class StudyDiversionPropPanel extends JPanel
{
	/**
	 * Source and target of the values shown here; fillPanel skips every control when it is null.
	 */
	DiversionDrawPropData _dpData;

	private RmaJColorComboBox fillColorCombo;
	private RmaJColorComboBox conFillColorCombo;
	private RmaJColorComboBox disConFillColorCombo;
	private RmaJCheckBox drawNameCB;
	private RmaJComboBox diversionWidthCombo;
	private RmaJFontButton nameFontBtn;

	public StudyDiversionPropPanel(DiversionDrawPropData dpData)
	{

		super( new GridBagLayout() );
		_dpData = dpData;
		// buildControls must run before fillPanel, because fillPanel calls methods on the combo
		// boxes, check box and font button that buildControls creates.
		buildControls();
		fillPanel();
	}

	private void buildControls()
	{
		JPanel lineElementPanel = new JPanel( new GridBagLayout() );
		JPanel arrowHeadPanel = new JPanel( new GridBagLayout() );

		lineElementPanel.setBorder( BorderFactory.createTitledBorder( "Line Element:" ) );
		arrowHeadPanel.setBorder( BorderFactory.createTitledBorder( "Arrowhead Element:" ) );
		GridBagConstraints gbc;
		// Both titled panels sit in row 0 with weightx 1.0, so extra width is split evenly between
		// them; they stretch horizontally but not vertically.
		this.add( lineElementPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500, 0, 0 ) );
		this.add( arrowHeadPanel, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0 ) );

		JLabel label = new JLabel( "Diverson Line Color:" );
		// A fresh GridBagConstraints for each component starts every setting at its default, so a
		// weightx or fill set for one component does not carry over to the next.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
		lineElementPanel.add( label, gbc );

		//set up color box
		fillColorCombo = new RmaJColorComboBox();
		fillColorCombo.setModifiable( true );
		label.setLabelFor( fillColorCombo );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Only the control column has weightx, so when the panel widens the combo grows and the
		// label column keeps its preferred width.
		gbc.weightx = 1;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
		lineElementPanel.add( fillColorCombo, gbc );

		label = new JLabel( "Diversion Line Width:" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
		lineElementPanel.add( label, gbc );

		//set up combo box with line width values
		Integer[] widthValues = new Integer[10];
		// Slot i - 1 gets i, so index 0 holds 1 and index 9 holds 10.
		for( int i = 1; i <= 10; i++ )
		{
			widthValues[i - 1] = new Integer( i );
		}

		// The model holds only Integer items, which savePanel relies on when it casts the selected
		// item back to Integer.
		diversionWidthCombo = new RmaJComboBox( new DefaultComboBoxModel( widthValues ) );
		diversionWidthCombo.setModifiable( true );
		label.setLabelFor( diversionWidthCombo );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
		lineElementPanel.add( diversionWidthCombo, gbc );


		// The grid restarts at row 0 because these components go into arrowHeadPanel, which has
		// its own grid.
		label = new JLabel( "Diversion Arrowhead Color - Connected:" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
		arrowHeadPanel.add( label, gbc );

		//set up color box
		conFillColorCombo = new RmaJColorComboBox();
		conFillColorCombo.setModifiable( true );
		label.setLabelFor( conFillColorCombo );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
		arrowHeadPanel.add( conFillColorCombo, gbc );


		label = new JLabel( "Diversion Arrowhead Color - Disconnected:" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
		arrowHeadPanel.add( label, gbc );

		//set up color box
		disConFillColorCombo = new RmaJColorComboBox();
		disConFillColorCombo.setModifiable( true );
		label.setLabelFor( disConFillColorCombo );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 0 );
		arrowHeadPanel.add( disConFillColorCombo, gbc );


		//font options panel
		JPanel tempPanel = new JPanel( new GridBagLayout() );
		// The font row spans both columns in row 1 and takes all extra height (weighty 1.0), but
		// with fill NONE and anchor NORTH it keeps its preferred size at the top centre of that
		// space.
		this.add( tempPanel, new GridBagConstraints( 0, 1, 2, 1, 1.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0 ) );
		tempPanel.setBorder( BorderFactory.createEtchedBorder() );
		drawNameCB = new RmaJCheckBox( "Draw Diversion Name" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Both cells have weightx 1, so the check box is pushed right (EAST) and the button left
		// (WEST), meeting in the middle of the row.
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.insets = RmaInsets.insets( 5, 5, 5, 5 );
		tempPanel.add( drawNameCB, gbc );

		nameFontBtn = new RmaJFontButton( "Font..." );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.insets = RmaInsets.insets( 5, 5, 5, 5 );
		tempPanel.add( nameFontBtn, gbc );
	}

	public static void main( String[] args )
	{
		JDialog dialog = new JDialog( ( Frame )null, true );
		// With null data, fillPanel returns at once and the controls show their initial values;
		// the dialog is modal, so setVisible blocks until it closes.
		dialog.getContentPane().add( new StudyDiversionPropPanel( null ), BorderLayout.CENTER );
		dialog.pack();
		dialog.setLocation( 300, 300 );
		dialog.setVisible( true );
	}

	public void fillPanel()
	{
		if( _dpData == null )
		{
			return;
		}

		fillColorCombo.setSelectedColor( _dpData.getFillColor() );
		conFillColorCombo.setSelectedColor( _dpData.getConColor() );
		disConFillColorCombo.setSelectedColor( _dpData.getDisConColor() );
		diversionWidthCombo.setSelectedItem( new Integer( _dpData.getDiversionWidth() ) );
		drawNameCB.setSelected( _dpData.isDrawName() );
		// The chosen font is kept as the button's own font, and savePanel reads it back with
		// getFont.
		nameFontBtn.setFont( _dpData.getNameFont() );
	}

	public void savePanel()
	{
		_dpData.setFillColor( fillColorCombo.getSelectedColor() );
		// The outline color has no control of its own; it always receives the same color as the
		// line.
		_dpData.setOutlineColor( fillColorCombo.getSelectedColor() );

		_dpData.setConColor( conFillColorCombo.getSelectedColor() );
		_dpData.setDisConColor( disConFillColorCombo.getSelectedColor() );

		_dpData.setDrawName( drawNameCB.isSelected() );
		_dpData.setDiversionWidth( ( ( Integer )diversionWidthCombo.getSelectedItem() ).intValue() );

		_dpData.setNameFont( nameFontBtn.getFont() );

		_dpData.save();
	}
}
