// Stand-in for the rma.swing library, which can't be had: the button group helper the chart dialogs call.
package rma.swing.buttongroup;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class ButtonGroupUtils
{
	/** @return the text of the group's selected button, or null when none is selected */
	public static String getSelectedButtonText(ButtonGroup group)
	{
		for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();)
		{
			AbstractButton b = e.nextElement();
			if (b.isSelected())
				return b.getText();
		}
		return null;
	}
}
