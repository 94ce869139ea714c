package hec.efm.model;

import hec.io.TimeSeriesContainer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import rma.lang.RmaMath;
import rma.util.RMAConst;

/**
 * Sums several time series onto the union of all their times.
 */
public class MergeTimeSeries {

	private final List<TimeSeriesContainer> mTimeSeriesContainers;

	public MergeTimeSeries(List<TimeSeriesContainer> timeSeriesContainer) {
		mTimeSeriesContainers = timeSeriesContainer;
	}

	public List<TimeSeriesContainer> computeStackedBarTimeSeries() {

		TimeSeriesContainer mergedTscPos = new TimeSeriesContainer();
		TimeSeriesContainer mergedTscNeg = new TimeSeriesContainer();

		// A sorted set gives ascending, distinct merged times.
		TreeSet<Integer> timeSet = new TreeSet<>();

		for (TimeSeriesContainer mTimeSeriesContainer : mTimeSeriesContainers) {
			for (int i = 0; i < mTimeSeriesContainer.times.length; i++) {
				int time = mTimeSeriesContainer.times[i];
				timeSet.add(time);
			}
		}

		// Per series index of the next time not yet used; a series is assumed sorted by time.
		int[] tscTimeIndex = new int[mTimeSeriesContainers.size()];
		double[] lastGoodValue = new double[mTimeSeriesContainers.size()];
		Arrays.fill(lastGoodValue, Double.NEGATIVE_INFINITY);
		Arrays.fill(tscTimeIndex, 0);

		Iterator<Integer> timeIterator = timeSet.iterator();
		int[] mergedTimes = new int[timeSet.size()];
		double[] mergedValuesPos = new double[timeSet.size()];
		double[] mergedValuesNeg = new double[timeSet.size()];

		Arrays.fill(mergedValuesPos, 0.0);
		Arrays.fill(mergedValuesNeg, 0.0);
		int mergedIndex = 0;

		while (timeIterator.hasNext()) {
			int currentTime = timeIterator.next();
                        int tscIndex = 0;
			mergedTimes[mergedIndex] = currentTime;
			for (TimeSeriesContainer tsc : mTimeSeriesContainers) {
				double currentValue = Double.NEGATIVE_INFINITY;
				// A finished series adds nothing at the later times.
				if (tscTimeIndex[tscIndex] == tsc.times.length)
					// If all times for the tsc hav eproven consumed
					currentValue = Double.NEGATIVE_INFINITY;
				else
				if (tsc.times[tscTimeIndex[tscIndex]] == currentTime)
					// If we find the current time from the time set
					// This one is simple, simply use the current value.
					// Just checking to make sure it is not set as an
					// "INVALID VALUE"
				{
					if (RMAConst.isValidValue(tsc.values[tscTimeIndex[tscIndex]]))
						currentValue = tsc.values[tscTimeIndex[tscIndex]];
					else
						currentValue = Double.NEGATIVE_INFINITY;
					// Move forward only on an exact match; the same next point then serves
					// interpolation at later merged times.
					++tscTimeIndex[tscIndex];
				} else if (!(tsc.times[tscTimeIndex[tscIndex]] > currentTime && tscTimeIndex[tscIndex] == 0)
						&& tsc.times[tscTimeIndex[tscIndex]] > currentTime
						&& tscTimeIndex[tscIndex] > 0)
					// If the time is greater than the current time, interpolated
					// between the current index and the previous index
				{
					// Between two points the value is interpolated; e.g. points (10, 2) and (20,
					// 6) give 4 at time 15.
					double value = RmaMath.linearInterpolate(
							tsc.times[tscTimeIndex[tscIndex] - 1],
							tsc.values[tscTimeIndex[tscIndex] - 1],
							tsc.times[tscTimeIndex[tscIndex]],
							tsc.values[tscTimeIndex[tscIndex]], currentTime);
					currentValue = RMAConst.isValidValue(tsc.values[tscTimeIndex[tscIndex] - 1])
							&& RMAConst.isValidValue(tsc.values[tscTimeIndex[tscIndex]])
							? value : Double.NEGATIVE_INFINITY;
				} else
				// Else the time step hasn't started yet, so just make it -inf.
				{
					// Before a series' first time, nothing is added.
					currentValue = Double.NEGATIVE_INFINITY;
				}
				double value = currentValue;
				// Negative infinity from missing values goes to the negative branch but adds zero
				// since it is not valid.
				if (value >= 0) {
					mergedValuesPos[mergedIndex] += RMAConst
							.isValidValue(value) ? value : 0.0;
				} else {
					// Positive and negative parts are summed apart so stacked bars can draw above
					// and below zero.
					mergedValuesNeg[mergedIndex] += RMAConst
							.isValidValue(value) ? value : 0.0;
				}

				++tscIndex;
			}
			++mergedIndex;
		}

		// Both outputs share one times array.
		mergedTscPos.times = mergedTimes;
		mergedTscPos.values = mergedValuesPos;
		mergedTscPos.numberValues = mergedValuesPos.length;

		mergedTscNeg.times = mergedTimes;
		mergedTscNeg.values = mergedValuesNeg;
		mergedTscNeg.numberValues = mergedValuesNeg.length;

		return Arrays.asList(mergedTscPos, mergedTscNeg);

	}

