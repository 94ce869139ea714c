/*
 * Properties read from the file given at construction, with entries that can be merged in from a
 * table.
 */
package hec.res.client;

import hec.properties.HECRemoteProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ResDrawProperties extends HECRemoteProperties
{
	/**
	 * Static, so it holds the file name of the most recently constructed instance.
	 */
	private static String _filename = null;
	
public ResDrawProperties(String fileName)
{
	super(fileName);
	_filename = fileName;
}

public Properties createProperties(Properties properties)
{
	return properties;
}

public void addProperties(Hashtable props)
{
	// Loads the file on first use, so merged entries add to or override the stored values.
	if(properties == null)
		loadProperties(); // read on first use
	Enumeration e = props.keys();
	while(e.hasMoreElements()) {
		String propKey = (String)e.nextElement();
		String propVal = (String)props.get(propKey);
		properties.put(propKey, propVal);
	}		
}

}
