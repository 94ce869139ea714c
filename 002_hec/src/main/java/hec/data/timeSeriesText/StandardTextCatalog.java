package hec.data.timeSeriesText;

public class StandardTextCatalog
{
}
