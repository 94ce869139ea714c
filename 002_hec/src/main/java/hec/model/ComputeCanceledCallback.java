package hec.model;

/**
 * A compute the user can cancel.
 */
public interface ComputeCanceledCallback
{
	/** asks the compute to stop as soon as it can */
	public void cancelCompute();
}
