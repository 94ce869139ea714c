package hec.msgsystem;

import java.io.Serializable;

/**
 * A message to show or log: its text, its level (0 = information, 1 = error,
 * 2 = warning; higher levels are debug detail) and, where known, who it is for
 * and where it comes from.
 */
public class Msg implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int INFO = 0;
	public static final int ERROR = 1;
	public static final int WARNING = 2;

	private final String _destination;
	private final String _source;
	private final String _text;
	private final int _level;

	public Msg(String text, int level)
	{
		this(null, null, text, level);
	}

	/**
	 * @param destination the client URL the message is for, or null for everyone
	 * @param source      who sends it
	 */
	public Msg(String destination, String source, String text, int level)
	{
		_destination = destination;
		_source = source;
		_text = text;
		_level = level;
	}

	public String getDestination()
	{
		return _destination;
	}

	public String getSource()
	{
		return _source;
	}

	public String getText()
	{
		return _text;
	}

	public int getLevel()
	{
		return _level;
	}

	public String toString()
	{
		return (_source != null ? _source + ": " : "") + _text;
	}
}
