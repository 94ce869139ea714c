package hec.res.client;

import hec.client.ClientApp;
import hec.lang.ClientAppCheck;

import java.util.Hashtable;

public class ResDrawPropertiesFactory
{
	/**
	 * Maps an application type to the class name of its ResDrawProperties subclass.
	 */
	private static Hashtable _propsTable;

	static{
		_propsTable = new Hashtable();
		_propsTable.put("rss", "hec.rss.client.RssDrawProperties");
		_propsTable.put("resprm", "hec.resprm.client.ResPrmDrawProperties");
	}

	// this class is not instantiable
	private ResDrawPropertiesFactory()
	{
	}

	/**
	 * Returns the specific ResDrawProperties subclass.
	 */
	public static ResDrawProperties getProperties()
	{
		// Returns null when there is no client app, the type is unknown, the class is not a
		// ResDrawProperties, or loading fails. newInstance needs an accessible no-argument
		// constructor.
		if(!ClientAppCheck.haveClientApp()) {
			return null;
		}
	
		Object obj = _propsTable.get(ClientApp.app().getAppType());
		if(obj == null) {
			// not found
			return null;
		}
		
		String clsName = obj.toString();
		try {
			Class cls = Class.forName(clsName);
			obj = cls.newInstance();
			if(!(obj instanceof ResDrawProperties)) {
				// factory class is invokable but does not return an instance of ResDrawProperties
				return null;
			}
			return (ResDrawProperties)obj;
		}
		catch(Exception e) {
			System.out.println("getProperties: failed to load class "+clsName+" Error:"+e);
			e.printStackTrace(System.out);
		}
		return null;
	}
}
