/*
 * Holds the rows of an import file as string rows, each prefixed with a 1-based row number, along
 * with a grid of action codes saying what each cell means for the import. A cell can be skipped, a
 * date or time piece, a pathname part, units, or a data set; data sets use codes from 100 up, 100
 * plus the data-set number. Cells are marked through setCellAction and the skip methods, while
 * _actionsSet, _dataCols and the skip sets keep summaries that the is...Set queries read. getTime,
 * getPathnameParts and getUnits read cell values back through these codes. setRows and
 * setColumnNames reallocate the grid and _dataCols.
 */
package hec.importExport.general;

import hec.heclib.util.HecTime;
import hec.util.GeneralTableModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

public class ImportTableModel extends GeneralTableModel {
	/**
	 * Indexed [column][row], column first; column 0 holds the row numbers and is filled with SKIP
	 * when the grid is built.
	 */
	protected int [][] cellAction = null;
	/**
	 * Codes 10 to 21 are date and time pieces, 50 to 55 are pathname parts A to F, and 60 is
	 * units; unnamed values from 100 up mark data sets.
	 */
	public static final int UNSET   = 0;
	public static final int SKIP    = 1;
	public static final int DATE_TIME = 10;    
	public static final int DATE    = 11;     
	public static final int TIME    = 12;    
	public static final int HOUR    = 13;    
	public static final int MINUTE  = 14;  
	public static final int DAY     = 15;   
	public static final int MONTH   = 16;  
	public static final int YEAR    = 17;  
	public static final int JULIAN_DAY  = 18;
	public static final int DAY_MONTH  = 19;
	public static final int MONTH_DAY  = 20;
	public static final int MONTH_YEAR = 21;
	public static final int PART_A	= 50;
	public static final int PART_B	= 51;
	public static final int PART_C	= 52;
	public static final int PART_D	= 53;
	public static final int PART_E	= 54;
	public static final int PART_F	= 55;
	public static final int UNITS	= 60;
	
	/**
	 * Records which codes have been applied anywhere in the table; it holds codes, not counts.
	 */
	protected HashSet _actionsSet = new HashSet();
	protected HashSet _skipColumns = new HashSet();
	protected HashSet _skipRows = new HashSet();
	/**
	 * Per column, the data-set code given through actionSet(column, action), or 0 for none.
	 */
	protected int [] _dataCols = null;
	
	public ImportTableModel(){
		super();
	}

	public ImportTableModel( String [] columnNames ) {
		super( columnNames );
	}
	
	@Override
	public void setRows( Vector rows ) {
		// Each element must be a String[]; the element at index 2, ["a","b"], becomes
		// ["3","a","b"]. A null argument keeps the current rows but still rebuilds the grid.
		if( rows != null ) {
			// Add row numbers
			_rows = new Vector( rows.size() );
			for( int i=0; i<rows.size(); ++i ) {
				String [] rowValues = (String [])rows.elementAt( i );
				String [] newRow = new String [ rowValues.length + 1 ];
				newRow[ 0 ] = Integer.toString( i + 1 );
				for( int j=0; j<rowValues.length; ++j )
					newRow[ j+1 ] = rowValues[ j ];
				_rows.add( newRow );
			}
		}
		// Rebuilt so the grid matches the new row count; all earlier cell marks are lost.
		initCellAction();
	
		fireTableDataChanged();
	}
	
	@Override
	public void setColumnNames( String [] columnNames ) {
		super.setColumnNames( columnNames );
		
		initCellAction();
	}
	
	protected void initCellAction() {
		if( colNames == null )
			return;
		
		int numbRows = getRowCount();
		
		// With no columns or no rows, the old grid and _dataCols are left as they were, which may
		// be null.
		if( ( colNames.length > 0 ) && ( numbRows > 0 ) ) {
			cellAction = new int [ colNames.length ] [ numbRows ];
			Arrays.fill( cellAction[ 0 ], SKIP );
			for( int i=1; i<colNames.length; ++i )
				Arrays.fill( cellAction[ i ], UNSET );	
	
			_dataCols = new int[ colNames.length ];
			Arrays.fill( _dataCols, 0 );
		}
		
	}
	
