package hec.dssgui;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.io.Serializable;
import java.util.Vector;

import rma.util.RMAIO;

/**
<P>Reference (pointer) to data container that is stored in a HEC-DSS database file.
This class is used for cataloging data contained in HEC-DSS database objects (HecDss).
The program used is generally showing the nominal pathname.  The actual pathname can be
more complicated.  The D part of the pathname can contain a date range, why the actual
path may contain many records.  A retrieve can result in a data set that does not reflect
every record, since the time window can be different than the entire record, and only a
sub-portion of the data set is retrieved.</P>

<P>
This class represents:
<ul>
<li>The data source (reference)<br>Database filename (fully qualified)</li>
<li>The data filter<br>Pathname</li>
<li>Time Window filter<br>(optional start date and end date)</li>
</ul>
</P>
**/
public class DataReference implements Cloneable, Serializable
{
	/**	The pathname of the data structure.	**/
	protected	String pathname = null;
	/**	The filename containing the data structure.	**/
	protected	String filename = null;
	/**	The time window start date if designated.	**/
	protected	HecTime startTime = null;
	/**	The time window end date if designated.	**/
	protected	HecTime endTime = null;
	/**	The condensed pathname list from the pathname.	**/
	protected	CondensedReference condensedReference = null;
	/**	True if a water year has been set.	**/
	protected	boolean _waterYearSet = false;
	/**	Always show filename with nominal pathname	**/
	public static	boolean _showFilename = false;

	//	to remote DSS files
	private String host = null;
	/**
	 * setPort stores its own Integer; null means no port.
	 */
	private Integer port = null;

	/**	The offset value from GMT.	**/
	int	m_offsetFromGmt = 0;

	/**
		Create a DataReference object based on a pathname and a filename.
	**/
	public DataReference(String	path, String file)
	{
		pathname = path;
		filename = file;
	}

	/**
		Create a DataReference object using a pathname, a filename, and the time window.
	**/
	public DataReference(String	path, String file, String timeWindow)
	{
		pathname = path;
		filename = file;
		startTime = new HecTime();
		endTime = new HecTime();
		// A nonzero status means the window did not parse; both times are cleared so hasTimeWindow
		// reports false.
		int stat = HecTime.getTimeWindow(timeWindow, startTime, endTime);
		if (stat != 0)
		{
			startTime = null;
			endTime = null;
		}
	}

	/**
		Create a DataReference object using a DSSIdentifier reference.
	**/
	public DataReference(DSSIdentifier dssId)
	{
		pathname = dssId.getDSSPath();
		filename = dssId.getFileName();
		String timeWindow = dssId.getTimeWindow();
		// An empty window string leaves both times null.
		if (timeWindow.length() > 0)
		{
			startTime = new HecTime();
			endTime = new HecTime();
			int stat = HecTime.getTimeWindow(timeWindow, startTime, endTime);
			if (stat != 0)
			{
				startTime = null;
				endTime = null;
			}
		}
	}

	/**
		Create a DataReference object based on a collection.
		Most use cases need pathname and filename, but not all.
		@param path Pathname to use
		@param file Filename to use
		@param condensed CondensedReference to use
	**/
	public DataReference(String	path, String file, CondensedReference condensed)
	{
		pathname = path;
		filename = file;
		condensedReference = condensed;
	}

	/**
		Set the time window for this reference.
		@param timeWindow DateTime string to be converted to a time span.
	**/
	public void setTimeWindow(String timeWindow)
	{
		if (timeWindow == null || timeWindow.length() == 0)
		{
			startTime = null;
			endTime = null;
		}
		else
		{
			startTime = new HecTime();
			endTime = new HecTime();
			// The parse status is not checked here; hasTimeWindow still requires both times to be
			// defined.
			HecTime.getTimeWindow(timeWindow, startTime, endTime);
		}
	}

	/*
	 *	Set time window.  Null input times will reset that time.
	 *	@param Start Start date/time
	 *	@param End Ending date/time
	 **/
	public void setTimeWindow(HecTime start, HecTime end)
	{
		if (start != null && start.isDefined())
		{
			// Copies are kept, so later changes to the caller's objects do not alter this window.
			startTime = new HecTime(start);
		}
		else
		{
			startTime = null;
		}
		if (end != null && end.isDefined())
		{
			endTime = new HecTime(end);
		}
		else
		{
			endTime = null;
		}
	}

	/**
		Set the water year start date/time.
		@param waterYearStartDate The starting time for the start of the water year.
	**/
	public void setWaterYear(HecTime waterYearStartDate)
	{
		// Only the start is set; getExpandedWaterYearSet computes the actual windows per pathname.
		startTime = (HecTime)waterYearStartDate.clone();
		_waterYearSet = true;
	}

