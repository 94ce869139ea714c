package hec.model;

/**
 * TimeSeriesConditionalComparable: a time series that a conditional compares at a run's time
 * step; each compare returns below, at or above 0 as this series' value at the step is below,
 * equal to or above the other side.
 */
public interface TimeSeriesConditionalComparable {
	int compare(RunTimeStep rts, double value);

	int compare(RunTimeStep rts, TimeSeriesConditionalComparable other);
}
