package hec.geometry;

/**
 Maps the base values of an axis to rated values and back, so that
 an axis can be drawn in the units of another (for example stage
 against flow).
 */
public interface RatingFunction
{
  /** @return the rated value for the base value */
  public double getRatedValue(double baseValue);

  /** @return the base value for the rated value */
  public double getBaseValue(double ratedValue);
}
