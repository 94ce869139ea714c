package hec.event;

/**
 * A change to a data object's data.
 */
public class DataChangeEvent extends AbstractDataEvent
{
	public DataChangeEvent(Object source, int type)
	{
		super(source, type);
	}
}
