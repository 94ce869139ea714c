package hec.io;

/**
 * Steps through several time series together. The first series sets the steps: one per value
 * of it, in order. At each step every other series gives its value at the same time, or the
 * undefined value with a missing quality if it has no value at that time.
 */
public class TimeSeriesContainerAligner
{
	private static final int MISSING_QUALITY = 5;
	private final TimeSeriesContainer[] _tscs;
	private final int[] _index;
	private int _step;

	public TimeSeriesContainerAligner(TimeSeriesContainer[] tscs)
	{
		_tscs = tscs;
		_index = new int[tscs.length];
		align();
	}

	/** @return whether there is a current step */
	public boolean hasCurrent()
	{
		return _tscs.length > 0 && _step < _tscs[0].numberValues;
	}

	/** Moves to the next step. */
	public void alignNext()
	{
		_step++;
		align();
	}

	private void align()
	{
		if (!hasCurrent())
			return;
		_index[0] = _step;
		int time = _tscs[0].times[_step];
		for (int j = 1; j < _tscs.length; ++j)
		{
			int[] times = _tscs[j].times;
			int i = java.util.Arrays.binarySearch(times, 0, _tscs[j].numberValues, time);
			_index[j] = i >= 0 ? i : -1;
		}
	}

	public TimeSeriesContainer getTimeSeriesContainer(int j)
	{
		return _tscs[j];
	}

	/** @return the value of series j at the current step */
	public double getValue(int j)
	{
		return _index[j] < 0 ? DataContainer.UNDEFINED_DOUBLE : _tscs[j].values[_index[j]];
	}

	/** @return the quality of series j at the current step (0 where it has no quality) */
	public int getQuality(int j)
	{
		if (_index[j] < 0)
			return MISSING_QUALITY;
		return _tscs[j].quality == null ? 0 : _tscs[j].quality[_index[j]];
	}
}