	/**
		Determine if the water year option has been set.
		@return True if the water year option has been set.
	**/
	public boolean isWaterYear()
	{
		return _waterYearSet;
	}

	/**
		Determine if the DataReference has a time window set.
		@return True if the both start time and end time have been set properly.
	**/
	public boolean hasTimeWindow()
	{
		// Both times must be non-null and defined.
		if (startTime == null || endTime == null)
			return false;
		if (startTime != null && startTime.isDefined() && endTime != null && endTime.isDefined())
			return true;
		return false;
	}

	/**
		Get the time window for the DataReference.
		@param start Starting time of the time window.
		@param end Ending time of the time window.
		@return True if the time window is set (and not undefined).
	**/
	public boolean getTimeWindow(HecTime start, HecTime end)
	{
		if (hasTimeWindow())
		{
			start.set(startTime);
			end.set(endTime);
			return true;
		}
		else
		{
			start.setUndefined();
			end.setUndefined();
		}
		return false;
	}

	/**
		Get the time window for the DataReference.
		@param dataManager Data manager to access the file for the pathname.
		@param start Starting time of the time window.
		@param end Ending time of the time window.
		@return True if the time window is set (and not undefined).
	**/
	public boolean getTimeWindow(Object dataManager, HecTime start, HecTime end)
	{
		// If view has user-selected window, return it
		if (startTime != null && startTime.isDefined() &&
			endTime != null && endTime.isDefined())
		{
			start.set(startTime);
			end.set(endTime);
			return true;
		}

		// A user window wins; next the condensed reference supplies times, and only then is a
		// range in the D part parsed.
		if (condensedReference != null && dataManager != null)
		{
			condensedReference.getPathnameTimes(dataManager, start, end);
			// Only the start decides the result.
			return start.isDefined();
		}

		// If pathname has a DPart with a date range, parse the dates and return
		// that as the time window
		hec.heclib.dss.DSSPathname dssPathname = new hec.heclib.dss.DSSPathname(pathname);

		// get the times if pathname.dpart() is a date range
		if (dssPathname.dPart().length() == 21 && dssPathname.dPart().indexOf(" - ") == 9)
		{
			// check if interval data type
			String ePart = dssPathname.ePart();
			// A D range "ddMMMyyyy - ddMMMyyyy" is 21 characters with " - " at index 9. Parsed
			// dates are stored in the fields, so later calls reuse them, and times already defined
			// are kept.
			int interval = HecTimeSeries.getIntervalFromEPart(ePart);
			if (startTime == null)
				startTime = new HecTime();
			if (!startTime.isDefined())
			{
				startTime.setDate(dssPathname.dPart().substring(0,9));
				int jul = startTime.julian();
				// For regular-interval data the start is moved onto the interval grid.
				if (interval > 0)
				{
					startTime.setJulian(jul, interval);
					startTime.adjustToIntervalOffset(interval, 0);
				}
				else
				{
					startTime.setJulian(jul, 1);
				}
			}
			if (endTime == null)
				endTime = new HecTime();
			if (!endTime.isDefined())
			{
				endTime.setDate(dssPathname.dPart().substring(12));
				// 2400 on the end date takes in the whole last day.
				endTime.setTime("2400");
			}
		}

		start.set(startTime);
		end.set(endTime);

		return start.isDefined();
	}


	/**
		Get a DSSPathname object based on the pathname in the DataReference.
		@return A DSSPathname object based on the pathname in the DataReference.
	**/
	public DSSPathname getDSSPathname()
	{
		return new DSSPathname(pathname);
	}

	/**
		Clone the DataReference object.
		@return A cloned object of the DataReference object.
	**/
	public Object clone()
	{
		// The copy shares this CondensedReference object and receives its own copies of the times.
		DataReference	dataRef = new DataReference(pathname, filename, condensedReference);
		dataRef.setTimeWindow(startTime, endTime);
		dataRef.setGmtOffset(getGmtOffset());
		dataRef.setHost(this.host);
		dataRef.setPort(this.port);
		dataRef._waterYearSet = _waterYearSet;
		return dataRef;
	}

	public void setHost(String strHost)
	{
		this.host = strHost;
	}

	public void setPort(Integer iPort)
	{
		if (iPort != null)
			this.port = new Integer(iPort.intValue());
		else
			this.port = null;
	}

	public String getHost()
	{
		return this.host;
	}

