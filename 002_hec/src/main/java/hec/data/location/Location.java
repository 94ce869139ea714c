/*
 * Adds descriptive fields (names, place, time zone, coordinates, elevation, datum) to the office
 * and location id taken from a template. The location id is split at its first dash into a base
 * part and a sub part. Aliases sit in a TreeMap whose key is the Alternative itself, ordered by
 * category and then group without case, so each category and group pair holds at most one alias.
 */
package hec.data.location;

import java.util.Map;
import java.util.TreeMap;

/**
 * A location with what is known of it: names, place, time zone, datum and its aliases.
 * Its location id is base-sub.
 */
public class Location extends LocationTemplate
{
	private static final long serialVersionUID = 1L;
	private String _locationType;
	private String _publicName;
	private String _longName;
	private String _stateInitial;
	private String _countyName;
	private String _timezoneId;
	/**
	 * NaN marks an unset coordinate; elevation is a boxed Double, so null marks it unknown.
	 */
	private double _latitude = Double.NaN;
	private double _longitude = Double.NaN;
	private Double _elevation;
	private String _verticalDatum;
	private final Map<Alternative, Alternative> _alternatives = new TreeMap<Alternative, Alternative>();

	public Location(LocationTemplate template)
	{
		// Only office and location id come from the template; every other field starts unset.
		super(template.getOfficeId(), template.getLocationId());
	}

	public String getBaseLocationId()
	{
		String id = getLocationId();
		int dash = id == null ? -1 : id.indexOf('-');
		// For example "Dam-Outlet" gives "Dam", "Dam" gives "Dam", and a null id gives null.
		return dash < 0 ? id : id.substring(0, dash);
	}

	/** The part after the first '-', null when there is none. */
	public String getSubLocationId()
	{
		String id = getLocationId();
		int dash = id == null ? -1 : id.indexOf('-');
		// For example "A-B-C" gives "B-C", and "Dam-" gives an empty string.
		return dash < 0 ? null : id.substring(dash + 1);
	}

	public String getLocationType()
	{
		return _locationType;
	}

	public void setLocationType(String locationType)
	{
		_locationType = locationType;
	}

	public String getPublicName()
	{
		return _publicName;
	}

	public void setPublicName(String publicName)
	{
		_publicName = publicName;
	}

	public String getLongName()
	{
		return _longName;
	}

	public void setLongName(String longName)
	{
		_longName = longName;
	}

	public String getStateInitial()
	{
		return _stateInitial;
	}

	public void setStateInitial(String stateInitial)
	{
		_stateInitial = stateInitial;
	}

	public String getCountyName()
	{
		return _countyName;
	}

	public void setCountyName(String countyName)
	{
		_countyName = countyName;
	}

	public String getTimezoneId()
	{
		return _timezoneId;
	}

	public void setTimezoneId(String timezoneId)
	{
		_timezoneId = timezoneId;
	}

	public double getLatitude()
	{
		return _latitude;
	}

	public void setLatitude(double latitude)
	{
		_latitude = latitude;
	}

	public double getLongitude()
	{
		return _longitude;
	}

	public void setLongitude(double longitude)
	{
		_longitude = longitude;
	}

	public Double getElevation()
	{
		return _elevation;
	}

	public void setElevation(Double elevation)
	{
		_elevation = elevation;
	}

	public String getVerticalDatum()
	{
		return _verticalDatum;
	}

	public void setVerticalDatum(String verticalDatum)
	{
		_verticalDatum = verticalDatum;
	}

	/** The aliases, one per agency (category and group); a new one for an agency replaces the old. */
	public Map<Alternative, Alternative> getAlternativeMap()
	{
		// The live map is returned, so puts made through it skip the removal done in
		// addAlternative.
		return _alternatives;
	}

	public void addAlternative(Alternative alternative)
	{
		// A TreeMap put with an equal key keeps the old key object and swaps only the value, so
		// the removal lets the new alternative become the key as well.
		_alternatives.remove(alternative);
		_alternatives.put(alternative, alternative);
	}
}
