package hec.data.location;

import java.io.Serializable;

/**
 * Another name of a location: its alias in the location group of an agency (a category and
 * group), with the alias's public and long names.
 */
public class Alternative implements Serializable, Comparable<Alternative>
{
	private static final long serialVersionUID = 1L;
	/** The id of a category or group not yet chosen. */
	public static final String UNDEFINED = "Undefined";
	/** The agencies a location can have aliases in, at most one each. */
	public static final String[] ALTERNATIVES = {"Agency Aliases", "USGS Station Number", "NWS Handbook 5 ID",
			"DCP Platform ID", "SHEF Location ID"};

	private String _categoryId = UNDEFINED;
	private String _locationGroupId = UNDEFINED;
	private String _aliasId;
	private String _aliasPublicName;
	private String _aliasLongName;

	public Alternative()
	{
	}

	public Alternative(String categoryId, String locationGroupId, String aliasId)
	{
		_categoryId = categoryId;
		_locationGroupId = locationGroupId;
		_aliasId = aliasId;
	}

	/** The agency is the location group the alias is in; UNDEFINED when none is chosen. */
	public String getAgencyId()
	{
		return _locationGroupId;
	}

	public String getCategoryId()
	{
		return _categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		_categoryId = categoryId;
	}

	public String getLocationGroupId()
	{
		return _locationGroupId;
	}

	public void setLocationGroupId(String locationGroupId)
	{
		_locationGroupId = locationGroupId;
	}

	public String getAliasId()
	{
		return _aliasId;
	}

	public void setAliasId(String aliasId)
	{
		_aliasId = aliasId;
	}

	public String getAliasPublicName()
	{
		return _aliasPublicName;
	}

	public String getAliasLongName()
	{
		return _aliasLongName;
	}

	/** Ordered by category and group, without case. */
	public int compareTo(Alternative o)
	{
		int c = String.valueOf(_categoryId).compareToIgnoreCase(String.valueOf(o._categoryId));
		return c != 0 ? c : String.valueOf(_locationGroupId).compareToIgnoreCase(String.valueOf(o._locationGroupId));
	}

	public String toString()
	{
		return _aliasId;
	}
}
