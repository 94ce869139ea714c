package rma.lang;

/**
 * Stands in for the outside library's rma.lang.Modifiable: an object that knows whether it has
 * unsaved changes.
 */
public interface Modifiable
{
	/**
	 * Marks the object as changed (true) or saved (false).
	 */
	void setModified(boolean modified);

	/**
	 * @return true when the object has changes not yet saved.
	 */
	boolean isModified();
}
