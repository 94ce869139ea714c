package hec.efm.ui.action;

import hec.efm.EFMPlot;
import hec.efm.model.CustomPlot;
import hec.efm.model.Project;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/**
 * Deletes a custom plot from the project after asking the user to confirm.
 *
 */
public class DeleteCustomPlotAction extends AbstractAction {

	CustomPlot mCustomPlot = null;
	Project mProject = null;
	
	/**
	 * Creates the action.
	 * @param customPlot The custom plot to delete, if the custom plot is null 
	 * the method isEnabled returns false. 
	 * @param project The project to delete the custom plot from.
	 */
	public DeleteCustomPlotAction(CustomPlot customPlot, Project project) {
		String name = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.DeleteCustomPlot.Action.Name.label");
		putValue(AbstractAction.NAME, name);
		
		mCustomPlot = customPlot;
		mProject = project;
		
		if(mCustomPlot == null){
		}
	}
	
	/**
	 * Overrides the stored enabled flag, so setEnabled has no effect; the action is enabled
	 * exactly when a plot was supplied.
	 */
	public boolean isEnabled(){
		return mCustomPlot != null;
	}
	
 	public void actionPerformed(ActionEvent e) {
 		
 		String title = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.DeleteCustomPlot.Dialog.Title.label");
 		String msg = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.DeleteCustomPlot.Dialog.Message.label");
		MessageFormat message = new MessageFormat(msg);
		
		int results = RMAIO.postYesNoMessage(EFMPlot.MAIN_FRAME, message.format(
			new String[] { mCustomPlot.getName() }), title);
		
		// postYesNoMessage returning 1 is taken as "No", so nothing is deleted; any other result
		// goes on to delete.
		if (results == 1) return;
				
 		// Deletion is by name, so whichever plot in the project holds this name is the one
 		// removed.
 		mProject.deleteCustomPlot(mCustomPlot.getName());
	}
}
