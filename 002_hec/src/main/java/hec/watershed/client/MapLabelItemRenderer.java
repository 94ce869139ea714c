/*
 * Shows a table cell's integer label-position code as a one-item combo box holding the matching
 * text from MapLabelItem.POSITION_STRINGS.
 */
package hec.watershed.client;

import hec.map.MapLabelItem;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

import rma.swing.table.ComboBoxRenderer;

public class MapLabelItemRenderer extends ComboBoxRenderer 
{
    public MapLabelItemRenderer()
    {
    }
    
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus, 
                                                   int row, 
                                                   int column)
    {
        // The cast relies on the superclass renderer handing back a JComboBox.
        JComboBox comp = (JComboBox) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, 
                                                                         column);
        
        // Any value that is not an Integer, including null, keeps whatever the superclass
        // rendered.
        if(!(value instanceof Integer))
            return comp;
        
        comp.removeAllItems();
        // The code is used directly as an array index, so a value of 2 shows POSITION_STRINGS[2],
        // and a value outside the array throws ArrayIndexOutOfBoundsException.
        String s = MapLabelItem.POSITION_STRINGS[((Integer) value).intValue()];
        // The model has one entry, so selecting index 0 always shows the mapped text.
        comp.setModel(new DefaultComboBoxModel<>(new String[] {s}));
        comp.setSelectedIndex(0);
        
        return comp;
    }
}