	/**
	 * Row -1 marks a whole column, column 0 marks a whole row across the data columns, and
	 * anything else marks one cell; only column and row skips are recorded in the skip sets.
	 */
	protected void skip( int row, int column ) {
		if( row == -1 ) {
			Arrays.fill( cellAction[ column ], SKIP );
			_skipColumns.add( column );
		}
		else if( column == 0 ) {
			for( int i=1; i<colNames.length; ++i )
				cellAction[ i ][ row ] = SKIP;
			_skipRows.add( row );
		}
		else
			cellAction[ column ][ row ] = SKIP;
	}
	
	/**
	 * Mirrors skip but writes UNSET, which also erases any other code those cells held, not just
	 * SKIP.
	 */
	protected void unskip( int row, int column ) {
		if( row == -1 ) {
			Arrays.fill( cellAction[ column ], UNSET );
			_skipColumns.remove( column );
		}
		else if( column == 0 ) {
			for( int i=1; i<colNames.length; ++i )
				cellAction[ i ][ row ] = UNSET;
			_skipRows.remove( row );
		}
		else
			cellAction[ column ][ row ] = UNSET;		
	}
	
	public boolean isSkippedColumn( int col ) {
		return _skipColumns.contains( col );
	}
	
	public boolean isSkippedRow( int row ) {
		return _skipRows.contains( row );
	}
	
	/**
	 * A row counts as data when any cell from column 1 on carries a data-set code (above 99).
	 */
	public boolean isDataRow( int row ) {
		for( int i=1; i<getColumnCount(); ++i ) {
			if( ( cellAction[ i ][ row ] > 99 ) )
				return true;
		}
		return false;
	}
	
	/**
	 * A data-set code anywhere in the column beats any other code; otherwise the topmost nonzero
	 * code wins, SKIP included. Example: UNITS in row 0 and 101 in row 4 gives 101; UNITS in row 0
	 * and PART_A in row 2 gives UNITS.
	 */
	public int getColumnAction( int column ) {
		// Look for action already entered
		for( int i=0; i<getRowCount(); ++i ) {
			int action = cellAction[ column ][ i ];
			if( action >= 100 )
				return action;
		}
		
		// Return first entered
		for( int i=0; i<getRowCount(); ++i ) {
			int action = cellAction[ column ][ i ];
			if( action >= 1 )
				return action;
		}
		// Default
		return UNSET;
	}
	
	public int getCellAction( int row, int column ) {
		
		return cellAction[ column ][ row ];
	}
	
	/**
	 * The first assignment wins: a cell that already holds any code, SKIP included, is left alone;
	 * setCellActionOverride replaces it.
	 */
	public void setCellAction( int row, int column, int action ) {
		if( cellAction[ column ][ row ] == UNSET )
			cellAction[ column ][ row ] = action;
	}
	
	public void setCellActionOverride( int row, int column, int action ) {
			cellAction[ column ][ row ] = action;
	}
	
	/**
	 * Marks the column as a data column and records the code, but leaves the grid untouched.
	 */
	public void actionSet( int column, int action ) {
		_dataCols[ column ] = action;
		actionSet( action );
	}
	
	public void actionSet( int action ) {
		_actionsSet.add( action );
	}	
	
	/**
	 * Since _actionsSet holds codes without counts, this drops the code for the whole table even
	 * if another column still uses it.
	 */
	public void unsetDataColumn( int column ) {
		int action = _dataCols[ column ];
		_dataCols[ column ] = 0;
		_actionsSet.remove( action );
	}
	
	public boolean isDataColumn( int col ) {
		if( _dataCols[ col ] > 0 )
			return true;
		return false;
	}
	
	/**
	 * A SKIP cell counts as set, so a skipped column returns true.
	 */
	public boolean isColumnSet( int col ) {
		if( isDataColumn( col ) )
			return true;
		
		for( int i=0; i<cellAction[ col ].length; ++i ) {
			if( cellAction[ col ][ i ] != 0 )
				return true;
		}
		return false;
	}
	
