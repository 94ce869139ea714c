/*
 * Makes the time series data entry dialog use the CWMS entry panel and fill its whole content pane
 * with it.
 */
package hec.cwmsVue;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.TimeSeriesDataEntry;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JFrame;

public class CwmsTimeSeriesDataEntry extends TimeSeriesDataEntry {

  public CwmsTimeSeriesDataEntry(JFrame parent, CombinedDataManager dataManager)
  {
    super(parent, dataManager);
  }

  protected void buildEntryPanel()
  {
    // build() is called before the panel is added; the weights of 1.0 and the BOTH fill let it
    // stretch with the window.
    _entryPanel = new CwmsTimeSeriesDataEntryPanel(_parent, _dataManager);
    _entryPanel.build();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 0, 0, 0);
    getContentPane().add(_entryPanel, gbc);
  }
}