	public Integer getPort()
	{
		return this.port;
	}

	/**
		Get the nominal pathname for this reference.
		@return the nominal pathname for this reference.
	**/
	public String toString()
	{
		return getNominalPathname();
	}

	/**
		Get the nominal pathname for this reference.
		@return the nominal pathname for this reference.
	**/
	public String getNominalPathname()
	{
		return getNominalPathname(_showFilename);
	}

	/**
		Get the nominal pathname for this reference.
		@param showFilename True to always show the filename in the nominal pathname.
		@return the nominal pathname for this reference.
	**/
	public String getNominalPathname(boolean showFilename)
	{
		String file;
		if (showFilename)
			file = RMAIO.getFileFromPath(filename) + ":";
		else
			file = "";
		// A condensed reference's nominal pathname takes precedence over the stored pathname.
		if (condensedReference != null)
		{
			return file + condensedReference.getNominalPathname();
		}
		else if (pathname != null)
			return file + pathname;
		return "";
	}

	/**
		Get the actual pathname.
		@return the actual pathname.
	**/
	public String pathname()
	{
		return pathname;
	}

	public String pathname(int element)
	{
		if (condensedReference == null)
			return pathname();
		return condensedReference.getPathname(element);
	}

	public boolean removePathname(int element)
	{
		if (condensedReference == null)
		{
			// Without a condensed reference only element 0 exists; removing it clears the
			// pathname, so size() becomes 0.
			if (element > 0)
				return false;
			pathname = null;
			return true;
		}
		return condensedReference.removePathname(element);
	}

	/**
		Set the filename for this reference.
		@param file The filename to set for this reference.
	**/
	public void setFilename(String file)
	{
		filename = file;
	}

	/**
		Set the path for the reference.
		@param path The pathname to use for this reference.
	**/
	public void setPath(String path)
	{
		pathname = path;
	}

	/**
		Get this filename for this reference.
		@return The filename stored in this reference.
	**/
	public String getFilename()
	{
		return filename;
	}

	/**
		Get the pathname for this reference.
		@return The pathname stored in this reference.
	**/
	public String getPathname()
	{
		return pathname();
	}

	/**
		Get the pathname for this reference.
		@return The pathname stored in this reference.
	**/
	public String getPath()
	{
		return pathname();
	}

	/**
		Get the list of pathnames.
		@return a Vector containing the list of pathnames in this
		reference.
	**/
	public Vector getPathnameList()
	{
		// Without a populated CondensedReference, the single pathname is returned
		Vector list = new Vector();
		if (condensedReference != null && condensedReference.size() > 0)
		{
			return condensedReference.getPathnameVector();
		}
		list.addElement(pathname());
		return list;
	}

	/**
		Get an expanded water year DataReferenceSet based on the pathname
		stored in this object.
		@return A DataReferenceSet used to contain the expanded list of pathnames.
	**/
	public DataReferenceSet getExpandedWaterYearSet()
	{
		// Yields one reference per pathname; windows are added only when a water year is set with
		// a defined start date and the path is time series.
		DataReferenceSet drs = new DataReferenceSet();
		Vector paths = getPathnameList();
		DataReference previousDr = null;
		for (int i = 0; i < paths.size(); ++i)
		{
			String path = (String)paths.get(i);
			DataReference dr = new DataReference(path, filename);
			if (m_offsetFromGmt != 0)
			{
				dr.setGmtOffset(m_offsetFromGmt);
			}
			if (_waterYearSet && startTime.isDateDefined())
			{
				hec.heclib.dss.DSSPathname dssPath = new hec.heclib.dss.DSSPathname(path);
				if (dssPath.isTimeSeries())
				{
					dr.setWaterYearTimes(dssPath.dPart(), startTime);

					// Eliminate duplicates of the same water year
					if (previousDr != null)
					{
						// Consecutive pathnames that compare the same and get the same water-year
						// start are dropped, so several records within one water year give one
						// reference.
						boolean same = hec.heclib.dss.DSSPathname.areSamePathnames(path, previousDr.getPath(), false);
						if (same)
						{
							HecTime start = dr.startTime;
							if (start.equalTo(previousDr.startTime))
								continue;
						}
					}
					else
					{
						// Skip when the nominal D part range starts at or after the water year end
						boolean same = hec.heclib.dss.DSSPathname.areSamePathnames(path, pathname, false);
						if (same)
						{
							hec.heclib.dss.DSSPathname dp = new hec.heclib.dss.DSSPathname(pathname);
							if (dp.dPart().length() == 21)
							{
								HecTime time = new HecTime();
								// Start of the nominal D range at 0001, compared with the computed
								// window end.
								time.set(dp.dPart().substring(0,9), "0001");
								if (dr.endTime != null && time.greaterThanEqualTo(dr.endTime))
									continue;
							}
						}
					}
					// previousDr advances only for references that were kept.
					previousDr = dr;
				}
			}
			drs.add(dr);
		}
		return drs;
	}

