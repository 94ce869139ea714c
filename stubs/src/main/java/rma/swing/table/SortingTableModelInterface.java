// Stand-in for the rma.swing library, which can't be had: a table model that sorts itself on a column.
package rma.swing.table;

/** A model that sorts its rows itself: choosing a column (by clicking its header) sorts on it. */
public interface SortingTableModelInterface
{
	void setSortColumn(int column);
}
