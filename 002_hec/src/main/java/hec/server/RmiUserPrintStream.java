/*
 * Prefixes every output line with a timestamp and, on a thread serving an RMI call, the client's
 * host. It does this by splitting each write at newline bytes. Autoflush is on.
 */
package hec.server;

import java.io.OutputStream;
import java.io.PrintStream;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The servers' System.out: starts each line with the time and, during a remote
 * call, the host of the client making it.
 */
public class RmiUserPrintStream extends PrintStream
{
	private final SimpleDateFormat _fmt = new SimpleDateFormat("ddMMMyyyy HH:mm:ss");
	private boolean _lineStart = true;

	public RmiUserPrintStream(OutputStream out)
	{
		super(out, true);
	}

	private String prefix()
	{
		String client;
		try
		{
			// getClientHost throws ServerNotActiveException outside a remote call, so the host
			// part is left empty there.
			client = " [" + RemoteServer.getClientHost() + "]";
		}
		catch (ServerNotActiveException e)
		{
			client = "";
		}
		synchronized (_fmt)
		{
			return _fmt.format(new Date()) + client + " ";
		}
	}

	public synchronized void write(byte[] buf, int off, int len)
	{
		int start = off;
		// The prefix is written lazily, just before a line's first byte. For example, "a\nb"
		// writes prefix, "a\n", prefix, then leaves "b" for the tail write.
		for (int i = off; i < off + len; i++)
		{
			if (_lineStart)
			{
				byte[] p = prefix().getBytes();
				super.write(p, 0, p.length);
				_lineStart = false;
			}
			if (buf[i] == '\n')
			{
				super.write(buf, start, i + 1 - start);
				start = i + 1;
				_lineStart = true;
			}
		}
		if (start < off + len)
			super.write(buf, start, off + len - start);
	}
}
