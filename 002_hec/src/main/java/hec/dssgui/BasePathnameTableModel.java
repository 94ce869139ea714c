/*
 * Holds a list of DSS pathnames for a Swing table, splitting each into six parts A to F shown
 * after a row-number column. setPathnameList stores the list and, when entries carry trailing
 * start and end numbers, strips them into parallel date arrays. buildList must then run to split
 * the parts, measure column widths and show every row. The search methods rewrite
 * _pathnamesDisplayed, which maps each displayed row to its index in the full list, and getValueAt
 * and getPathname read through that map.
 */
package hec.dssgui;

import hec.heclib.dss.DSSPathname;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * Class to table a list of pathnames; implementation(s) should add columns
 */
abstract class BasePathnameTableModel extends AbstractTableModel {

	// start/end and pathnames (if parsing for dates)
	protected String[][] _pathnameParts;
	/**
	 * Parallel arrays indexed by nominal position; the date arrays hold whatever the caller passed
	 * unless setPathnameList finds and parses trailing dates.
	 */
	protected String[] _pathnameList = null;
	protected int[] _startDateList = null;
	protected int[] _endDateList = null;

	// data source; needed for data table
	protected CombinedDataManager _dataManager;

	// stuff used by methods
	int[] _partPositions = new int[7];
	/**
	 * Index 0 is the digit count of the row total and indexes 1 to 6 the widest parts A to F;
	 * _partPositions above is a reused buffer that DSSPathname.parsePathname fills with seven
	 * offsets for each pathname.
	 */
	int[] _maxLengths = new int[7];
	// The list of pathnames to display based on filtering (or lack thereof)
	int[] _pathnamesDisplayed;
	/**
	 * Only the first _pathnamesDisplayedSize entries of _pathnamesDisplayed are live; later
	 * entries keep indexes from earlier passes.
	 */
	int _pathnamesDisplayedSize = 0;

	public BasePathnameTableModel(){

	}

	public CombinedDataManager getDataManager(){
		return _dataManager;
	}

	public String getDssFileName(){
		return _dataManager.DSSFileName();
	}

	/** get the number of rows actually displayed (searches reduce number) */
	public int getRowCount() {
		// Stays 0 until buildList has created the parts, even after setPathnameList.
		if (_pathnameParts == null) {
			return 0;
		}
		else {
			return _pathnamesDisplayedSize;
		}
	}

	public int size() {
		return getRowCount();
	}

	public String[] getPathnameList() {
		return _pathnameList;
	}

	public int[] getStartDateList() {
		return _startDateList;
	}

	public int[] getEndDateList() {
		return _endDateList;
	}

	/** Really just the initializer, not a true set method. */
	public void setPathnameList(String[] pathnameList, int[] startDateList,
			int[] endDateList, CombinedDataManager dataManager) {
		_pathnameList = pathnameList;
		_startDateList = startDateList;
		_endDateList = endDateList;
		_dataManager = dataManager;

		// Only the first entry is checked: a leading slash with no closing slash marks the whole
		// list as carrying trailing dates.
		if (_pathnameList.length == 0) {
			_pathnamesDisplayedSize = 0;
		}
		else {
			String path = _pathnameList[0];
			// check for trailing [start end]
			if (path.startsWith("/") && !path.trim().endsWith("/")) {
				parseDatesFromPaths();
			}
		}
	}

	/** Function to parse lines from path followed by [start end] */
	protected void parseDatesFromPaths()
	{
		// Results go into fresh arrays that replace the fields only after every non-null entry
		// parses, so one bad line leaves the list and dates as passed in; null entries keep a null
		// path and zero dates.
		String[] plist = new String[_pathnameList.length];
		int[] starts = new int[_pathnameList.length];
		int[] ends = new int[_pathnameList.length];

		for (int i = 0; i < _pathnameList.length; i++) {
			if (_pathnameList[i] != null) {
				String[] s = parseDates(_pathnameList[i]);
				if (s == null) {
					return;
				}
				plist[i] = s[0];
				try {
					starts[i] = Integer.parseInt(s[1]);
				}
				catch (Exception e) {
					return;
				}
				try {
					ends[i] = Integer.parseInt(s[2]);
				}
				catch (Exception e) {
					return;
				}
			}
		}

		_pathnameList = plist;
		_startDateList = starts;
		_endDateList = ends;
	}

