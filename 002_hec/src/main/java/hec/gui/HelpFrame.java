package hec.gui;

import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import rma.swing.RmaJFrame;
import rma.util.ConfigurationManager;

/**
 The HelpFrame class extends RMAJFrame to handle the help for a frame window in the DDSGUI project. 
 */
public class HelpFrame extends RmaJFrame {
	
	private JMenuBar _menuBar = null;
	private JMenu helpMenu = new JMenu("Help");
	private JMenuItem _helpMenuItem = new JMenuItem();
	/**
	 * Static and shared by all HelpFrame instances, and separate from HelpDialog's fields of the
	 * same names.
	 */
	static String HELPSET_NAME = null;	
	static String HELPSET_LABEL = null;
	private HelpSet _mainHS = null;

    /** The handle to the main help engine for the application. */
    protected HelpBroker _mainHB;
    
    
	/** Creates a new instance of HelpFrame */
	public HelpFrame() {
		
	}
	
	/**
	 * Creates a new instance of the HelpFrame class.
	 * @param title The title of the frame.
	 */
	public HelpFrame(String title) {
	    super(title);
	}
	
    /**
     Method to set up the main help set.
     @param helpOverviewConstant The DSSI18n constant used to look up the Locale-specific name of the main help overview menu item.
     @param ConfigurationManagerHelpString The configuration key used to look up the overview help id.
     */
    protected void buildHelpSet(String helpOverviewConstant, String ConfigurationManagerHelpString){
		if (getHelpSetName()!= null){
			String helpsetName = getHelpSetName();
			try {  		    	    	
				// Uses the loader of the runtime class, so a subclass finds a help set on its own
				// class path.
				ClassLoader cl = this.getClass().getClassLoader();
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
			String overviewHelp = ConfigurationManager.getString(ConfigurationManagerHelpString, "introduction_htm");
			if (overviewHelp != null) {
				// Binds the help key on the frame's root pane to the overviewHelp id.
				_mainHB.enableHelpKey(getRootPane(), overviewHelp, _mainHS, "javax.help.MainWindow", null);
				if (helpMenu != null) {
					// Each call adds another overview item; this local shadows the field of the
					// same name.
					JMenuItem _helpMenuItem = DSSI18n.getI18n(helpOverviewConstant).createMenuItem();
					_helpMenuItem.addActionListener(new CSH.DisplayHelpFromSource(_mainHB));
					helpMenu.add(_helpMenuItem);
				}

				// A new bar holds only helpMenu. An existing bar gets helpMenu only if no menu on
				// it is already titled help, ignoring case.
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
	public HelpBroker getMainHelp() {
	    return _mainHB;
	}
	
    /**
     Specific application help set.
     @return The name of the specific application help Set.
     */
    protected String getApplicationHelpSetName() {
        return null;
    }
    
    /**
     Overview Help Menu item for application.
     @return The menu item for the application overview help displayed in the menu system.
     */
    protected JMenuItem getAppOverviewHelpMenu() {
        return null;
    }
    
    /**
     Filename for the overview help for the application.
     @return The filename prefix for the file which contains the overview help for this application.
     */
    protected String getAppOverviewHelpFilename() {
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

	    // A null item is ignored. The field takes getHelpMenu's result in case a subclass
	    // overrides it.
	    helpMenu = getHelpMenu();
	    if (helpMenu != null) {
	        helpMenu.setMnemonic('H');        
	        helpMenu.add(helpMenuItem);
	    }
	}
}
