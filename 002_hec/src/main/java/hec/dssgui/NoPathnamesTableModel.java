/*
 * A table model for an empty pathname list: one blank column and no rows. Its search only checks
 * the text's form.
 */
package hec.dssgui;

import hec.heclib.dss.DSSPathname;

class NoPathnamesTableModel extends BasePathnameTableModel
{
	/**
	 * Constructor
	 */
	public NoPathnamesTableModel()
	{
		super();
	}

	/**
	 * getColumnCount():  returns the number of columns in the data table
	 */
	public int getColumnCount()
	{
		return 1;
	}

	public String getColumnName(int col)
	{
		return " ";
	}

	public int getRowCount()
	{
		return 0;
	}

	public int size()
	{
		return 0;
	}

	public Object getValueAt(int row, int column)
	{
		return "";
	}

	public String getNominalPathname(int row)
	{
		return "";
	}

	public Class getColumnClass(int col)
	{
		return String.class;
	}

	public void buildList()
	{
		_pathnamesDisplayedSize = 0;
	}

	/**
	 * Returns true only when the trimmed text parses as a pathname with status 0. No rows are
	 * searched.
	 */
	public boolean searchByString(String search)
	{
		search = search.trim();
		DSSPathname p = new DSSPathname();

		int stat = p.setPathname(search);
		if(stat != 0) return false;
		return true;
	}
}
