/*
 * Builds a titled "Label" editor for a chart label: a checkbox row, the label text, a font
 * sub-panel, and alignment and position combo boxes, stacked in a two-column GridBagLayout. The
 * constructor lays out the controls first and then wires listeners, because the listeners refer to
 * the controls just created. setData stores a G2dLabelDrawProp. fillPanel copies its text, font
 * and alignment into the controls, and savePanel writes those three back into the same object.
 * Position is read and set only through setPosition, getPosition and getPositionString. Alignment
 * and position changes repaint an optional sample panel supplied later through setSamplePanel.
 */
package hec.gfx2d.components;

import hec.gfx2d.G2dFont;
import hec.gfx2d.G2dLabelDrawProp;
import hec.gfx2d.LabelLayoutConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;

public class LabelPanel extends DefaultJPanel implements ComponentPanel {


	private CheckBoxPanel _checkBoxPanel;
	private FontPanel _fontPanel;
	private RmaJTextField _labelText;
	private RmaJComboBox _alignmentCombo;
	private RmaJComboBox _positionCombo;
	private JLabel _textLabel;
	private JLabel _alignLabel;
	private JLabel _positionLabel;
	
	/**
	 * Held by reference, so savePanel changes the caller's object in place. While it is null,
	 * fillPanel and savePanel do nothing.
	 */
	private G2dLabelDrawProp _properties;
	/**
	 * Stays null until setSamplePanel is called, so repaint requests are skipped until then.
	 */
	private JPanel _samplePanel;


	public LabelPanel( String checkBoxText ) {
		super( new GridBagLayout() );
		buildControls(checkBoxText);
		addListeners();
	}

	protected void buildControls(String checkBoxText) {
		setBorder(BorderFactory.createTitledBorder("Label"));
		_checkBoxPanel = new CheckBoxPanel(checkBoxText);
		// One constraints object is reused for every add. GridBagLayout copies it on each add, so
		// any field not reset carries over from the row before. For example, row 4 inherits
		// gridwidth 1 from row 3.
		GridBagConstraints gbc = new GridBagConstraints();
		
		//=== Checkbox at the top
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_checkBoxPanel, gbc);
		
