package hec.model;

import hec.data.ParamDouble;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;

import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAIO;

public class SeasonalRecordTableModel extends RmaTableModel implements RmaTableModelInterface
{
    SeasonalRecord  _sv=null;
    SeasonalRecordExt _sve=null;
    /**
     * Default constructor
     */
    public SeasonalRecordTableModel()
    {
        super();
    }
    /**
     * Creates an empty table.
     */
    public SeasonalRecordTableModel(String[] colNames, boolean[] editable)
    {
        super(colNames,new Object[][] {},editable);
    }
    public SeasonalRecordTableModel(String[] colNames, SeasonalRecord sv, boolean[] editable)
    {
        this(colNames,sv,editable,"");
    }
    
    public SeasonalRecordTableModel(String[] colNames,SeasonalRecordExt sve,boolean[] editable)
    {
        this(colNames, sve, editable, "");
    }
    
    public SeasonalRecordTableModel(String[] colNames, SeasonalRecord sv, boolean[] editable, String defaultStartYear)
    {
        super(colNames,new Object[][] {},editable);
        parseSeasonalRecord(sv, defaultStartYear);
    }
    
    public SeasonalRecordTableModel(String[] colNames,SeasonalRecordExt sve,boolean[] editable,String defaultStartYear)
    {
        super(colNames,new Object[][]{},editable);
        parseSeasonalRecord(sve, defaultStartYear);
    }
    
    public void setSeasonalRecord(SeasonalRecord sv, String defaultStartYear)
    {
        if (sv != null)
        {
            // A null record is ignored and the current rows stay. Otherwise rows are cleared
            // before parsing, and listeners are notified once after all rows are added.
            clearAll();
            parseSeasonalRecord(sv,defaultStartYear);
            fireTableDataChanged();
        }
    }
    
    public void setSeasonalRecord(SeasonalRecordExt sve,String defaultStartYear)
    {
        if(sve != null)
        {
            clearAll();
            parseSeasonalRecord(sve, defaultStartYear);
            fireTableDataChanged();
        }
    }
    
    private void parseSeasonalRecord(SeasonalRecord sv, String defaultStartYear)
    {
        _sv = sv;
        int[] timeArray = sv.getTimeArray();
        double[] dataArray = sv.getDataArray();
        if (timeArray == null || dataArray == null)
        {
            // Null arrays give one row holding the default start year, followed by nine blank
            // rows, ten rows in all.
            Vector row = new Vector(getColumnCount());
            row.addElement(defaultStartYear);
            addRow(row);
            for (int i=1; i<10;++i)
                addRow(new Vector(getColumnCount()));
            return;
        }
        int nitems = timeArray.length - 1; // the last point repeats the first one
        int iday;
        int iminutes;
        String dateStr;
        stringContainer sc = new stringContainer();
        for (int irow = 0; irow < nitems; ++irow)
        {
            Vector row = new Vector(2);
            // A row with a missing time is skipped entirely, so the table can have fewer rows than
            // nitems.
            if (timeArray[irow] != Integer.MIN_VALUE) // handle missing time
            {
                // Times are minutes, so the day number is minutes / 1440. For example, 2880 gives
                // day 2 with iminutes 0; the minutes within the day are not shown.
                iday = timeArray[irow] / 1440;
                iminutes = timeArray[irow] - (iday * 1440);
                dateStr = Heclib.Hec_juldat(iday, 4);
                // Only the first five characters of the date are kept, so column 0 holds no year;
                // storeData appends one again.
                row.add(dateStr.substring(0,5));
                if (dataArray[irow] != Double.NEGATIVE_INFINITY) // handle missing data
                {
                    row.add(new ParamDouble(dataArray[irow], sv.getParameterId(),
                                            sv.getUnitSystem(),
                                            countDecimalPlaces(dataArray[irow])));
                }
                else
                    row.add("");
                addRow(row);
            }
        }
        // the case when none of the values are good
        if (nitems == 0)
        {
            Vector row = new Vector(getColumnCount());
            row.addElement(defaultStartYear);
            addRow(row);
        }
        // Always provide enough additional blank lines for entering another set
        for (int i=0; i<10;++i)
            addRow(new Vector(getColumnCount()));
    }
    
