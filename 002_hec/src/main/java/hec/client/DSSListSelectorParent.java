package hec.client;

/**
 * Told when a DSSListSelector is closed, to read its selections.
 */
public interface DSSListSelectorParent
{
	/** @param closePressed true if the user closed it with its Select/Close button */
	void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog);
}
