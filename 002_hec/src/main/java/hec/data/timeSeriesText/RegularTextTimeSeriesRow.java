package hec.data.timeSeriesText;

public class RegularTextTimeSeriesRow
{
}
