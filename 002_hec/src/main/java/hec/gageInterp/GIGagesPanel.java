package hec.gageInterp;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.lang.NamedType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This panel allows for the entry and edit of gages.
 *
 */
public class GIGagesPanel extends GageInterpPanel
{

    /**
     * Column indices shared by the headers array, the width array and every getValueAt call.
     * Reordering one column means changing all of them together.
     */
    private static final int INDEX_COL = 0;

    private static final int GAGE_COL = 1;

    private final static int DESC_COL = 2;

    private final static int DISABLED_COL = 3;

    private final static int LONG_COL = 4;
    private final static int LAT_COL = 5;
    private final static int ELEV_COL = 6;
    private final static int TZ_COL = 7;
    private final static int DLS_COL = 8;
    private final static int RADIUS_AMT_COL = 9;
    private final static int RADIUS_INC_COL = 10;

    /**
     * Choices for the time zone combo box. addGage upper-cases the gage's zone, so a lowercase
     * stored value still matches one of these.
     */
    private String[] _timezoneTypes = { "HST","AST", "PST", "PNT", "MST", "CST", "EST", "IET", "PRT", "CNT", "GMT", "UNK" };

    private AbstractGIFrame _parent;

    private RmaJTable _gageTable;

    /**
     * The parent panel that has the controls used to modify gages.
     */
    private GIGageParentPanel _parentPanel;

    /**
     * The constructor.
     *
     * @param frame The instance to the main frame that contains the tab bed
     * @param parentPanel The parent panel that makes the tab bed.
     */
    public GIGagesPanel(AbstractGIFrame frame, GIGageParentPanel parentPanel)
    {
        // Field initializers run after super() and before this body, so the combo box arrays
        // declared below are already filled when buildControls uses them.
        super(new GridBagLayout());
        _parent = frame;
        _parentPanel = parentPanel;
        // Controls are built before listeners are added because addListeners reaches into
        // _gageTable.
        buildControls();
        addListeners();
    }
    

    private String[] _searchRadiusTypes = {"Miles", "Kilometers"};
    private String[] _dayLightSavingsTypes = {"Yes", "No"};
    /**
     * Eleven labels, one per column constant in the same order. A "\n" splits a label over two
     * lines under the multi-line header renderer set in buildControls.
     */
    private String[] headers = {" \nIndex", " \nGage", " \nDescription", " \nDisabled", "Longitude", "Latitude", "Elevation", " \nTime Zone", "Daylight\nSavings", "Amount", "Increment"};

