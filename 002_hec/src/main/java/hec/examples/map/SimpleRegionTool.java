/*
 * Toolbar button description for the region tool: adapter class name, tooltip, an unpainted border
 * and the same icon for every state.
 */
package hec.examples.map;

import hec.map.ButtonGifStrings;

public class SimpleRegionTool extends ButtonGifStrings {

    public SimpleRegionTool(){
		adapter = SimpleRegionMouseAdapter.class.getName();
		borderPainted = false;
		enabled = true;
		toolTipText = "Regions";
		on = "Images/Icons/impact.gif";
		up = "Images/Icons/impact.gif";
		down ="Images/Icons/impact.gif";
	}

}
