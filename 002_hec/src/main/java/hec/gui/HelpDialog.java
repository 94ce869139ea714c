package hec.gui;

import hec.dssgui.ListSelection;

import java.awt.Dialog;
import java.awt.Frame;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import rma.swing.RmaJDialog;
import rma.util.ConfigurationManager;

/**
 The HelpDialog class extends RMAJDialog to handle the help for a dialog window in the DDSGui project.
 */
public class HelpDialog extends RmaJDialog {
	
	private JMenuBar _menuBar = null;
	private JMenu helpMenu = new JMenu("Help");
	private JMenuItem _helpMenuItem = new JMenuItem();
	/**
	 * Static, so all HelpDialog instances share one name and label: setting them on one dialog
	 * changes them for all. HelpFrame keeps its own pair.
	 */
	static String HELPSET_NAME = null;	
	static String HELPSET_LABEL = null;
	private HelpSet _mainHS = null;

    /** The handle to the main help engine for the application. */
    protected HelpBroker _mainHB;
    
    
	/**
	 * Creates a new instance of the HelpDialog class.
	 * @param owner The owner of the dialog.
	 * @param title The title of the dialog.
	 */
	public HelpDialog(Frame owner, String title) {
		super(owner, title);
	}

	/**
	 * Creates a new instance of the HelpDialog class.
	 * @param owner The frame owner of the dialog.
	 * @param title The title of the dialog.
	 * @param modal Whether or not the dialog is modal.
	 */
	public HelpDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * Creates a new instance of the HelpDialog class.
	 * @param owner The frame owner of the dialog.
	 * @param modal Whether or not the dialog is modal.
	 */
	public HelpDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * 
	 * Creates a new instance of the HelpDialog class.
	 * @param owner The owner of the dialog.
	 * @param title The title of the dialog.
	 */
	public HelpDialog(Dialog owner, String title) {
		super(owner, title);
	}

	/**
	 * 
	 * Creates a new instance of the HelpDialog class.
	 * @param owner The owner of the dialog.
	 * @param title The title of the dialog.
	 * @param modal Whether or not the dialog is modal.
	 */
	public HelpDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * 
	 * Creates a new instance of the HelpDialog class.
	 * @param owner The owner of the dialog.
	 * @param modal Whether or not the dialog is modal.
	 */
	public HelpDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * 
	 * Creates a new instance of the HelpDialog class.
	 */
	public HelpDialog() {
		super();
	}

	/**
	 * Creates a new instance of the HelpDialog class.
	 * @param owner The frame owner of the dialog.
	 */
	public HelpDialog(Frame owner) {
		super(owner);
	}

	/**
	 * 
	 * Creates a new instance of the HelpDialog class.
	 * @param owner The owner of the dialog.
	 */
	public HelpDialog(Dialog owner) {
		super(owner);
	}
	
    /**
     Method to set up the main help set.
     @param helpOverviewConstant The DSSI18n constant used to look up the Locale-specific name of the main help overview menu item.
     @param ConfigurationManagerHelpString The configuration key used to look up the overview help id.
     */
    protected void buildHelpSet(String helpOverviewConstant, String ConfigurationManagerHelpString){
    	// Without a help set name nothing is built and no menu is added.
    	if (getHelpSetName()!= null){
    		String helpsetName = getHelpSetName();
	    	try {  		    	    	
	    		// The help set is found through the loader of ListSelection, not through the
	    		// loader of this class.
	    		ClassLoader cl = ListSelection.class.getClassLoader();
	    		URL url = HelpSet.findHelpSet(cl, helpsetName);
	    		_mainHS = new HelpSet(cl, url);
    		}
	   		catch (Exception ee) {
				return;
	   		}
	   		catch (ExceptionInInitializerError e) {

	   		}
							
			// Create the help broker.
	   	    _mainHB = _mainHS.createHelpBroker("main window");

	   		// Set up the CSHelp.
	   		String overviewHelp = ConfigurationManager.getString(ConfigurationManagerHelpString, "overview_htm");
	   		if (overviewHelp != null) {
	   			// Binds the help key on this dialog's root pane to the overviewHelp id in the main
	   			// window presentation.
	   			_mainHB.enableHelpKey(getRootPane(), overviewHelp, _mainHS, "javax.help.MainWindow", null);

				if (helpMenu != null) {
			        // Each call adds another overview item to helpMenu. This local shadows the
			        // field of the same name, which stays unchanged.
			        JMenuItem _helpMenuItem = DSSI18n.getI18n(helpOverviewConstant).createMenuItem();
	   				_helpMenuItem.addActionListener(new CSH.DisplayHelpFromSource(_mainHB));
	   				helpMenu.add(_helpMenuItem);
			    }

			    // A new bar holds only helpMenu. If an existing bar already has a menu titled
			    // help, in any case, helpMenu stays off it, but the overview item is still added
			    // to helpMenu.
			    if (getJMenuBar() == null){
					_menuBar = new JMenuBar();
					_menuBar.add(helpMenu);
			    } else {
			    		
			    	_menuBar = getJMenuBar();
			    	boolean hasHelpMenu = false;
			    	for (int i=0; i < _menuBar.getMenuCount(); i++){
			    		// we only want one help menu. If the menu bar already has a menu with 'help' text then don't add another.
			    		if (_menuBar.getMenu(i).getText().equalsIgnoreCase("help")){
			    			hasHelpMenu = true;
			    		}
			    	}
			    	if (!hasHelpMenu){
			    		_menuBar.add(helpMenu);
			    	}
			    }

			    setJMenuBar(_menuBar);
			}
		}
    }

    protected void setHelpSetLabel(String helpsetLabel){
    	this.HELPSET_LABEL = helpsetLabel;
    }
    
    protected void setHelpSetName(String helpsetName){
    	this.HELPSET_NAME = helpsetName;
    }

    protected String getHelpSetLabel(){
    	return this.HELPSET_LABEL;
    }
    
    protected String getHelpSetName(){
    	return this.HELPSET_NAME;
    }

	/**
	 Returns the main help broker for this application.
	 @return The main HelpBroker for this application, containing only the help views described in the main help set.
	 */
	public HelpBroker getMainHelp(){
	    return _mainHB;
	}
	
    /**
     Specific application help set.
     @return The name of the specific application help Set.
     */
    protected String getApplicationHelpSetName(){
        return null;
    }
    
    /**
     Overview Help Menu item for application.
     @return The menu item for the application overview help displayed in the menu system.
     */
    protected JMenuItem getAppOverviewHelpMenu(){
        return null;
    }
    
    /**
     Filename for the overview help for the application.
     @return The filename prefix for the file which contains the overview help for this application.
     */
    protected String getAppOverviewHelpFilename(){
    	return null;
    }
    
	/**
	 Obtains the menu that can be used by other classes to add help menu items.
	 @return The JMenu which contains all the items for help.
	 */
	public JMenu getHelpMenu() {
	    return helpMenu;
	}

	/**
	 Adds a menu item to the help menu.
	 @param helpMenuItem The JMenuItem to be added to the help menu.
	 */
	public void addHelpMenu(JMenuItem helpMenuItem) {
	    if (helpMenuItem == null) {
	        return;
	    }

	    // The field takes whatever getHelpMenu returns, which may differ in a subclass. A null
	    // item is ignored, and the mnemonic is set again on each call.
	    helpMenu = getHelpMenu();
	    if (helpMenu != null) {
	        helpMenu.setMnemonic('H');        
	        helpMenu.add(helpMenuItem);
	    }
	}
}
