package hec.io.dbf;

import codebase.Tag4info;

import java.util.ArrayList;
import java.util.List;

/**
 * The index tags a dBASE table is made with: a name, a key expression (a field, or UPPER(field))
 * and an optional filter, with its uniqueness code and order.
 */
public class Tag4infoContainer
{
	private final List<Tag4info> _tags = new ArrayList<>();

	public void add(String name, String expression, String filter, byte unique, boolean descending)
	{
		_tags.add(new Tag4info(name, expression, filter, unique, (short) (descending ? 1 : 0)));
	}

	public int size()
	{
		return _tags.size();
	}

	public Tag4info[] getTag4info()
	{
		return _tags.toArray(new Tag4info[0]);
	}
}
