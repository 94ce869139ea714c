package hec.dssgui;

import hec.io.DataContainer;

import java.util.Vector;

/**
 * Data reaches a tab through setDataContainers, setSelectedDataContainer and updateSelectedDataSet
 * before compute runs; canRestore tells whether the containers it stores can be reused later.
 */
public interface MathTab extends ComputablePanel
{
	/**
	 * Performs mathematical calculations
	 * @return boolean True - calculations completed successfully; False otherwise
	 */
	public boolean compute();
	
	/**
	 * Gets the name of the panel.  This is generally used as a tab title in a display
	 */
	public String getTabName();

	/**
	 * Sets the cursor selected data container, i.e. the data container on screen
	 * @param dc Selected data container
	 */
	public void setSelectedDataContainer(DataContainer dc);

	/**
	 * Update specified dataset in the Selected data list.
	 * @param updateType Indicates what type of data container to update
	 * @param dc Updated data container.  Can assume that this is the same pathname, as the data container being replaced
	 */
	public void updateSelectedDataSet(int updateType, DataContainer dc);


	/**
	 * Sets the Selected data containers
	 * @param v Vector of selected data containers
	 */
	public void setDataContainers(Vector v);

	/**
	 * Action executed each time Math-Script type tab is changed to.
	 */
	public void tabChangedTo();

	/**
	 * Returns whether the panel can restore the parent window display and then recalculate.
	 * This option requires using the datacontainers that are stored in the panel.
	 * @return boolean True if the tab can save the data to use later, false otherwise.
	 */
	public boolean canRestore();
}
