package hec.data.timeSeriesText;

/**
 * A row of a text time series: free text at a time.
 */
public class RegularTextTimeSeriesRow
{
}
