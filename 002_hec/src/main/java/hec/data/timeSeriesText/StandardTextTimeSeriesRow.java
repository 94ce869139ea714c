package hec.data.timeSeriesText;

public class StandardTextTimeSeriesRow
{
}
