// Stand-in for the rma.swing library, which can't be had: hears of bulk changes made to a table.
package rma.swing.event;

import java.util.EventListener;

/** Told when a table's cells are pasted, cleared, filled or copied as a block. */
public interface TableChangeListener extends EventListener
{
	void tableDataChanged(TableUpdateEvent event);
}
