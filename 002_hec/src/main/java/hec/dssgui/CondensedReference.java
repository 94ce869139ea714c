package hec.dssgui;

import java.util.Arrays;
import java.util.Vector;

/**
	<P>Object representation of a condensed pathname.
	A condensed pathname represents a group of paths that differ only by their D part.
	The D part must be a date to be compressed into a condensed pathname.
	For example,
	<br>Pathname1: "/Basin/Location/FLOW/01JAN2000/15MIN/OBSERVED/"
	<br>Pathname2: "/Basin/Location/FLOW/01FEB2000/15MIN/OBSERVED/"
	<br>Result: "/Basin/Location/FLOW/01JAN2000 - 01FEB2000/15MIN/OBSERVED/"
	</P>
	<P>CondensedReference can also represent a collection of condensed references.</P>
**/
public class CondensedReference extends hec.heclib.dss.CondensedReference
{
	/**
	 * -777777 marks an unset date; complete() uses the stored dates only when both are set.
	 */
	int _julianStart = -777777;
	int _julianEnd = -777777;

	/**
		Create a new condensed reference.  setPathnameArray
		should be called to populate it.
	**/
	public CondensedReference()
	{
	}

	/**
		Create a condensed reference with the nominal pathname
	@param nominalPath nominal pathname to use
	**/
	public CondensedReference(String nominalPath)
	{
		super(nominalPath);
	}

	/**
		Get the list of pathnames in a vector
	@return The vector of pathnames.
	**/
	public Vector getPathnameVector( )
	{
		Vector v = new Vector();
		if (collection == null)
		{
			if (pathnameList != null)
			{
				v.addAll(Arrays.asList(pathnameList));
			}
		}
		else
		{
			String[] paths = getPathnameList();
			v.addAll(Arrays.asList(paths));
		}
		return v;
	}

	/**
		Set the julian start time for the time window
	@param julianStart Julian date starting the time span.
	**/
	public void setJulianStart(int julianStart)
	{
		_julianStart = julianStart;
	}

	/**
		Set the julian end time for the time window
	@param julianEnd Julian date ending the time span.
	**/
	public void setJulianEnd(int julianEnd)
	{
		_julianEnd = julianEnd;
	}

	/**
		Complete the generation of the condensed pathname and generate the nominal Pathname
	**/
	public void complete(CombinedDataManager dataManager, String[] paths, int number,
			boolean querryTimes)
	{
		if (number > 0)
			setPathnameArray(paths, number);
		if (pathnameList == null)
			return;
		String first = getFirstPathname();
		String last = getLastPathname();
		nominalPathname = first;
		int[] partPositions = new int[7];
		int stat = hec.heclib.dss.DSSPathname.parsePathname(first, partPositions);
		// On a parse failure every part becomes empty, so the D-part check below returns with the
		// first pathname as the nominal.
		if (stat != 0)
			hec.heclib.dss.DSSPathname.parsePathname("///////", partPositions);
		// Only a 9-character D part (10 positions with its slash) and an E part of at least 3
		// characters get a range; otherwise the nominal stays the first pathname.
		if (partPositions[4]-partPositions[3] != 10 || (partPositions[5]-partPositions[4]) <= 3)
			return;

		hec.heclib.util.HecTime start = new hec.heclib.util.HecTime();
		hec.heclib.util.HecTime end = new hec.heclib.util.HecTime();

		if (_julianStart != -777777 && _julianEnd != -777777)
		{
			start.setJulian(_julianStart);
			end.setJulian(_julianEnd);
		}
		else if (querryTimes)
		{
			getDataTimes(dataManager, start, end);
		}
		// A lone record with no known start keeps its plain pathname.
		if (size() == 1 && !start.isDateDefined())
			return;

		if (start.isDateDefined() && end.isDateDefined())
		{
			nominalPathname = first.substring(0,partPositions[3])
				+ start.date(4) + " - " + end.date(4)
				+ first.substring(partPositions[4]-1, partPositions[6]);
		}
		else
		{
			// Without times the range runs from the first D part to the last, e.g. "01JAN2000 -
			// 01FEB2000", followed by the last pathname's E and F parts.
			nominalPathname = first.substring(0,partPositions[4]-1) + " - "
				+ last.substring(partPositions[3], partPositions[6]);
		}
	}

	/**
		Get the first and last times of the data in the pathname.
		@param dataManager Data manager that contains the dataset.
		@param start Starting date of the dataset.
		@param end End date of the dataset.
	**/
	public void getDataTimes(CombinedDataManager dataManager,
		hec.heclib.util.HecTime start, hec.heclib.util.HecTime end)
	{
		// Both times stay undefined when there are no pathnames or no data manager.
		start.setUndefined();
		end.setUndefined();

		if (size() == 0)
			return;
		String path = pathnameList[0];
		if (path == null)
			return;

		hec.heclib.util.stringContainer units = new hec.heclib.util.stringContainer();
		hec.heclib.util.stringContainer type = new hec.heclib.util.stringContainer();

		if (dataManager != null)
		{
			dataManager.getTSRecordInfo(path, start, end, units, type);

			if (size() > 1)
			{
				path = getLastPathname();
				hec.heclib.util.HecTime temp = new hec.heclib.util.HecTime();
				// The start read from the last record goes into a throwaway, so start stays that
				// of the first record and end becomes that of the last.
				dataManager.getTSRecordInfo(path, temp, end, units, type);
			}
		}
	}

}
