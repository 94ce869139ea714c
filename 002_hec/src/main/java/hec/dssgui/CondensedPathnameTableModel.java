package hec.dssgui;

import hec.heclib.dss.DSSPathname;

import java.util.Vector;

/**
	Table model that handles the creation of a condensed pathname table.
**/
class CondensedPathnameTableModel extends PathnamePartsTableModel
{
	/**
	 * Holds one CondensedReference per table row, in pathname order; _pathnamesDisplayed stores
	 * indexes into this list.
	 */
	protected	Vector	_condensedList = new Vector();
	/**
	 * Scratch slash positions reused by every compareCondensedPaths call, so two concurrent calls
	 * would overwrite each other's values.
	 */
	protected	int[]	_partLocs = new int[2];
	boolean _useCollectionGroups = false;

	/**
		Get the nominal pathname at the row.
		@param row Row number of the list of nominal pathnames.
		@return pathname at the row.
	**/
	public String getNominalPathname(int row)
	{
		// A visible row is mapped through _pathnamesDisplayed, so after a search the row number
		// differs from the list index.
		int numb = _pathnamesDisplayed[row];
		return _condensedList.get(numb).toString();
	}

	/**
		Get the first actual pathname that the nominal pathname represents.
		@param row The row number of the nominal pathname.
		@return The pathname.
	**/
	public String getPathname(int row)
	{
		CondensedReference cr = getCondensedReference(row);
		return cr.getFirstPathname();
	}

	/**
		Get the condensed reference object represented by the pathname.
		@param row The row number of the nominal pathname.
		@return The condensed reference object.
	**/
	public CondensedReference getCondensedReference(int row)
	{
		int numb = _pathnamesDisplayed[row];
		return (CondensedReference)_condensedList.get(numb);
	}

	/**
		Set whether to convert similar, consecutive reference to collections
	**/
	public void setUseCollectionGroups(boolean useCollectionGroups)
	{
		_useCollectionGroups = useCollectionGroups;
	}

	/**
		Get whether to convert similar, consecutive reference to collections
		@return use collection groups  (show them as one row)?
	**/
	public boolean getUseCollectionGroups()
	{
		return _useCollectionGroups;
	}

	/**
		Override to change the name of "D Part" to match the condensed
		paths.
	**/
	public String getColumnName(int col)
	{
		if (col == 4)
			return "Part D / range";
		return super.getColumnName(col);
	}

	/**
		Get the number of pathnames in the condensed list.
	**/
	public int size()
	{
		// Counts actual pathnames, not rows: a row condensing 12 records adds 12.
		if (_condensedList == null)
			return 0;
		int count = 0;
		int len = _condensedList.size();
		for (int i = 0; i < len; ++i)
		{
			count += ((CondensedReference)_condensedList.get(i)).size();
		}
		return count;
	}

	/**
		Get a shorter list of nominal pathnames that match the search string.
		@param search String to search for.
		@return true if anything found.
	**/
	public boolean searchByString(String search)
	{
		boolean foundSome = true;
		// An empty search and a search with no hits both show every row; only the no-hit case
		// returns false.
		if (search.length() == 0)
		{
			_pathnamesDisplayedSize = _pathnameParts[0].length;
			for (int i = 0; i < _pathnamesDisplayedSize; ++i)
			{
				_pathnamesDisplayed[i] = i;
			}
		}
		else
		{
			// Generate a quick guess at potentially incorrect case sensitivity
			// If the pathname does not start with / then compare in upper case
			boolean uppercase = false;
			// Case is guessed from the first raw pathname only, and only the candidate text is
			// upper-cased, so in that mode the search string must already be upper case to match.
			if (_pathnameList.length > 0)
			{
				String path = _pathnameList[0];
				if (!path.startsWith("/"))
					uppercase = true;
			}
			_pathnamesDisplayedSize = 0;
			for (int i = 0; i < _condensedList.size(); ++i)
			{
				String path = _condensedList.get(i).toString();
				if (uppercase)
					path = path.toUpperCase();
				if (path.indexOf(search) > -1)
					_pathnamesDisplayed[_pathnamesDisplayedSize++] = i;
			}
			if (_pathnamesDisplayedSize == 0)
			{
				foundSome = false;
				// _pathnameParts[0] has one entry per condensed row, so this restores the full row
				// list.
				_pathnamesDisplayedSize = _pathnameParts[0].length;
				for (int i = 0; i < _pathnamesDisplayedSize; ++i)
				{
					_pathnamesDisplayed[i] = i;
				}
			}
		}
		return foundSome;
	}

