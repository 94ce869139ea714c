/*
 * Shows a read-only legend window for quality color bars. A comma-separated settings string
 * supplies threshold values and colors for a non-editable color table, plus an optional "no
 * report" hours value that adds an info line under the table. Both constructors go through
 * initialize, which must run setParameterString before building the layout, because whether the
 * info line is added depends on _noReportTime, which that parsing sets. setVisible sizes the frame
 * from the table only when it is first shown.
 */
package hec.dssmapgui.client;

import hec.client.HecClientFrame;
import hec.heclib.util.ColorBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 * Legend for TSLocation glyphs that draw color-bars to display a time-series quality parameter.
 */
public class QualityColorBarLegend
    extends IconLegendFrame {
	
  ColorEditorTablePanel _colorTablePanel;
  /**
   * Holds the token text that follows an "Absent Time" or "No Report Time" key, set only when that
   * text parses as a number greater than zero; otherwise it stays null.
   */
  protected String _noReportTime = null;

  public QualityColorBarLegend(HecClientFrame parent, QualityColorBarContainer baseContainer) {
    super(parent);
    String params = baseContainer.getColorSettings();
    initialize(params);
  }

  public QualityColorBarLegend(HecClientFrame parent, String params) {
    super(parent);
    initialize(params);
  }

  protected void initialize(String params) {
    setTitle("Quality Color Bar Legend");
    _colorTablePanel = new ColorEditorTablePanel("Quality", false);
    _colorTablePanel.setEditable(false);
    if (params == null) {
      // Turns null into an empty string so the settings parser and the tokenizer below always get
      // a string.
      params = ""; //initialize with nothing
    }
    setParameterString(params);

    getContentPane().setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1.0f;
    gbc.weighty = 1.0f;
    gbc.insets = new Insets(15, 20, 12, 20);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH;

    ( (GridBagLayout) getContentPane().getLayout()).setConstraints(_colorTablePanel, gbc);
    getContentPane().add(_colorTablePanel);
    
    if (_noReportTime != null){
    	JTextField noReportHours = new JTextField(" Data shows no report after " + _noReportTime + " hours");
    	noReportHours.setEditable(false);
    	noReportHours.setBackground(new Color(240,240,240));
    	gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0f;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 24, 7, 24);
        ( (GridBagLayout) getContentPane().getLayout()).setConstraints(noReportHours, gbc);
  	    getContentPane().add(noReportHours);   	
    }

    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK);
    cmdPanel.setApplyAlwaysOn(true);
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0f;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 2, 2, 2);
    ( (GridBagLayout) getContentPane().getLayout()).setConstraints(cmdPanel, gbc);
    getContentPane().add(cmdPanel);
    // Only the OK event is forwarded to jButtonOk_actionPerformed; any other event id is ignored.
    cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      public void buttonCmdActionPerformed(ActionEvent event) {
        if (event.getID() == ButtonCmdPanel.OK) {
          jButtonOk_actionPerformed(event);
        }
      }
    });
  }

  public void setVisible(boolean visible) {
    // A height under 10 means the frame has not been sized yet, so later showings keep whatever
    // size it has then.
    if ( (visible) && (getSize().getHeight() < 10)) { //only size the frame the first time it is shown
      Dimension d = getSize();
      // The size comes from the table plus fixed margins, e.g. a 300x200 table gives 340x292, or
      // 340x322 when the no-report line is present.
      d = _colorTablePanel.getTableSize();
      d.height = d.height + 92; //room for the ButtonCmdPanel
      if (_noReportTime != null) d.height = d.height + 30;
      d.width = d.width + 40;
      setSize(d);
      setLocation(60, 60);
    }
    super.setVisible(visible);
  }

  public void setParameterString(String params) {
    Vector thresholdValues = new Vector();
    Vector thresholdColors = new Vector();
    ColorBase.parseSettingsString(params, thresholdValues, thresholdColors, false);
    _colorTablePanel.setParameters(thresholdValues, thresholdColors);
    
    // Scans the tokens for a key and reads the next token as its value. For example, "No Report
    // Time,6" sets "6", while "Absent Time,0" or "Absent Time,abc" keeps the earlier value. A
    // later match overwrites an earlier one.
    StringTokenizer st = new StringTokenizer(params,",");
    while (st.hasMoreTokens()){
    	String token = st.nextToken();
    	if (token.equalsIgnoreCase("Absent Time") || token.equalsIgnoreCase("No Report Time")){
    		token = st.nextToken();
    		try {
    			Double value = Double.valueOf(token);
    			if (value>0) _noReportTime = token;
    		} catch (Exception e){
    			//not a number - ignore it
    		}
    	}
    }
  }
 
}
