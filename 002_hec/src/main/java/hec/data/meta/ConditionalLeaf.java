/*
 * Tests one named column of a row against a value. Matching finds the column by name ignoring
 * case, handles nulls, then compares either by a LIKE pattern turned into a regular expression, as
 * numbers, or as text ignoring case.
 */
package hec.data.meta;

import java.util.List;

/**
 * Compares one column with a value: "=", "!=", "<", "<=", ">", ">=" (numbers compare as numbers,
 * text without case) or "LIKE" (text with * or % for any run of characters and ? for one).
 */
public class ConditionalLeaf extends Conditional
{
  private static final long serialVersionUID = 1L;
  private final String _column;
  private final String _operator;
  private final Object _value;

  public ConditionalLeaf(String column, String operator, Object value)
  {
    _column = column;
    // Trimmed and upper-cased, so " like" and "LIKE" act alike; a null operator throws here.
    _operator = operator.trim().toUpperCase();
    _value = value;
  }

  public boolean matches(String[] columnNames, List<?> row)
  {
    // No break, so if two columns share the name the last one is tested.
    int index = -1;
    for (int i = 0; i < columnNames.length; i++)
      if (columnNames[i].equalsIgnoreCase(_column))
        index = i;
    // A column missing from the names or beyond the row fails every operator.
    if (index < 0 || index >= row.size())
      return false;
    Object cell = row.get(index);
    // With a null cell or value, "=" holds only when both are null, "!=" only when one is, and
    // every other operator is false.
    if (cell == null || _value == null)
      return "=".equals(_operator) ? cell == _value : "!=".equals(_operator) && cell != _value;
    if ("LIKE".equals(_operator))
    {
      // Literal text is quoted, so "Dam*.1" becomes "\QDam\E.*\Q.1\E" and its dot is taken
      // literally.
      String regex = "\\Q" + _value.toString().replace("*", "\\E.*\\Q").replace("%", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E";
      // (?is) makes the match ignore case and let . cross line breaks; the whole cell must match.
      return cell.toString().matches("(?is)" + regex);
    }
    int c;
    // Integer 5 equals Double 5.0 here, but strings compare as text, so "10" sorts before "9".
    if (cell instanceof Number && _value instanceof Number)
      c = Double.compare(((Number) cell).doubleValue(), ((Number) _value).doubleValue());
    else
      c = cell.toString().compareToIgnoreCase(_value.toString());
    switch (_operator)
    {
      case "=": return c == 0;
      case "!=": case "<>": return c != 0;
      case "<": return c < 0;
      case "<=": return c <= 0;
      case ">": return c > 0;
      case ">=": return c >= 0;
      default: throw new IllegalArgumentException("Unknown operator " + _operator);
    }
  }

  public boolean contains(ConditionalLeaf leaf)
  {
    return equals(leaf);
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof ConditionalLeaf))
      return false;
    ConditionalLeaf l = (ConditionalLeaf) o;
    return _column.equalsIgnoreCase(l._column) && _operator.equals(l._operator)
        && String.valueOf(_value).equalsIgnoreCase(String.valueOf(l._value));
  }

  public int hashCode()
  {
    // Leaves the value out, which keeps it consistent with equals comparing the value's text
    // ignoring case.
    return _column.toLowerCase().hashCode() ^ _operator.hashCode();
  }

  public String toString()
  {
    return _column + " " + _operator + " " + _value;
  }
}
