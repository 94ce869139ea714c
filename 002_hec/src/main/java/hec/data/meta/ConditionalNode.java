/*
 * Joins two tests with AND or OR; matching and the contains search recurse down both sides.
 */
package hec.data.meta;

import java.util.List;

/**
 * Two tests joined with "AND" or "OR".
 */
public class ConditionalNode extends Conditional
{
  private static final long serialVersionUID = 1L;
  private final Conditional _left;
  private final boolean _and;
  private final Conditional _right;

  public ConditionalNode(Conditional left, String operator, Conditional right)
  {
    _left = left;
    // The operator is matched ignoring case and spaces; anything else throws at construction.
    _and = "AND".equalsIgnoreCase(operator.trim());
    if (!_and && !"OR".equalsIgnoreCase(operator.trim()))
      throw new IllegalArgumentException("Unknown operator " + operator);
    _right = right;
  }

  public boolean matches(String[] columnNames, List<?> row)
  {
    // Short-circuits: the right test is skipped when the left decides the answer.
    return _and ? _left.matches(columnNames, row) && _right.matches(columnNames, row)
        : _left.matches(columnNames, row) || _right.matches(columnNames, row);
  }

  public boolean contains(ConditionalLeaf leaf)
  {
    // True when either side holds an equal leaf, searching the whole tree.
    return _left.contains(leaf) || _right.contains(leaf);
  }

  public String toString()
  {
    return "(" + _left + (_and ? " AND " : " OR ") + _right + ")";
  }
}
