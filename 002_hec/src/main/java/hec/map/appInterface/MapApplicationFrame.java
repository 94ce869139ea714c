package hec.map.appInterface;

import hec.appInterface.ApplicationFrame;
import hec.map.MapPanel;

import java.awt.Frame;

/**
 * The main window of a map application: it shows a MapPanel in its current module.
 */
public interface MapApplicationFrame extends ApplicationFrame
{
	/** @return the map panel of the current module */
	MapPanel getMapPanel();

	@Override
	MapApplicationModule getCurrentModule();

	/**
	 * Asks the user for map files and adds them to the map panel.
	 * @return true if maps were added
	 */
	boolean addMap(Frame parent);
}
