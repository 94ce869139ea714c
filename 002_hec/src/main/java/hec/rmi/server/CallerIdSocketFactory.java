package hec.rmi.server;

import hec.lang.UserId;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Socket factories that carry the calling client's user id with its remote calls, so that
 * UserId.getUserId() on the thread serving a call names the client's user. The client's
 * socket writes the id (UTF) before each request, that is before its first write after
 * a read; the server's socket reads it before its first read after a write.
 */
public class CallerIdSocketFactory implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable
{
	private static final long serialVersionUID = 1L;
	public static final CallerIdSocketFactory INSTANCE = new CallerIdSocketFactory();

	public Socket createSocket(String host, int port) throws IOException
	{
		return new IdSocket(host, port);
	}

	public ServerSocket createServerSocket(int port) throws IOException
	{
		return new ServerSocket(port)
		{
			public Socket accept() throws IOException
			{
				Socket s = new IdSocket();
				implAccept(s);
				return s;
			}
		};
	}

	public boolean equals(Object obj)
	{
		return obj instanceof CallerIdSocketFactory;
	}

	public int hashCode()
	{
		return CallerIdSocketFactory.class.hashCode();
	}

	private static class IdSocket extends Socket
	{
		private final boolean _client;
		/** the next write (client) or read (server) starts a request */
		private volatile boolean _turn = true;
		private InputStream _in;
		private OutputStream _out;

		IdSocket(String host, int port) throws IOException
		{
			super(host, port);
			_client = true;
		}

		IdSocket()
		{
			_client = false;
		}

		public synchronized InputStream getInputStream() throws IOException
		{
			if (_in == null)
			{
				final InputStream raw = super.getInputStream();
				_in = new FilterInputStream(raw)
				{
					public int read() throws IOException
					{
						byte[] b = new byte[1];
						return read(b, 0, 1) < 1 ? -1 : b[0] & 0xff;
					}

					public int read(byte[] b, int off, int len) throws IOException
					{
						if (!_client && _turn)
						{
							UserId.setCallerId(new DataInputStream(raw).readUTF());
							_turn = false;
						}
						int n = raw.read(b, off, len);
						if (_client && n > 0)
							_turn = true;
						return n;
					}
				};
			}
			return _in;
		}

		public synchronized OutputStream getOutputStream() throws IOException
		{
			if (_out == null)
			{
				final OutputStream raw = super.getOutputStream();
				_out = new FilterOutputStream(raw)
				{
					public void write(int b) throws IOException
					{
						write(new byte[] { (byte)b }, 0, 1);
					}

					public void write(byte[] b, int off, int len) throws IOException
					{
						if (_client && _turn)
						{
							new DataOutputStream(raw).writeUTF(UserId.getUserId());
							_turn = false;
						}
						else if (!_client)
							_turn = true;
						raw.write(b, off, len);
					}
				};
			}
			return _out;
		}
	}
}
