// Stand-in for the rma.stats library, which can't be had: the normal distribution.
package rma.stats;

/**
 * Normal distribution of given mean and standard deviation.
 */
public class NormalDist extends AbstractContDist
{
	protected double _mean;
	protected double _stdv = 1;

	public NormalDist()
	{
	}

	public NormalDist(double mean, double stdv)
	{
		_mean = mean;
		_stdv = stdv;
	}

	/** Product moments: sample mean and deviation; L-moments: l1 and l2 * sqrt(pi). */
	protected void fit(double[] data, FittingMethod method)
	{
		if (method == FittingMethod.LinearMoments)
		{
			double[] l = lMoments(data);
			_mean = l[0];
			_stdv = l[1] * Math.sqrt(Math.PI);
		}
		else
		{
			double[] m = productMoments(data);
			_mean = m[0];
			_stdv = m[1];
		}
	}

	public double getPDF(double x)
	{
		double z = (x - _mean) / _stdv;
		return Math.exp(-z * z / 2) / (_stdv * Math.sqrt(2 * Math.PI));
	}

	public double getCDF(double x)
	{
		return normalCDF((x - _mean) / _stdv);
	}

	public double invCDF(double p)
	{
		return _mean + _stdv * normalInv(p);
	}
}