    private void parseSeasonalRecord(SeasonalRecordExt sve,String defaultStartYear)
    {
        _sve = sve;
        int[] timeArray = sve.getTimeArray();
        double[][] dataArray = sve.getDataArray();
        String[] curveLabels = sve.getCurveLabels();
        
        if(timeArray == null || dataArray == null)
        {
            Vector row = new Vector(getColumnCount());
            row.addElement(defaultStartYear);
            addRow(row);
            for(int i =1; i<10;++i)
                addRow(new Vector(getColumnCount()));
            return;
        }
        // Unlike the single-curve parse, a one-element time array keeps its point, so nitems is 0
        // only for an empty array.
        int nitems = timeArray.length;
        if(nitems > 1)
            nitems = nitems - 1;
        int iday;
        int iminutes;
        String dateStr;
        stringContainer sc = new stringContainer();
        int numYCol = getColumnCount() - 1;
        if(dataArray != null)
        {
            if(dataArray.length < numYCol)
                numYCol = dataArray.length;
        }
        for (int irow = 0; irow < nitems; ++irow)
        {
            Vector row = new Vector(2);
            if (timeArray[irow] != Integer.MIN_VALUE) // handle missing time
            {
                iday = timeArray[irow] / 1440;
                iminutes = timeArray[irow] - (iday * 1440);
                dateStr = Heclib.Hec_juldat(iday, 4);
                row.add(dateStr.substring(0,5));
                for(int icol = 0; icol < numYCol; ++icol)
                {
                    if(icol >= dataArray.length)
                    {
                        row.add("");
                        continue;
                    }
                    // dataArray is indexed [curve][time], and each curve fills one table column
                    // after the date.
                    if (dataArray[icol][irow] != Double.NEGATIVE_INFINITY) // handle missing data
                    {
                        row.add(new ParamDouble(dataArray[icol][irow], sve.getParameterId(),
                                                sve.getUnitSystem(),
                                                countDecimalPlaces(dataArray[icol][irow])));
                    }
                    else
                        row.add("");
                }
                addRow(row);
            }
        }
        
        // the case when none of the values are good
        if(nitems == 0)
        {
            Vector row = new Vector(getColumnCount());
            row.addElement(defaultStartYear);
            addRow(row);
        }
        // Always provide enough additional blank lines for entering another set
        for (int i=0; i<10;++i)
            addRow(new Vector(getColumnCount()));
    }
    
    /**
     * Finds the number of decimal places in an ordinate to use for editing
     * @param value
     */
    public int countDecimalPlaces(double value)
    {
        // Counts every character after the point in Double.toString. For example, 12.345 gives 3
        // and 100.0 gives 1.
        String sVal = Double.toString(value);
        int length = sVal.length();
        int decimalLoc = sVal.indexOf(".");
        if (decimalLoc < 0)
            return 0;
        else
            return (length - decimalLoc - 1);
    }
    /**
     * Get the parameter id for the specified column number.
     * @param col = column index to return
     * @return int = parameter id; -1 if cannot be determined.
     */
    @Override
    public int getColumnParameter(int col)
    {
        if (_sv == null)
            return -1;
        // Column 0 is the date and has no parameter; every value column shares the record's
        // parameter.
        if (col > 0)
            return _sv.getParameterId();
        return -1;
    }
    /**
     * Return a value from the model.  If the column is greater than 0, a seasonal record is set and the class
     * contained in the model is not ParamDouble, then an object of class ParamDouble is constructed and returned.
     * @param row 0-based row number.
     * @param col 0-based column number.
     * @return java.lang.Object contained in the model cell.
     */
    @Override
    public Object getValueAt(int row, int col)
    {
        Object obj = super.getValueAt(row, col);
        if (col == 0) return obj;
        // Cells typed by the user, or left blank, are parsed into a ParamDouble. This happens only
        // when a SeasonalRecord was loaded; with only a SeasonalRecordExt the raw cell is
        // returned.
        if (!(obj instanceof ParamDouble) && _sv != null)
        {
            ParamDouble pd = new ParamDouble(RMAIO.parseDouble(obj),_sv.getParameterId());
            pd.setUnitSystem(_sv.getUnitSystem());
            return pd;
        }
        else
            return obj;
    }
    
    
    /**
     * Implements the RmaTableModelInterface to get the table model.  The model is the object of this table model class.
     * @return RmaTableModel contained in the object.
     */
    public RmaTableModel getModel()
    {
        return this;
    }
    
