package hec.rmi.server;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server socket factory that listens on one port set for the process (the
 * server's -b bind port), whatever port an export asks for; so all objects of
 * a server can be reached through one open port.
 */
public class SinglePortServerSocketFactory implements RMIServerSocketFactory, Serializable
{
	private static final long serialVersionUID = 1L;
	private static int _port = 0;

	/**
	 * Sets the port the sockets made listen on (0: the port asked for).
	 */
	public static void setPort(int port)
	{
		_port = port;
	}

	public static int getPort()
	{
		return _port;
	}

	public ServerSocket createServerSocket(int port) throws IOException
	{
		return new ServerSocket(_port > 0 ? _port : port);
	}

	public boolean equals(Object obj)
	{
		return obj instanceof SinglePortServerSocketFactory;
	}

	public int hashCode()
	{
		return SinglePortServerSocketFactory.class.hashCode();
	}
}
