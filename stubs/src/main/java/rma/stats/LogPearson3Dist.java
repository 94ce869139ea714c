// Stand-in for the rma.stats library, which can't be had: the log-Pearson type III distribution.
package rma.stats;

/**
 * Log-Pearson type III distribution: the base-10 logarithm of the variable is Pearson III with
 * the given mean, standard deviation and skew. Fitted to the logs of the positive sample values.
 */
public class LogPearson3Dist extends AbstractContDist
{
	protected Pearson3Dist _log = new Pearson3Dist();

	public LogPearson3Dist()
	{
	}

	public LogPearson3Dist(double meanOfLog, double stdvOfLog, double skew)
	{
		_log = new Pearson3Dist(meanOfLog, stdvOfLog, skew);
	}

	protected void fit(double[] data, FittingMethod method)
	{
		_log.fit(LogNormalDist.logs(data, true), method);
	}

	public double getMeanOfLog()
	{
		return _log.getMean();
	}

	public double getStdvOfLog()
	{
		return _log.getStdv();
	}

	public double getSkew()
	{
		return _log.getSkew();
	}

	public double getPDF(double x)
	{
		return x <= 0 ? 0 : _log.getPDF(Math.log10(x)) / (x * Math.log(10));
	}

	public double getCDF(double x)
	{
		return x <= 0 ? 0 : _log.getCDF(Math.log10(x));
	}

	public double invCDF(double p)
	{
		return Math.pow(10, _log.invCDF(p));
	}
}