	/** method to parse start/end dates from pathnames, assumes that dates are LAST */
	protected String[] parseDates(String line)
	{
		String s[] = new String[3];

		// For "/A/B/C/D/E/F/ 100 200" the last slash ends the pathname, last + 2 skips the one
		// character after it, and "100 200" splits into two fields; a line ending in its slash, or
		// with more than one space between the values, gives null.
		int last = line.lastIndexOf("/");
		if (last >= line.length() - 1)
			return null;
		s[0] = line.substring(0, last + 1);
		String d[] = line.substring(last + 2).trim().split(" ");
		if (d.length != 2)
			return null;
		s[1] = d[0];
		s[2] = d[1];

		return s;
	}

	public int getPathnamesDisplayedSize()
	{
		return _pathnamesDisplayedSize;
	}

	public int getPathnameListLength() {
		if (_pathnamesDisplayed == null)
			return 0;
		else
			return _pathnamesDisplayed.length;
	}

	public int getPathnamesDisplayed(int part) {
		if (_pathnamesDisplayed == null || _pathnamesDisplayed.length <= part)
			return 0;
		else
			return _pathnamesDisplayed[part];
	}

	public String[] getPathnamePartList(int part) {
		if (_pathnameParts == null) {
			return new String[0];
		}
		else {
			return _pathnameParts[part];
		}
	}

	public int[] getMaxLengths() {
		return _maxLengths;
	}

	/** get a pathname part for the nominal (unfiltered) array index number
	 * @param numb nominal index
	 * @param part ranges from 0 to 5: a,b,c,d,e,f
	 */
	public String getPathnamePart(int numb, int part) {
		return _pathnameParts[part][numb];
	}

	/** Builds the pathname list for pathname parsing */
	public void buildList() {

		// Resets the view to every row in nominal order, discarding any earlier search result.
		int number = _pathnameList.length;

		// show everything, no filter
		_pathnamesDisplayedSize = number;
		_pathnamesDisplayed = new int[number];

		for (int i = 0; i < 7; i++) {
			_maxLengths[i] = 0;
		}

		_pathnameParts = new String[6][number];

		int i, j;

		for (i = 0; i < number; i++) {
			_pathnamesDisplayed[i] = i;
			String pathname = _pathnameList[i];

			DSSPathname.parsePathname(pathname, _partPositions);

			for (j = 0; j < 6; j++) {
				// length runs from this part's offset to the next one, while the substring stops
				// one character short, so _maxLengths[j + 1] ends up one more than the longest
				// part's text; a length of zero or less gives an empty part.
				int length = _partPositions[j + 1] - _partPositions[j];
				if (length > 0) {
					String pathnamePart = pathname.substring(_partPositions[j], _partPositions[j + 1] - 1);
					_pathnameParts[j][i] = pathnamePart;
				}
				else {
					_pathnameParts[j][i] = "";
				}

				if (length > _maxLengths[j + 1]) {
					_maxLengths[j + 1] = length;
				}


			}
		}

		// Each row with a null part gets one SEVERE log line showing the row as slash-joined
		// parts; break stops at the first null in that row.
		for (i = 0; i < number; i++) {
			for (j = 0; j < 6; j++){
				if (_pathnameParts[j][i] == null){
					Logger logger = Logger.getLogger(BasePathnameTableModel.class.getName());
					StringBuilder sb = new StringBuilder();
					sb.append("Null pathname part for row:  ").append(i);
					sb.append(":  ").append("/").append(_pathnameParts[0][i]);
					sb.append("/").append(_pathnameParts[1][i]);
					sb.append("/").append(_pathnameParts[2][i]);
					sb.append("/").append(_pathnameParts[3][i]);
					sb.append("/").append(_pathnameParts[4][i]);
					sb.append("/").append(_pathnameParts[5][i]);
					sb.append("/");
					logger.log(Level.SEVERE, sb.toString());
					break;
				}
			}
		}

		// Width of the row-number column in digits, e.g. 250 rows gives 3.
		_maxLengths[0] = Integer.toString(number).length();

		fireTableStructureChanged();
	}

