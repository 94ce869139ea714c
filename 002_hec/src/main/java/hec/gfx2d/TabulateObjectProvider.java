package hec.gfx2d;

/**
 * A plot object that gives another object (usually a data container
 * or a list of them) to show when the plot is tabulated.
 */
public interface TabulateObjectProvider
{
  /** @return the object to tabulate in place of this one */
  public Object getTabulateObject();
}
