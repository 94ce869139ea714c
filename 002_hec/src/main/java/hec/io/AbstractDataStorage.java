package hec.io;

import hec.csinterface.RmiDataList;

/**
 * Base of the data storages: holds the data list whose objects are stored.
 */
public abstract class AbstractDataStorage implements DataStorage
{
	/** the data list the objects belong to, null when used on its own */
	protected RmiDataList _dataList;

	public AbstractDataStorage(RmiDataList dataList)
	{
		_dataList = dataList;
	}
}
