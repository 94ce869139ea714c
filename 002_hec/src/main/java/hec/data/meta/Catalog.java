package hec.data.meta;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A table of rows (lists of cells) with the columns of a {@link CatalogTemplate}. Rows are kept
 * sorted by the template's sort columns; a query makes a new catalog of the rows passing a filter.
 */
public class Catalog implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final CatalogTemplate _template;
  private final List<List<Object>> _rows;
  private transient List<CatalogListener> _listeners;
  private boolean _needToReOrder = true;

  @SuppressWarnings("unchecked")
  public Catalog(CatalogTemplate template, List<?> rows)
  {
    _template = template;
    _rows = new ArrayList<List<Object>>();
    for (Object row : rows)
      _rows.add((List<Object>) row);
  }

  public void addListener(CatalogListener listener)
  {
    if (_listeners == null)
      _listeners = new ArrayList<CatalogListener>();
    _listeners.add(listener);
  }

  public String[] getColumnNames()
  {
    return _template.getColumnNames();
  }

  public String[] getColumnNameHeaders()
  {
    return _template.getColumnNameHeaders();
  }

  public boolean[] getVisible()
  {
    return _template.getVisible();
  }

  public int getNumColumns()
  {
    return getColumnNames().length;
  }

  public int getNumVisibleColumns()
  {
    int n = 0;
    for (boolean v : getVisible())
      if (v)
        n++;
    return n;
  }

  /** The index of the named column (ignoring case), -1 when there is none. */
  public int getColumnIndex(String columnName)
  {
    String[] names = getColumnNames();
    for (int i = 0; i < names.length; i++)
      if (names[i].equalsIgnoreCase(columnName))
        return i;
    return -1;
  }

  public List<List<Object>> getRows()
  {
    return _rows;
  }

  public List<Object> getRow(int index)
  {
    return _rows.get(index);
  }

  public Conditional getConditional()
  {
    return _template.getConditional();
  }

  public void setConditional(Conditional conditional)
  {
    _template.setConditional(conditional);
  }

  private static boolean same(Object a, Object b, boolean caseSensitive)
  {
    if (a == null || b == null)
      return a == b;
    return caseSensitive ? a.toString().equals(b.toString()) : a.toString().equalsIgnoreCase(b.toString());
  }

  private int indexOf(List<?> row, boolean caseSensitive)
  {
    for (int r = 0; r < _rows.size(); r++)
    {
      List<Object> mine = _rows.get(r);
      boolean match = mine.size() >= row.size();
      for (int c = 0; match && c < row.size(); c++)
        match = same(mine.get(c), row.get(c), caseSensitive);
      if (match)
        return r;
    }
    return -1;
  }

  /** True when a row starts with the cells of row. */
  public boolean contains(List<?> row, boolean caseSensitive)
  {
    return indexOf(row, caseSensitive) >= 0;
  }

  /** The index of the first row starting with the cells of row (ignoring case), -1 when none does. */
  public int getRowIndex(List<?> row)
  {
    return indexOf(row, false);
  }

  public boolean needToReOrder()
  {
    return _needToReOrder && _template.getSortColumns().length > 0;
  }

  /** Sorts the rows by the sort columns, text without case. */
  public void reOrder()
  {
    final int[] sort = _template.getSortColumns();
    Collections.sort(_rows, new Comparator<List<Object>>()
    {
      public int compare(List<Object> a, List<Object> b)
      {
        for (int c : sort)
        {
          Object x = a.get(c);
          Object y = b.get(c);
          int r = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.toString().compareToIgnoreCase(y.toString());
          if (r != 0)
            return r;
        }
        return 0;
      }
    });
    _needToReOrder = false;
  }

  /**
   * A catalog with the template's columns (taken by name from this catalog) holding the rows that
   * pass the template's filter, which is tested on this catalog's columns. A column the catalog
   * lacks is an error.
   */
  public Catalog executeQuery(CatalogTemplate template) throws SQLException
  {
    String[] names = getColumnNames();
    String[] wanted = template.getColumnNames();
    for (String w : wanted)
      if (getColumnIndex(w) < 0)
        throw new SQLException("No column " + w + " in the catalog");
    List<List<Object>> rows = new ArrayList<List<Object>>();
    Conditional cond = template.getConditional();
    for (List<Object> row : _rows)
    {
      if (cond != null && !cond.matches(names, row))
        continue;
      List<Object> out = new ArrayList<Object>(wanted.length);
      for (String w : wanted)
      {
        out.add(row.get(getColumnIndex(w)));
      }
      rows.add(out);
    }
    return new Catalog(template, rows);
  }

  /** Adds the rows of other that this catalog lacks. */
  public void merge(Catalog other)
  {
    if (other == null)
      return;
    for (List<Object> row : other._rows)
      if (!contains(row, true))
        _rows.add(row);
    _needToReOrder = true;
    if (_listeners != null)
      for (CatalogListener l : _listeners)
        l.dataChanged();
  }
}
