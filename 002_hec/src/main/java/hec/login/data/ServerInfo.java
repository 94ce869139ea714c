package hec.login.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * Where a server suite is reached: a display name, the RMI registry's host and port, and one
 * extra column a subclass or setup table uses (the name a server is bound under, for example).
 */
public class ServerInfo implements Serializable, Cloneable
{
	private String _displayName;
	private String _host;
	private Integer _port;
	private String _extraColumn1;

	public ServerInfo()
	{
	}

	public String getDisplayName()
	{
		return _displayName;
	}

	public void setDisplayName(String displayName)
	{
		_displayName = displayName;
	}

	public String getHost()
	{
		return _host;
	}

	public void setHost(String host)
	{
		_host = host;
	}

	/**
	 * @return the registry port, or null if none is set
	 */
	public Integer getPort()
	{
		return _port;
	}

	/**
	 * @param port the port as text; text that is not a number clears the port
	 */
	public void setPort(String port)
	{
		try
		{
			_port = port == null ? null : Integer.valueOf(port.trim());
		}
		catch(NumberFormatException e)
		{
			_port = null;
		}
	}

	public String getExtraColumn1()
	{
		return _extraColumn1;
	}

	public void setExtraColumn1(String extraColumn1)
	{
		_extraColumn1 = extraColumn1;
	}

	/**
	 * @return "//host:port", the registry's RMI url, or null if no host is set
	 */
	public String getUrl()
	{
		if(_host == null)
		{
			return null;
		}
		return "//" + _host + ":" + _port;
	}

	public String getTooltip()
	{
		return getUrl() == null ? _displayName : _displayName + " (" + _host + ":" + _port + ")";
	}

	/**
	 * @return "Name//host:port/extra", the form ClientServerInfo(String) reads back
	 */
	public String toSerializeString()
	{
		return (_displayName == null ? "" : _displayName) + "//" + _host + ":" + _port + "/"
			+ (_extraColumn1 == null ? "" : _extraColumn1);
	}

	@Override
	public String toString()
	{
		return _displayName;
	}

	/**
	 * @return a copy of this server, to edit without changing this one
	 */
	@Override
	public ServerInfo clone()
	{
		try
		{
			return (ServerInfo) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if(o == null || o.getClass() != getClass())
		{
			return false;
		}
		ServerInfo s = (ServerInfo) o;
		return Objects.equals(_displayName, s._displayName) && Objects.equals(_host, s._host)
			&& Objects.equals(_port, s._port);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_displayName, _host, _port);
	}
}
