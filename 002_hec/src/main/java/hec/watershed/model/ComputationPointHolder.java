package hec.watershed.model;

/*
 * this interface is implemented by those 
 * projects which are related to one or 
 * more computation points
 */
public interface ComputationPointHolder
{
	/**
	 * Detaches this project from the computation points it is attached to.
	 */
	public void removeFromComputationPoint();

	public void updateComputationPoint();

	/**
	 * this method is called when the 
	 * ComputationPoint moves.  It allows the
	 * object that implements 
	 * ComputationPointHolder to update its state
	 * to reflect the new movement.
	 */
	public void computationPointMoved(ComputationPoint cp);

	/**
	 * Called by the data list before the point is removed from it, so the point can still be
	 * looked up.
	 */
	public void computationPointDeleted(ComputationPoint cp);

	  /** if the implementing project has a computation point, it should return true */
	  public boolean hasComputationPoint();
}
