// Stand-in for the rma.swing library, which can't be had: a table of records edited in place.
package rma.swing.table;

import java.awt.Container;

import rma.swing.RmaJTable;

/** An RmaJTable of records, made editable or not as a whole. */
public class AccessTable extends RmaJTable
{
	public AccessTable(Container parent)
	{
		super(parent);
	}

	public void setIsEditable(boolean editable)
	{
		setEditable(editable);
	}
}
