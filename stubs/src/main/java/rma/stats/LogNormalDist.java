// Stand-in for the rma.stats library, which can't be had: the log-normal distribution.
package rma.stats;

/**
 * Log-normal distribution: the natural logarithm of the variable is normal with the given mean
 * and standard deviation. Fitted to the logs of the positive sample values.
 */
public class LogNormalDist extends AbstractContDist
{
	protected NormalDist _ln = new NormalDist();

	public LogNormalDist()
	{
	}

	public LogNormalDist(double meanOfLn, double stdvOfLn)
	{
		_ln = new NormalDist(meanOfLn, stdvOfLn);
	}

	protected void fit(double[] data, FittingMethod method)
	{
		_ln.fit(logs(data, false), method);
	}

	/** Natural (or base-10) logs of the positive values of data. */
	static double[] logs(double[] data, boolean base10)
	{
		return java.util.Arrays.stream(data).filter(v -> v > 0)
				.map(v -> base10 ? Math.log10(v) : Math.log(v)).toArray();
	}

	public double getMeanOfLn()
	{
		return _ln._mean;
	}

	public double getStdvOfLn()
	{
		return _ln._stdv;
	}

	public double getPDF(double x)
	{
		return x <= 0 ? 0 : _ln.getPDF(Math.log(x)) / x;
	}

	public double getCDF(double x)
	{
		return x <= 0 ? 0 : _ln.getCDF(Math.log(x));
	}

	public double invCDF(double p)
	{
		return Math.exp(_ln.invCDF(p));
	}
}