	/**
	 * Same alignment as the stacked version, but all values are added into one series.
	 */
	public TimeSeriesContainer computeMergedTimeSeries() {

		TimeSeriesContainer mergedTsc = new TimeSeriesContainer();

		TreeSet<Integer> timeSet = new TreeSet<>();
                int size;

		for (TimeSeriesContainer mTimeSeriesContainer : mTimeSeriesContainers) {
			size = mTimeSeriesContainer.times.length;
			for (int i = 0; i < mTimeSeriesContainer.times.length; i++) {
				int time = mTimeSeriesContainer.times[i];
				timeSet.add(time);
			}
		}

		int[] tscTimeIndex = new int[mTimeSeriesContainers.size()];
		double[] lastGoodValue = new double[mTimeSeriesContainers.size()];
		Arrays.fill(lastGoodValue, Double.NEGATIVE_INFINITY);
		Arrays.fill(tscTimeIndex, 0);

		Iterator<Integer> timeIterator = timeSet.iterator();
		int[] mergedTimes = new int[timeSet.size()];
		double[] mergedValues = new double[timeSet.size()];
		Arrays.fill(mergedValues, 0.0);

		int mergedIndex = 0;
		while (timeIterator.hasNext()) {
			int currentTime = timeIterator.next();
                        int tscIndex = 0;
			mergedTimes[mergedIndex] = currentTime;
			for (TimeSeriesContainer tsc : mTimeSeriesContainers) {
                double currentValue = Double.NEGATIVE_INFINITY;
				if (tscTimeIndex[tscIndex] == tsc.times.length)
					// If all times for the tsc hav eproven consumed
					currentValue = Double.NEGATIVE_INFINITY;
				else
				if (tsc.times[tscTimeIndex[tscIndex]] == currentTime)
					// If we find the current time from the time set
					// This one is simple, simply use the current value.
					// Just checking to make sure it is not set as an
					// "INVALID VALUE"
				{
					if (RMAConst.isValidValue(tsc.values[tscTimeIndex[tscIndex]]))
						currentValue = tsc.values[tscTimeIndex[tscIndex]];
					else
						currentValue = Double.NEGATIVE_INFINITY;
					++tscTimeIndex[tscIndex];
				} else if (!(tsc.times[tscTimeIndex[tscIndex]] > currentTime && tscTimeIndex[tscIndex] == 0)
						&& tsc.times[tscTimeIndex[tscIndex]] > currentTime
						&& tscTimeIndex[tscIndex] > 0)
					// If the time is greater than the current time, interpolated
					// between the current index and the previous index
				{
					double value = RmaMath.linearInterpolate(
							tsc.times[tscTimeIndex[tscIndex] - 1],
							tsc.values[tscTimeIndex[tscIndex] - 1],
							tsc.times[tscTimeIndex[tscIndex]],
							tsc.values[tscTimeIndex[tscIndex]], currentTime);
					currentValue = RMAConst.isValidValue(tsc.values[tscTimeIndex[tscIndex] - 1])
							&& RMAConst.isValidValue(tsc.values[tscTimeIndex[tscIndex]])
							? value : Double.NEGATIVE_INFINITY;
				} else
				// Else the time step hasn't started yet, so just make it -inf.
				{
					currentValue = Double.NEGATIVE_INFINITY;
				}
				double  value = currentValue;
				mergedValues[mergedIndex] += RMAConst
						.isValidValue(value) ? value
						: 0.0;

                                ++tscIndex;
			}
                        ++mergedIndex;

			}
		
                mergedTsc.times = mergedTimes;
		mergedTsc.values = mergedValues;
		mergedTsc.numberValues = mergedValues.length;
		return mergedTsc;
	}	

}
