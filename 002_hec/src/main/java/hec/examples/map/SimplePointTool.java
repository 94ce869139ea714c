/*
 * Toolbar button description that names SimplePointMouseAdapter by its class name and gives the
 * tooltip and an icon for each button state.
 */
package hec.examples.map;

import hec.map.ButtonGifStrings;

public class SimplePointTool extends ButtonGifStrings {

    public SimplePointTool(){
		adapter = SimplePointMouseAdapter.class.getName();
		borderPainted = true;
		enabled = true;
		toolTipText = "Points";
		on = "Images/Icons/rss/junction.gif";
		up = "Images/Icons/rss/junction.gif";
		down ="Images/Icons/rss/junctionSel.gif";
	}

}
