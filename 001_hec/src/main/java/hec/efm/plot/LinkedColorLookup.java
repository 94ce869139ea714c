/*
 * Keeps one shared color for each group of linked DSS pathnames. A pathname is linked when a
 * registered LinkedKeywordComparator accepts its C part. Accepted pathnames with the same A and B
 * parts and the same accepting comparator map to one stored color. Comparators are gathered once
 * from the default Lookup at construction; setColor records a color under the derived key, and
 * lookupColor reads it back. Pathnames that no comparator accepts are neither stored nor found.
 */
package hec.efm.plot;

import hec.heclib.dss.DSSPathname;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rma.util.lookup.Lookup;

public class LinkedColorLookup
{
	/**
	 * List order follows the lookup result, and the first comparator that accepts a pathname is
	 * the one placed in its key.
	 */
	List<LinkedKeywordComparator> comparators;
	/**
	 * Color per link key; the key's C part is not hashed or compared, so C parts accepted by the
	 * same comparator share one entry.
	 */
	Map<LinkedPathKey, Color> linkedColors = new HashMap<>();
	
	public LinkedColorLookup()
	{
		Collection<? extends LinkedKeywordComparator> lookupAll = Lookup.getDefault().lookupAll(LinkedKeywordComparator.class);
		this.comparators = new ArrayList<>(lookupAll);
	}
	
	public Color lookupColor(DSSPathname dssPath)
	{
		boolean isValid = false;
		LinkedKeywordComparator comparator = null;
		Iterator<LinkedKeywordComparator> iterator = comparators.iterator();
		// Stops at the first accepting comparator. If none accepts, comparator holds the last one
		// tried, but isValid stays false.
		while(iterator.hasNext())
		{
			comparator = iterator.next();
			if (comparator.isValidLinkedPath(dssPath))
			{
				isValid = true;
				break;
			}
		}
		
		// Null means either an unlinked pathname or a linked one with no color set yet.
		if(!isValid)
		{
			return null;
		}
		
		LinkedPathKey key = new LinkedPathKey(dssPath.aPart(), dssPath.bPart(), dssPath.cPart(), comparator);
		return linkedColors.get(key);
	}
	
	public void setColor(DSSPathname dssPath, Color c)
	{
		boolean isValid = false;
		LinkedKeywordComparator comparator = null;
		Iterator<LinkedKeywordComparator> iterator = comparators.iterator();
		while(iterator.hasNext())
		{
			comparator = iterator.next();
			if (comparator.isValidLinkedPath(dssPath))
			{
				isValid = true;
				break;
			}
		}
		
		if(!isValid)
		{
			return;
		}
		// Overwrites any color stored for the same key. Example: after red is set for a path with
		// C part DATE, a lookup for a path with the same A and B parts and C part FREQ-DATE
		// returns red, because DateLinkedKeywordComparator accepts both.
		linkedColors.put(new LinkedPathKey(dssPath.aPart(), dssPath.bPart(), dssPath.cPart(), comparator), c);
	}
	
	private class LinkedPathKey
	{
		String aPart;
		String bPart;
		String cPart;
		LinkedKeywordComparator compare;
		
		public LinkedPathKey(String apart, String bpart, String cpart, LinkedKeywordComparator comparator)
		{
			this.aPart = apart;
			this.bPart = bpart;
			this.cPart = cpart;
			this.compare = comparator;
		}

		@Override
		public int hashCode()
		{
			// Hashes the A part, B part and comparator, the same fields equals compares, so equal
			// keys always hash alike.
			int hash = 5;
			hash = 89 * hash + Objects.hashCode(this.aPart);
			hash = 89 * hash + Objects.hashCode(this.bPart);
			hash = 89 * hash + Objects.hashCode(this.compare);
			return hash;
		}

		@Override
		public boolean equals(Object obj)
		{
			if(this == obj)
			{
				return true;
			}
			if(obj == null)
			{
				return false;
			}
			if(getClass() != obj.getClass())
			{
				return false;
			}
			final LinkedPathKey other = (LinkedPathKey)obj;
			if(!Objects.equals(this.aPart, other.aPart))
			{
				return false;
			}
			if(!Objects.equals(this.bPart, other.bPart))
			{
				return false;
			}
			// The comparator classes shown here do not override equals, so for them this holds
			// only for the same instance from the lookup.
			return Objects.equals(this.compare, other.compare);
		}
	}

	/**
	 * Decides whether a pathname belongs to a linked group; implementations are discovered through
	 * Lookup.
	 */
	public interface LinkedKeywordComparator
	{
		public boolean isValidLinkedPath(DSSPathname dssPath);
	}
	
	public static class DateShiftLinkedKeywordComparator implements LinkedKeywordComparator
	{
		public boolean isValidLinkedPath(DSSPathname dssPath)
		{
			boolean isValid = false;
			String cpart = dssPath.getCPart();
			// Each comparator matches the C part, ignoring case, against one plain name and its
			// FREQ- form. This one accepts "date shift" and "Freq-Date Shift" but not "DATE".
			if(cpart.equalsIgnoreCase("Date Shift".toUpperCase())
				|| cpart.equalsIgnoreCase("FREQ-DATE SHIFT"))
			{
				isValid = true;
			}
			return isValid;
		}
	}
	
	public static class DateLinkedKeywordComparator implements LinkedKeywordComparator
	{
		public boolean isValidLinkedPath(DSSPathname dssPath)
		{
			boolean isValid = false;
			String cpart = dssPath.getCPart();
			// Accepts DATE or FREQ-DATE; shift C parts such as "DATE SHIFT" do not match here.
			if(cpart.equalsIgnoreCase("Date".toUpperCase())
				|| cpart.equalsIgnoreCase("FREQ-DATE"))
			{
				isValid = true;
			}
			return isValid;
		}
	}
	
	public static class EcoValueShiftLinkedKeywordComparator implements LinkedKeywordComparator
	{
		public boolean isValidLinkedPath(DSSPathname dssPath)
		{
			boolean isValid = false;
			String cpart = dssPath.getCPart();
			// Accepts ECOVALUE SHIFT or FREQ-ECOVALUE SHIFT.
			if(cpart.equalsIgnoreCase("Ecovalue Shift".toUpperCase())
				|| cpart.equalsIgnoreCase("FREQ-ECOVALUE SHIFT"))
			{
				isValid = true;
			}
			return isValid;
		}
	}
	
	public static class EcoValueLinkedKeywordComparator implements LinkedKeywordComparator
	{
		public boolean isValidLinkedPath(DSSPathname dssPath)
		{
			boolean isValid = false;
			String cpart = dssPath.getCPart();
			// Accepts ECOVALUE or FREQ-ECOVALUE, not their shift forms.
			if(cpart.equalsIgnoreCase("Ecovalue".toUpperCase())
				|| cpart.equalsIgnoreCase("FREQ-ECOVALUE"))
			{
				isValid = true;
			}
			return isValid;
		}
	}
}
