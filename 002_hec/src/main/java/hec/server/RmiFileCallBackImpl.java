package hec.server;

import hec.csinterface.CallBackInterface;
import hec.csinterface.RmiFileCallBack;

import java.rmi.RemoteException;

/**
 * A client's remote callback for a file: passes the file manager's messages
 * on to the object that has the file open. Exported when made, so that the
 * server can call it.
 */
public class RmiFileCallBackImpl extends PortableRmiObject implements RmiFileCallBack
{
	private static final long serialVersionUID = 1L;

	private final transient CallBackInterface _target;

	public RmiFileCallBackImpl(CallBackInterface target) throws RemoteException
	{
		super();
		_target = target;
		setName("RmiFileCallBack");
		exportServer();
	}

	public void notify(String msg)
	{
		if (_target != null)
			_target.notify(msg);
	}
}
