package hec.model;

/**
 * DataStruct.
 */
public interface DataStruct extends java.io.Serializable{
	/** @return the id, unique in the object's storage */
	long getId();
}
