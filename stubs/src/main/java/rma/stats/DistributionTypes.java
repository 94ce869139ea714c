// Stand-in for the rma.stats library, which can't be had: the distributions a sample can be
// fitted to.
package rma.stats;

/**
 * The distributions offered for fitting; each fits itself to a sample.
 */
public enum DistributionTypes
{
	NORMAL("Normal"), LOGNORMAL("Log Normal"), PEARSONIII("Pearson III"), LOGPEARSONIII("Log Pearson III");

	private final String _name;

	DistributionTypes(String name)
	{
		_name = name;
	}

	/**
	 * A distribution of this type fitted to data by the given method (product moments when null).
	 */
	public ContDist getInstance(double[] data, AbstractContDist.FittingMethod method)
	{
		AbstractContDist d;
		switch (this)
		{
			case LOGNORMAL: d = new LogNormalDist(); break;
			case PEARSONIII: d = new Pearson3Dist(); break;
			case LOGPEARSONIII: d = new LogPearson3Dist(); break;
			default: d = new NormalDist(); break;
		}
		d.fit(data, method == null ? AbstractContDist.FittingMethod.ProductMoments : method);
		return d;
	}

	public String toString()
	{
		return _name;
	}
}
