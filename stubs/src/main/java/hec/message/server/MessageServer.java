// Stand-in for the message server the data-stream components report to, which can't be had: it
// speaks the protocol of hec.message.MessageClient and the hec.datastatus status clients.
package hec.message.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * A message server on this machine. Each request is one line "identity|type|body" answered "OK".
 * Types: AddListener (body ReplayHours, ListenerURL=//host:port, ListenTo=source, where a trailing
 * "*" matches any ending) registers a listener, replays the kept messages of the source from the
 * last ReplayHours and then sends "Replay Finished"; RemoveListener drops it; ListSources sends
 * "Data Sources:/a/b/" to the ListenerURL given; Connect and ReportAlarmStatus only answer. Any
 * other type is a message from the identity: it is kept (a week) and sent to the listeners of that
 * source as "UTCTime=..;LocalTime=..;From=..;MessageType=..;MessageLength=n;Message=body". Each
 * delivery opens a connection to the listener, writes the message and closes.
 * <p>
 * Start: java hec.message.server.MessageServer [port] (default 10211).
 */
public class MessageServer
{
	static class Kept
	{
		long time;
		String from, text;
	}

	static class Listener
	{
		String url, listenTo;
	}

	final List<Kept> _messages = new ArrayList<>();
	final List<Listener> _listeners = new ArrayList<>();
	final ServerSocket _server;

	public MessageServer(int port) throws java.io.IOException
	{
		_server = new ServerSocket(port);
	}

	public static void main(String[] args) throws Exception
	{
		MessageServer s = new MessageServer(args.length > 0 ? Integer.parseInt(args[0]) : 10211);
		System.out.println("message server on port " + s._server.getLocalPort());
		s.serve();
	}

	public void serve()
	{
		while (!_server.isClosed())
		{
			try (Socket c = _server.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
				String line = in.readLine();
				PrintWriter out = new PrintWriter(c.getOutputStream(), true);
				out.println(line == null ? "empty request" : handle(line));
			}
			catch (Exception e)
			{
				if (!_server.isClosed())
					System.out.println("message server: " + e);
			}
		}
	}

	/** @return the answer to the request: "OK" or an error */
	synchronized String handle(String line)
	{
		String[] p = line.split("\\|", 3);
		if (p.length < 2)
			return "bad request " + line;
		String from = p[0], type = p[1], body = p.length > 2 ? p[2] : "";
		switch (type)
		{
			case "Connect":
			case "ReportAlarmStatus":
				return "OK";
			case "AddListener":
			{
				Listener l = new Listener();
				l.url = prop(body, "ListenerURL");
				l.listenTo = prop(body, "ListenTo");
				if (l.url == null || l.listenTo == null)
					return "AddListener needs ListenerURL and ListenTo";
				_listeners.add(l);
				long since = System.currentTimeMillis() - 3600000L * parseInt(prop(body, "ReplayHours"));
				for (Kept k : _messages)
					if (k.time >= since && matches(l.listenTo, k.from))
						deliver(l.url, k.text);
				deliver(l.url, "Replay Finished");
				return "OK";
			}
			case "RemoveListener":
				_listeners.removeIf(l -> l.url.equals(prop(body, "ListenerURL")) && l.listenTo.equalsIgnoreCase(prop(body, "ListenTo")));
				return "OK";
			case "ListSources":
			{
				LinkedHashSet<String> sources = new LinkedHashSet<>();
				for (Kept k : _messages)
					sources.add(k.from);
				StringBuilder sb = new StringBuilder("Data Sources:/");
				for (String s : sources)
					sb.append(s).append('/');
				String url = prop(body, "ListenerURL");
				if (url != null)
					deliver(url, sb.toString());
				return "OK";
			}
			default:
			{
				Kept k = new Kept();
				k.time = System.currentTimeMillis();
				k.from = from;
				k.text = "UTCTime=" + format(k.time, "UTC") + ";LocalTime=" + format(k.time, null) + ";From=" + from
					+ ";MessageType=" + type + ";MessageLength=" + body.length() + ";Message=" + body;
				_messages.removeIf(m -> m.time < k.time - 7 * 86400000L);
				_messages.add(k);
				for (Listener l : new ArrayList<>(_listeners))
					if (matches(l.listenTo, from))
						deliver(l.url, k.text);
				return "OK";
			}
		}
	}

	static boolean matches(String pattern, String source)
	{
		return pattern.endsWith("*") ? source.toUpperCase().startsWith(pattern.substring(0, pattern.length() - 1).toUpperCase())
			: pattern.equalsIgnoreCase(source);
	}

	static String format(long time, String zone)
	{
		SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy HH:mm:ss");
		if (zone != null)
			f.setTimeZone(TimeZone.getTimeZone(zone));
		return f.format(new Date(time));
	}

	static int parseInt(String s)
	{
		try
		{
			return s == null ? 0 : Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** @return the value of key in a "key=value;" body, or null */
	static String prop(String body, String key)
	{
		for (String pair : body.split(";"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(key))
				return pair.substring(eq + 1).trim();
		}
		return null;
	}

	/** Sends text to the listener at //host:port; a listener that can't be reached is dropped. */
	void deliver(String url, String text)
	{
		String u = url.startsWith("//") ? url.substring(2) : url;
		int colon = u.lastIndexOf(':');
		try (Socket s = new Socket(u.substring(0, colon), Integer.parseInt(u.substring(colon + 1))))
		{
			OutputStream out = s.getOutputStream();
			out.write(text.getBytes("UTF-8"));
			out.flush();
		}
		catch (Exception e)
		{
			System.out.println("message server: can't reach listener " + url + ": " + e.getMessage());
			_listeners.removeIf(l -> l.url.equals(url));
		}
	}
}
