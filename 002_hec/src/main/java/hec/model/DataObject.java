package hec.model;

/**
 * An object kept in a data list: identified by an id unique in its list,
 * named and described, its data loaded on demand.
 */
public interface DataObject extends DataStruct
{
	public void setId(long id);

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	public DataList getDataList();

	public void setDataList(DataList dataList);

	/** loads the object's data from its list; @return true if loaded */
	public boolean loadData();

	/** copies this object's values into the other */
	public void copyInto(DataStruct other);

	public boolean isModified();

	public void setModified(boolean modified);
}
