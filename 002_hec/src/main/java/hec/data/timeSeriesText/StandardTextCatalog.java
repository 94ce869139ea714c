package hec.data.timeSeriesText;

/**
 * The standard texts of an office.
 */
public class StandardTextCatalog
{
}