    public void storeData(SeasonalRecord sv)
    {
        Vector rows = getDataVector(); 
        int npts = 0;
        Object cellVal0;
        Object cellVal1;
        // count the rows that have both a date and a value
        for (int z=0; z<rows.size(); ++z)
        {
            Vector row = (Vector)rows.elementAt(z);
            cellVal0 = row.elementAt(0);
            cellVal1 = row.elementAt(1);
            if ((cellVal0 != null && !cellVal0.toString().equals("")) &&
                (cellVal1 != null && !cellVal1.toString().equals("")))
            {
                ++npts;
            }
        }
        // One extra slot holds the closing point that repeats the first one.
        int[] timeArray = new int[npts+1];
        double[] dataArray = new double[npts+1];
        // Dates carry no year, so years are rebuilt from 1900. A date earlier than the one before
        // it starts the next year. For example, Jan, Jun, Mar become 1900, 1900, 1901.
        int iyear = 1900; // base year appended to the dates
        int icnt = -1;
        int[] ymd = new int[3];
        int[] hecjul = new int[1];
        String dateStrPrev="";
        
        for (int irow = 0; irow < rows.size(); ++irow)
        {
            Vector row = (Vector)rows.elementAt(irow);
            String dateStr = (String)row.elementAt(0);
            Object valueObj = row.elementAt(1);
            if ((dateStr == null || dateStr.equals("")) ||
                (valueObj == null || valueObj.toString().equals("")))
            {
                continue;
            }
            ++icnt;
            if (irow == 0)
            {
                dateStrPrev = dateStr;
                dateStr = dateStr + Integer.toString(iyear);
            }
            else
            {
                // Append a year to the datestring when there is a decrement in julian day between the two dates
                int[] jul1 = new int[1];
                int[] jul2 = new int[1];
                Heclib.Hec_datjul(dateStr, jul1);
                Heclib.Hec_datjul(dateStrPrev,jul2);
                if(jul1[0] < jul2[0])
                    ++iyear;
                dateStrPrev = dateStr;
                dateStr = dateStr + Integer.toString(iyear);
            }
            // checking again for null
            if((dateStr == null || dateStr.equals("")) ||
               (valueObj == null || valueObj.toString().equals("")))
            {
                continue;
            }
            // convert date time to jul date
            Heclib.Hec_datjul(dateStr,hecjul);
            int jday = hecjul[0];
            // A date that cannot be converted is stored as a missing time with a missing value,
            // the same markers parseSeasonalRecord skips or blanks.
            if (jday == Integer.MIN_VALUE)
            {
                timeArray[icnt] = jday;
                dataArray[icnt] =  Double.NEGATIVE_INFINITY;
            }
            else
            {
                timeArray[icnt] = jday * 1440;
                dataArray[icnt] =  RMAIO.parseDouble(valueObj);
            }
        }
        int nyears = 1;
        if(npts > 1)
        {
            int minutes = timeArray[npts-1] - timeArray[0];
            // 525960 is the number of minutes in 365.25 days (1440 * 365.25). For example, a span
            // of 600000 minutes gives 600000 / 525960 = 1, so nyears = 2.
            nyears = (minutes / 525960)+1; // add an extra year, so that the last value is included
        }
        // The closing point lies nyears * 365 days after the first time and repeats the first
        // value. parseSeasonalRecord drops it again through timeArray.length - 1, so npts points
        // store and reload as npts rows.
        timeArray[npts] = timeArray[0] + nyears*1440*365;
        dataArray[npts] = dataArray[0];
        sv.setArrays(timeArray, dataArray);
        // Parameter and unit system come from the record last loaded into this model, not from the
        // table cells.
        if (_sv != null)
        {
            sv.setParameterId(_sv.getParameterId());
            sv.setUnitSystem(_sv.getUnitSystem());
        }
    }
    
