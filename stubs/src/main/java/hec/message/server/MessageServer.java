// Stand-in for the message server the data-stream components report to, which can't be had: it
// speaks the protocol of hec.message.MessageClient and the hec.datastatus status clients.
package hec.message.server;

import hec.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A message server on this machine. Each request is one line "identity|type|body" answered "OK";
 * the replies a request asks for are then sent to its ListenerURL (//host:port or host:port), one
 * connection each (write, close).
 * <ul>
 * <li>AddListener (ReplayHours, ListenerURL, ListenTo, a mask where "*" matches anything): registers
 * a listener, replays the kept messages of the matching sources from the last ReplayHours, then
 * sends "Replay Finished". RemoveListener drops it.
 * <li>ListSources (ListenerURL, IDMask): sends "Data Sources:/a/b/" of the sources that sent messages.
 * <li>ReportAlarmStatus (ListenerURL, ComponentName): sends "AlarmStatusForComponent=name;
 * componentRecognized=;alarmsRunning=;alarmsDisabled=;heartBeatLateMins=;timeOfLastStatus=;".
 * <li>ListAlarmsForComponent (ListenerURL, ComponentName): sends "AlarmListForComponent=name;
 * AlarmIDsCurrentlyRunning=/id kind/.../"; GetDetailsForAlarm (ListenerURL, AlarmID) sends
 * "DetailedStatusOfAlarm=id; state=..; timeOfLastStateChange=..; timeOfFirstTrigger=..;
 * timeOfLastTrigger=..; timesTriggered=n; BodyOfLastMessage=body" (';' and '=' of the body coded
 * as in hec.message.MessageConst). AcknowledgeAlarm, DeactivateAlarm (AlarmID, UserName) set the
 * state; ResetAlarm drops the alarm.
 * <li>Connect only answers. Any other type is a message from the identity: kept a week and sent to
 * the listeners of that source as "UTCTime=..;LocalTime=..;From=..;MessageType=..;MessageLength=n;
 * Message=body". A "Status" message is the source's heartbeat, due every StatusIntervalMinutes (a
 * message of that type); an "Alarm" message raises the alarm of its kind (body "Kind=..", default
 * "Alarm") for the source, or triggers it again while it is not reset.
 * </ul>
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

	static class Alarm
	{
		String id, source, kind, state = "Running", body;
		long first, last, stateTime;
		int times;
	}

	final List<Kept> _messages = new ArrayList<>();
	final List<Listener> _listeners = new ArrayList<>();
	final Map<String, Alarm> _alarms = new LinkedHashMap<>();
	final Map<String, long[]> _heartbeats = new HashMap<>(); // source -> {time of last Status, interval minutes}
	final List<String[]> _replies = new ArrayList<>(); // {url, text} to send once the request is answered
	final ServerSocket _server;
	int _lastAlarmId;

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
			try
			{
				try (Socket c = _server.accept())
				{
					String line = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
					new PrintWriter(c.getOutputStream(), true).println(line == null ? "empty request" : handle(line));
				}
				List<String[]> replies;
				synchronized (this)
				{
					replies = new ArrayList<>(_replies);
					_replies.clear();
				}
				for (String[] r : replies)
					deliver(r[0], r[1]);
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
		String url = prop(body, "ListenerURL"), component = prop(body, "ComponentName");
		Alarm alarm = _alarms.get(String.valueOf(prop(body, "AlarmID")));
		long now = System.currentTimeMillis();
		switch (type)
		{
			case "Connect":
				return "OK";
			case "AddListener":
			{
				Listener l = new Listener();
				l.url = url;
				l.listenTo = prop(body, "ListenTo");
				if (l.url == null || l.listenTo == null)
					return "AddListener needs ListenerURL and ListenTo";
				_listeners.add(l);
				long since = now - 3600000L * Util.parseInt(String.valueOf(prop(body, "ReplayHours")), 0);
				for (Kept k : _messages)
					if (k.time >= since && Util.matchesMask(k.from, l.listenTo, false))
						reply(l.url, k.text);
				reply(l.url, "Replay Finished");
				return "OK";
			}
			case "RemoveListener":
				_listeners.removeIf(l -> l.url.equals(url) && l.listenTo.equalsIgnoreCase(prop(body, "ListenTo")));
				return "OK";
			case "ListSources":
			{
				String mask = prop(body, "IDMask");
				LinkedHashSet<String> sources = new LinkedHashSet<>();
				for (Kept k : _messages)
					if (mask == null || Util.matchesMask(k.from, mask, false))
						sources.add(k.from);
				StringBuilder sb = new StringBuilder("Data Sources:/");
				for (String s : sources)
					sb.append(s).append('/');
				return reply(url, sb.toString());
			}
			case "ReportAlarmStatus":
			{
				int running = 0, disabled = 0;
				for (Alarm a : _alarms.values())
					if (a.source.equalsIgnoreCase(component))
					{
						if (a.state.startsWith("Deactivated"))
							disabled++;
						else
							running++;
					}
				long[] hb = _heartbeats.get(component == null ? null : component.toUpperCase());
				boolean known = _messages.stream().anyMatch(k -> k.from.equalsIgnoreCase(component));
				long late = hb == null || hb[1] <= 0 ? -1 : Math.max(0, (now - hb[0]) / 60000 - hb[1]);
				return reply(url, "AlarmStatusForComponent=" + component + ";componentRecognized=" + known
					+ ";alarmsRunning=" + running + ";alarmsDisabled=" + disabled + ";heartBeatLateMins=" + late
					+ ";timeOfLastStatus=" + (hb == null ? "none" : format(hb[0], "UTC")) + ";");
			}
			case "ListAlarmsForComponent":
			{
				StringBuilder sb = new StringBuilder("AlarmListForComponent=" + component + ";AlarmIDsCurrentlyRunning=/");
				for (Alarm a : _alarms.values())
					if (a.source.equalsIgnoreCase(component))
						sb.append(a.id).append(' ').append(a.kind).append('/');
				return reply(url, sb.append(';').toString());
			}
			case "GetDetailsForAlarm":
				if (alarm == null)
					return "no alarm " + prop(body, "AlarmID");
				return reply(url, "DetailedStatusOfAlarm=" + alarm.id + "; state=" + alarm.state + "; timeOfLastStateChange="
					+ format(alarm.stateTime, "UTC") + "; timeOfFirstTrigger=" + format(alarm.first, "UTC")
					+ "; timeOfLastTrigger=" + format(alarm.last, "UTC") + "; timesTriggered=" + alarm.times
					+ "; BodyOfLastMessage=" + alarm.body.replace(";", "%3B").replace("=", "%3D"));
			case "AcknowledgeAlarm":
			case "DeactivateAlarm":
			case "ResetAlarm":
				if (alarm == null)
					return "no alarm " + prop(body, "AlarmID");
				if (type.equals("ResetAlarm"))
					_alarms.remove(alarm.id);
				alarm.state = (type.startsWith("A") ? "Acknowledged (" : "Deactivated (") + prop(body, "UserName") + ")";
				alarm.stateTime = now;
				return "OK";
			default:
			{
				Kept k = new Kept();
				k.time = now;
				k.from = from;
				k.text = "UTCTime=" + format(k.time, "UTC") + ";LocalTime=" + format(k.time, null) + ";From=" + from
					+ ";MessageType=" + type + ";MessageLength=" + body.length() + ";Message=" + body;
				_messages.removeIf(m -> m.time < k.time - 7 * 86400000L);
				_messages.add(k);
				long[] hb = _heartbeats.computeIfAbsent(from.toUpperCase(), s -> new long[] {0, -1});
				if (type.equals("Status"))
					hb[0] = now;
				else if (type.equals("StatusIntervalMinutes"))
					hb[1] = Util.parseInt(String.valueOf(prop(body, "StatusIntervalMinutes")), -1);
				else if (type.equals("Alarm"))
					raiseAlarm(from, prop(body, "Kind"), body, now);
				for (Listener l : _listeners)
					if (Util.matchesMask(from, l.listenTo, false))
						reply(l.url, k.text);
				return "OK";
			}
		}
	}

	private void raiseAlarm(String source, String kind, String body, long now)
	{
		String k = kind == null ? "Alarm" : kind;
		Alarm a = _alarms.values().stream().filter(x -> x.source.equals(source) && x.kind.equals(k)).findFirst().orElse(null);
		if (a == null)
		{
			a = new Alarm();
			a.id = String.format("%08d", ++_lastAlarmId);
			a.source = source;
			a.kind = k;
			a.first = a.stateTime = now;
			_alarms.put(a.id, a);
		}
		a.last = now;
		a.times++;
		a.body = body;
	}

	/** Queues text for the listener at url, sent once the request is answered. */
	private String reply(String url, String text)
	{
		if (url == null)
			return "no ListenerURL";
		_replies.add(new String[] {url, text});
		return "OK";
	}

	static String format(long time, String zone)
	{
		SimpleDateFormat f = new SimpleDateFormat("ddMMMyyyy HH:mm:ss");
		if (zone != null)
			f.setTimeZone(TimeZone.getTimeZone(zone));
		return f.format(new Date(time));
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
			synchronized (this)
			{
				_listeners.removeIf(l -> l.url.equals(url));
			}
		}
	}
}
