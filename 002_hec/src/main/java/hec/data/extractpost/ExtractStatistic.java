package hec.data.extractpost;

import java.io.Serializable;

/**
 * Counts of one extract or post: values written and how many of them were missing.
 */
public class ExtractStatistic implements Serializable
{
  private static final long serialVersionUID = 1L;
  private int _numberWrittenValues;
  private int _numberMissingValues;

  public void setNumberWrittenValues(int n)
  {
    _numberWrittenValues = n;
  }

  public void setNumberMissingValues(int n)
  {
    _numberMissingValues = n;
  }
}
