package hec.model;

/**
 * Holds a workspace's data lists, one a class of object (and model).
 */
public interface CommonDataListContainer
{
	/**
	 * @param model the model (child workspace) the list belongs to
	 * @return the list of the class's objects, or null
	 */
	public CommonDataList getCommonDataList(String objClass, String model);

	public int getUnitSystem();

	public int getGmtOffset();

	/** @return the list of the class's objects in the main model, or null */
	default CommonDataList getCommonDataList(String objClass)
	{
		return getCommonDataList(objClass, null);
	}

	/** @return the container of the workspace's manager lists, or null if this is none */
	default ManagerProxyListContainer getProxyListContainer()
	{
		return this instanceof ManagerProxyListContainer ? (ManagerProxyListContainer) this : null;
	}

	/** @return the object of the class with the id, or null */
	default DataObject findObjectById(long id, String objClass)
	{
		CommonDataList list = getCommonDataList(objClass);
		return list == null ? null : list.getObject(id);
	}
}