	/**
		Build the condensed pathname list.
	**/
	public void buildList()
	{
		int number = _pathnameList.length;
		_pathnamesDisplayedSize = number;
		_pathnamesDisplayed = new int[number];
		buildCondensedList();
		// Width of the row-number column in digits, e.g. 12345 pathnames gives 5.
		_maxLengths[0] = (Integer.toString(number)).length();
	}

	public void buildCondensedList()
	{
		if (ListSelection.debug)
		{
			System.out.println("Enter CondensedPathnameTableModel.buildCondensedList() "
				+ hec.util.ElapsedTime.elapsedTimeDescription(true));
		}

		int number = _pathnameList.length;

		// Record times are read only for local files with at most 5000 pathnames; otherwise the
		// range in part D comes from the date lists or from the first and last D parts.
		boolean querryTimes = true;
		if (_dataManager != null)
		{
			if (number > 5000)
			{
				querryTimes = false;
			}
			else if (_dataManager.isRemote())
			{
				querryTimes = false;
			}
			else if (_dataManager.zinqir("REMO") != 0)
			{
				querryTimes = false;
			}
		}

		_condensedList.removeAllElements();
		// One-character sentinel, so the length check in compareCondensedPaths makes the first
		// pathname open a new reference.
		String lastPathname = new String(" ");
		CondensedReference condensedPathname = null;
		// Pathnames are handed over in blocks of at most 2000; a full block goes to
		// setPathnameArray and the remainder to complete().
		String[] paths = new String[2000];
		int count = 0;
		for (int i = 0; i < number; ++i)
		{
			String currentPathname = _pathnameList[i];
			if (!compareCondensedPaths(lastPathname, currentPathname))
			{
				if (condensedPathname != null)
				{
					if (_endDateList != null)
						condensedPathname.setJulianEnd(_endDateList[i-1]);
					condensedPathname.complete(_dataManager, paths, count, querryTimes);
					count = 0;
				}
				condensedPathname = new CondensedReference();
				if (_startDateList != null && _startDateList.length > i)
					condensedPathname.setJulianStart(_startDateList[i]);
				_condensedList.addElement(condensedPathname);
			}
			if (condensedPathname != null)
			{
				paths[count++] = currentPathname;
				if (count >= paths.length)
				{
					condensedPathname.setPathnameArray(paths, count);
					count = 0;
				}
			}
			lastPathname = currentPathname;
		}
		if (condensedPathname != null)
		{
			// The final end date is used only when the end-date list covers every pathname.
			if (_endDateList != null && _endDateList.length == number)
				condensedPathname.setJulianEnd(_endDateList[number-1]);
			condensedPathname.complete(_dataManager, paths, count, querryTimes);
		}

		// group consecutive references of the same collection
		if (_useCollectionGroups)
		{
			// Grouping runs only when at least one row is a collection path; otherwise the list is
			// left as built.
			boolean haveCollections = false;

			number = _condensedList.size();
			for (int i=0; i<number; ++i)
			{
				String path = _condensedList.get(i).toString();
				if (DSSPathname.isaCollectionPath(path))
				{
					haveCollections = true;
					break;
				}
			}
			if (haveCollections)
			{
				Vector condensed = new Vector(number);
				Vector collection = new Vector();
				// Empty so the first collection path always starts a new group.
				lastPathname = "";

				for (int i=0; i<number; ++i)
				{
					String path = _condensedList.get(i).toString();
					if (DSSPathname.isaCollectionPath(path))
					{
						if (DSSPathname.isSameCollection(path, lastPathname))
						{
							collection.add(_condensedList.get(i));
						}
						else
						{
							// A pending group of one is kept as its own reference; two or more are
							// wrapped in a new collection reference. Row order is preserved.
							if (collection.size() == 1)
							{
								condensed.add(collection.get(0));
								collection.removeAllElements();
							}
							else if (collection.size() > 1)
							{
								CondensedReference cr = new CondensedReference();
								cr.setCollection(collection);
								condensed.add(cr);
								collection.removeAllElements();
							}
							collection.add(_condensedList.get(i));
							lastPathname = path;
						}
					}
					else
					{
						// A non-collection row closes any pending group and resets the comparison,
						// so the next collection path starts a new group.
						if (collection.size() == 1)
						{
							condensed.add(collection.get(0));
							collection.removeAllElements();
							lastPathname = "";
						}
						else if (collection.size() > 1)
						{
							CondensedReference cr = new CondensedReference();
							cr.setCollection(collection);
							condensed.add(cr);
							collection.removeAllElements();
							lastPathname = "";
						}
						condensed.add(_condensedList.get(i));
					}
				}
				// one more check at the end for a collection still being gathered
				if (collection.size() == 1)
					condensed.add(collection.get(0));
				else if (collection.size() > 1)
				{
					CondensedReference cr = new CondensedReference();
					cr.setCollection(collection);
					condensed.add(cr);
				}

				_condensedList = condensed;
			}
		}

		// fill in the tables of pathname parts
		for (int i = 0; i < 7; ++i)
		{
			_maxLengths[i] = 0;
		}
		number = _condensedList.size();
		_pathnameParts = new String[6][number];
		_pathnamesDisplayed = new int[number];
		_pathnamesDisplayedSize = number;
		for (int i = 0; i < number; ++i)
		{
			_pathnamesDisplayed[i] = i;
			String pathname = _condensedList.get(i).toString();
			DSSPathname.parsePathname(pathname, _partPositions);
			for (int j = 0; j < 6; ++j)
			{
				// Positions include the following slash, so a length of 1 is an empty part, which
				// is counted as width 1. For "/AB/..." the A part spans 3 positions and yields
				// "AB".
				int length = _partPositions[j+1]-_partPositions[j];
				if (length > 1)
				{
					_pathnameParts[j][i] = pathname.substring(_partPositions[j], _partPositions[j+1] - 1);
				}
				else
				{
					_pathnameParts[j][i] = "";
					length = 1;
				}
				if (length > _maxLengths[j+1])
				{
					_maxLengths[j+1] = length;
				}
			}
		}

		if (ListSelection.debug)
		{
			System.out.println("Exit CondensedPathnameTableModel.buildCondensedList() "
				+ hec.util.ElapsedTime.elapsedTimeDescription(true));
		}
	}

