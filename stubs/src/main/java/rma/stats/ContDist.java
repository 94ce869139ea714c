// Stand-in for the rma.stats library, which can't be had: a continuous probability distribution.
package rma.stats;

/**
 * A continuous probability distribution of a real variable.
 */
public interface ContDist
{
	/** Probability density at x. */
	double getPDF(double x);

	/** Probability of a value not above x. */
	double getCDF(double x);

	/** The value whose non-exceedance probability is p (0 &lt; p &lt; 1). */
	double invCDF(double p);
}
