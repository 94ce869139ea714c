package hec.model;

/**
 * DataObject.
 */
public interface DataObject extends DataStruct{
	void setId(long id);

	/** @return the name, unique among the objects of the class */
	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);
}
