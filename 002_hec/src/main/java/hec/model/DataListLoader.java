package hec.model;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.map.streamAlignment.StreamAlignmentIfc;

/**
 * Finds the data lists and the stream alignment of the client's open workspace, for editors
 * that are not handed them.
 */
public class DataListLoader
{
	/** the name the workspace keeps its stream alignment under */
	public static final String STREAM_ALIGNMENT = "stream.align";

	private static DataListLoader _loader;

	public static synchronized DataListLoader getDataListLoader()
	{
		if (_loader == null)
			_loader = new DataListLoader();
		return _loader;
	}

	/** @return the workspace's list of objects of class objClass, or null */
	public CommonDataList getCommonDataList(String objClass)
	{
		return getCommonDataList(objClass, "");
	}

	/** @return the workspace's list of objects of class objClass in model, or null */
	public CommonDataList getCommonDataList(String objClass, String model)
	{
		ClientWorkspace w = ClientApp.Workspace();
		return w == null ? null : w.getCommonDataList(objClass, model);
	}

	/** @return the workspace's stream alignment, or null if it has none */
	public StreamAlignmentIfc getStreamAlignment()
	{
		ClientWorkspace w = ClientApp.Workspace();
		Manager m = w == null ? null : w.openManager(STREAM_ALIGNMENT);
		return m instanceof StreamAlignmentIfc ? (StreamAlignmentIfc) m : null;
	}
}
