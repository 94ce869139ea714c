/*
 * Names a group by office, category and id, and carries a member list that callers fill through
 * getMembers, as LocationCategoryMap does row by row. Groups order by the joined
 * office/category/id text without case.
 */
package hec.data.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of locations within a category, owned by an office.
 */
public class LocationGroup implements Serializable, Comparable<LocationGroup>
{
	private static final long serialVersionUID = 1L;
	private final String _dbOfficeId;
	private final String _categoryId;
	private final String _id;
	/**
	 * This list is mutable and returned live, with no check for duplicate members.
	 */
	private final List<LocationTemplate> _members = new ArrayList<LocationTemplate>();

	public LocationGroup(String dbOfficeId, String categoryId, String id)
	{
		_dbOfficeId = dbOfficeId;
		_categoryId = categoryId;
		_id = id;
	}

	public String getDbOfficeId()
	{
		return _dbOfficeId;
	}

	public String getCategoryId()
	{
		return _categoryId;
	}

	/** Names a category or group by office and id. */
	public static class Ref implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private final String _officeId;
		private final String _id;

		/**
		 * Package-private, so refs are built only inside this package, for example by
		 * getCategoryRef.
		 */
		Ref(String officeId, String id)
		{
			_officeId = officeId;
			_id = id;
		}

		public String getOfficeId()
		{
			return _officeId;
		}

		public String getId()
		{
			return _id;
		}

		public String toString()
		{
			return _officeId + "/" + _id;
		}
	}

	/** The category this group is in. */
	public Ref getCategoryRef()
	{
		// Each call returns a new Ref, and Ref has no equals of its own, so two refs to the same
		// category are unequal.
		return new Ref(_dbOfficeId, _categoryId);
	}

	public String getId()
	{
		return _id;
	}

	public Ref getLocationGroupRef()
	{
		return new Ref(_dbOfficeId, _id);
	}

	private String key()
	{
		return _dbOfficeId + "/" + _categoryId + "/" + _id;
	}

	public List<LocationTemplate> getMembers()
	{
		return _members;
	}

	public int compareTo(LocationGroup o)
	{
		// Because the key joins all three parts, groups with the same id in different categories
		// stay distinct.
		return key().compareToIgnoreCase(o.key());
	}

	public String toString()
	{
		return _id;
	}
}
