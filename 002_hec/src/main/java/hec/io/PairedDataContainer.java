package hec.io;

/**
 * Holds paired data: one set of x ordinates and one or more curves of y ordinates, with the
 * parameters, units and types of both axes and optional curve labels.
 */
public class PairedDataContainer extends DataContainer
{
  private static final long serialVersionUID = 1L;

  /** x ordinates */
  public double[] xOrdinates;
  /** y ordinates, one array per curve */
  public double[][] yOrdinates;
  /** number of ordinates in each curve */
  public int numberOrdinates;
  /** number of curves */
  public int numberCurves;
  /** curve labels, used when labelsUsed is set */
  public String[] labels;
  public boolean labelsUsed;
  /** parameters, units and types of the axes */
  public String xparameter;
  public String yparameter;
  public String xunits;
  public String yunits;
  public String xtype;
  public String ytype;
  /** decimal places of the axes, -1 when not set */
  public int xprecision = -1;
  public int yprecision = -1;
  /** whether the ordinates are stored as doubles */
  public boolean storedAsdoubles;
  /** rating datum, shift and offset, UNDEFINED_DOUBLE when not used */
  public double datum = UNDEFINED_DOUBLE;
  public double shift = UNDEFINED_DOUBLE;
  public double offset = UNDEFINED_DOUBLE;
  /** date (or period) the data is for */
  public String date;
  /** other description of the data */
  public String other;
  /** time zone of the date */
  public String timeZoneID;
  public int timeZoneRawOffset;

  public PairedDataContainer()
  {
  }

  /**
   * Copies the fields held here into the given container; arrays are copied, not shared.
   */
  @Override
  public void clone(DataContainer dc)
  {
    super.clone(dc);
    if (!(dc instanceof PairedDataContainer))
    {
      return;
    }
    PairedDataContainer pdc = (PairedDataContainer) dc;
    pdc.xOrdinates = xOrdinates == null ? null : xOrdinates.clone();
    if (yOrdinates == null)
    {
      pdc.yOrdinates = null;
    }
    else
    {
      pdc.yOrdinates = new double[yOrdinates.length][];
      for (int i = 0; i < yOrdinates.length; i++)
      {
        pdc.yOrdinates[i] = yOrdinates[i] == null ? null : yOrdinates[i].clone();
      }
    }
    pdc.numberOrdinates = numberOrdinates;
    pdc.numberCurves = numberCurves;
    pdc.labels = labels == null ? null : labels.clone();
    pdc.labelsUsed = labelsUsed;
    pdc.xparameter = xparameter;
    pdc.yparameter = yparameter;
    pdc.xunits = xunits;
    pdc.yunits = yunits;
    pdc.xtype = xtype;
    pdc.ytype = ytype;
    pdc.xprecision = xprecision;
    pdc.yprecision = yprecision;
    pdc.storedAsdoubles = storedAsdoubles;
    pdc.datum = datum;
    pdc.shift = shift;
    pdc.offset = offset;
    pdc.date = date;
    pdc.other = other;
    pdc.timeZoneID = timeZoneID;
    pdc.timeZoneRawOffset = timeZoneRawOffset;
  }
}
