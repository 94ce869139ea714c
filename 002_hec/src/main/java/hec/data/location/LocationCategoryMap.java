package hec.data.location;

import hec.data.meta.Catalog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;

/**
 * The location groups of a group catalog (columns db_office_id, category_id, group_id, member_id),
 * with their members; as a combo box model it offers the groups.
 */
public class LocationCategoryMap extends DefaultComboBoxModel<LocationGroup>
{
	private static final long serialVersionUID = 1L;
	private final Map<String, LocationGroup> _groups = new TreeMap<String, LocationGroup>(String.CASE_INSENSITIVE_ORDER);

	public LocationCategoryMap(Catalog groupCatalog)
	{
		int office = groupCatalog.getColumnIndex("db_office_id");
		int category = groupCatalog.getColumnIndex("category_id");
		int group = groupCatalog.getColumnIndex("group_id");
		int member = groupCatalog.getColumnIndex("member_id");
		for (List<Object> row : groupCatalog.getRows())
		{
			LocationGroup g = new LocationGroup((String) row.get(office), (String) row.get(category), (String) row.get(group));
			String key = g.getCategoryRef() + "/" + g.getId();
			LocationGroup known = _groups.get(key);
			if (known == null)
				_groups.put(key, known = g);
			if (row.get(member) != null)
				known.getMembers().add(new LocationTemplate(g.getDbOfficeId(), (String) row.get(member)));
		}
		for (LocationGroup g : _groups.values())
			addElement(g);
	}

	/** The groups ordered by office, category and id. */
	public LocationGroup[] getLocationGroups()
	{
		return _groups.values().toArray(new LocationGroup[0]);
	}
}
