package hec.message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.TimeZone;

/**
 * Sends messages to the message server. The server is named by a URL
 * "host:port" (see lookUpMessageServerUrl). Each message is one line
 * "identity|type|body"; the server answers one line, "OK" or an error text.
 * <p>
 * A message body is a list of "key=value;" pairs.
 */
public class MessageClient
{
	/** the system property naming the message server ("host:port") */
	public static final String URL_PROPERTY = "messageServer.url";
	/** the local time zone, used for the times messages carry */
	public static TimeZone localTZ = TimeZone.getDefault();

	/** who this client is, "name@host:port"; until set, this program on this machine (no port yet) */
	private String _identity = defaultIdentity();
	private String _serverUrl;
	private PrintWriter _log;
	private int _outputLevel;
	private int _aggregationThreshold = 1;

	public MessageClient()
	{
		this(null, 0);
	}

	public MessageClient(PrintWriter log, int outputLevel)
	{
		_log = log;
		_outputLevel = outputLevel;
	}

	private static String defaultIdentity()
	{
		String host;
		try
		{
			host = java.net.InetAddress.getLocalHost().getHostAddress();
		}
		catch (IOException e)
		{
			host = "127.0.0.1";
		}
		return "MessageClient@" + host + ":0";
	}

	/**
	 * @return the message server URL set for this machine, or null if none is set.
	 */
	public static String lookUpMessageServerUrl()
	{
		String url = System.getProperty(URL_PROPERTY);
		return url == null || url.trim().length() == 0 ? null : url.trim();
	}

	/**
	 * Sets who this client is ("name@url") and which server it talks to.
	 * @return null if the server answers, else the error.
	 */
	public String set(String identity, String serverUrl)
	{
		_identity = identity;
		_serverUrl = serverUrl;
		return sendMessage("Connect", "");
	}

	public String getMessageIdentity()
	{
		return _identity;
	}

	public String getMessageServerURL()
	{
		return _serverUrl;
	}

	public void setOutputLevel(int level)
	{
		_outputLevel = level;
	}

	public void setAggregationThreshold(int count)
	{
		_aggregationThreshold = count;
	}

	/**
	 * Sends a message of the type with the body.
	 * @return null if the server accepted it, else the error.
	 */
	public String sendMessage(String type, String body)
	{
		if (_serverUrl == null)
			return "no message server set";
		int colon = _serverUrl.lastIndexOf(':');
		if (colon < 0)
			return "bad message server URL " + _serverUrl;
		String line = _identity + "|" + type + "|" + (body == null ? "" : body.replace('\n', ' '));
		// the status clients name the server "//host:port"
		String host = _serverUrl.startsWith("//") ? _serverUrl.substring(2, colon) : _serverUrl.substring(0, colon);
		try (Socket s = new Socket(host, Integer.parseInt(_serverUrl.substring(colon + 1).trim())))
		{
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			out.println(line);
			String reply = in.readLine();
			if (_log != null && _outputLevel > 0)
				_log.println("sent " + line + " -> " + reply);
			return "OK".equals(reply) ? null : (reply == null ? "no reply from " + _serverUrl : reply);
		}
		catch (IOException | NumberFormatException e)
		{
			return "can't reach message server " + _serverUrl + ": " + e.getMessage();
		}
	}

	/**
	 * Replaces every occurrence of a string by another.
	 */
	public static String replaceString(String text, String from, String to)
	{
		if (text == null || from == null || from.length() == 0)
			return text;
		return text.replace(from, to == null ? "" : to);
	}
}
