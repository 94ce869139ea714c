/*
 * Swing panel that lists a location's alternatives in a one-selection table. The first column is
 * edited through a modifiable combo box filled from the given category map, and a Delete popup
 * item removes the selected row. setMode switches between a read-only display and an editable view
 * with the popup. setCurrentLocation and saveAlternativesInto both commit any open cell edit
 * before they read or replace the model, so typed values are not lost; saving copies only the
 * alternatives that have an agency id into the location.
 */
package hec.dataui.location.awt;

import hec.data.location.Alternative;
import hec.data.location.Location;
import hec.data.location.LocationCategoryMap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import rma.swing.AbstractJPanel;
import rma.swing.RmaJComboBox;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.AccessTable;
import rma.swing.table.RmaCellEditor;

/**
 * Table to display HEC style table for Location Alternatives.
 */
public class AlternativeInformationPanel extends AbstractJPanel
{
    AccessTable _table = null;
    AlternativeTableModel _model = null;
    Location _currentLocation = null;
    /**
     * Dispatches menu actions by method name through reflection, so renaming
     * deleteSelectedAlternative breaks the Delete item without a compile error.
     */
    ReflectMultiListener _listener = new ReflectMultiListener();
    
    public static final int DISPLAY_MODE = 0;
    public static final int EDITOR_MODE = 1;

    public AlternativeInformationPanel(int mode, LocationCategoryMap map)
    {
        this(map);
        setMode(mode);
    }
    
    public AlternativeInformationPanel(LocationCategoryMap map)
    {
        setLayout(new BorderLayout());

        _table = new AccessTable(this)
        {
            /**
             * Returns the preferred size of the viewport for a table,
             * sized to four rows plus the header.
             *  
             * @see javax.swing.JTable#getPreferredScrollableViewportSize()
             */
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                // For example, a row height of 16 and a header of 20 give a viewport 84 pixels
                // high.
                d.height = getRowHeight() * 4 +  getTableHeader().getHeight();
                return d;
            }
        };

        _model = new AlternativeTableModel();
        _table.setModel(_model);
        _table.setCellSelectionEnabled(true);
        _table.setColumnSelectionAllowed(false);
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //combo box for entering the agency id
        RmaJComboBox comboBox = new RmaJComboBox(map);
        comboBox.setModifiable(true);
        comboBox.setBorder(null);
        // The table listens to both the combo and its editor component so that mouse clicks inside
        // the editor still reach it.
        comboBox.addMouseListener(_table);
        comboBox.getEditor().getEditorComponent().addMouseListener(_table);
        RmaCellEditor editor = new RmaCellEditor(comboBox);
        // A single click starts editing instead of the usual double click.
        editor.setClickCountToStart(1);
        _table.setColumnEditor(0, editor);

        //create the popup menu
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem mitem = new JMenuItem("Delete");
        mitem.addActionListener(_listener.add(this, mitem, "deleteSelectedAlternative"));
        popupMenu.add(mitem);
        _table.setPopupMenu(popupMenu);

        add("Center", _table.getScrollPane());
        
        EtchedBorder border = new EtchedBorder();
        TitledBorder titleBorder = new TitledBorder(border,"Alternatives");
        setBorder(titleBorder);

    }
    
    /**
     * Values other than the two mode constants leave the table unchanged.
     */
    public void setMode(int mode)
    {
        if (mode == DISPLAY_MODE)
        {
            _table.setIsEditable(false);
            _table.setCellSelectionEnabled(false);
            _table.setPopupMenuEnabled(false);
        }
        
        else if (mode == EDITOR_MODE)
        {
            _table.setIsEditable(true);
            _table.setColumnSelectionAllowed(false);
            _table.setRowSelectionAllowed(true);
            _table.setPopupMenuEnabled(true);
        }

    }
    
    public void setCurrentLocation(Location location)
    {
        _currentLocation = location;
        _table.commitEdit(true);
        _model.setCurrentLocation(location);
    }
    
    /**
     * reset minimum size.
     */
    public Dimension getMinimumSize()
    {
        // Minimum and maximum both return the preferred size, so layout managers neither shrink
        // nor stretch the panel.
        return super.getPreferredSize();
    }
    
    /**
     * reset maximum size.
     */
    public Dimension getMaximumSize()
    {
        return super.getPreferredSize();
    }
    
    public Alternative getSelectedAlternative()
    {
        int rowIdx = _table.getSelectedRow();
        // Guards against -1 when nothing is selected and against a row index past the model's
        // current end.
        if(rowIdx >= 0 && rowIdx < _table.getRowCount())
        {
            return _model.getRowObject(rowIdx);
        }
        return null;

    } 

    public void clear()
    {
        _model.clearAll();
    }


    public void selectAlternative(Alternative alt)
    {
        int row = _model.getRowNum(alt);
        // The model reports a negative row when the alternative is not in the table.
        if(row >= 0)
        {
            _table.setRowSelectionInterval(row, row);
        } 
    }


    public boolean saveAlternativesInto(Location loc)
    {
        // Starts true and turns false once any alternative still has the UNDEFINED agency; those
        // rows are skipped but the others are still added.
        boolean tf = true;
        
        _table.commitEdit(true);
        List alts = _model.getAlternatives();
        for(int ii = 0; ii < alts.size(); ii++)
        {
            Alternative alt = (Alternative)alts.get(ii);
            // Rows with a null agency id are skipped silently and do not affect the result.
            if(alt.getAgencyId() != null)
            {
                // Compared by reference, so the agency id must be the same object as
                // Alternative.UNDEFINED to match.
                if(alt.getAgencyId() != Alternative.UNDEFINED)
                {
                    loc.addAlternative(alt);
                }
                else
                {
                    tf = false;
                }
            }
        }
        return tf;
        
    }

    public boolean savePanel()
    {
        return true;
    }


    /**
     * Passes the selected row index to the model unchanged, even -1 when no row is selected, and
     * marks the panel modified.
     */
    void deleteSelectedAlternative()
    {
        int idx = _table.getSelectedRow();
        _model.deleteRow(idx);
        setModified(true);
        
    }

    public void fillPanel()
    {
    }

    public void undoEdits()
    {
    }


}