    public void storeData(SeasonalRecordExt sve)
    {
        Vector rows = getDataVector();
        int npts = 0;
        Object cellVal0;
        Object cellVal1;
        // Rows with an empty value in either of the first 2 columns are not counted.
        for (int z=0; z<rows.size(); ++z)
        {
            Vector row = (Vector)rows.elementAt(z);
            cellVal0 = row.elementAt(0);
            cellVal1 = row.elementAt(1);
                if ((cellVal0 != null && !cellVal0.toString().equals("")) &&
                    (cellVal1 != null && !cellVal1.toString().equals("")))
                {
                    ++npts;
                }
        }
        int nCol = 0;
        int nRow = rows.size();
        if(rows.size() > 0 && npts > 0)
        {
            nCol = getColumnCount() - 1;
            nRow = rows.size(); // blank rows are skipped in the loop below
        }
        int[] timeArray = new int[npts+1];
        double[][] dataArray;
        String[] curveValues;
        // With no complete rows, a single curve of one element is built. Its closing time is then
        // 0 + 525600.
        if(nCol > 0)
        {
            dataArray = new double[nCol][npts+1];
            curveValues = new String[nCol];
        }
        else
        {
            dataArray = new double[1][npts+1];
            curveValues = new String[1];
        }
        int iyear = 1900;
        int icnt = -1;
        int[] ymd = new int[3];
        int[] hecjul = new int[1];
        String dateStrPrev="";
        for (int irow = 0; irow < nRow; ++irow)
        {
            Vector row = (Vector)rows.elementAt(irow);
            String dateStr = (String)row.elementAt(0);
            Object valueObj = row.elementAt(1);
            if ((dateStr == null || dateStr.equals("")) ||
                (valueObj == null || valueObj.toString().equals("")))
            {
                continue;
            }
            ++icnt;
            if(irow == 0)
            {
                dateStrPrev = dateStr;
                dateStr = dateStr + Integer.toString(iyear);
            }
            else
            {
                // Append a year to the datestring when there is a decrement in julian day between the two dates
                int[] jul1 = new int[1];
                int[] jul2 = new int[1];
                Heclib.Hec_datjul(dateStr,jul1);
                Heclib.Hec_datjul(dateStrPrev,jul2);
                if(jul1[0] < jul2[0])
                    ++iyear;
                dateStrPrev = dateStr;
                dateStr = dateStr + Integer.toString(iyear);
            }
            // Value columns 1..nCol map to curves 0..nCol-1. Rows are counted on column 1 only, so
            // a blank cell in another column is skipped and leaves that curve's entry at 0.0.
            for(int icol = 1; icol < nCol + 1; ++icol)
            {
                valueObj = row.elementAt(icol);
                // checking again for null
                if((dateStr == null || dateStr.equals("")) ||
                   (valueObj == null || valueObj.toString().equals("")))
                {
                    continue;
                }
                // convert date time to jul date
            Heclib.Hec_datjul(dateStr,hecjul);
            int jday = hecjul[0];
            if(jday == Integer.MIN_VALUE)
            {
                timeArray[icnt] = jday;
                dataArray[icol-1][icnt] = Double.NEGATIVE_INFINITY;
            }
            else
            {
                timeArray[icnt] = jday*1440;
                    // Store the value
                dataArray[icol-1][icnt] = RMAIO.parseDouble(valueObj);
            }
                // Store the column headers
                curveValues[icol-1] = getColumnName(icol);
            }
        }
        int nyears = 1;
        if(npts > 1)
        {
            int minutes = timeArray[npts-1] - timeArray[0];
            nyears = (minutes/525960)+1;
        }
        timeArray[npts] = timeArray[0]+nyears*1440*365;
        for(int icol = 0; icol < nCol; ++icol)
            dataArray[icol][npts] = dataArray[icol][0];
        sve.setArrays(timeArray,dataArray,curveValues);
        if(_sve != null)
        {
            sve.setParameterId(_sve.getParameterId());
            sve.setUnitSystem(_sve.getUnitSystem());
        }
    }
    
    /**
     * Returns the unit system of the elements in the table data.
     * @return the unit system of the seasonal record, or the default one if none is set.
     */
    @Override
    public int getUnitSystem()
    {
        // Only a loaded SeasonalRecord supplies the unit system; a SeasonalRecordExt does not.
        if (_sv != null)
            return _sv.getUnitSystem();
        return super.getUnitSystem();
    }
}
