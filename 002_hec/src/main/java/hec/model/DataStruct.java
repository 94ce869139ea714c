package hec.model;

/**
 * The stored form of a data object: what a data list keeps of it without loading its data.
 */
public interface DataStruct extends java.io.Serializable
{
	public long getId();

	public String getName();
}
