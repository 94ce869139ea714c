package hec.server;

/**
 * A data list kept on the server, holding objects of one class.
 */
public interface ServerDataList
{
	/** @return the class of the list's objects */
	public String getObjectClass();
}
