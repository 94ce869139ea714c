package hec.model;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.map.streamAlignment.StreamAlignmentIfc;

/**
 * Finds the data lists and the stream alignment of the application's open workspace, for
 * editors that are not handed them.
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
		Workspace w = AppDaddy.getWorkspace();
		return w instanceof CommonDataListContainer ? ((CommonDataListContainer) w).getCommonDataList(objClass, model) : null;
	}

	/** @return the workspace's stream alignment, or null if it has none */
	public StreamAlignmentIfc getStreamAlignment()
	{
		Workspace w = AppDaddy.getWorkspace();
		ManagerProxyList list = w instanceof ManagerProxyListContainer
			? ((ManagerProxyListContainer) w).getManagerProxyList("main") : null;
		Manager m = list == null ? null : list.openManager(STREAM_ALIGNMENT);
		return m instanceof StreamAlignmentIfc ? (StreamAlignmentIfc) m : null;
	}
}
