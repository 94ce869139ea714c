/*
 * Builds a read-only legend window with one color table per color settings string from the
 * container, each titled with its data set name when one exists. The constructor parses each
 * string into threshold values and colors, turns the values into range labels and stacks the
 * panels vertically. It adds up a window size that setVisible applies the first time the window is
 * shown without a size. OK events from the bottom button panel go to jButtonOk_actionPerformed.
 */
package hec.dssmapgui.client;

import hec.client.HecClientFrame;
import hec.heclib.util.ColorBase;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

public class ThresholdColorBarLegend extends IconLegendFrame {
	ColorBarBaseContainer _baseContainer = null;
	/**
	 * Filled in by the constructor: the width of the last table, plus each table's height and 66
	 * more per panel.
	 */
	private Dimension _tableSize;
	public ThresholdColorBarLegend(HecClientFrame parent, ThresholdColorBarContainer baseContainer, String nodeName) {
		super(parent);
		_baseContainer = baseContainer;
	    setTitle(nodeName+" Threshold Legend");
	    getContentPane().setLayout(new GridBagLayout());
	    _tableSize = new Dimension();

	    Vector params = _baseContainer.getColorSettingsVector();
	    Vector dataSetNames = _baseContainer.getDataSetNames();
	    for (int i = 0; i < params.size(); i++) {
	      ColorEditorTablePanel colorTablePanel = new ColorEditorTablePanel("Value", false);
	      colorTablePanel.setEditable(false);
	      colorTablePanel.setLeftColumnCentered(true);
	      String colorParams = (String) params.elementAt(i);
	      Vector thresholdValues = new Vector();
	      Vector thresholdColors = new Vector();
	      ColorBase.parseSettingsString(colorParams, thresholdValues, thresholdColors, true);
	      // Labels start at index 1 and need at least two values. For values v0, 10, 20 this gives
	      // "< 10", "10 to 20" and "> 20".
	      if(thresholdValues.size() > 1) {
		      Vector thresholdRange = new Vector();
		      thresholdRange.add("< " + thresholdValues.elementAt(1));
		      for (int j=1; j<thresholdValues.size()-1; j++) {
		    	  thresholdRange.add(thresholdValues.elementAt(j) +" to " + thresholdValues.elementAt(j+1));
		      }
		      thresholdRange.add("> " + thresholdValues.elementAt(thresholdValues.size()-1));
			  colorTablePanel.setParameters(thresholdRange, thresholdColors);		    	  
	      }
	      else {
	    	  colorTablePanel.setParameters(thresholdValues, thresholdColors);
	      }
	      Dimension d = colorTablePanel.getTableSize();
	      colorTablePanel.setPreferredSize(d);
	      // Width is overwritten on each pass, so the last table's width is kept.
	      _tableSize.width = d.width;
	      _tableSize.height += d.height;
	      _tableSize.height += 66;
	      
	      // Panels past the end of the name list get no titled border.
	      if ( i < dataSetNames.size()) {
	    	  String dataName = (String)dataSetNames.elementAt(i);
	    	  // The lowercased copy makes the match ignore case. The cut keeps only the text after
	    	  // ".dss:" (5 characters), and a match at position 0 is left uncut.
	    	  int indx = dataName.toLowerCase().indexOf(".dss:");
	    	  if(indx > 0) {
	    		  dataName = dataName.substring(indx+5);
	    	  }
		      TitledBorder tBorder = new TitledBorder(new EtchedBorder(), dataName);
		      colorTablePanel.setBorder(tBorder);
	      }

	      GridBagConstraints gbc = new GridBagConstraints();
	      gbc.weightx = 1;
	      gbc.weighty = 1;
	      gbc.insets = new Insets(15, 20, 12, 20);
	      // REMAINDER ends the row, so each panel sits below the previous one.
	      gbc.gridwidth = GridBagConstraints.REMAINDER;
	      gbc.fill = GridBagConstraints.BOTH;
	      ( (GridBagLayout) getContentPane().getLayout()).setConstraints(
	          colorTablePanel, gbc);
	      getContentPane().add(colorTablePanel);
	    }

	    // 8 is the close button id of ButtonCmdPanel
	    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK);
	    cmdPanel.setApplyAlwaysOn(true);
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.gridwidth = GridBagConstraints.REMAINDER;
	    gbc.weightx = 1;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.insets = new Insets(2, 2, 2, 2);
	    ( (GridBagLayout) getContentPane().getLayout()).setConstraints(
	        cmdPanel, gbc);
	    getContentPane().add(cmdPanel);
	    cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
	      public void buttonCmdActionPerformed(ActionEvent event) {
	        // Only the OK button is handled.
	        if (event.getID() == ButtonCmdPanel.OK) {
	          jButtonOk_actionPerformed(event);
	        }
	      }
	    });
	  }

	  public void setVisible(boolean isVisible) {
	    if (isVisible) {
	      Dimension d = getSize();
	      // A height under 10 means the window has not been sized yet, so it gets the accumulated
	      // size plus margins and a fixed location.
	      if (d.getHeight() < 10) {
	        _tableSize.height += 60;
	        _tableSize.width += 80;
	        setSize(_tableSize);
	        setLocation(60, 60);
	      }
	    }
	    super.setVisible(isVisible);
	  }
}
