/*
 * Pairs an int value with a list of Table descriptions; getTable returns the whole list reference,
 * not one table.
 */
package hec.efm.model.hdfimport;

import java.util.List;

public class TimeSeriesTables {
    private int mValue;
    private List<Table> mTables;
    
    public TimeSeriesTables(int value, List<Table> table) {
        this.mValue = value;
        this.mTables = table;
    }
    
    public int getValue() {return mValue;}
    
    public List<Table> getTable() { return mTables;}

}
