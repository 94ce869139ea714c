/*
 * Table model showing pathnames in their original order next to a running number column, without
 * splitting them into parts or sorting them.
 */
package hec.dssgui;

public class UnsortedListTableModel extends BasePathnameTableModel {

	String userColumnName = null;

	@Override
	public int getColumnCount() {
		return 2;
	}

	/**
	 * Renames the pathname column.
	 */
	public void setColumnName(String name) {
		userColumnName = name;
	}

	@Override
	public String getColumnName(int col) {

		if (col == 0) {
			return "Number";
		}
		else {
			if (userColumnName == null) {
				return "Pathname";
			}
			return userColumnName;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {

		if (_pathnameParts == null) {
			return "";
		}

		if (column == 0) {
			// Row numbers are 1-based and are returned even for rows past the displayed list.
			return new Integer(row + 1);
		}

		if (row >= _pathnamesDisplayedSize) {
			return "";
		}

		int numb = _pathnamesDisplayed[row];

		return _pathnameList[numb];
	}

	@Override
	public void buildList() {

		// Each displayed row maps to the same index in _pathnameList, so no reordering takes
		// place.
		_pathnamesDisplayedSize = _pathnameList.length;
		_pathnamesDisplayed = new int[_pathnamesDisplayedSize];
		for (int i = 0; i < _pathnamesDisplayedSize; i++) {
			_pathnamesDisplayed[i] = i;
		}

		// Reset the column lengths.
		for (int i = 0; i < 7; i++) {
			_maxLengths[i] = 0;
		}

		// Empty part arrays make _pathnameParts non-null, so getValueAt returns pathnames instead
		// of empty strings; the number column width is then the digit count of the row total, 3
		// for 250 rows.
		_pathnameParts = new String[6][];
		for (int i = 0; i < 6; i++) {
			_pathnameParts[i] = new String[0];
		}

		// Let's just make the number column the max length of this string --
		// should be pretty close.
		_maxLengths[0] = Integer.toString(_pathnamesDisplayedSize).length();

		fireTableStructureChanged();
	}
}
