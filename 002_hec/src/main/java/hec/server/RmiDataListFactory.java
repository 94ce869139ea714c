package hec.server;

import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Makes the server data list for a class of object. The list class for each
 * object class is read from the resource hec/server/datalists.properties
 * ("objectClass=listClass", "*" giving the list class of the rest); a list
 * class has a (RmiDataListContainer, String objectClass) constructor.
 */
public final class RmiDataListFactory
{
	private static Properties _lists;

	private RmiDataListFactory()
	{
	}

	private static synchronized Properties lists()
	{
		if (_lists == null)
		{
			_lists = new Properties();
			try (InputStream in = RmiDataListFactory.class.getResourceAsStream("/hec/server/datalists.properties"))
			{
				if (in != null)
					_lists.load(in);
			}
			catch (IOException e)
			{
				System.out.println("RmiDataListFactory: can't read datalists.properties " + e);
			}
		}
		return _lists;
	}

	/**
	 * @return a new list for the object class, or null if it can't be made
	 */
	public static RmiDataList getDataList(RmiDataListContainer container, String objClass)
	{
		String listClass = lists().getProperty(objClass, lists().getProperty("*"));
		if (listClass == null || objClass == null)
			return null;
		try
		{
			return (RmiDataList)Class.forName(listClass).getConstructor(RmiDataListContainer.class, String.class)
				.newInstance(container, objClass);
		}
		catch (Exception e)
		{
			System.out.println("RmiDataListFactory: can't make a " + listClass + " for " + objClass + " " + e);
			return null;
		}
	}
}