	/**
		Determine if the pathnames should be shows as one condensed pathname.
		@return true if same except for their date (D) part signifying multiple data sets.
	**/
	public boolean compareCondensedPaths(String pathname1, String pathname2)
	{
		// Two pathnames condense only when they have equal length, a 9-character D part, identical
		// text before and after D, and a numeric year in D. Only the first pathname's year is
		// checked.
		if (pathname1.length() != pathname2.length())
			return false;
		getEPartLoc(pathname1, _partLocs);
		if (_partLocs[1]-_partLocs[0] != 10)
			return false;
		if (pathname1.substring(0,_partLocs[0]).compareTo(pathname2.substring(0,_partLocs[0])) != 0)
			return false;
		// Stops before the last character, the trailing slash.
		int len = pathname1.length() - 1;
		if (pathname1.substring(_partLocs[1],len).compareTo(pathname2.substring(_partLocs[1],len)) != 0)
			return false;
		// D starts one past the slash, so its offsets 5 to 8 hold the year: "01JAN2000" gives
		// "2000".
		int n = _partLocs[0] + 6;
		try
		{
			Integer.parseInt(pathname1.substring(n, n+4));
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}

	/**
		Find the positions of the slashes before and after the date (D) part.
	**/
	public void getEPartLoc(String pathname, int[] partLocs)
	{
		// Assumes a leading '/' at index 0: the three searches land on the slashes after A, B and
		// C, so partLocs bound the D part.
		int slash = 0;
		for (int i = 0; i < 3; ++i)
		{
			slash = pathname.indexOf('/',slash+1);
		}
		partLocs[0] = slash;
		partLocs[1] = pathname.indexOf('/',slash+1);
	}

}
