/*
 * Adds a computation point layer picker under the name entry of a NameDialog. The constructor
 * builds the picker right after the superclass is set up. Callers then load the choices with
 * setComputationPointLayers, may override the preselected layer with
 * setSelectedComputationPointLayer, and read the user's choice back through
 * getComputationPointLayout. All three share the one combo box, so the list has to be loaded
 * before a selection can take effect.
 */
package hec.watershed.client;

import hec.gui.NameDialog;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.watershed.model.ComputationPointLayer;
import hec.watershed.model.ComputationPointLayerContainer;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class NewCompPtDialog extends NameDialog
{
    private JPanel      _layerPanel;
    private RmaJComboBox _layerCombo;
    
    public NewCompPtDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        buildControls();
    }
    
    /**
     * The label goes in row 0 and the combo box in row 1 of a small panel. That panel is then
     * added to the content pane with a constraint of column 1, row 3.
     */
    protected  void buildControls()
    {
        setTitle("Name New Computation Point");
        
        _layerPanel = new JPanel(new GridBagLayout());
        JLabel label = new JLabel("Select Computation Point Layer:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 0, 0, 5);
        
        _layerPanel.add(label, gbc);
        
        _layerCombo = new RmaJComboBox();
        // The tooltip is cleared so no hint text appears over the combo box.
        _layerCombo.setToolTipText(null);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 0, 0, 5);
        
        _layerPanel.add(_layerCombo, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        
        getContentPane().add(_layerPanel, gbc);
    }
    
    
    /**
     * The result is null when nothing is selected. The cast assumes the loaded list holds
     * ComputationPointLayer objects.
     */
    public ComputationPointLayer getComputationPointLayout()
    {
        return (ComputationPointLayer) _layerCombo.getSelectedItem();
    }
    
    /**
     * A null list returns at once, so the current choices and selection stay as they were.
     */
    public void setComputationPointLayers(CommonDataList cdl)
    {
        
        if(cdl == null)
            return;
        
        DataStruct objs[] = cdl.getObjectArray();
       
        RmaListModel newModel = new RmaListModel(true, objs);
        _layerCombo.setModel(newModel);
        
        // A ComputationPointLayerContainer supplies its own default layer. Any other list falls
        // back to its first object. An empty list leaves nothing selected.
        Object defaultLayer = null;
        if(cdl instanceof ComputationPointLayerContainer)
            defaultLayer = ((ComputationPointLayerContainer) cdl).getDefaultLayer();
        else
        {
            if(newModel.getSize() > 0)
                defaultLayer = objs[0];
        }
            
        if(defaultLayer != null)
            _layerCombo.setSelectedItem(defaultLayer);
    }
    
    /**
     * A null argument is ignored and the current selection is kept.
     */
    public void setSelectedComputationPointLayer(ComputationPointLayer cpl)
    {
        
        if(cpl == null)
            return;
            
        _layerCombo.setSelectedItem(cpl);
    }
    
    
}