	/**
		Set the water year times based on the date part and the starting day/time for the water year.
	**/
	protected void setWaterYearTimes(String datePart, HecTime wyStartTime)
	{
		// wyDays is the number of days from the water-year start to 31 December of its year; a
		// 01OCT start gives 91.
		int iyr = wyStartTime.year();
		HecTime temp = new HecTime(3);
		temp.setYearMonthDay(iyr, 12, 31, 1440);
		int wyDays = temp.julian() - wyStartTime.julian();

		temp.setDate(datePart);
		int waterYear = temp.year();
		temp.setYearMonthDay(waterYear, 12, 31, 1440);
		int julYear = temp.julian();
		temp.setDate(datePart);
		int days = julYear - temp.julian();
		// A D date closer to its year end than wyDays belongs to the next water year: 01NOV1995 is
		// 60 days from year end, so diff is -31 and the water year becomes 1996.
		int diff = days - wyDays;
		if (diff < 0)
			++waterYear;
		endTime = new HecTime();
		endTime.setYearMonthDay(waterYear, 12, 31, 1440);
		// Both bounds are the calendar year's first and last moments shifted back by wyDays.
		endTime.subtractDays(wyDays);
		startTime = new HecTime();
		startTime.setYearMonthDay(waterYear, 1, 1, 1);
		startTime.subtractDays(wyDays);
	}

	/**
		Get the size of the reference list.
	**/
	public int size()
	{
		// Counts the condensed reference's pathnames; a plain reference counts 1, or 0 after its
		// pathname is removed.
		if (condensedReference != null)
			return condensedReference.size();
		if (pathname != null)
			return 1;
		return 0;
	}

	/**
		Get the offset from Greenwich Mean Time.
	@return offset from GMT in minutes
	**/
	public int getGmtOffset()
	{
		return m_offsetFromGmt;
	}

	public void setGmtOffset(int offset)
	{
		m_offsetFromGmt = offset;
	}


	/**
		Generate a condensed pathname from the nominal pathname.
		@param dataManager Data manager to use to check pathnames.
		@param checkPathnames True to check pathnames for existance.
	**/
	public void generateCondensedPathnameList(HecDataManager dataManager, boolean checkPathnames)
	{
		if (condensedReference == null)
		{	// See if nominal contains a range
			DSSPathname path = new DSSPathname(getNominalPathname());
			// Only a nominal D range of 21 characters with " - " at index 9 creates a condensed
			// reference; a plain pathname is left alone.
			if (path.dPart().length() == 21 && path.dPart().substring(9,12).equals(" - "))
			{
				condensedReference = new CondensedReference(path.pathname());
			}
		}
		if (condensedReference != null)
		{
			condensedReference.generatePathnameList(dataManager, checkPathnames);
		}
	}

	/**
	  Is this data reference a collection?
	@return true if this is a collection
	**/
	public boolean isaCollection()
	{
		if (condensedReference == null)
			return false;
		return condensedReference.isaCollection();
	}

	/**
		Get a vector of the collection of condensed references.  If this is not a collection, then the
		vector is null;
	**/
	public Vector<hec.heclib.dss.CondensedReference> getCollection()
	{
		if (condensedReference == null)
			return null;
		return condensedReference.getCollection();
	}

	/**
		Get a vector of collection of data references.  If this is not a collection, then the
		vector is null;
	**/
	public Vector<DataReference> getDataReferenceCollection()
	{
		if (condensedReference == null)
			return null;
		Vector collection = condensedReference.getCollection();
		if (collection == null)
			return null;
		Vector<DataReference> drv = new Vector<DataReference>(collection.size());
		for (int i=0; i<collection.size(); ++i)
		{
			Object obj = collection.get(i);
			// Entries that are not this package's CondensedReference are skipped; each member gets
			// this filename and, when both times exist, this window.
			if (obj instanceof CondensedReference)
			{
				CondensedReference cr = (CondensedReference)obj;
				DataReference dr = new DataReference(cr.getNominalPathname(), getFilename(),cr);
				if (startTime != null && endTime != null)
					dr.setTimeWindow(startTime, endTime);
				drv.add(dr);
			}
		}
		return drv;
	}

}
