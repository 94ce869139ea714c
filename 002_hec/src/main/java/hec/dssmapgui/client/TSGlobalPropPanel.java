package hec.dssmapgui.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJColorButton;
import rma.swing.RmaJCompTitledPanel;
import rma.swing.RmaJFontButton;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.swing.event.ReflectMultiListener;

/**
 * DefaultJPanel for editing the global properties of a time series location layer.
 */
public class TSGlobalPropPanel
    extends DefaultJPanel {

  /** Radio button to select small icon */
  private RmaJRadioButton smallIconRB;

  /** Radio button to select medium icon */
  private RmaJRadioButton mediumIconRB;

  /** Radio button to select big icon */
  private RmaJRadioButton largeIconRB;
  
  /** Radio button to draw custom color graphic */
  private RmaJRadioButton customGraphicRB;
  
  /** Radio button to draw small image graphic */
  private RmaJRadioButton smallGraphicRB;

  /** Custom color graphic width */
  private RmaJIntegerField customGraphicMin;
  
  /** Custom color graphic height */
  private RmaJIntegerField customGraphicMax;

  /** Custom thumb graphic width */
  private RmaJIntegerField customThumbMin;
  
  /** Custom thumb graphic height */  
  private RmaJIntegerField customThumbMax;

  /** Custom colorbar graphic width */
  private RmaJIntegerField customColorMin;
  
  /** Custom colorbar graphic height */  
  private RmaJIntegerField customColorMax;
    
  /** Label Options titled panel */
  private RmaJCompTitledPanel labelsPanel;

  
  /** Color Button for labels */
  private RmaJColorButton foregroundColorButton;

  /** Check box if drawing label background */
  private RmaJCheckBox drawBackgroundCB;

  /** Color button for background */
  private RmaJColorButton backgroundColorButton;

  /** Check box if drawing overlapping labels */
  private RmaJCheckBox overlappingLabelsCB;

  /** Check box if drawing labels */
  private RmaJCheckBox drawLabelsCB;

  /** Font button */
  private RmaJFontButton fontButton;

  private ReflectMultiListener _listener;
  
  
  /// The glyph whose properties are edited
  private DmgTSLocationGlyph _glyph;
    
  // the name of the time series layer this is connected to
  private String _layerName = null;

  /**
  * Creates a new TSGlobalPropPanel
  * @param glyph the glyph whose properties are edited
  */
  public TSGlobalPropPanel(DmgTSLocationGlyph glyph) {
    _glyph = glyph;
    buildControls();
    fillPanel();
  }

  /**
  * Builds all controls in the dialog
  */
  private void buildControls() {
    setLayout(new GridBagLayout());
    setName("Global Properties");
    GridBagConstraints gbc;

    // Create the ReflectListener
    _listener = new ReflectMultiListener();

    // Panel to display radio buttons for icon size
    JPanel iconPanel = new JPanel(new GridBagLayout());
    iconPanel.setBorder(new TitledBorder("Icons"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weighty = 1;
    gbc.ipady = 45;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(9, 5, 5, 5);
    add(iconPanel, gbc);

    // Radio button for small graphic
    smallGraphicRB = new RmaJRadioButton("Small Graphic");
    smallGraphicRB.setMnemonic('G');
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    iconPanel.add(smallGraphicRB, gbc);    
    
    // Radio button for small icon
    smallIconRB = new RmaJRadioButton("Small Icon", true);
    smallIconRB.setMnemonic('S');
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    iconPanel.add(smallIconRB, gbc);    

    // Radio button for medium icon
    mediumIconRB = new RmaJRadioButton("Medium Icon");
    mediumIconRB.setMnemonic('M');
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    iconPanel.add(mediumIconRB, gbc);

    // Radio button for big icon
    largeIconRB = new RmaJRadioButton("Large Icon");
    largeIconRB.setMnemonic('L');
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    iconPanel.add(largeIconRB, gbc);    
    
    // Radio button for custom color graphics
    customGraphicRB = new RmaJRadioButton("Custom (W x H)");
    customGraphicRB.setMnemonic('C');
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    iconPanel.add(customGraphicRB, gbc);
    
    // Keeps the six size fields editable only while the custom button is selected.
    customGraphicRB.addItemListener( new ItemListener(){
    	public void itemStateChanged(ItemEvent e)
    	{
    		boolean isSelected =  customGraphicRB.isSelected() ;
    		setCustomTextFieldsEnabled(isSelected);
		}
    });
    
    // Three rows, Graphic, Thumbnail and Colorbar, each holding a label, a width field and a
    // height field, in the W x H order of the custom button.
    GridLayout layout = new GridLayout(3,3);
    layout.setVgap(5);
    layout.setHgap(5);
    JPanel panel = new JPanel(layout);
    gbc = new GridBagConstraints();
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 15, 5, 5);
    iconPanel.add(panel, gbc);
   
    int width = 30;
    JLabel label = new JLabel("Graphic");
    panel.add(label);
    customGraphicMin = new RmaJIntegerField();
    customGraphicMin.setMinValue(0);
    panel.add(customGraphicMin);
    customGraphicMax = new RmaJIntegerField();
    customGraphicMax.setMinValue(0);
    panel.add(customGraphicMax);
        
    label = new JLabel("Thumbnail");
    panel.add(label);
    customThumbMin = new RmaJIntegerField();
    customThumbMin.setMinValue(0);
    panel.add(customThumbMin);
    customThumbMax = new RmaJIntegerField();
    customThumbMax.setMinValue(0);
    panel.add(customThumbMax);
    
    label = new JLabel("Colorbar");
    panel.add(label);
    customColorMin = new RmaJIntegerField();
    customColorMin.setMinValue(0);
    panel.add(customColorMin);
    customColorMax = new RmaJIntegerField();
    customColorMax.setMinValue(0);
    panel.add(customColorMax);
    

    // Drawn Labels panel
    gbc.weighty = 1;
    drawLabelsCB = new RmaJCheckBox("Draw Names", true);
    labelsPanel = new RmaJCompTitledPanel(drawLabelsCB);
    labelsPanel.getContentPane().setLayout(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    add(labelsPanel, gbc);

    // Foreground Color Button
    foregroundColorButton = new RmaJColorButton(Color.black);
    // Initial enabled states follow Draw Names, which starts checked.
    foregroundColorButton.setEnabled(drawLabelsCB.isSelected());
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    labelsPanel.getContentPane().add(foregroundColorButton, gbc);

    // Foreground Color Label
    label = new JLabel("Foreground Color");
    label.setEnabled(drawLabelsCB.isSelected());
    label.setDisplayedMnemonic('F');
    label.setLabelFor(foregroundColorButton);
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    labelsPanel.getContentPane().add(label, gbc);

    // Draw Background CheckBox
    drawBackgroundCB = new RmaJCheckBox("Draw Background");
    drawBackgroundCB.setEnabled(drawLabelsCB.isSelected());
    drawBackgroundCB.setMnemonic('D');
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    labelsPanel.getContentPane().add(drawBackgroundCB, gbc);

    // Background Color Button
    backgroundColorButton = new RmaJColorButton();
    // Enabled only when both names and their background are drawn, the same rule
    // updateBackgroundButton applies.
    backgroundColorButton.setEnabled(drawLabelsCB.isSelected() &&
                                     drawBackgroundCB.isSelected());
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 10, 0, 5);
    labelsPanel.getContentPane().add(backgroundColorButton, gbc);

    // Background Color Label
    label = new JLabel("Background Color");
    // This label follows Draw Names only, not Draw Background.
    label.setEnabled(drawLabelsCB.isSelected());
    label.setDisplayedMnemonic('B');
    label.setLabelFor(backgroundColorButton);
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    labelsPanel.getContentPane().add(label, gbc);

    // Draw Overlapping Labels
    overlappingLabelsCB = new RmaJCheckBox("Draw Overlapping Names");
    overlappingLabelsCB.setEnabled(drawLabelsCB.isSelected());
    overlappingLabelsCB.setMnemonic('O');
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    labelsPanel.getContentPane().add(overlappingLabelsCB, gbc);

    // Font button
    fontButton = new RmaJFontButton("Name Font");
    fontButton.setMnemonic('F');
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    labelsPanel.getContentPane().add(fontButton, gbc);

    // Add the listeners
    drawLabelsCB.addActionListener(_listener.add(this, drawLabelsCB,
        "updateLabelsPanel"));
    drawBackgroundCB.addActionListener(_listener.add(this, drawBackgroundCB,
        "updateBackgroundButton"));

    /// Add the buttons to a group
    ButtonGroup bg = new ButtonGroup();
    bg.add(smallIconRB);
    bg.add(mediumIconRB);
    bg.add(largeIconRB);
    bg.add(smallGraphicRB);
    bg.add(customGraphicRB);

    // The labels panel height is the icon panel's preferred height plus 50, for example 250 for a
    // 200-pixel icon panel.
    int height = iconPanel.getPreferredSize().height + 50;
    labelsPanel.setPreferredSize(new Dimension(200, height));
    // Custom is not selected at start, so the size fields begin read-only.
    setCustomTextFieldsEnabled( false );
  }

  
  private void setCustomTextFieldsEnabled(boolean enabled)
  {
	    customColorMax.setEditable(enabled);
	    customColorMin.setEditable(enabled);
	    customThumbMax.setEditable(enabled);
	    customThumbMin.setEditable(enabled);
	    customGraphicMax.setEditable(enabled);
	    customGraphicMin.setEditable(enabled);
  }
  
  /**
  * Updates enabled state of controls on labelsPanel
  */
  private void updateLabelsPanel() {
    Component c[] = labelsPanel.getContentPane().getComponents();
    for (int i = 0; i < c.length; i++) {
      // Every child of the labels panel must be a JComponent for the cast below.
      if (c[i] != null) {
        ( (JComponent) c[i]).setEnabled(drawLabelsCB.isSelected());
      }
    }
    // The loop above enabled the background button along with everything else, so the rule that it
    // also needs Draw Background checked is applied again here.
    updateBackgroundButton();
  }

  /**
  * Updates enabled state of the background color button
  */
  private void updateBackgroundButton() {
    backgroundColorButton.setEnabled(drawLabelsCB.isSelected() &&
                                     drawBackgroundCB.isSelected());
  }

  /**
  * Populates values of dialog
  */
  public void fillPanel(String layerName) {

	if( _glyph == null ) return;
	  
	// remember the layer name; nothing to fill without one
    _layerName = layerName;
    // The name is kept even when null, so a null name also makes savePanel return true without
    // saving anything.
    if( _layerName == null ) return;
    
    TSGlobalProperties props = _glyph.getProperties();
    
    // Draw labels
    if (props.drawLabels(layerName) != drawLabelsCB.isSelected()) {
      // doClick is used rather than setSelected so the action listeners run and the dependent
      // controls' enabled state follows the loaded value.
      drawLabelsCB.doClick();
    }

    // Background Stuff
    if (props.getBackgroundColor(layerName) == null) {
      drawBackgroundCB.setSelected(false);
    }
    else {
      drawBackgroundCB.setSelected(true);
      backgroundColorButton.setColor(props.getBackgroundColor(layerName));
    }
    updateBackgroundButton();

    // Icon Size
    switch (props.getIconSize(layerName)) {
      case 0:
        smallIconRB.doClick();
        break;
      case 1:
        mediumIconRB.doClick();
        break;
      case 2:
        largeIconRB.doClick();
        break;
      case -1:
          smallGraphicRB.doClick();
         break;
      case 3:
          // Selecting or leaving the custom button fires its item listener, which keeps the size
          // fields editable only while custom is selected.
          customGraphicRB.doClick();
         break;
    }
    
    // custom graphic dimensions
    customColorMax.setValue(props.getCustomColorHeight(layerName));
    customColorMin.setValue(props.getCustomColorWidth(layerName));
    customThumbMax.setValue(props.getCustomThumbHeight(layerName));
    customThumbMin.setValue(props.getCustomThumbWidth(layerName));
    customGraphicMax.setValue(props.getCustomGraphicHeight(layerName));
    customGraphicMin.setValue(props.getCustomGraphicWidth(layerName));

    // Label Font
    fontButton.setFont(props.getFont(layerName));

    // Label Color
    foregroundColorButton.setColor(props.getLabelForeground(layerName));

    // Overlapping labels
    overlappingLabelsCB.setSelected(props.overlapLabels(layerName));
  }

  /**
  * Saves the panel values to the glyph's properties.
  */
  public boolean savePanel() {
	  
	// This returns true when there is nothing to save, so callers see it as success.
	if( _glyph == null ) return true;
	  
	// nothing to save without a layer name
    if( _layerName == null ) return true;
	    
    if (!validatePanel()) {
      return false;
    }

    // Fill the properties
    TSGlobalProperties props = _glyph.getProperties();

    // Foreground Color
    props.setLabelForeground(_layerName, foregroundColorButton.getColor());

    // Background Stuff
    if (drawBackgroundCB.isSelected()) {
    	// A null background color means no background, which matches how fillPanel reads it.
    	props.setBackgroundColor(_layerName, backgroundColorButton.getColor());
    }
    else {
    	props.setBackgroundColor(_layerName, null);
    }

    // Draw labels
    props.setDrawLabels(_layerName, drawLabelsCB.isSelected());

    // Icon Size
    int iconSize = 0;
    if (smallGraphicRB.isSelected() ) {
      iconSize = -1;
    }
    else if (smallIconRB.isSelected() ) {
       iconSize = 0;
     }
    else if (mediumIconRB.isSelected()) {
      iconSize = 1;
    }
    else if (largeIconRB.isSelected()) {
      iconSize = 2;
    }
    else if (customGraphicRB.isSelected() ) {
        iconSize = 3;
        // Custom sizes are written only in custom mode, and in other modes the stored sizes are
        // left as they were.
        props.setCustomColorHeight(_layerName, customColorMax.getValue());
        props.setCustomColorWidth(_layerName, customColorMin.getValue());
        props.setCustomThumbHeight(_layerName, customThumbMax.getValue());
        props.setCustomThumbWidth(_layerName, customThumbMin.getValue());
        props.setCustomGraphicHeight(_layerName, customGraphicMax.getValue());
        props.setCustomGraphicWidth(_layerName, customGraphicMin.getValue());
      }
    props.setIconSize(_layerName, iconSize);

    // Label Font
    props.setFont(_layerName, fontButton.getFont());

    // Overlap labels
    props.setOverlapLabels(_layerName, overlappingLabelsCB.isSelected());
    
    // save 
    props.saveProperties();
    
    return true;
  }

  /**
   * This routine validates the panel before it is saved.
   *
   * @return true if the panel contains valid values to save
   */
  private boolean validatePanel() {

	return true;
  }
  
}
