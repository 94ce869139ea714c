/*
 * Holds a callback factory's host, port and authentication key, each fixed at construction;
 * toString gives only "//host:port", so the key is left out of printed addresses.
 */
package hec.callback.util;

import hec.callback.services.Addressing;

import java.io.Serializable;

/**
 * An Addressing of host, port and key.
 */
public class DefaultAddressing implements Addressing
{
	private static final long serialVersionUID = 1L;

	private final String _host;
	private final int _port;
	private final Serializable _key;

	public DefaultAddressing(String host, int port, Serializable authenticationKey)
	{
		_host = host;
		_port = port;
		_key = authenticationKey;
	}

	public String getHost() { return _host; }
	public int getPort() { return _port; }
	public Serializable getAuthenticationKey() { return _key; }

	public String toString()
	{
		return "//" + _host + ":" + _port;
	}
}
