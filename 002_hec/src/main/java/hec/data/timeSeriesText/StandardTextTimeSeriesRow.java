package hec.data.timeSeriesText;

/**
 * A row of a text time series holding a standard text.
 */
public class StandardTextTimeSeriesRow
{
}
