/*
 * Describes the columns of a catalog and how its rows sort; Catalog reads every column property
 * from here and sets its filter here too.
 */
package hec.data.meta;

import java.io.Serializable;

/**
 * The shape of a catalog: its column names, their headers and which show, the columns rows are
 * sorted by, and an optional filter.
 */
public class CatalogTemplate implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final String[] _columnNames;
  private final String[] _columnNameHeaders;
  private final boolean[] _visible;
  private final int[] _sortColumns;
  /**
   * Not final: Catalog.setConditional replaces it, and every catalog sharing this template sees
   * the change.
   */
  private Conditional _conditional;

  public CatalogTemplate(String[] columnNames, String[] columnNameHeaders, boolean[] visible, int[] sortColumns)
  {
    _columnNames = columnNames;
    _columnNameHeaders = columnNameHeaders;
    _visible = visible;
    // Null becomes an empty array, so Catalog.needToReOrder reports false and no sort runs.
    _sortColumns = sortColumns == null ? new int[0] : sortColumns;
  }

  public CatalogTemplate(String[] columnNames)
  {
    this(columnNames, null, null, null);
  }

  public String[] getColumnNames()
  {
    return _columnNames;
  }

  public String[] getColumnNameHeaders()
  {
    return _columnNameHeaders;
  }

  public boolean[] getVisible()
  {
    // Headers may stay null, but a null visibility reads as all columns shown.
    if (_visible != null)
      return _visible;
    // A new all-true array on each call, so changing it changes nothing here.
    boolean[] all = new boolean[_columnNames.length];
    java.util.Arrays.fill(all, true);
    return all;
  }

  public int[] getSortColumns()
  {
    return _sortColumns;
  }

  public Conditional getConditional()
  {
    return _conditional;
  }

  public void setConditional(Conditional conditional)
  {
    _conditional = conditional;
  }
}
