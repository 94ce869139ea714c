// Stand-in for the rma.swing library, which can't be had: a component that makes itself (un)editable.
package rma.swing;

/** A component that lets the user change it or not, handling its own children. */
public interface EditableComponent
{
	void setIsEditable(boolean editable);
}
