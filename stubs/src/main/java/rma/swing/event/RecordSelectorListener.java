// Stand-in for the rma.swing library, which can't be had: hears the record a navigation panel moves to.
package rma.swing.event;

/** Asked by an RmaNavigationPanel to move to a record; false refuses the move. */
public interface RecordSelectorListener
{
	boolean selectRecord(int recordNum);

	boolean newRecord();
}
