package hec.gfx2d;

/**
 * The curve of a time series. Its points are (time in minutes, value);
 * period data (averages, accumulations) are drawn with the step style.
 */
public class G2dTimeSeriesLine extends G2dLine
{
  public G2dTimeSeriesLine()
  {
  }

  /** Sets the step style from the data type of the series: period data steps. */
  public void setDataType(String type)
  {
    if(type != null && type.toUpperCase().startsWith("PER"))
      _properties.setLineStepStyle(G2dLineProperties.STEP_STYLE);
  }
}