    /**
     * Build the controls for this panel.
     */
    private void buildControls()
    {
        _gageTable = new RmaJTable(this, headers)
        {

            @Override
            public void setValueAt(Object obj, int row, int col)
            {
                // Edits to the gage column rename the GIGage in place instead of storing the typed
                // text. The cell therefore keeps the same object that savePanel, removeGages and
                // updateGageDesc find by identity.
                if (col == GAGE_COL)
                {
                    // They tried to update the gage id, but we want to get the gage at the row and set the name
                    GIGage gage = (GIGage)getValueAt(row, GAGE_COL);
                    gage.setName(obj.toString());
                    return;
                }

                super.setValueAt(obj, row, col);
                // Only edits typed into this table go on to the time-series panel. While
                // updateGageDesc writes the cell, _externalDescSet is true and the change is not
                // sent back.
                if ((col == DESC_COL) && !_externalDescSet)
                {
                    GIGage gage = (GIGage)getValueAt(row, GAGE_COL);
                    _parentPanel.getTSPanel().updateGageDesc(gage, obj.toString());
                }
            }

        };

        _gageTable.setCellSelectionEnabled(false);
        _gageTable.setRowSelectionAllowed(true);
        
        // set the column widths
        _gageTable.setColumnWidths(new int[] { 50, 160, 190, 100, 75, 75, 75, 75, 75, 75, 90 });
        
        // The index column is a row number, not gage data.
        _gageTable.setColumnEnabled(false, INDEX_COL);

        // center the first index column
        _gageTable.setHorizontalAlignment(SwingConstants.CENTER, 0);

        TableColumnModel tcm = _gageTable.getColumnModel();
        _gageTable.setMlHeaderRenderer();        

        // Create the new table header and force it into the table
        GroupableTableHeader header = new GroupableTableHeader(tcm);
        // The grouped header is built on the same column model, so the column groups added at the
        // end of this method apply to it.
        _gageTable.setTableHeader(header);
        _gageTable.setHorizontalAlignment(SwingConstants.CENTER, LONG_COL);
        _gageTable.setHorizontalAlignment(SwingConstants.CENTER, LAT_COL);
        // With auto-resize off the widths above stay fixed, and the scroll pane scrolls sideways
        // instead.
        _gageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        _gageTable.setCheckBoxCellEditor(DISABLED_COL);
        _gageTable.setDoubleCellEditor(ELEV_COL, true);
        _gageTable.setComboBoxEditor(TZ_COL, _timezoneTypes);
        _gageTable.setComboBoxEditor(DLS_COL, _dayLightSavingsTypes);
        _gageTable.setDoubleCellEditor(RADIUS_AMT_COL);
        _gageTable.setComboBoxEditor(RADIUS_INC_COL, _searchRadiusTypes);
        // Replaces the 100 given for this column in the width array above.
        _gageTable.setColumnWidth(DISABLED_COL, 65);

        // Add the table to this panel.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_gageTable.getScrollPane(), gbc);
        
        // Set up the column group for the location information
        ColumnGroup cg = new ColumnGroup("Location");
        cg.add(tcm.getColumn(LONG_COL));
        cg.add(tcm.getColumn(LAT_COL));
        cg.add(tcm.getColumn(ELEV_COL));
        header.addColumnGroup(cg);
        
        // and col group for radius of influence
        ColumnGroup cg2 = new ColumnGroup("Radius of Influence");
        cg2.add(tcm.getColumn(RADIUS_AMT_COL));
        cg2.add(tcm.getColumn(RADIUS_INC_COL));
        header.addColumnGroup(cg2);
        
    }

