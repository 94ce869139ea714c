package hec.data.timeSeriesText;

/**
 * A standard text with its id.
 */
public class StandardTextValue
{
}
