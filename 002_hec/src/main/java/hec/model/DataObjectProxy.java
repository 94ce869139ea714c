package hec.model;

/**
 * DataObjectProxy.
 */
public class DataObjectProxy implements DataStruct{
	/** id of the object stood in for */
	public long id;

	@Override
	public long getId(){
		return id;
	}
}
