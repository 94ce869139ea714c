package hec.event;

import hec.model.CommonDataList;

/**
 * A change to a data list: an object added, removed or changed, or the list reloaded.
 */
public class DataListEvent extends AbstractDataEvent
{
	public static final int OBJECT_ADDED = 1;
	public static final int OBJECT_REMOVED = 2;
	public static final int OBJECT_CHANGED = 3;
	public static final int LIST_RELOADED = 4;

	private final Object _object;

	/**
	 * @param list   the list that changed
	 * @param object the object added, removed or changed, or null
	 */
	public DataListEvent(CommonDataList list, int type, Object object)
	{
		super(list, type);
		_object = object;
	}

	public CommonDataList getDataList()
	{
		return (CommonDataList)getSource();
	}

	public Object getObject()
	{
		return _object;
	}
}
