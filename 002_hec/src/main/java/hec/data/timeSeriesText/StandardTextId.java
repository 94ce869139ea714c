package hec.data.timeSeriesText;

/**
 * Names a standard text of an office.
 */
public class StandardTextId
{
}
