package hec.model;

/**
 * TimeSeriesConditionalComparable.
 */
public interface TimeSeriesConditionalComparable {
}