		//=== label text label
		_textLabel = new JLabel("Text:");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_textLabel, gbc);
		
		//=== label text editor
		_labelText = new RmaJTextField();
		// Ties the caption to the field, so the caption can give that field focus and
		// accessibility tools announce them together.
		_textLabel.setLabelFor(_labelText);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_labelText, gbc);
		
		// Full-width row 2 spans both columns. The font panel gets its sample panel later, through
		// setSamplePanel.
		_fontPanel = new FontPanel(null);
		_fontPanel.setBorder( BorderFactory.createTitledBorder("Font"));
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_fontPanel, gbc);

		//=== Align Label :
		_alignLabel = new JLabel("Alignment:");
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_alignLabel, gbc);

		//=== Align Combo :
		_alignmentCombo = new RmaJComboBox( LabelLayoutConstants.LABEL_ALIGN_NAMES );
		_alignmentCombo.setModifiable(true);
		_alignLabel.setLabelFor(_alignmentCombo);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_alignmentCombo, gbc);

		//=== Position Label :
		_positionLabel = new JLabel("Position:");
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_positionLabel, gbc);

		//=== Position Combo :
		_positionCombo = new RmaJComboBox( LabelLayoutConstants.LABEL_POS_NAMES );
		_positionLabel.setLabelFor(_positionCombo);
		_positionCombo.setModifiable(true);
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_positionCombo, gbc);
	}

	protected void addListeners() {
		// Hands this panel to the checkbox panel, which keeps the reference. What the checkbox
		// then does with this panel is decided inside CheckBoxPanel.
		_checkBoxPanel.addComponentPanel(this);
		// One shared listener serves both combos, and it only repaints the sample. Text and font
		// edits are not hooked here.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateSamplePanel();
			}
		};
		_alignmentCombo.addActionListener(al);
		_positionCombo.addActionListener(al);
	}

	protected void updateSamplePanel() {
		if ( _samplePanel != null ) {
			_samplePanel.repaint();
		}
	}

	/**
	 * Switches every editing control and its caption together, then repaints so the sample shows
	 * the new state.
	 */
	public void setComponentsEnabled(boolean enabled) {
		_fontPanel.setEnabled(enabled);
		_labelText.setEnabled(enabled);
		_alignmentCombo.setEnabled(enabled);
		_positionCombo.setEnabled(enabled);
		_textLabel.setEnabled(enabled);
		_alignLabel.setEnabled(enabled);
		_positionLabel.setEnabled(enabled);
		updateSamplePanel();
	}

	public void setData( G2dLabelDrawProp properties ) {
		_properties = properties;
	}

	public void fillPanel() {
		if ( _properties == null ) { return; }

		// The alignment is stored as an index into LABEL_ALIGN_NAMES, so that array's order fixes
		// what each stored number means.
		_labelText.setText( _properties.text );
		_fontPanel.setSelectedFont( _properties.font );
		_alignmentCombo.setSelectedIndex( _properties.align );
	}

	public boolean savePanel() {
		// With no properties there is nothing to write, and the call still reports true.
		if ( _properties == null ) { return true; }
		_properties.text = _labelText.getText();
		_properties.font = _fontPanel.getSelectedFont();
		_properties.align = _alignmentCombo.getSelectedIndex();
		return true;
	}

	public void setSelected(boolean selected) {
		_checkBoxPanel.setSelected(selected);
	}

	public boolean isSelected() {
		return _checkBoxPanel.isSelected();
	}

	public void setSamplePanel(JPanel samplePanel) {
		_samplePanel = samplePanel;
		_fontPanel.setSamplePanel(samplePanel);
	}

	public void setSelectedFont(Font labelFont) {
		_fontPanel.setSelectedFont( labelFont );
	}

	public Font getSelectedFont() {
		return _fontPanel.getSelectedFont();
	}

	public void setText(String label) {
		// A null label clears the field instead of passing null to the text field.
		if ( label == null ) { _labelText.setText(""); return; }
		_labelText.setText( label );
	}

	public String getText() {
		return _labelText.getText();
	}

	/**
	 * Takes an index into LABEL_ALIGN_NAMES, the same numbering that fillPanel and savePanel use.
	 */
	public void setAlignment(int labelAlignment) {
		_alignmentCombo.setSelectedIndex(labelAlignment );
	}

	public int getAlignment() {
		return _alignmentCombo.getSelectedIndex();
	}

	public void setPosition(int labelPosition) {
		_positionCombo.setSelectedIndex(labelPosition );
	}

	public int getPosition() {
		return _positionCombo.getSelectedIndex();
	}

	public void setTextColor(Color labelColor) {
		_fontPanel.setFontColor( labelColor );
	}

	public Color getTextColor() {
		return _fontPanel.getFontColor();
	}

	public String getPositionString() {
		// The combo was built from the String array LABEL_POS_NAMES, which is why the cast is used
		// here.
		return (String)_positionCombo.getSelectedItem();
	}

	public String getAlignmentString() {
		return (String)_alignmentCombo.getSelectedItem();
	}

	public void clearPanel() {
		_checkBoxPanel.setSelected(false);
		// Resets the panel to defaults: checkbox off, Dialog plain 12-point font, empty text, and
		// both combos on their first entry.
		_fontPanel.setSelectedFont( G2dFont.newFont("Dialog",Font.PLAIN,12) );
		_labelText.setText("");
		_alignmentCombo.setSelectedIndex( 0 );
		_positionCombo.setSelectedIndex( 0 );
		_positionLabel.setText( "" );
	}

	public void setLabelTextVisible( boolean visible ) {
		// Hides both the "Text:" caption and its field, so the grid row stays consistent.
		_textLabel.setVisible(visible);
		_labelText.setVisible(visible);
	}

}
