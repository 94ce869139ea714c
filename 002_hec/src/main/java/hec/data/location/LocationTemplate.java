package hec.data.location;

import hec.lang.NamedType;

import java.util.Comparator;

import org.jdom.Element;

/**
 * Names a location: its office and location id (base-sub). Its name is the location id.
 */
public class LocationTemplate extends NamedType implements Comparable<LocationTemplate>
{
	private static final long serialVersionUID = 1L;
	private static final String OFFICE_ID = "office_id";
	private static final String LOCATION_ID = "location_id";

	/** Orders by office, then location id, without case; nulls first. */
	public static final Comparator<LocationTemplate> LocationComparator = new Comparator<LocationTemplate>()
	{
		public int compare(LocationTemplate a, LocationTemplate b)
		{
			if (a == null || b == null)
				return a == b ? 0 : a == null ? -1 : 1;
			int c = compareText(a._officeId, b._officeId);
			return c != 0 ? c : compareText(a.getLocationId(), b.getLocationId());
		}
	};

	private String _officeId;

	public LocationTemplate(String officeId, String locationId)
	{
		super(locationId);
		_officeId = officeId;
	}

	static int compareText(String a, String b)
	{
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		return a.compareToIgnoreCase(b);
	}

	public String getOfficeId()
	{
		return _officeId;
	}

	public void setOfficeId(String officeId)
	{
		_officeId = officeId;
	}

	public String getLocationId()
	{
		return getName();
	}

	public void setLocationId(String locationId)
	{
		setName(locationId);
	}

	/** Writes office and location id as attributes of element. */
	public void buildElement(Element element)
	{
		if (_officeId != null)
			element.setAttribute(OFFICE_ID, _officeId);
		if (getLocationId() != null)
			element.setAttribute(LOCATION_ID, getLocationId());
	}

	/** The template written by buildElement; null for a null element. */
	public static LocationTemplate parse(Element element)
	{
		if (element == null)
			return null;
		return new LocationTemplate(element.getAttributeValue(OFFICE_ID), element.getAttributeValue(LOCATION_ID));
	}

	public int compareTo(LocationTemplate o)
	{
		return LocationComparator.compare(this, o);
	}

	public boolean equals(Object o)
	{
		return o instanceof LocationTemplate && compareTo((LocationTemplate) o) == 0;
	}

	public int hashCode()
	{
		return String.valueOf(getLocationId()).toUpperCase().hashCode();
	}

	public String toString()
	{
		return _officeId + "/" + getLocationId();
	}
}
