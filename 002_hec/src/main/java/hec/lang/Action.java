package hec.lang;

import java.io.Serializable;

/**
 * A named action a server asks its logged in clients to take (e.g. to log off
 * or reload), passed to their login callbacks.
 */
public class Action implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _name;

	public Action(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public boolean equals(Object o)
	{
		return o instanceof Action && _name != null && _name.equals(((Action)o)._name);
	}

	public int hashCode()
	{
		return _name == null ? 0 : _name.hashCode();
	}

	public String toString()
	{
		return _name;
	}
}
