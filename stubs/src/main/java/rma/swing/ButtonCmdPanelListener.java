// Stand-in for the rma.swing library, which can't be had: hears the command buttons.
package rma.swing;

import java.awt.event.ActionEvent;

/**
 * Stands in for the outside Swing library's rma.swing.ButtonCmdPanelListener: told when a button
 * of a ButtonCmdPanel is pressed. The event's id is the button's flag (ButtonCmdPanel.OK,
 * CANCEL, APPLY, CLOSE...) and its command the button's label.
 */
public interface ButtonCmdPanelListener
{
	void buttonCmdActionPerformed(ActionEvent e);
}
