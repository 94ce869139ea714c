package hec.watershed.client;

import hec.properties.HECRemoteProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The properties associated with the Watershed draw objects.
*/
public class StudyDrawProperties extends HECRemoteProperties
{
    /**
     * This is the same relative file that StudyDrawPropertiesImpl uses, so both classes read and
     * write one store.
     */
    private static String _filename = "study/hec.studydraw.properties";

    public StudyDrawProperties() {
        super(_filename);
    }

    /**
     * Returns the given properties unchanged.
     *
     * @param properties The properties, may be empty.
     */
    public Properties createProperties(Properties properties){
    	return properties;
    }

    /**
     * Adds properties to the list of current properties.
     */
    public void addProperties(Hashtable props)
    {
	Enumeration e = props.keys();
	while(e.hasMoreElements()) {
	    String propKey = (String)e.nextElement();
	    String propVal = (String)props.get(propKey);
	    properties.put((Object)propKey, (Object)propVal);
	}

    }

}
