// Stand-in for the rma.stats library, which can't be had: base of the fitted distributions, with
// sample moments, L-moments and the gamma/normal functions they share.
package rma.stats;

import java.util.Arrays;

/**
 * Base of the continuous distributions: sample statistics for fitting them and a numeric
 * inverse of the CDF.
 */
public abstract class AbstractContDist implements ContDist
{
	/** How parameters are estimated from a sample. */
	public enum FittingMethod
	{
		/** Mean, standard deviation and skew of the sample (unbiased estimates). */
		ProductMoments,
		/** L-moments of the sample (Hosking). */
		LinearMoments
	}

	/** Sets the distribution's parameters from a sample. */
	protected abstract void fit(double[] data, FittingMethod method);

	/**
	 * Mean, standard deviation (n-1) and skew coefficient (n / ((n-1)(n-2)) bias correction).
	 */
	protected static double[] productMoments(double[] x)
	{
		int n = x.length;
		double mean = 0;
		for (double v : x) mean += v;
		mean /= n;
		double s2 = 0, s3 = 0;
		for (double v : x)
		{
			double d = v - mean;
			s2 += d * d;
			s3 += d * d * d;
		}
		double sd = n > 1 ? Math.sqrt(s2 / (n - 1)) : 0;
		double skew = n > 2 && sd > 0 ? n * s3 / ((n - 1.0) * (n - 2.0) * sd * sd * sd) : 0;
		return new double[] { mean, sd, skew };
	}

	/**
	 * The first two sample L-moments and the L-skewness: {l1, l2, t3}, from the unbiased
	 * probability weighted moments of the sorted sample.
	 */
	protected static double[] lMoments(double[] data)
	{
		double[] x = data.clone();
		Arrays.sort(x);
		int n = x.length;
		double b0 = 0, b1 = 0, b2 = 0;
		for (int i = 0; i < n; i++)
		{
			b0 += x[i];
			if (n > 1) b1 += x[i] * i / (n - 1.0);
			if (n > 2) b2 += x[i] * i * (i - 1.0) / ((n - 1.0) * (n - 2.0));
		}
		b0 /= n;
		b1 /= n;
		b2 /= n;
		double l2 = 2 * b1 - b0;
		double l3 = 6 * b2 - 6 * b1 + b0;
		return new double[] { b0, l2, l2 != 0 ? l3 / l2 : 0 };
	}

	/** Natural logarithm of the gamma function (Lanczos approximation). */
	protected static double lnGamma(double a)
	{
		double[] c = { 76.18009172947146, -86.50532032941677, 24.01409824083091, -1.231739572450155,
				0.1208650973866179e-2, -0.5395239384953e-5 };
		double y = a, tmp = a + 5.5;
		tmp -= (a + 0.5) * Math.log(tmp);
		double ser = 1.000000000190015;
		for (double ci : c) ser += ci / ++y;
		return -tmp + Math.log(2.5066282746310005 * ser / a);
	}

	/** Regularized lower incomplete gamma function P(a, x). */
	protected static double incompleteGamma(double a, double x)
	{
		if (x <= 0) return 0;
		double gln = lnGamma(a);
		if (x < a + 1)
		{
			double ap = a, sum = 1 / a, del = sum;
			for (int i = 0; i < 1000 && Math.abs(del) > Math.abs(sum) * 1e-15; i++)
			{
				del *= x / ++ap;
				sum += del;
			}
			return sum * Math.exp(-x + a * Math.log(x) - gln);
		}
		// continued fraction for Q(a, x) (modified Lentz)
		double b = x + 1 - a, c = 1 / 1e-300, d = 1 / b, h = d;
		for (int i = 1; i < 1000; i++)
		{
			double an = -i * (i - a);
			b += 2;
			d = an * d + b;
			if (Math.abs(d) < 1e-300) d = 1e-300;
			c = b + an / c;
			if (Math.abs(c) < 1e-300) c = 1e-300;
			d = 1 / d;
			double del = d * c;
			h *= del;
			if (Math.abs(del - 1) < 1e-15) break;
		}
		return 1 - Math.exp(-x + a * Math.log(x) - gln) * h;
	}

	/** Standard normal CDF. */
	protected static double normalCDF(double z)
	{
		double p = 0.5 * incompleteGamma(0.5, z * z / 2);
		return z < 0 ? 0.5 - p : 0.5 + p;
	}

	/** Standard normal quantile (rational approximation refined by one Newton step). */
	protected static double normalInv(double p)
	{
		if (p <= 0) return Double.NEGATIVE_INFINITY;
		if (p >= 1) return Double.POSITIVE_INFINITY;
		double[] a = { -3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02,
				1.383577518672690e+02, -3.066479806614716e+01, 2.506628277459239e+00 };
		double[] b = { -5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02,
				6.680131188771972e+01, -1.328068155288572e+01 };
		double[] c = { -7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00,
				-2.549732539343734e+00, 4.374664141464968e+00, 2.938163982698783e+00 };
		double[] d = { 7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00,
				3.754408661907416e+00 };
		double z, q = Math.min(p, 1 - p);
		if (q < 0.02425)
		{
			double r = Math.sqrt(-2 * Math.log(q));
			z = (((((c[0] * r + c[1]) * r + c[2]) * r + c[3]) * r + c[4]) * r + c[5])
					/ ((((d[0] * r + d[1]) * r + d[2]) * r + d[3]) * r + 1);
			if (p > 0.5) z = -z;
		}
		else
		{
			double r = p - 0.5, s = r * r;
			z = (((((a[0] * s + a[1]) * s + a[2]) * s + a[3]) * s + a[4]) * s + a[5]) * r
					/ (((((b[0] * s + b[1]) * s + b[2]) * s + b[3]) * s + b[4]) * s + 1);
		}
		double e = normalCDF(z) - p;
		return z - e * Math.sqrt(2 * Math.PI) * Math.exp(z * z / 2);
	}

	/**
	 * The inverse of the CDF by bracketing and bisection, starting at guess with steps of scale.
	 */
	protected double invertCDF(double p, double guess, double scale)
	{
		if (!(p > 0 && p < 1)) return Double.NaN;
		double step = scale > 0 ? scale : 1;
		double lo = guess, hi = guess;
		for (int i = 0; i < 200 && getCDF(lo) > p; i++, step *= 2) lo -= step;
		step = scale > 0 ? scale : 1;
		for (int i = 0; i < 200 && getCDF(hi) < p; i++, step *= 2) hi += step;
		for (int i = 0; i < 200; i++)
		{
			double mid = 0.5 * (lo + hi);
			if (getCDF(mid) < p) lo = mid;
			else hi = mid;
		}
		return 0.5 * (lo + hi);
	}
}
