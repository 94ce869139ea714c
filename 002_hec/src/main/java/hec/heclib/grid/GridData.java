package hec.heclib.grid;

import java.io.Serializable;

/**
 * The cell values of a grid with its GridInfo. Values run row by row from the bottom
 * (lower left cell first); a missing cell is -Float.MAX_VALUE.
 */
public class GridData implements Serializable
{
	public static final float UNDEFINED = -Float.MAX_VALUE;

	protected float[] _data;
	protected GridInfo _info;

	public GridData()
	{
		_info = new GridInfo();
	}

	public GridData(float[] data, GridInfo info)
	{
		_data = data;
		_info = info;
	}

	public float[] getData()
	{
		return _data;
	}

	public GridInfo getGridInfo()
	{
		return _info;
	}

	void set(float[] data, GridInfo info)
	{
		_data = data;
		_info = info;
	}

	static boolean isMissing(float v)
	{
		return v == UNDEFINED || Float.isNaN(v);
	}

	/** Rounds the values to a number of decimal places */
	public void roundValues(int precision)
	{
		double scale = Math.pow(10, precision);
		for (int i = 0; _data != null && i < _data.length; i++) {
			if (!isMissing(_data[i])) {
				_data[i] = (float)(Math.round(_data[i] * scale) / scale);
			}
		}
	}

	/**
	 * Sets the info's maximum, minimum and mean of the values that are not missing, and
	 * for each range limit the number of them at or above it.
	 */
	public void updateStatistics()
	{
		float max = UNDEFINED;
		float min = UNDEFINED;
		double sum = 0;
		int n = 0;
		float[] limits = _info._rangeLimitTable == null ? new float[0] : _info._rangeLimitTable;
		int[] counts = new int[limits.length];
		for (int i = 0; _data != null && i < _data.length; i++) {
			float v = _data[i];
			if (isMissing(v)) {
				continue;
			}
			max = n == 0 || v > max ? v : max;
			min = n == 0 || v < min ? v : min;
			sum += v;
			n++;
			for (int j = 0; j < limits.length; j++) {
				if (v >= limits[j]) {
					counts[j]++;
				}
			}
		}
		_info._maxDataValue = max;
		_info._minDataValue = min;
		_info._meanDataValue = n == 0 ? UNDEFINED : (float)(sum / n);
		int[] keep = _info._numberEqualOrExceedingRangeLimit;
		if (keep != null && keep.length == counts.length) {
			System.arraycopy(counts, 0, keep, 0, counts.length);
		}
		else {
			_info._numberEqualOrExceedingRangeLimit = counts;
		}
	}

	/**
	 * Prints the grid, top row first, each cell as a digit of its value divided by a step
	 * (0 to 9, '+' above 9, '-' below 0, '.' missing).
	 */
	public void show(double step)
	{
		int nx = _info.getNumberOfCellsX();
		int ny = _info.getNumberOfCellsY();
		for (int row = ny - 1; row >= 0; row--) {
			StringBuilder sb = new StringBuilder();
			for (int col = 0; col < nx; col++) {
				float v = _data[row * nx + col];
				int d = (int)Math.floor(v / step);
				sb.append(isMissing(v) ? '.' : d > 9 ? '+' : d < 0 ? '-' : (char)('0' + d));
			}
			System.out.println(sb);
		}
	}
}
