package hec.model;

/**
 * Searching and linear interpolation in tables of integer times (minutes).
 */
public class Interpolate {

	/**
	 * Binary search of the first n (ascending) times.
	 * @return the index of the last time not after t, or -1 when t is before them all
	 */
	public static int bisearch(int[] times, int t, int n) {
		int lo = 0, hi = n - 1;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			if (times[mid] <= t)
				lo = mid + 1;
			else
				hi = mid - 1;
		}
		return hi;
	}

	/**
	 * Linear interpolation at x among the first n points (ascending x). An exact x gives its y;
	 * an x outside the points gives Double.NEGATIVE_INFINITY (no value).
	 */
	public static double linearInterpolate(int[] xs, double[] ys, int x, int n) {
		if (n < 1 || x < xs[0] || x > xs[n - 1])
			return Double.NEGATIVE_INFINITY;
		int i = bisearch(xs, x, n);
		if (xs[i] == x || i == n - 1)
			return ys[i];
		double fact = (double) (x - xs[i]) / (double) (xs[i + 1] - xs[i]);
		return ys[i] + (ys[i + 1] - ys[i]) * fact;
	}
}
