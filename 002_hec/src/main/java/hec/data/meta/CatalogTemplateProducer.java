package hec.data.meta;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes narrower catalogs out of wider ones.
 */
public class CatalogTemplateProducer
{
  private CatalogTemplateProducer()
  {
  }

  /** A catalog of template with the named columns of catalog, each distinct row once. */
  public static Catalog buildBaseCatalog(Catalog catalog, String[] columns, CatalogTemplate template)
  {
    Set<List<Object>> rows = new LinkedHashSet<List<Object>>();
    if (catalog != null)
    {
      for (List<Object> row : catalog.getRows())
      {
        List<Object> out = new ArrayList<Object>(columns.length);
        for (String c : columns)
        {
          int i = catalog.getColumnIndex(c);
          out.add(i < 0 ? null : row.get(i));
        }
        rows.add(out);
      }
    }
    return new Catalog(template, new ArrayList<List<Object>>(rows));
  }

  /** A template of visible columns, sorted by all of them in order. */
  static CatalogTemplate sorted(String[] columns, String[] headers)
  {
    int[] sort = new int[columns.length];
    for (int i = 0; i < sort.length; i++)
      sort[i] = i;
    return new CatalogTemplate(columns, headers, null, sort);
  }
}
