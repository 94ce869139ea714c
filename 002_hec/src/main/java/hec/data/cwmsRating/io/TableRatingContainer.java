package hec.data.cwmsRating.io;

/**
 * A rating given as a table of independent values (ascending) and their dependent values.
 */
public class TableRatingContainer extends AbstractRatingContainer
{
  private static final long serialVersionUID = 1L;
  public double[] indValues;
  public double[] depValues;
}
