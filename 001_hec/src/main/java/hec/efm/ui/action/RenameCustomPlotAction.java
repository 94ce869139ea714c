/*
 * Renames a project's custom plot through a modal dialog that also edits its area-plot and
 * new-colors flags. The plot and project are fixed at construction. Triggering the action passes
 * the plot to rename, which reads the dialog and checks the project for the typed name. It then
 * re-prompts, updates in place, or replaces the other plot before renaming.
 */
package hec.efm.ui.action;

import hec.efm.EFMPlot;
import hec.efm.model.CustomPlot;
import hec.efm.model.Project;
import hec.efm.ui.CustomPlotDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RenameCustomPlotAction extends AbstractAction {
	
	CustomPlot mCustomPlot = null;
	Project mProject = null;
	
	public RenameCustomPlotAction(CustomPlot cp, Project p) {
		String name = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.RenameCustomPlot.Action.label");
		putValue(AbstractAction.NAME, name);
		mCustomPlot = cp;
		mProject = p;
	}
	
	/**
	 * The action is disabled when constructed with a null plot, so rename is never reached without
	 * one.
	 */
	public boolean isEnabled(){
		return mCustomPlot != null;
	}
	
 	public void actionPerformed(ActionEvent e) {
 		rename(mCustomPlot);
	}
	
 	protected void rename(CustomPlot cp){
		
		String title = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.RenameCustomPlot.Title.label");
		CustomPlotDialog dialog = new CustomPlotDialog ( (JFrame)EFMPlot.MAIN_FRAME, title, true);
		dialog.setText(cp.getName());
		dialog.setIsAreaPlot(cp.isAreaPlot());
		dialog.setUseNewColors(cp.getUseNewColors());
		dialog.setLocationRelativeTo(EFMPlot.MAIN_FRAME);
		dialog.setVisible(true);
		
		// Cancelling or entering an empty name leaves the plot and project untouched.
		if(dialog.isCanceled()) return;
		
	    String name = dialog.getText();
	
	    if((name == null) || (name.length() == 0)) return;
		
	    if(mProject.getCustomPlot(name) != null){
	    
	    	// An existing custom plot with that name was found. display an error message.
	    	
	    	String msg = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.CustomPlot.Exists.Error.label");
			String msgBoxTitle = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.MessageBox.Title.label");
			
			String[] options = { "OK", "Update Existing"};
			int showOptionDialog = JOptionPane.showOptionDialog(EFMPlot.MAIN_FRAME, msg, msgBoxTitle, 
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
				if (showOptionDialog == JOptionPane.CLOSED_OPTION)
					return;
			// "OK" reopens the dialog prefilled from the plot's stored values, not the typed ones.
			// The recursion repeats until the user cancels, closes, or picks an unused name.
			if (showOptionDialog == 0) {
				rename(cp);
				return;
			}
			
			// "Update Existing" was chosen
			if (showOptionDialog == 1) {
				// Typing the plot's own name means no rename is needed, so only the flags are
				// saved.
				if (name.equals(cp.getName())) {
					mCustomPlot.setIsAreaPlot(dialog.isAreaPlot());
					
					boolean oldUseNewColors = mCustomPlot.getUseNewColors();
					
					mCustomPlot.setUseNewColors(dialog.useNewColors());
					
					boolean newUseNewColors = mCustomPlot.getUseNewColors();
					
					// Line properties are cleared only when new colors turn on; turning them off
					// keeps the current list.
					if (oldUseNewColors != newUseNewColors){
						if (newUseNewColors){
							mCustomPlot.setLineProperties(new ArrayList());
						}
					}
					mProject.updateCustomPlot(mCustomPlot);
					return;
				}
				
				// The other plot holding the name is removed first, so the rename below does not
				// collide with it.
				mProject.deleteCustomPlot(name);
			}
	    }
	        
	    
	    mCustomPlot.setIsAreaPlot(dialog.isAreaPlot());
	    
	    boolean oldUseNewColors = mCustomPlot.getUseNewColors();
	    
	    mCustomPlot.setUseNewColors(dialog.useNewColors());
	    
	    boolean newUseNewColors = mCustomPlot.getUseNewColors();
	    
	    if (oldUseNewColors != newUseNewColors){
			if (newUseNewColors){
				mCustomPlot.setLineProperties(new ArrayList());
			}
		}
	    
	    // The rename uses the stored old name after the flags above are set on the plot object.
	    mProject.renameCustomPlot(mCustomPlot.getName(), name);
	}
		    		
}
