package hec.dssgui;

/**
 * This is the model for displaying the pathname parts view of the pathname table.
 *
 */
public class PathnamePartsTableModel extends BasePathnameTableModel {

    protected String [] dssColumnNames = {"A", "B", "C", "D", "E", "F"};
    protected String [] userColumnNames = null;
                    // Dimension the max length and part position arrays based
                    // on the six parts in a pathname plus the number column
    int [] _maxLengths = new int[7];
    int [] _partPositions = new int[7];

    /**
     * Return the number of columns required to represent the pathname
     */
    @Override
    public int getColumnCount() {
        // return the six parts in a pathname + 1 for the first column, number of pathnames
        return 7;
    }

    /**
     * Return the column name(s) (labels at the top of the table) for each of the parts
     */
    @Override
    public String getColumnName(int col) {
        // Column 0 is the row number; columns 1 to 6 map to parts A to F, so names are indexed at
        // col - 1.
        if (col == 0) {
            return "Number";
        }
        else if (userColumnNames != null) {
            return userColumnNames[col - 1];
        }
        else {
            return "Part " + dssColumnNames[col - 1];
        }
    }

    /**
     * Sets the names on the columns in the table (only for the pathname table view)
     *
     * The method should be called before the first call to setPathnameList.
     *
     * @param names
     */
    public void setColumnNames(String [] names) {
        // Anything but exactly six names, including null, falls back to the default "Part A" to
        // "Part F" headers. The array is kept by reference.
        if (names != null && names.length == 6)
            userColumnNames = names;
        else
            userColumnNames = null;

    }

}
