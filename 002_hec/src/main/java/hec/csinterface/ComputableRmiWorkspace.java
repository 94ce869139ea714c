package hec.csinterface;

/**
 * A workspace whose model alternatives the server computes.
 */
public interface ComputableRmiWorkspace extends RmiWorkspace{
	/** @return 0 computed, 1 skipped, 2 failed */
	public int computeAlternative(hec.model.ComputeInfo ci) throws java.rmi.RemoteException;
}
