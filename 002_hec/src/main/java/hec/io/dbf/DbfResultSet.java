package hec.io.dbf;

import java.util.ArrayList;

/**
 * What a write or delete did to each record: one line a record.
 */
public class DbfResultSet extends ArrayList<String>
{
	private static final long serialVersionUID = 1L;

	public void printData()
	{
		for (String line : this)
		{
			System.out.println(line);
		}
	}
}
