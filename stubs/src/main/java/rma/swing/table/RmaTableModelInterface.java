// Stand-in for the rma.swing library, which can't be had: the row operations of its table models.
package rma.swing.table;

import java.util.Vector;

import javax.swing.table.TableModel;

/** A table model whose rows can be read as vectors, deleted and cleared. */
public interface RmaTableModelInterface extends TableModel
{
	/** @return the rows, each a Vector of the row's values. */
	Vector getDataVector();

	void deleteRow(int row);

	void clearAll();
}
