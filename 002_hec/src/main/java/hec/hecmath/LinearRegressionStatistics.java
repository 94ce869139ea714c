package hec.hecmath;

/**
 * Container class for linear regression statistics: 
 * <ul>
 * <li>number of valid values</li>
 * <li>regression constant</li>
 * <li>regression coefficient</li>
 * <li>determination coefficient</li>
 * <li>standard error of regression</li>
 * <li>adjusted determination coefficient</li>
 * <li>adjusted standard error of regression</li>
 * </ul>
 */
public class LinearRegressionStatistics
{
  /**
   * Number of valid data pairs that were used in calculating the constant and coefficients
   */
  public int numberValidValues;
  /**
   * Constant factor in generating regression values.
   * y<sub>est</sub> = [Regression Coefficient]*x<sub>test</sub> + Regression Constant. 
   */
  public double regressionConstant;
  /**
   * Coefficient factor in generating regression values.
   * y<sub>est</sub> = [Regression Coefficient]*x<sub>test</sub> + Regression Constant.
   */
  public double regressionCoefficient;
  /**
   * Determination coefficient for the regression.  (Square of the correlation coefficient)
   */
  public double determinationCoefficient;
  /**
   * Standard error of regression.  Sy*Sqrt((N-1)*(1-R<sub>2</sub>)/(N-2))
   * <p>
   * Sy = standard deviation of the y ordinates
   * </p>
   * <p>
   * R<sub>2</sub> = determination coefficient
   * </p>
   */
  public double standardErrorOfRegression;
  /**
   * Adjusted determination coefficient.
   */
  public double adjustedDeterminationCoefficient;
  /**
   * Adjusted standard error of regression.
   */
  public double adjustedStandardErrorOfRegression;

  /**
   * Returns a string representation of the regression statistics.
   * @return string representation of the regression statistics.
   */
  public String toString()
  {
    // One labelled line per field, each preceded by a newline, with a newline at the end. The
    // label padding aligns some of the values. Numbers are appended in Java's default double form,
    // with no rounding.
    StringBuffer strbuf = new StringBuffer();
    strbuf.append("\nNumber of valid pairs for Correlation    "
		  + this.numberValidValues);
    strbuf.append("\nRegression Constant         "
		  + this.regressionConstant);
    strbuf.append("\nRegression Coefficient      "
		  + regressionCoefficient);
    strbuf.append("\nDetermination Coefficient   "
		  + determinationCoefficient);
		    
    strbuf.append("\nStd Error of Regression     "
      + standardErrorOfRegression);
    strbuf.append("\nAdjusted Determination Coefficient   "
      + adjustedDeterminationCoefficient);
    strbuf.append("\nAdjusted Std Error of Regression     "
      + adjustedStandardErrorOfRegression);
    strbuf.append("\n");
    return strbuf.toString();
				 
  }
}
