/*
 * Adds an "Anchor:" row to the inherited line-label properties panel, with a combo box listing
 * AnchorPosition.LABELS. Callers set a position string with setAnchorPosition and read the current
 * choice back as a string with getAnchorPosition.
 */
package hec.efm.ui;

import hec.gfx2d.G2dLineLabelPropertiesPanel;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class EfmLineLabelPropertiesPanel extends G2dLineLabelPropertiesPanel
{

    public EfmLineLabelPropertiesPanel() {
        buildControls();
    }
    /**
     * This field initializer runs before the constructor body, so the combo box already exists
     * when buildControls places it.
     */
    RmaJComboBox jAnchorComboBox = new RmaJComboBox();

    private void buildControls() {
        JLabel label = new JLabel("Anchor:");
        
        // Both widgets go on row 5 of the inherited jLabelPanel grid. The label takes column 0 at
        // its natural size, and the combo box takes column 1 and stretches horizontally.
        jLabelPanel.add(label, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0,
                                                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                  RmaInsets.insets(0,5,5,0), 0, 0));
        jLabelPanel.add(jAnchorComboBox, new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0,
                                                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                            RmaInsets.insets(0, 5, 5, 5), 0, 0));
        jAnchorComboBox.setModel(new RmaListModel(false, AnchorPosition.LABELS));
        jAnchorComboBox.setModifiable(true);
    }
    
    public void setAnchorPosition(String position) {
        // A null position leaves the current selection unchanged.
        if(position == null) return;
        jAnchorComboBox.setSelectedItem(position);
    }
    
    public String getAnchorPosition() {
        return jAnchorComboBox.getSelectedItem().toString();
    }
    
}
