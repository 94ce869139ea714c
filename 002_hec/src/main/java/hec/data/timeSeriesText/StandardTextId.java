package hec.data.timeSeriesText;

public class StandardTextId
{
}
