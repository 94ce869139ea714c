package hec.efm.ui;

import hec.gfx2d.G2dPanel;

/**
 * This interface should be used by the GUI controller so that the
 * GUI controller can safely get a reference to a G2dPanel using the
 * getG2dPanel method without having to worry about members of ancestor
 * objects of G2dPanel.
 * 
 */
public interface G2dPanelContainer {

	/**
	 * Returns an instance of a G2dPanel. 
	 * 
	 * @return an instance of a G2dPanel.
	 */
	public G2dPanel getG2dPanel();

	/**
	 * Notifies that the container is in the thumbnail position.
	 * 
	 * @param a_value true if the frame is in the thumbnail position; false otherwise.
	 */
	public void setInThumbnailPosition(boolean a_value);
	
}
