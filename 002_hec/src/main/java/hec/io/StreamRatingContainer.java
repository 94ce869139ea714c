package hec.io;

/**
 * A stream rating: stage (x) against flow (y) as paired data, with the rating's offset and the
 * shifts applied to stages, and the date it takes effect.
 */
public class StreamRatingContainer extends PairedDataContainer
{
  private static final long serialVersionUID = 1L;

  /** date and time the rating takes effect */
  public String effectiveDate;
  /** stages at which shifts apply, and the shift at each */
  public double[] shiftStages;
  public double[] shiftValues;
  /** number of shifts */
  public int numberShifts;

  public StreamRatingContainer()
  {
  }

  @Override
  public void clone(DataContainer dc)
  {
    super.clone(dc);
    if (!(dc instanceof StreamRatingContainer))
    {
      return;
    }
    StreamRatingContainer src = (StreamRatingContainer) dc;
    src.effectiveDate = effectiveDate;
    src.shiftStages = shiftStages == null ? null : shiftStages.clone();
    src.shiftValues = shiftValues == null ? null : shiftValues.clone();
    src.numberShifts = numberShifts;
  }
}
