/*
 * Defines the toolbar button for line tools, naming SimpleLineMouseAdapter by class name plus
 * tooltip and icons.
 */
package hec.examples.map;

import hec.map.ButtonGifStrings;

public class SimpleLineTool extends ButtonGifStrings
{
    public SimpleLineTool() {

        adapter = SimpleLineMouseAdapter.class.getName();
        borderPainted = false;
        enabled = true;
        toolTipText = "Lines";
        on = "Images/Icons/edGeom.gif";
        up = "Images/Icons/edGeom.gif";
        down = "Images/Icons/edGeom.gif";
    }
    
    
}
