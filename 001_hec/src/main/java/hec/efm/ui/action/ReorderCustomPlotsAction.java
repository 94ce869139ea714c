/*
 * Lets the user reorder the project's custom plots in a modal ReorderListDialog and writes the new
 * order back to the project. Cancel leaves the project unchanged.
 */
package hec.efm.ui.action;

import hec.efm.EFMPlot;
import hec.efm.model.CustomPlot;
import hec.efm.model.Project;
import hec.efm.ui.ReorderListDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class ReorderCustomPlotsAction extends AbstractAction {
	
	Project mProject = null;
	
	public ReorderCustomPlotsAction(Project project) {
		String name = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Emf.ReorderCustomPlots.Action.Name.label");
		putValue(AbstractAction.NAME, name);
		
		mProject = project;
	}
 	
 	public void actionPerformed(ActionEvent e) {
 		
 		List customPlots = mProject.getCustomPlot();
 		
 		String title = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.ReorderCustomPlots.Dialog.Title.label");
		ReorderListDialog dialog = new ReorderListDialog( (JFrame)EFMPlot.MAIN_FRAME, title, true);
		
		dialog.setLocationRelativeTo(EFMPlot.MAIN_FRAME);
		dialog.setList(customPlots);
		
		dialog.setVisible(true);
		
		if(dialog.isCanceled())
            return;
        
		List list = dialog.getList();
		
		List<CustomPlot> cpList = new ArrayList<CustomPlot>();
		
		// Each entry of the dialog's untyped result is cast to CustomPlot and put into a typed
		// list for setCustomPlot. An entry of any other type would raise ClassCastException.
		for(int i = 0; i < list.size(); i++){
			cpList.add((CustomPlot)(list.get(i)));
		}
		
		mProject.setCustomPlot(cpList);
 	}
 	
}
