/*
 * Holds a list of DataReference entries and also acts as an AWT Transferable, which carries the
 * set itself as a local object reference. The constructors turn each pathname string into one
 * reference, with or without a file name. Other methods flatten the entries into pathname lists,
 * group those lists by file, or split entries into one reference per pathname while keeping any
 * time window. Collection and water-year entries can be swapped for their expansions. Every
 * constructor reassigns the shared static flavor, so the transfer methods depend on at least one
 * instance having been built.
 */
package hec.dssgui;

import hec.heclib.util.HecTime;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class DataReferenceSet extends Vector implements Transferable, Cloneable
{
	/**
	 * Shared by all instances and null until a constructor runs. After that, each constructor
	 * replaces it with a new flavor of the same MIME type.
	 */
	public static DataFlavor dssPathnameFlavor = null;

	String mimeType = "application/x-java-jvm-local-objectref;class=hec.dssgui.DataReferenceSet"; 
	String _timeWindow = null;

	public DataReferenceSet()
    {
    	super();
        try
        {
            // A ClassNotFoundException is swallowed here, so the flavor keeps its previous value,
            // which is null on the first call.
            dssPathnameFlavor = new DataFlavor(mimeType);
        }
        catch(ClassNotFoundException e) {}
    }

	public DataReferenceSet(Vector pathnames, String dssFilename)
	{
		this();
	    for (int i=0; i<pathnames.size(); ++i)
	    {
	        // Each element of pathnames must be a String, or the cast throws ClassCastException.
	        DataReference dr = new DataReference((String)pathnames.elementAt(i),dssFilename);
			add(dr);
	    }
	}     

	public DataReferenceSet(Vector pathnames)
	{
		this();
	    for (int i=0; i<pathnames.size(); ++i)
	    {
	        DataReference dr = new DataReference((String)pathnames.elementAt(i),"");
			add(dr);
	    }
	}

	/**
	 * Narrows the inherited return type. An element added through inherited Vector methods that is
	 * not a DataReference makes this cast throw.
	 */
	public DataReference get(int idx)
	{
		Object obj=super.get(idx);
		return (DataReference)obj;
	}

	public DataReference elementAt(int idx)
	{
		Object obj=super.elementAt(idx);
		return (DataReference)obj;
	}

	public Vector getPathnameSet()
	{
		return getPathnameSet(true);
	}

	/**
	 * When expand is true, each reference adds every entry of its pathname list. When it is false,
	 * each reference adds only its getPath value. The result is always a new Vector.
	 */
	public Vector getPathnameSet(boolean expand)
	{
		Vector paths = new Vector();
		for (int i=0; i<size(); ++i)
		{
			DataReference data = get(i);
			data.size();
			if (expand)
			{
				Vector dr = data.getPathnameList();
				for (int j=0; j<dr.size(); ++j)
				{
					paths.addElement(dr.get(j));
				}
			}
			else
			{
				paths.addElement(data.getPath());
			}
		}
		return paths;
	}

	/**
	 * filenames and paths are parallel caller-owned lists and may already hold entries; paths[k]
	 * is the Vector of pathnames for filenames[k]. Example: references A in f1, B in f2 and C in
	 * f1 give filenames [f1,f2] and paths [[A...,C...],[B...]]. The return value counts only
	 * pathnames added by this call.
	 */
	public int getFilesAndPathnames(Vector filenames, Vector paths)
	{
		int numberPaths=0;
		for (int i=0; i<size(); ++i)
		{
			DataReference data = get(i);
			String name = data.getFilename();
			int fileElement = filenames.indexOf(name);
			if (fileElement == -1)
			{
				fileElement = filenames.size();
				filenames.add(name);
				paths.add(new Vector());
			}
			Vector p = (Vector)paths.elementAt(fileElement);
			data.size();
            Vector dr = data.getPathnameList();
			for (int j=0; j<dr.size(); ++j)
			{
				p.addElement(dr.get(j));
				++numberPaths;
			}
		}
		return numberPaths;
	}

	public DataReferenceSet expand()
	{
		return expand(true);
	}

	/**
	 * If regardlessIfTimeSet is false, a reference that has a time window is passed through as the
	 * same object. Every other reference is split into one new reference per pathname.
	 */
	public DataReferenceSet expand(boolean regardlessIfTimeSet)
	{
		DataReferenceSet drs = new DataReferenceSet();
		// These are reused on every loop pass as output holders that getTimeWindow fills before
		// the window is copied.
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		for (int i=0; i<size(); ++i)
		{
			DataReference data = get(i);
			boolean doExpand = true;
			if (!regardlessIfTimeSet && data.hasTimeWindow())
			{
				doExpand = false;
			}
			data.size();
			if (doExpand)
			{
				String name = data.getFilename();
				Vector p = data.getPathnameList();
				for (int j=0; j<p.size(); ++j)
				{
					String path = (String)p.elementAt(j);
					DataReference dr = new DataReference(path, name);
					// This is true only when regardlessIfTimeSet is true, because otherwise
					// windowed references skip this branch.
					if (data.hasTimeWindow())
					{
						data.getTimeWindow(start, end);
						dr.setTimeWindow(start, end);
					}
					drs.add(dr);
				}
			}
			else
			{
				// The reference is shared, not cloned, so changes to it show in both sets.
				drs.add(data);
			}
		}
		return drs;
	}

	/**
	 * Sums each reference's size(), which gives the flat index range that removePathname uses.
	 */
	public int numberPathnames()
	{
		int count = 0;
		for (int i=0; i<size(); ++i)
		{
            DataReference data = get(i);
			int wys = data.size();
			count += wys;
		}
		return count;
	}

	public void setWaterYear(HecTime waterYearStartDate)
	{
		for (int i=0; i<size(); ++i)
		{
			DataReference data=get(i);
			data.setWaterYear(waterYearStartDate);
		}
	}

	public boolean hasWaterYear()
	{
		for (int i=0; i<size(); ++i)
		{
			DataReference data=get(i);
			if (data.isWaterYear())
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasCollections()
	{
		for (int i=0; i<size(); ++i)
		{
			DataReference data = get(i);
			if (data.isaCollection())
			{
				return true;
			}
		}
		return false;
	}

	public DataReferenceSet expandCollections()
	{
		// Returns this same set, not a copy, when there is nothing to expand. The same holds in
		// expandWaterYear.
		if (!hasCollections()) return this;
		DataReferenceSet drs = new DataReferenceSet();
		for (int i=0; i<size(); ++i)
		{
			DataReference data = get(i);
			if (data.isaCollection())
			{
				Vector collection = data.getDataReferenceCollection();
				drs.addAll(collection);
			}
			else
			{
				drs.add(data);
			}
		}
		return drs;
	}

	/**
	*	Expands the dataReferenceSet by replacing each water year
	* reference with its expanded water year set.
	*/ 
	public DataReferenceSet expandWaterYear()
	{
		if (!hasWaterYear()) return this;
		DataReferenceSet drs = new DataReferenceSet();
		for (int i=0; i<size(); ++i)
		{
			DataReference data=get(i);
			if (data.isWaterYear())
			{
				DataReferenceSet set = data.getExpandedWaterYearSet();
				drs.addAll(set);
			}
			else
			{
				drs.add(data);
			}
		}
		return drs;
	}

	/**
	 * element is a flat index across all references in order. Example: with sizes 3 and 2 and
	 * element 4, the first reference fails 3+0>4, so numberPaths becomes 3; the second passes
	 * 2+3>4 and loses its index 1. A reference whose last pathname is removed is dropped from the
	 * set. Returns false when element is at or past the total.
	 */
	public boolean removePathname(int element)
	{
		int numberPaths=0;
		for (int i=0; i<size(); ++i)
		{
			DataReference data = get(i);
			if (data.size() + numberPaths > element)
			{
				boolean removed = data.removePathname(element-numberPaths);
				if (data.size() == 0)
				{
					remove(i);
				}
				return removed;
			}
			numberPaths += data.size();
		}
		return false;
	}

	/**
     *  Set the time window text for this set and each of its references.
     *
     * @param timeWindow   Time window text
     */
    public void setTimeWindowString(String timeWindow)
    {
        _timeWindow = timeWindow;
		for (int i=0; i<size(); ++i)
		{
			DataReference dr=elementAt(i);
			dr.setTimeWindow(_timeWindow);
		}
    }

	/**
	 * Leaves _timeWindow unchanged, so getTimeWindow still returns the last string set.
	 */
	public void setTimeWindow(HecTime start, HecTime end)
	{
		for (int i=0; i<size(); ++i)
		{
			DataReference dr=elementAt(i);
			dr.setTimeWindow(start, end);
		}

	}

	/**
	 * Each DataReference is cloned, and elements of any other type are dropped. The window string
	 * is set while drs is still empty, so only the set's field gets it and the clones keep their
	 * own windows.
	 */
	public Object clone()
	{
		DataReferenceSet drs = new DataReferenceSet();
		drs.setTimeWindowString(_timeWindow);
		for (int i=0; i<size(); ++i)
		{
            Object obj = elementAt(i);
            if (obj instanceof DataReference)
            {
                DataReference dataRef=(DataReference)obj;
                drs.add(dataRef.clone());
            }
		}
		return drs;
	}

	public String getTimeWindow()
	{
		return _timeWindow;
	}

	public boolean containsString(String string)
	{
		if (indexOfString(string)>=0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the index of the first reference that has any pathname, or a nominal pathname, equal
	 * to string, and -1 otherwise. A null string throws NullPointerException once any reference is
	 * checked.
	 */
	public int indexOfString(String string)
	{
		int number=size();
		for (int i=0; i<number; ++i)
		{
			DataReference data=get(i);
			int size = data.size();
			for (int j=0; j<size; ++j)
			{
				String path = data.pathname(j);
				if (string.equals(path))
				{
					return i;
				}
			}
			String path = data.getNominalPathname();
			if (string.equals(path))
			{
				return i;
			}
		}
		return -1;
	}

    public DataFlavor[] getTransferDataFlavors()
    {
        DataFlavor[] df = new DataFlavor[1];
        df[0] = dssPathnameFlavor;
        return df;
    }   

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return flavor.equals(dssPathnameFlavor);
    }   

    /**
     * Returns null for an unsupported flavor rather than throwing. For the supported flavor it
     * returns this set itself, so the drop target shares it with the source.
     */
    public Object getTransferData(DataFlavor flavor)
    {
        if (!isDataFlavorSupported(flavor))
        {
            return (Object)null;
        }
        return this;        
    }



}
