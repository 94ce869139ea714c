package hec.dssgui;

/**
 * Pathname Table Model for the catalog. Contains the pathnames in the catalog
 */
public class PathnameListTableModel extends BasePathnameTableModel
{
	String userColumnName = null;
	
	@Override
	public int getColumnCount()
	{
		return 2;
	}

	public void setColumnName(String name)
	{
		userColumnName = name;
	}
	
	/**
	* @return the number and pathname column header
	*/
	@Override
	public String getColumnName(int col)
	{
		if (col == 0)
			return "Number";
		else
		{
			if (userColumnName == null)
				return "Pathname";
			else
				return userColumnName;
		}
	}
	
	/**
	* Returns the value of the properties at the row and column passed in.
	*/
	public Object getValueAt(int row, int column)
	{
		if(_pathnameParts == null)
			return "";
		// Column 0 is the 1-based row number, and it is returned even for rows past the displayed
		// count.
		if (column == 0)
			return new Integer(row + 1);

		if (row >= _pathnamesDisplayedSize)
		{
			return "";
		}
		// Display rows map through _pathnamesDisplayed to indexes in _pathnameList.
		int numb = _pathnamesDisplayed[row];
		return _pathnameList[numb];
	}
}
