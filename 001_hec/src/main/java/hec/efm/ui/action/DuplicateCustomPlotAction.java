/*
 * Duplicates the custom plot given at construction under a name the user confirms in a modal
 * CustomPlotDialog, then adds the copy to the project. actionPerformed builds a suggested name
 * from a resource pattern and hands it to duplicationCustomPlot. That method checks the entered
 * name against the project and calls itself again when the name is already taken.
 */
package hec.efm.ui.action;

import hec.efm.EFMPlot;
import hec.efm.model.CustomPlot;
import hec.efm.model.Project;
import hec.efm.ui.CustomPlotDialog;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DuplicateCustomPlotAction extends AbstractAction {
	
	/**
	 * The plot to copy. When it is null, isEnabled reports false, and actionPerformed depends on
	 * that because it reads this plot's name.
	 */
	CustomPlot mCustomPlot = null;
	Project mProject = null;
	
	public DuplicateCustomPlotAction(CustomPlot cp, Project p) {
		String name = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.DuplicateCustomPlot.Action.label");
		putValue(AbstractAction.NAME, name);
		mCustomPlot = cp;
		mProject = p;
	}
	
	public boolean isEnabled(){
		return mCustomPlot != null;
	}
	
 	public void actionPerformed(ActionEvent e) {
 		// The pattern's {0} placeholder receives the current plot name to form the suggested
 		// default.
 		MessageFormat format = new MessageFormat(ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.DuplicateCustomPlot.CopyOf.label"));
		String duplicateName = format.format(new String[] { mCustomPlot.getName() });
		duplicationCustomPlot(duplicateName);
	}
	
	public void duplicationCustomPlot(String defaultName){
		
		String title = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.DuplicateCustomPlot.Title.label");
		CustomPlotDialog dialog = new CustomPlotDialog ( (JFrame)EFMPlot.MAIN_FRAME, title, true);
		dialog.setText(defaultName);
		dialog.setLocationRelativeTo(EFMPlot.MAIN_FRAME);
		dialog.setVisible(true);
		
		if(dialog.isCanceled()) return;
		
	    String name = dialog.getText();
	
	    if((name == null) || (name.length() == 0)) return;
		
	    if(mProject.getCustomPlot(name) != null){
	    	// An existing custom plot with that name was found. display an error message.
	    	
	    	String msg = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.CustomPlot.Exists.Error.label");
			String msgBoxTitle = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.MessageBox.Title.label");
			
			JOptionPane.showMessageDialog(EFMPlot.MAIN_FRAME, msg, msgBoxTitle, 
				JOptionPane.WARNING_MESSAGE);
				// Reopens the dialog seeded with the rejected name so the user can edit it; each
				// retry nests one more call.
				duplicationCustomPlot(name);
				return;
	    }
	    
	    CustomPlot customPlot = new CustomPlot();
	    // The dialog's area-plot flag, colour choice and name are applied after copyInto, so they
	    // override whatever it set.
	    customPlot.copyInto(mCustomPlot);
	    
	    customPlot.setIsAreaPlot(dialog.isAreaPlot());
	    boolean newUseNewColors = dialog.useNewColors();
	    
	    customPlot.setUseNewColors(newUseNewColors);
	    
	    if (newUseNewColors){
			// Choosing new colours drops the carried-over line properties by replacing them with
			// an empty list.
			customPlot.setLineProperties(new ArrayList());
		}
	    	    
	    customPlot.setName(name);
	    
	    mProject.addCustomPlot(customPlot);
		
	}
	
}
