// Stand-in for the rma.stats library, which can't be had: log-Pearson III with the confidence
// limits of Bulletin 17B.
package rma.stats;

/**
 * Log-Pearson type III distribution (base-10 log moments) with the confidence limit curves of
 * Bulletin 17B: at non-exceedance probability p, the limit of confidence level c lies at
 * mean + K_c * stdv, where K is the Pearson III frequency factor at p,
 * a = 1 - z^2 / (2(n-1)), b = K^2 - z^2 / n, z the standard normal value of c, and
 * K_c = (K + sign(z) * sqrt(K^2 - a b)) / a.
 */
public class LogPearson3B17BDist extends LogPearson3Dist
{
	public LogPearson3B17BDist(double meanOfLog, double stdvOfLog, double skew)
	{
		super(meanOfLog, stdvOfLog, skew);
	}

	/** The log10 of the confidence limit of level c at non-exceedance probability p, for n values. */
	private double logLimit(double p, double c, int n)
	{
		double k = (_log.invCDF(p) - _log.getMean()) / _log.getStdv();
		double z = normalInv(c);
		double a = 1 - z * z / (2 * (n - 1.0));
		double b = k * k - z * z / n;
		double kc = (k + Math.signum(z) * Math.sqrt(Math.max(0, k * k - a * b))) / a;
		return _log.getMean() + kc * _log.getStdv();
	}

	/**
	 * The non-exceedance probability at which the confidence limit curve of level
	 * confidenceLimit (e.g. 0.95 upper, 0.05 lower) passes through the value x, for a record of
	 * n values; 0 for x not above 0.
	 */
	public double getConfidenceLimitCDF(double x, double confidenceLimit, int n)
	{
		if (x <= 0 || n < 2) return 0;
		double target = Math.log10(x);
		double lo = 1e-9, hi = 1 - 1e-9;
		if (logLimit(lo, confidenceLimit, n) >= target) return lo;
		if (logLimit(hi, confidenceLimit, n) <= target) return hi;
		for (int i = 0; i < 100; i++)
		{
			double mid = 0.5 * (lo + hi);
			if (logLimit(mid, confidenceLimit, n) < target) lo = mid;
			else hi = mid;
		}
		return 0.5 * (lo + hi);
	}
}
