package hec.io;

/**
 * The times and values of a time series record as read from, or to be written to, a DSS file,
 * with the identifier of the record.
 */
public class DSSArrayContainer extends DSSIdentifier
{
  private static final long serialVersionUID = 1L;

  /** times in minutes from the epoch */
  public int[] timeArray;
  /** values */
  public double[] dataArray;
  /** number of values held */
  public int numberValues;
  /** number of values read, -1 on failure */
  public int numberRead;

  public DSSArrayContainer()
  {
  }

  public DSSArrayContainer(DSSIdentifier id)
  {
    super(id);
  }
}
