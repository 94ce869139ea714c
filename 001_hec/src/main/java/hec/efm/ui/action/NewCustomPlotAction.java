/*
 * Creates an empty custom plot, named by the user in a modal CustomPlotDialog, and adds it to the
 * project. actionPerformed opens the dialog with a blank default. newCustomPlot checks the entered
 * name against the project's existing plots; on a clash it warns and reopens itself with that
 * name.
 */
package hec.efm.ui.action;

import hec.efm.EFMPlot;
import hec.efm.model.CustomPlot;
import hec.efm.model.Project;
import hec.efm.ui.CustomPlotDialog;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Creates a dialog to allow the user to name a new custom plot and then 
 * add the new plot to the project.
 *
 */
public class NewCustomPlotAction extends AbstractAction {
	
	private Project mProject = null;
	
	public NewCustomPlotAction(Project p) {
		String name = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.AddCustomPlot.Name.label");
		putValue(AbstractAction.NAME, name);
		mProject = p;
	}
	
 	public void actionPerformed(ActionEvent e) {
		newCustomPlot("");
	}
	
 	public void newCustomPlot(String defaultName){
 		
		String title = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.AddCustomPlot.Dialog.Title.label");
		CustomPlotDialog dialog = new CustomPlotDialog ( (JFrame)EFMPlot.MAIN_FRAME, title, true);
		dialog.setText(defaultName);
		dialog.setLocationRelativeTo(EFMPlot.MAIN_FRAME);
		dialog.setVisible(true);
		
		if(dialog.isCanceled()) return;
		
	    String name = dialog.getText();
	
	    // Cancel, a null name or an empty name all end without touching the project.
	    if((name == null) || (name.length() == 0)) return;
		
	    // Both dialog flags are read before the duplicate check but are only used if the name
	    // turns out to be free.
	    boolean isAreaPlot = dialog.isAreaPlot();
	    boolean useNewColors = dialog.useNewColors();
	    
	    if(mProject.getCustomPlot(name) != null){
	    	// An existing custom plot with that name was found. display an error message.
	    	
	    	String msg = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.CustomPlot.Exists.Error.label");
			String msgBoxTitle = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.MessageBox.Title.label");
			
			JOptionPane.showMessageDialog(EFMPlot.MAIN_FRAME, msg, msgBoxTitle, 
				JOptionPane.WARNING_MESSAGE);
				// The recursive call shows a fresh dialog that is seeded only with the name, so
				// the flags chosen this time are not carried over.
				newCustomPlot(name);
				return;
	    }
	    
	    CustomPlot customPlot = new CustomPlot();
	    customPlot.setName(name);
	    customPlot.setIsAreaPlot(isAreaPlot);
	    customPlot.setUseNewColors(useNewColors);
	    
	    mProject.addCustomPlot(customPlot);
		
	}
}
