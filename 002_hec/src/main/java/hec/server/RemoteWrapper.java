package hec.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

/**
 * Holds a remote object so that it can be handed to a client.
 * <p>
 * On the server the wrapper keeps the implementing object. Once exported, the
 * wrapper travels as the object's stub, so the client's getRemote() returns a
 * reference it can call. When nothing is exported (a program running in one
 * VM), the object itself is returned.
 */
public class RemoteWrapper implements Serializable
{
	private static final long serialVersionUID = 4711230906571122034L;

	/** the implementing object, known only on the side that made it */
	protected transient Remote _object;
	/** the reference handed out: a stub once exported, else the object itself */
	protected transient Remote _remote;
	protected boolean _exported = false;
	protected int _bindPort = 0;
	protected String _name;

	public RemoteWrapper()
	{
	}

	public RemoteWrapper(Remote remote)
	{
		setRemote(remote);
	}

	/**
	 * Sets the remote object this wrapper holds.
	 */
	public void setRemote(Remote remote)
	{
		_object = remote;
		_remote = remote;
		_exported = false;
	}

	/**
	 * Returns the reference to call: the stub if the object was exported or
	 * came from a registry, otherwise the object itself.
	 */
	public Remote getRemote()
	{
		return _remote;
	}

	/**
	 * Returns the implementing object on the server (null on a client).
	 */
	public Object getObject()
	{
		return _object;
	}

	/**
	 * Marks whether the held reference is an exported (remote) reference.
	 */
	public void setExported(boolean exported)
	{
		_exported = exported;
	}

	public void setBindPort(int port)
	{
		_bindPort = port;
	}

	public int getBindPort()
	{
		return _bindPort;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * Exports the held object on the bind port so that remote clients can call it.
	 */
	public void export() throws RemoteException
	{
		export(null, null);
	}

	/**
	 * Exports the held object with the given socket factories (either may be null).
	 */
	public void export(RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException
	{
		if (_exported || _object == null)
			return;
		if (_object instanceof PortableRmiObject)
		{
			PortableRmiObject pro = (PortableRmiObject)_object;
			if (_bindPort > 0 && pro.getBindPort() <= 0)
				pro.setBindPort(_bindPort);
			pro.exportServer();
			_remote = pro.getClientReference();
		}
		else
		{
			try
			{
				_remote = RemoteObject.toStub(_object);
			}
			catch (java.rmi.NoSuchObjectException e)
			{
				if (csf == null && ssf == null)
					_remote = UnicastRemoteObject.exportObject(_object, _bindPort);
				else
					_remote = UnicastRemoteObject.exportObject(_object, _bindPort, csf, ssf);
			}
		}
		_exported = true;
	}

	/**
	 * Replaces the held reference by its serializable stub, so the wrapper
	 * can be written out as it will be read by a client.
	 */
	public void serializeRemote() throws Exception
	{
		if (_exported && _object != null)
			_remote = toOutgoing();
	}

	/**
	 * Stops remote calls to the held object.
	 */
	public void unexport()
	{
		if (!_exported || _object == null)
			return;
		try
		{
			if (_object instanceof PortableRmiObject)
				((PortableRmiObject)_object).unexportServer();
			else
				UnicastRemoteObject.unexportObject(_object, true);
		}
		catch (Exception e)
		{
			System.out.println("RemoteWrapper.unexport: " + e);
		}
		_remote = _object;
		_exported = false;
	}

	private Remote toOutgoing()
	{
		if (_object instanceof PortableRmiObject)
		{
			Remote ref = ((PortableRmiObject)_object).getClientReference();
			if (ref != null)
				return ref;
		}
		if (_exported && _object != null)
		{
			try
			{
				return RemoteObject.toStub(_object);
			}
			catch (java.rmi.NoSuchObjectException e)
			{
				// not exported itself; fall through to the reference already held
			}
		}
		return _remote;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		out.writeObject(toOutgoing());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		_remote = (Remote)in.readObject();
		_object = null;
	}

	public String toString()
	{
		return "RemoteWrapper[" + (_name != null ? _name : String.valueOf(_remote)) + "]";
	}
}
