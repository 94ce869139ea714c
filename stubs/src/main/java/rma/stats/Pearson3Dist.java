// Stand-in for the rma.stats library, which can't be had: the Pearson type III distribution.
package rma.stats;

/**
 * Pearson type III distribution given by mean, standard deviation and skew: a gamma distribution
 * shifted and scaled (mirrored for negative skew); normal when the skew is zero.
 */
public class Pearson3Dist extends AbstractContDist
{
	protected double _mean;
	protected double _stdv = 1;
	protected double _skew;

	public Pearson3Dist()
	{
	}

	public Pearson3Dist(double mean, double stdv, double skew)
	{
		_mean = mean;
		_stdv = stdv;
		_skew = skew;
	}

	/**
	 * Product moments: sample mean, deviation and skew. L-moments: mean l1, and the shape from
	 * the L-skewness by Hosking's rational approximations, the deviation then following from l2.
	 */
	protected void fit(double[] data, FittingMethod method)
	{
		if (method != FittingMethod.LinearMoments)
		{
			double[] m = productMoments(data);
			_mean = m[0];
			_stdv = m[1];
			_skew = m[2];
			return;
		}
		double[] l = lMoments(data);
		double t3 = Math.abs(l[2]);
		_mean = l[0];
		if (t3 < 1e-6)
		{
			_skew = 0;
			_stdv = l[1] * Math.sqrt(Math.PI);
			return;
		}
		double alpha;
		if (t3 < 1.0 / 3)
		{
			double z = 3 * Math.PI * t3 * t3;
			alpha = (1 + 0.2906 * z) / (z + 0.1882 * z * z + 0.0442 * z * z * z);
		}
		else
		{
			double z = 1 - t3;
			alpha = (0.36067 * z - 0.59567 * z * z + 0.25361 * z * z * z)
					/ (1 - 2.78861 * z + 2.56096 * z * z - 0.77045 * z * z * z);
		}
		_skew = Math.signum(l[2]) * 2 / Math.sqrt(alpha);
		_stdv = l[1] * Math.sqrt(Math.PI) * Math.sqrt(alpha) * Math.exp(lnGamma(alpha) - lnGamma(alpha + 0.5));
	}

	private boolean isNormal()
	{
		return Math.abs(_skew) < 1e-6;
	}

	/** Gamma shape. */
	private double alpha()
	{
		return 4 / (_skew * _skew);
	}

	/** The variable as a standard gamma value y (x = origin + scale * y, mirrored for negative skew). */
	private double toGamma(double x)
	{
		double scale = _stdv * Math.abs(_skew) / 2;
		double origin = _mean - 2 * _stdv / _skew;
		return (_skew > 0 ? x - origin : origin - x) / scale;
	}

	public double getPDF(double x)
	{
		if (isNormal()) return new NormalDist(_mean, _stdv).getPDF(x);
		double y = toGamma(x);
		if (y <= 0) return 0;
		double a = alpha();
		double scale = _stdv * Math.abs(_skew) / 2;
		return Math.exp((a - 1) * Math.log(y) - y - lnGamma(a)) / scale;
	}

	public double getCDF(double x)
	{
		if (isNormal()) return normalCDF((x - _mean) / _stdv);
		double p = incompleteGamma(alpha(), Math.max(0, toGamma(x)));
		return _skew > 0 ? p : 1 - p;
	}

	public double invCDF(double p)
	{
		if (isNormal()) return _mean + _stdv * normalInv(p);
		// Wilson-Hilferty frequency factor as the starting guess
		double z = normalInv(p), k = _skew / 6;
		double guess = _mean + _stdv * (2 / _skew) * (Math.pow(1 + k * z - k * k, 3) - 1);
		return invertCDF(p, Double.isNaN(guess) ? _mean : guess, _stdv / 10);
	}

	public double getMean()
	{
		return _mean;
	}

	public double getStdv()
	{
		return _stdv;
	}

	public double getSkew()
	{
		return _skew;
	}
}
