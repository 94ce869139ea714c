/*
 * Properties store for the client, kept under a fixed file name through HECRemoteProperties.
 * createProperties writes one default server entry into the given object and returns that same
 * object.
 */
package hec.dssmapgui.client;

import hec.properties.HECRemoteProperties;

import java.util.Properties;

public class HecDssMapVueProperties extends HECRemoteProperties
{

	private static String _filename = "hec.dssMapVue.properties";

	/**
	 * Default constructor.
	 */
	public HecDssMapVueProperties()
	{
		super(_filename);
	}

	/**
	 * Fill in the default server entries.
	 */
	public Properties createProperties(Properties props)
	{
		// The count of "1" matches the single server key ending in 0.
		props.put("numberOfServers", "1");
		props.put("hec.dssmapagui.server.HecDssMapVueRMIServer0", "//203.0.113.10:8089/HecDssMapVueServer");

		return props;
	}


}
