package hec.io;

import hec.heclib.util.doubleArrayContainer;

import java.util.Vector;

/**
 * Paired data as read from a DSS record: the x ordinates, a Vector of y curves, the axes' types
 * and units and the curve labels, with the identifier of the record.
 */
public class DSSPairedDataContainer extends DSSIdentifier
{
  private static final long serialVersionUID = 1L;

  public doubleArrayContainer xdata;
  /** the y curves */
  public Vector ydata;
  public int numberRead;
  public String xtype;
  public String ytype;
  public String xunits;
  public String yunits;
  /** curve labels */
  public Vector labels;

  public DSSPairedDataContainer()
  {
  }

  public DSSPairedDataContainer(DSSIdentifier id)
  {
    super(id);
  }
}
