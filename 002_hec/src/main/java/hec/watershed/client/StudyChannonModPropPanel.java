/*
 * Panel of controls for the channel-modification draw properties: line color, width, draw-name
 * checkbox and name font. The constructor builds the controls and then copies the values from the
 * ChannelModDrawPropData into them with fillPanel. savePanel copies the controls back into the
 * data and calls its save. If the data object is null, both methods return without doing anything.
 */
package hec.watershed.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFontButton;

/**
 * Channel Modifications panel for Draw Properties Dialog
 *
 */
public class StudyChannonModPropPanel extends JPanel
{

/**
 * May be null; fillPanel and savePanel check for it.
 */
ChannelModDrawPropData m_dpData = null;

/*controls*/
RmaJColorComboBox m_channelModColorCombo;
RmaJComboBox m_channelModWidthCombo;
RmaJCheckBox m_channelModDrawNameCB;
RmaJFontButton m_nameFontBtn;


	/**
	 * Constructor
	 */
	public StudyChannonModPropPanel(ChannelModDrawPropData dpData)
	{
		super(new GridBagLayout());
		m_dpData = dpData;
		buildControls();
		fillPanel();
	}

/**
 * builds GUI controls
 */
private void buildControls()
{
	
	JLabel label = new JLabel("Channel Modification Line Color:");
	add(label, new GridBagConstraints(0,0,1,1, 0.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		RmaInsets.INSETS5500,0,0));
	
	m_channelModColorCombo = new RmaJColorComboBox();
	label.setLabelFor(m_channelModColorCombo);
	m_channelModColorCombo.setModifiable(true);
	add(m_channelModColorCombo, new GridBagConstraints(1,0,1,1,0.0, 0.0,
		 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		 RmaInsets.INSETS5500,0,0));

	label = new JLabel("Channel Modification Width:");
	add(label, new GridBagConstraints(2,0,1,1, 0.0, 0.0, 
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
		RmaInsets.INSETS5500,0,0));

	// Offers the widths 1 to 10 as Integer items.
	Integer values[] = new Integer[10];
	for (int i = 1; i <= 10; i++)
	{
		values[i-1] = new Integer(i);
	}

	m_channelModWidthCombo = new RmaJComboBox(new DefaultComboBoxModel(values));
	
	m_channelModWidthCombo.setModifiable(true);
	label.setLabelFor(m_channelModWidthCombo);

	// A weightx of 1.0 gives this last column of row 0 the spare width, and an ipadx of 50 widens
	// the combo.
	add(m_channelModWidthCombo, new GridBagConstraints(3,0,1,1,1.0, 0.0,
	GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
	RmaInsets.INSETS5505,50,0));
	
	// An etched sub-panel in row 1, spanning columns 0 and 1, groups the name checkbox with its
	// font button.
	JPanel tempPanel = new JPanel(new GridBagLayout());
	tempPanel.setBorder(BorderFactory.createEtchedBorder());
	add(tempPanel, new GridBagConstraints(0,1,2,1,1.0,1.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
		RmaInsets.INSETS5555, 0,0));

	m_channelModDrawNameCB = new RmaJCheckBox("Draw Channel Modification Name");
	tempPanel.add(m_channelModDrawNameCB, new GridBagConstraints(0,0,1,1,
	0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
	RmaInsets.INSETS5550,0,0));


	m_nameFontBtn = new RmaJFontButton("Font...");
	tempPanel.add(m_nameFontBtn,
	new GridBagConstraints(1,0,1,1,0.0, 0.0, GridBagConstraints.NORTHWEST,
	GridBagConstraints.NONE, RmaInsets.INSETS5555, 0,0));
	
}

/**
 *	Fill panel
 */
public void fillPanel()
{
	if (m_dpData == null)
		return;

	m_channelModColorCombo.setSelectedColor(m_dpData.getFillColor());
	// The double width is cast to int and boxed so that setSelectedItem can match an Integer in
	// the list; a width outside 1 to 10 matches none of them.
	m_channelModWidthCombo.setSelectedItem(new Integer((int)(m_dpData.getChannelModWidth())));
	m_channelModDrawNameCB.setSelected(m_dpData.isDrawName());
	// The chosen font is kept as the button's own font, and savePanel reads it back with getFont.
	m_nameFontBtn.setFont(m_dpData.getNameFont());
}

/**
 *	Saves user data on the panel
 */
public void savePanel()
{
	if (m_dpData == null)
		return;

	m_dpData.setFillColor(m_channelModColorCombo.getSelectedColor());
	// The selected item must be an Integer; it is unboxed to the int that setChannelModWidth
	// takes.
	m_dpData.setChannelModWidth((Integer)m_channelModWidthCombo.getSelectedItem());
	m_dpData.setNameFont(m_nameFontBtn.getFont());
	m_dpData.setDrawName(m_channelModDrawNameCB.isSelected());

	// Persists the new values through the data object's stored properties.
	m_dpData.save();
}

}
