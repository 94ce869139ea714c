/*
 * Groups the rows of a group catalog into TsGroup objects keyed by office, category and group id.
 * Each row's member id goes into its group, and getTsGroupList returns the groups sorted by that
 * combined key, ignoring case.
 */
package hec.data.tx;

import hec.data.meta.Catalog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The time series groups of a group catalog (columns db_office_id, category_id, group_id, member_id).
 */
public class TsCategoryMap
{
  private final Map<String, TsGroup> _groups = new TreeMap<String, TsGroup>(String.CASE_INSENSITIVE_ORDER);

  public TsCategoryMap(Catalog groupCatalog)
  {
    // A null catalog leaves the map empty, so getTsGroupList returns an empty array.
    if (groupCatalog == null)
      return;
    int office = groupCatalog.getColumnIndex("db_office_id");
    int category = groupCatalog.getColumnIndex("category_id");
    int group = groupCatalog.getColumnIndex("group_id");
    int member = groupCatalog.getColumnIndex("member_id");
    for (List<Object> row : groupCatalog.getRows())
    {
      // The key ignores case, so "A/x/g" and "a/X/G" share one group, named as spelled in its
      // first row.
      String key = row.get(office) + "/" + row.get(category) + "/" + row.get(group);
      TsGroup g = _groups.get(key);
      if (g == null)
        _groups.put(key, g = new TsGroup((String) row.get(office), (String) row.get(category), (String) row.get(group)));
      // A row with a null member still creates its group, so empty groups are listed.
      if (row.get(member) != null)
        g.getMembers().add((String) row.get(member));
    }
  }

  /** The groups ordered by office, category and id. */
  public TsGroup[] getTsGroupList()
  {
    return _groups.values().toArray(new TsGroup[0]);
  }
}