    /**
     * Add any listeners to this panel.
     */
    protected void addListeners()
    {
        _gageTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                gageTableSelectedAction();
            }

        });

    }

    /**
     * The action to perform when the gage table is selected.
     */
    public void gageTableSelectedAction()
    {
        int cnt = _gageTable.getSelectedRowCount();
        // The remove button is enabled only while at least one row is selected.
        _parentPanel.setRemoveGageButtonEnabled(cnt > 0);
    }

    /**
     * Get the name of the tab.
     *
     * @return "Gages"
     */
    public String getTabname()
    {
        return "Gages";
    }


    private GIGrid _grid;

    private boolean _fillingForm;

    private List _removedGages = new ArrayList();

    private boolean _externalDescSet;

    /**
     * Process the data object to fill the panel in with data values. If the data object is not right
     * for the given panel, then it is ignored and not processed.
     *
     * @param dobj The data object that contains some data.
     */
    public void fillPanel(NamedType dobj)
    {
        // Clear the table
        _gageTable.deleteCells();
        // The table is cleared before the type check, so a non-grid object leaves an empty table.
        // A null _grid then makes savePanel return true without doing anything.
        if (!(dobj instanceof GIGrid))
        {
            _grid = null;            
            return;
        }
        
        _grid = (GIGrid)dobj;

        List gages = _grid.getGages();
        // Keeps addGage from selecting each row during the bulk load.
        _fillingForm = true;

        for (int i = 0; i < gages.size(); i++)
        {
            GIGage gage = (GIGage)gages.get(i);
            addGage(gage);
        }
        // Removals pending from an earlier grid must not be applied to this one.
        _removedGages.clear();
        _fillingForm = false;
        

    }

    /**
     * Add a gage to the table.
     *
     * @param gage The gage to add.
     */
    public void addGage(GIGage gage)
    {
        // The index is one more than the current row count, e.g. the fourth row shows "4".
        // Deleting rows does not renumber the rest.
        int cnt = _gageTable.getRowCount() + 1;

        // This is an initial capacity only; the row grows to eleven cells.
        Vector row = new Vector(7);
        row.add(String.valueOf(cnt));           // Index Column
        row.add(gage);                          // gage Column
        String description = gage.getDescription();
        // Newlines become "; ". savePanel copies the cell text back, so a saved description no
        // longer contains them.
        description = description.replace("\n", "; ");
        row.add(description);            // Description Column
        // Stored as "true" or "false" text; savePanel reads it back case-insensitively.
        row.add(String.valueOf(gage.isDisabled()));           // Disabled Column
        row.add(gage.getLongitude());           // Longitude Column
        row.add(gage.getLatitude());            // Latitude Column
        // An invalid elevation shows as an empty cell rather than as its numeric value.
        if ( RMAConst.isValidValue(gage.getElevation()))
        {
            Double d = new Double(gage.getElevation());
            row.add(d);
        }
        else
        {
            row.add("");                     // Elevation Column
        }
        row.add(gage.getTimezone().toUpperCase());              // Timezone Column
        // Daylight Savings Column
        row.add(gage.usesDaylightSavings() ? "Yes":"No");    
        
        int radius = gage.getRadius();
        String radiusString;
        // Integer.MIN_VALUE marks an unset radius, which is shown as an empty cell.
        if (radius == Integer.MIN_VALUE)
            radiusString = "";
        else
        {
            // The stored value in kilometers, e.g. 2500 shows as "2.5". The increment column
            // always starts as Kilometers.
            radiusString = String.valueOf(radius / 1000.0);
        }
        row.add(radiusString);              //Radius Column value in KM        
        row.add("Kilometers");              // Radius Column increment       
        
        
        _gageTable.appendRow(row);

        // Only a single add selects the new last row.
        if (!_fillingForm)
        {
            int rowCnt = _gageTable.getRowCount();
            _gageTable.updateSelection(rowCnt - 1, 0, true, false);
        }
        _gageTable.setColumnEnabled(false, INDEX_COL);
    }

    
    /**
     * Save the table data to the data object. If not all data can be saved to the data object, then the savePanel
     * should return the <code>false</code>, otherwise it should return <code>true</code>.
     *
     * @param dobj The instance of the grid to save the data to.
     *
     * @return <code>false</code> if there is some error or data could not be saved, otherwise, return <code>true</code>
     */
    @SuppressWarnings({"unchecked"})
    public boolean savePanel(NamedType dobj)
    {
        if (_grid == null)
            return true;

        int rowCnt = _gageTable.getRowCount();

        boolean tableValid = true;
        String errorMessage = "Error saving the gage table. The following errors were found:\n";
        for (int r = 0; r < rowCnt; r++)
        {
            GIGage gage  = (GIGage)_gageTable.getValueAt(r, GAGE_COL);
            // A gage with no grid was added in this panel. It is attached to _grid here, before
            // its fields are copied.
            if (gage.getGrid() == null)
            {
                _grid.addGage(gage);
            }
            gage.setDescription((String)_gageTable.getValueAt(r, DESC_COL));
            // toString covers the cell whether it holds a Boolean from the checkbox editor or the
            // "true"/"false" text.
            gage.setDisabled("true".equalsIgnoreCase(_gageTable.getValueAt(r, DISABLED_COL).toString()));

            String longitude = (String)_gageTable.getValueAt(r, LONG_COL);
            String latitude = (String)_gageTable.getValueAt(r, LAT_COL);
            String elevStr =   _gageTable.getValueAt(r, ELEV_COL).toString();
            
            double elevation = RMAIO.parseDouble(elevStr);
            
            // Check the valid coordinates
            CoordinateValidator lonValidator = new CoordinateValidator(longitude, -180, 180);
            CoordinateValidator latValidator = new CoordinateValidator(latitude, -90, 90);
            CoordinateValidator elevValidator = new CoordinateValidator(elevStr, -1000, 100000, true, true);
            // Invalid values are listed in the message but still written to the gage. The loop
            // carries on, and the method returns false once the message has been shown.
            if ( !lonValidator.isValid())
            {
                errorMessage += "Gage: "+gage+", Longitude: "+longitude+"\n";
                tableValid = false;
            }
            if ( !latValidator.isValid())
            {
                errorMessage += "Gage: "+gage+", Latitude: "+latitude+"\n";
                tableValid = false;
            }
            if ( !elevValidator.isValid())
            {
                errorMessage += "Gage: "+gage+", Elevation: "+elevStr+"\n";
                tableValid = false;
            }
            
            gage.setLongitude(longitude);
            gage.setLatitude(latitude);

            gage.setElevation(elevation);
            gage.setTimezone((String)_gageTable.getValueAt(r, TZ_COL));
            gage.setUsesDaylightSavings("Yes".equals(_gageTable.getValueAt(r, DLS_COL)));

            
            String radiusStr = _gageTable.getValueAt(r, RADIUS_AMT_COL).toString();
            double radius = RMAIO.parseDouble(radiusStr, 0);
            String radiusType = (String)_gageTable.getValueAt(r, RADIUS_INC_COL);
            // Kilometers are stored times 1000 and truncated, e.g. 2.5 becomes 2500. Any other
            // increment goes through Units.convertUnits to kilometers and is stored the same way.
            // If that conversion fails, the gage keeps its previous radius.
            if (radiusStr.trim().length() == 0)
            {
                gage.setRadius(Integer.MIN_VALUE);
            }
            else if ("kilometers".equalsIgnoreCase(radiusType))
            {
                // store value
                gage.setRadius((int)(radius * 1000));
            }
            else
            {
                // convert to something generic
                try
                {
                    radius = Units.convertUnits(radius, Parameter.PARAMID_DISTANCE, 1, 2);
                    gage.setRadius((int)(radius * 1000));
                }
                catch (UnitsConversionException e)
                {
                    System.out.println("savePanel: UnitsConversionException "+e);
                    e.printStackTrace();
                }
            }
            

        }
        
        if ( !tableValid)
        {
            JOptionPane.showMessageDialog(this, errorMessage);
        }

        // Delete all the removed gages
        for (int i = 0; i < _removedGages.size(); i++)
        {
            GIGage gage = (GIGage)_removedGages.get(i);
            _grid.removeGage(gage);
        }
        _removedGages.clear();
        return tableValid;
    }
    


    /**
     * Determine if gage has been selected in the table.
     *
     * @return <code>true</code> if a gage has been selected, otherwise return <code>false</code>.
     */
    public boolean isGageSelected()
    {
        return _gageTable.getSelectedRowCount() > 0;
    }

    /**
     * Get a list of all the currently selected gages.
     * @return A list of all selected gages.
     */
    public List getSelectedGages()
    {
        int[] rows = _gageTable.getSelectedRows();
        List gages = new ArrayList();
        for (int r = 0; r < rows.length; r++)
        {
            gages.add(_gageTable.getValueAt(rows[r], GAGE_COL));
        }
        return gages;
    }

    /**
     * Remove a gage from this panel.
     *
     * @param gages The list of all gages to remove from this panel.
     */
    public void removeGages(List gages)
    {
        int size = gages.size();

        for (int g = 0; g < size; g++)
        {
            GIGage gage = (GIGage)gages.get(g);
            // Iterate backwards because we have to for a delete
            int rowCnt = _gageTable.getRowCount();
            for (int r = rowCnt - 1; r >= 0; r--)
            {
                // Rows are matched by identity, and only the first matching row is deleted. A gage
                // not found in the table is ignored and not recorded for removal.
                if (_gageTable.getValueAt(r, GAGE_COL) == gage)
                {
                    ((RmaTableModelInterface)_gageTable.getModel()).deleteRow(r);
                    _removedGages.add(gage);
                    break;
                }
            }
        }

    }
    
    /**
     * Called when a gage has had its description modified externally (from the ts panel)
     * @param gage The gage whose description changed.
     * @param desc The new description.
     */
    public void updateGageDesc(GIGage gage, String desc)
    {
        // The flag is set before the write and cleared in finally, including on the early return
        // after the first match.
        _externalDescSet = true;
        try
        {
            int cnt = _gageTable.getRowCount();
            for (int i = 0; i < cnt; i++)
            {
                GIGage myGage = (GIGage)_gageTable.getValueAt(i, GAGE_COL);
                if (myGage == gage)
                {
                    _gageTable.setValueAt( desc, i, DESC_COL);
                    return;
                }
    
            }
        }
        finally
        {
            _externalDescSet =  false;
        }
    }

}
