/*
 * Describes a table by name, data type string, units, row and column counts and a typeType string,
 * all set once by the constructor and read back through getters. No checks are made, so counts may
 * be zero or negative.
 */
package hec.efm.model.hdfimport;

public class Table {
    String tableName;
    String dataType;
    String units;
    int rows;
    int columns;
    String typeType;
    
    public Table(String tableName, String dataType, String units, int rows, int columns, String typeType ) {
        this.tableName = tableName;
        this.dataType=dataType;
        this.units = units;
        this.rows = rows;
        this.columns = columns;
        this.typeType=typeType;
    }
    
    public String getTableName() {return tableName;}
    public String getDataType() { return dataType;}
    public String getUnits() { return units;}
    public int getRows() { return rows;}
    public int getColumns() { return columns;}
    public String getTypeType() { return typeType;}
}
