package hec.dssgui;

import javax.swing.JTable;

/**
 * Selected rows are view indices. Each is mapped to the model, then column 0 gives the list
 * position used to look up the pathname.
 */
public class PathnameTable extends JTable {
    
    protected String _programName;
    
    
    /**
     * Returns the selected pathnames
     * @return DataReferenceSet of selected pathnames
     */    
    public DataReferenceSet getSelectedPathnames() {
        DataReferenceSet quickSelection = new DataReferenceSet();
  
        int[] rows = this.getSelectedRows();
        if (rows.length > 0) {
            // create the list of selected pathnames (unsorted)
            BasePathnameTableModel tm = (BasePathnameTableModel)this.getModel();
            for (int i=0; i<rows.length; i++) {
                // Needed because a row sorter can reorder the view.
                int row= this.convertRowIndexToModel(rows[i]);
                Object obj = tm.getValueAt(row, 0);
                // Column 0 holds a 1-based Integer; for example, 12 means list entry 11.
                int listRow = ((Integer)obj).intValue() - 1;
                String pathname = tm.getNominalPathname(listRow);
                String fileName = tm.getDssFileName();
                DataReference dataSet = new DataReference(pathname, fileName, tm.getCondensedReference(listRow));
                quickSelection.addElement(dataSet);
            }
        }
        return quickSelection;
    } 
    
    /**
     * Returns the first selected pathname in pathname table
     * @return String  The first selected pathname.
     */    
    public String getFirstSelectedPathname() {
        int [] rows = getSelectedRows();

        if (rows == null || rows.length == 0) {
            // An empty selection yields an empty string, not null.
            return "";
        } else {
            // Get pathname from output list model
            BasePathnameTableModel tm = (BasePathnameTableModel)this.getModel();
            int row= this.convertRowIndexToModel(rows[0]);
            Object obj = tm.getValueAt(row, 0);
            int listRow = ((Integer)obj).intValue() - 1;
            return tm.getPathname(listRow);
        }
    }
    
    /**
     * Return the number of selected pathnames in the table
     * @return integer of selected pathnames
     */
    public int getSelectedPathnamesSize() {
        return this.getSelectedRowCount();
    }

}
