package hec.data.timeSeriesText;

public class StandardTextValue
{
}