	/** search the full pathnames for a string; shows all if nothing matches */
	public boolean searchByString(String search) {
		// Relies on buildList having run, since the display map and part arrays are reused.
		boolean foundSome = true;

		if (search.length() == 0) {
			_pathnamesDisplayedSize = _pathnameParts[0].length;
			for (int i = 0; i < _pathnamesDisplayedSize; i++) {
				_pathnamesDisplayed[i] = i;
			}
		}
		else {
			// When the first entry lacks a leading slash, each path is upper-cased before matching
			// but search is not, so only an upper-case search can match there; otherwise matching
			// is case-sensitive.
			boolean uppercase = false;
			if (_pathnameList.length > 0) {
				String path = _pathnameList[0];
				if (!path.startsWith("/")) {
					uppercase = true;
				}
			}

			_pathnamesDisplayedSize = 0;
			for (int i = 0; i < _pathnameList.length; i++) {
				String path = _pathnameList[i];
				if (uppercase)
					path = path.toUpperCase();
				if (path.indexOf(search) > -1) {
					_pathnamesDisplayed[_pathnamesDisplayedSize++] = i;
				}
			}

			// No match falls back to showing every row and reports false.
			if (_pathnamesDisplayedSize == 0) {
				foundSome = false;
				_pathnamesDisplayedSize = _pathnameParts[0].length;
				for (int i = 0; i < _pathnamesDisplayedSize; i++) {
					_pathnamesDisplayed[i] = i;
				}
			}
		}

		fireTableStructureChanged();

		return foundSome;
	}

	/**
	 * Keeps rows whose every selected part equals parts[j] exactly, with "(blank)" standing for an
	 * empty part; unlike searchByString, an empty result shows zero rows, and no table event is
	 * fired here.
	 */
	public void searchByParts(boolean oneIsSet, boolean[] searchPart, String[] parts) {
		if (!oneIsSet) {
			_pathnamesDisplayedSize = _pathnameParts[0].length;
			for (int i = 0; i < _pathnamesDisplayedSize; i++) {
				_pathnamesDisplayed[i] = i;
			}
		}
		else {
			_pathnamesDisplayedSize = 0;
			for (int i = 0; i < _pathnameParts[0].length; i++) {
				boolean foundOne = true;
				for (int j = 0; j < 6; j++) {
					if (searchPart[j]) {
						String part = parts[j];
						if (part.equals("(blank)"))
							part = "";
						if (!part.equals(_pathnameParts[j][i])) {
							foundOne = false;
							break;
						}
					}
				}
				if (foundOne) {
					_pathnamesDisplayed[_pathnamesDisplayedSize++] = i;
				}
			}
		}
	}


	/** Required method for TableModel */
	public Object getValueAt(int row, int column) {
		if (_pathnameParts == null) {
			return "";
		}

		if (column == 0) {
			// Numbers the displayed position, not the nominal index, so filtered rows are
			// renumbered from 1.
			return new Integer(row + 1); // sequential numbers
		}
		else if (row >= _pathnamesDisplayedSize) {
			return "";
		}
		else {
			// Returns an empty cell for rows past the live display count or the part arrays
			// instead of throwing.
			if (row >= _pathnamesDisplayed.length)
				return "";
			int numb = _pathnamesDisplayed[row];
			if (numb >= _pathnameParts[0].length)
				return "";
			// Column 1 maps to part index 0 (A).
			return _pathnameParts[column - 1][numb];
		}
	}

	public String getNominalPathname(int row) {
		// Maps a displayed row to its nominal index; unlike getValueAt there is no range check, so
		// an out-of-range row throws.
		int numb = _pathnamesDisplayed[row];
		return _pathnameList[numb];
	}

	public String getPathname(int row) {
		int numb = _pathnamesDisplayed[row];
		return _pathnameList[numb];
	}

	/** Used by subordinate tables; subtypes should use a more specific return type*/
	public CondensedReference getCondensedReference(int row) {
		return null;
	}

	public Class getColumnClass(int col) {
		if (col == 0)
			return Integer.class;
		else
			return String.class;
	}
}
