package hec.data.meta;

import java.io.Serializable;
import java.util.List;

/**
 * A test on a catalog row, made of column comparisons ({@link ConditionalLeaf}) joined with AND and
 * OR ({@link ConditionalNode}).
 */
public abstract class Conditional implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** True when the row, whose columns are named by columnNames, passes the test. */
  public abstract boolean matches(String[] columnNames, List<?> row);

  /** True when leaf (an equal comparison) is part of this test. */
  public abstract boolean contains(ConditionalLeaf leaf);
}
