/*
 * Holds the ts_type and use_daily integers with a ColumnRows setting, all passed to the
 * constructor and returned unchanged by getters named after the fields.
 */
package hec.efm.model.hdfimport;

public class TimeSeriesValues {

    int ts_type;
    int use_daily;
    ColumnRows columnRows;

    public TimeSeriesValues(int ts_type, int use_daily, ColumnRows columnRows) {
        this.ts_type = ts_type;
        this.use_daily = use_daily;
        this.columnRows = columnRows;
    }

    public int getTs_type() {
        return ts_type;
    }

    public int getUse_daily() {
        return use_daily;
    }

    public ColumnRows getColumnRows() {
        return columnRows;
    }

}
