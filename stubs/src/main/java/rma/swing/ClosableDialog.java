// Stand-in for the rma.swing library, which can't be had: a dialog that can be closed from outside, asking to save first.
package rma.swing;

/** A dialog that closes itself the way its Close button would (offering to save changes). */
public interface ClosableDialog
{
	boolean closeDialog();
}
