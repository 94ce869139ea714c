/*
 * Saves the pathnames of a Relationship, and optionally its line properties, as a new custom plot
 * in the project under a name the user enters in a modal CustomPlotDialog. createCustomPlot
 * rejects names already used by a project plot, warning and reopening itself with the rejected
 * name. It adds the plot only once the plot is fully built.
 */
package hec.efm.ui.action;

import hec.efm.EFMPlot;
import hec.efm.model.CustomPlot;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.ListDssPathAndFilenameProvider;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.ui.CustomPlotDialog;
import hec.gfx2d.G2dLineProperties;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 *
 *	This class saves the paths in a relationship as a custom plot for a given 
 * project. This class only adds the custom plots. It does not delete other
 * plots, rename plots or update plots.
 *
 */
public class SaveAsCustomPlotAction extends AbstractAction {

	/**
	 * Source of the pathnames and line properties copied into the new plot.
	 */
	Relationship mRelationship = null;
	Project mProject = null;
		
	public SaveAsCustomPlotAction(Project project, Relationship r) {
		mRelationship = r;
		mProject = project;
		
		String name = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.SaveAsCustomPlot.Action.label");
		putValue(AbstractAction.NAME, name);
	}
	
 	public void actionPerformed(ActionEvent e) {
		createCustomPlot("");
	}
	
 	private void createCustomPlot(String defaultName){
 		
		String title = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.SaveAsCustomPlot.Title.label");
		CustomPlotDialog dialog = new CustomPlotDialog ( (JFrame)EFMPlot.MAIN_FRAME, title, true);
		dialog.setText(defaultName);
		dialog.setLocationRelativeTo(EFMPlot.MAIN_FRAME);
		dialog.setVisible(true);
		
		if(dialog.isCanceled())
            return;
		
	    String name = dialog.getText();
	
	    if((name == null) || (name.length() == 0)) return;
		
	    if(mProject.getCustomPlot(name) != null){
	    	// An existing custom plot with that name was found. display an error message.
	    	
	    	String msg = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.CustomPlot.Exists.Error.label");
			String msgBoxTitle = ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.MessageBox.Title.label");
			
			JOptionPane.showMessageDialog(EFMPlot.MAIN_FRAME, msg, msgBoxTitle, 
				JOptionPane.WARNING_MESSAGE);
			createCustomPlot(name);
			return;
	    }
	    
	    CustomPlot customPlot = new CustomPlot();
	    customPlot.setName(name);
	    customPlot.setIsAreaPlot(dialog.isAreaPlot());
	    customPlot.setUseNewColors(dialog.useNewColors());
	  	    
	    List<EfmDssPathAndFileName> pathnames = new ArrayList<EfmDssPathAndFileName>();
	    
	    // AcceptAllFilter takes every pathname of the relationship; they are copied into a new
	    // list that the provider wraps.
	    pathnames.addAll(mRelationship.getPathnames(new AcceptAllFilter<>()));
	    
	    customPlot.setPathnames(new ListDssPathAndFilenameProvider(pathnames));
	    
	    // When new colours are chosen, no line properties are set, leaving whatever the fresh
	    // CustomPlot holds. Otherwise the relationship's line properties are copied into a new
	    // list.
	    if (!dialog.useNewColors()){
	    	List <G2dLineProperties> lineProps = new ArrayList<G2dLineProperties>();
	    	lineProps.addAll(mRelationship.getLineProperteis());
	    	customPlot.setLineProperties(lineProps);
	    }
	    
	    // The plot is added only after its name, flags, pathnames and line properties are set.
	    mProject.addCustomPlot(customPlot);
	}	
}
