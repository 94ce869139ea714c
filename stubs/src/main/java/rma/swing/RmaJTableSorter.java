// Stand-in for the rma.swing library, which can't be had: the sorting view its tables use.
package rma.swing;

import javax.swing.table.TableModel;

import rma.swing.table.RmaTableSorter;

/** A RmaTableSorter (see there) for RmaJTables. */
public class RmaJTableSorter extends RmaTableSorter
{
	public RmaJTableSorter(TableModel model)
	{
		super(model);
	}

	public RmaJTableSorter(TableModel model, int sortColumn)
	{
		super(model, sortColumn);
	}
}
