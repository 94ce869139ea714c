package hec.model;

/**
 * What a data list's storage hands out for an object whose data is not
 * loaded: its id and name.
 */
public class DataObjectProxy implements DataStruct
{
	private static final long serialVersionUID = 1L;

	/** id of the object stood in for */
	public long id;
	public String name;

	public DataObjectProxy()
	{
	}

	public DataObjectProxy(long id, String name)
	{
		this.id = id;
		this.name = name;
	}

	@Override
	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}
}
