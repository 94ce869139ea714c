package hec.server;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.model.ComputeCanceledCallback;

import java.rmi.RemoteException;

/**
 * Handed to a client's progress display so that the user can cancel a compute
 * running on the server: passes the cancel on to the compute.
 */
public class RMIComputeCanceledCallbackImpl extends PortableRmiObject implements RMIComputeCanceledCallback
{
	private static final long serialVersionUID = 1L;

	private final transient ComputeCanceledCallback _compute;

	public RMIComputeCanceledCallbackImpl(ComputeCanceledCallback compute) throws RemoteException
	{
		super();
		_compute = compute;
		setName("ComputeCanceledCallback");
	}

	public void cancelCompute()
	{
		if (_compute != null)
			_compute.cancelCompute();
	}
}