	/**
	 * Only columns 1 onward are checked.
	 */
	public boolean isRowSet( int row ) {
		for( int i=1; i<getColumnCount(); ++i ) {
			if( cellAction[ i ][ row ] != 0 )
				return true;
		}
		return false;
	}
	
	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex ) {
		if( columnIndex == 0 )
			return false;
		
		return true;
	}
	
	/**
	 * Clears the column's data code, its skip record and its cells; any codes it held stay in
	 * _actionsSet.
	 */
	public void clearColumn( int column ) {
		if( isDataColumn( column ) )
			unsetDataColumn( column );
		if( isSkippedColumn( column ) )
			_skipColumns.remove( column );
		Arrays.fill( cellAction[ column ], UNSET );
	}
	
	/**
	 * Writes UNSET across columns 1 onward, which erases every code in that row, not only a skip.
	 */
	public void clearRow( int row ) {
		unskip( row, 0 );
	}
	
	public boolean getActionSet( int action ) {
		if( _actionsSet.contains( action ) )
			return true;
		return false;
	}
	
	/**
	 * Returns the leftmost data column whose cell in this row holds the code, or -1.
	 */
	public int getActionCell( int row, int action ) {
		// Find the column with the specified action
		for( int j=1; j<getColumnCount(); ++j ) {
			int act = getCellAction( row, j );
			if( act == action )
				return j;
		}
		return -1;
	}
	
	public boolean colHasAction( int col, int action ) {
		// Check whether any row of the column has the specified action
		for( int row=0; row<getRowCount(); ++row ) {
			int act = getCellAction( row, col );
			if( act == action )
				return true;
		}
		return false;
	}
	
	/**
	 * True once any time, data, pathname-part or units code has been recorded; SKIP alone does not
	 * count.
	 */
	public boolean isAnySet() {
		if( isTimeSet() )
			return true;
		
		if( isDataSet() )
			return true;
		
		if( isPathPartsSet() )
			return true;
		
		if( areUnitsSet() )
			return true;
		
		return false;
	}
	
	public boolean isTimeSet() {
		for( int i=DATE_TIME; i<=MONTH_YEAR; ++i ) {
			if( getActionSet( i ) )
				return true;
		}	
		return false;
	}

	public boolean isDataSet() {
		// Codes 100 to 200, which are data sets 0 to 100.
		for( int i=100; i<=200; ++i ) {
			if( getActionSet( i ) )
				return true;
		}	
		return false;
	}
	
	public boolean isPathPartsSet() {
		for( int i=PART_A; i<=PART_F; ++i ) {
			if( getActionSet( i ) )
				return true;
		}	
		return false;
	}
	
	public boolean areUnitsSet() {
		return getActionSet( UNITS );
	}
	
	@Override
	public void clearAll() {
		// Each null field stops the clearing at that point, leaving the rest as they were; column
		// 0 keeps its SKIP fill.
		if( _actionsSet == null )
			return;
		
		_actionsSet.clear();
		
		if( _skipColumns == null )
			return;
		
		_skipColumns.clear();
		
		if( _skipRows == null )
			return;
		
		_skipRows.clear();
		
		if( _dataCols == null )
			return;
		
		Arrays.fill( _dataCols, 0 );
		
		for( int i=1; i<colNames.length; ++i )
			Arrays.fill( cellAction[ i ], UNSET );
	}
	
	/**
	 * Data set n is code 100 + n, so data set 2 looks for 102. The grid is scanned row by row from
	 * left to right, so the first row holding the code decides the column.
	 */
	public int getDataColumnNumber( int dataSet ) {
		int action =  100 + dataSet;
		
		for( int row=0; row<getRowCount(); ++row ) {
			for( int col=1; col<getColumnCount(); ++col ) {
			int act = getCellAction( row, col );
				if( act == action )
					return col;
			}
		}
		return -1;
	}
	
	/**
	 * Returns six slots for parts A to F, with null where a part is not marked. Slot i comes from
	 * cells coded PART_A + i in the data set's column, so PART_C fills slot 2, and a later row
	 * overwrites an earlier one for the same part.
	 */
	public String [] getPathnameParts( int dataSet ) {

		String [] pathnameParts = new String [ 6 ];
		if( dataSet < 0 )
			return pathnameParts;
		
		int col = getDataColumnNumber( dataSet );
		if( col < 0 )
			return pathnameParts;
		
		for( int row=0; row<getRowCount(); ++row ) {
			int act = getCellAction( row, col );
			for( int i=0; i<6; ++i ) {
				int action = PART_A + i;
				if( act == action )
					pathnameParts[ i ] = getValueAt( row, col ).toString();
			}
		}
		return pathnameParts;
	}
	
	/**
	 * Takes the topmost UNITS cell in the data set's column; returns an empty string when the data
	 * set or its column is not found.
	 */
	public String getUnits( int dataSet ) {
		if( dataSet < 0 )
			return "";
		
		int col = getDataColumnNumber( dataSet );
		if( col < 0 )
			return "";
		for( int row=0; row<getRowCount(); ++row ) {
			int act = getCellAction( row, col );		
			if( act == UNITS ) {
				return getValueAt( row, col ).toString();
			}
		}
		return "";
	}
	
	/**
	 * Searches only when a code that can supply a year or a full date is in use. It refills one
	 * HecTime row by row and returns the first non-skipped row whose time comes out defined;
	 * otherwise the HecTime comes back undefined.
	 */
	public HecTime getFirstTime() {
		HecTime hecTime = new HecTime();
		if( !( getActionSet( DATE_TIME ) || getActionSet( DATE ) ||
				getActionSet( MONTH_YEAR ) || getActionSet( YEAR ) ) )
			return hecTime;
		
		for( int i=0; i<getRowCount(); ++i ) {
			if( isSkippedRow( i ) )
				continue;
			getTime( i, hecTime );
			if( hecTime.isDefined() )
				return hecTime;
		}
		
		return hecTime;
	}

	/**
	 * hecTime is cleared first, so it stays undefined whenever a needed piece is missing or will
	 * not parse. A DATE_TIME cell wins outright; otherwise a time of day is built, and then a DATE
	 * cell or separate year, month, day and julian-day pieces supply the date.
	 */
	public void getTime( int row, HecTime hecTime ) {
		hecTime.setUndefined();
		
		if( getActionSet( DATE_TIME ) ) {
			int col = getActionCell( row, DATE_TIME );
			if( col > -1 ) {
				String s = getValueAt( row, col ).toString();
				hecTime.set( s );
				return;
			}
		}
		
		String time = null;
		
		// A TIME cell comes first. HOUR and MINUTE are used only together and only without a TIME
		// cell, each padded to two digits, so 7 and 5 give 0705.
		if( getActionSet( TIME ) ) {
			int col = getActionCell( row, TIME );
			if( col > -1 )
				time = getValueAt( row, col ).toString().trim();
		}	
		
		String hours = null;;
		if( getActionSet( HOUR ) ) {
			int col = getActionCell( row, HOUR );
			if( col > -1 ) {
				hours = getValueAt( row, col ).toString().trim();
			}		
		}	
	
		String minutes = null;
		if( getActionSet( MINUTE ) ) {
			int col = getActionCell( row, MINUTE );
			if( col > -1 ) {
				minutes = getValueAt( row, col ).toString().trim();
			}		
		}
		
		if( time == null ) {
			if( hours != null ) {
				if( minutes != null ) {
					if( hours.length() == 1 )
						hours = "0" + hours;
					if( minutes.length() == 1 )
						minutes = "0" + minutes;
					
					time = hours + minutes;
				}
			}
		}

		// A missing time of day becomes 2400. One or two characters are read as hours: 7 becomes
		// 700 and then 0700, and 13 becomes 1300.
		if( time == null )
			time = "2400";
		else if( time.length() < 3 ) {
			time = time + "00";
			if( time.length() == 3 )
				time = "0" + time;
		}
		
		
		if( getActionSet( DATE ) ) {
			int col = getActionCell( row, DATE );
			if( col > -1 ) {
				String date = getValueAt( row, col ).toString().trim();
				// A date ending in 0000 loses its last five characters, so "01Jan2000 0000"
				// becomes "01Jan2000" before the separate time is applied.
				if( date.endsWith( "0000" ) && ( time != null ) )
					date = date.substring( 0, date.length() - 5 );
				hecTime.set( date, time );
				return;
			}
		}
			
		String year = null;
		String month = null;
		String day = null;
		String julianDay = null;
		
		if( getActionSet( YEAR ) ) {
			int col = getActionCell( row, YEAR );
			if( col > -1 ) {
				year = getValueAt( row, col ).toString();
			}	
		}	
		
		if( getActionSet( MONTH ) ) {
			int col = getActionCell( row, MONTH );
			if( col > -1 ) {
				month = getValueAt( row, col ).toString();
			}	
		}	

		if( getActionSet( DAY ) ) {
			int col = getActionCell( row, DAY );
			if( col > -1 ) {
				day = getValueAt( row, col ).toString();
			}	
		}	
		if( getActionSet( JULIAN_DAY ) ) {
			int col = getActionCell( row, JULIAN_DAY );
			if( col > -1 ) {
				julianDay = getValueAt( row, col ).toString();
			}	
		}	
		
		if( getActionSet( MONTH_YEAR ) ) {
			int col = getActionCell( row, MONTH_YEAR );
			if( col > -1 ) {
				String s = getValueAt( row, col ).toString();
				// In the pattern, ",-/" is a character range, so the split is on a space, comma,
				// hyphen, period or slash; with fewer than two pieces the cell is ignored.
				// Compound cells are read after the single ones and overwrite them, with DAY_MONTH
				// last.
				String [] sp = s.split( "[ ,-/]"  );
				if( sp.length >= 2 ) {
					month = sp [ 0 ];
					year = sp[ 1 ];
				}
			}	
		}
		
		if( getActionSet( MONTH_DAY ) ) {
			int col = getActionCell( row, MONTH_DAY );
			if( col > -1 ) {
				String s = getValueAt( row, col ).toString();
				String [] sp = s.split( "[ ,-/]"  );
				if( sp.length >= 2 ) {
					month = sp [ 0 ];
					day = sp[ 1 ];
				}
			}	
		}
		
		if( getActionSet( DAY_MONTH ) ) {
			int col = getActionCell( row, DAY_MONTH );
			if( col > -1 ) {
				String s = getValueAt( row, col ).toString();
				String [] sp = s.split( "[ ,-/]"  );
				if( sp.length >= 2 ) {
					day = sp [ 0 ];
					month = sp[ 1 ];
				}
			}	
		}
		
		// Without a year the time stays undefined, and the same happens when a day, julian day or
		// year fails to parse as an integer.
		if( year == null )
			return;
		
		int iday = -1;
		int imon = -1;
		int iyear = -1;
		int jday = -1;
	
		try {
			if( day != null )
				iday = Integer.parseInt( day );
			
			if( julianDay != null )
				jday = Integer.parseInt( julianDay );
			iyear = Integer.parseInt( year );
		}
		catch( Exception e ) {
			return;
		}
			
		if( iyear == -1 )
			return;
		
		// A julian day overrides month and day: the time is set on January 1 of the year and jday
		// - 1 days are added, so day 32 lands on February 1.
		if( jday != -1 ) {
			int itime = HecTime.ihm2m( time );
			hecTime.setYearMonthDay( iyear, 1, 1, itime );
			hecTime.addDays( jday - 1 );
			return;
		}
			
		// A month that is not an integer, such as a name, leaves imon at -1 and is passed on as
		// text inside a month/day/year string.
		try {
			if( month != null )
				imon = Integer.parseInt( month ); 
		}
		catch ( Exception e ) {
			
		}

		if( imon == -1 ) {
			if( month != null ) {
				String d;
				if( day != null )
					d = month + "/" + day + "/" + year;
				else
					d = month + "/01/" + year; 
				hecTime.set( d, time );
			}
			else
				hecTime.setYearMonthDay( iyear, 12, 31, 1440 );
		}
		else {
			if( iday == -1 ) {
				if( day != null ) {
					// day is invalid
					return;
				}
				else {
					// A numeric month without a day is passed as day 0 of the following month with
					// time 0, so month 3 is set as month 4, day 0.
					hecTime.setYearMonthDay( iyear, imon + 1, 0, 0 );
					hecTime.cleanTime();
				}
			}
			else {
				// With a numeric month and a day, a month/day/year string is passed along with the
				// time of day.
				String d = month + "/" + day + "/" + year;
				hecTime.set( d, time );
			}
		}
	}
}
