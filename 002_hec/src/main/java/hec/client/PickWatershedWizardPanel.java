package hec.client;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.io.RmiFileChooserField;
import hec.lang.UserId;
import hec.model.DataListContainer;
import hec.model.WatershedLocation;
import hec.watershed.model.Study;
import hec.watershed.model.StudyDataList;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.util.RMAFilenameFilter;

/**
 * WizardPanel to pick an existing watershed model.
 * @see RmiFileChooserField
 * @see ClientWorkspace
 */
public class PickWatershedWizardPanel
    extends WizardPanel
{
  /**
   * getPanelName returns this, and the wizard uses it to tie this panel to an action.
   */
  public static final String PANEL_NAME = "SelectWatershed";

  private RmiFileChooserField _wkspFileFld;

  private RmiApp              _appServer;
  private ClientWorkspace     _wksp;
  private JLabel _panelTitle;

  /**
   * Constructor
   */
  public PickWatershedWizardPanel()
  {
    // buildControls must run before addListeners, since listeners would attach to the fields it
    // creates.
    super(new GridBagLayout());
    buildControls();
    addListeners();
  }

  /**
   * Create the controls for this panel
   */
  protected void buildControls()
  {
    // ----------------------------------
    // Panel Title
    // ----------------------------------
    _panelTitle = new JLabel("Select the Watershed");
    Font f = _panelTitle.getFont();
    _panelTitle.setFont(new Font(f.getName(),Font.BOLD,f.getSize()));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc = new GridBagConstraints();
    // REMAINDER gives the title the whole first row, so the label and field start on the next row.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(4,4,4,4);
    add(_panelTitle,gbc);

    // ----------------------------------
    // Watershed File Label and Field
    // ----------------------------------
    JLabel label = new JLabel("Watershed File:");
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    add(label,gbc);

    _wkspFileFld = new RmiFileChooserField();
    List filters = new ArrayList();
    filters.add(new RMAFilenameFilter("*.wksp","Watershed Files"));
    _wkspFileFld.setFilters(filters);
    label.setLabelFor(_wkspFileFld);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    // The field ends the row and takes the extra width. It is the only component with weighty
    // above zero, so it gets the spare height and the rows stay packed at the top.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 0.01;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_wkspFileFld,gbc);

  }

  /**
   * Add any event listeners.
   */
  protected void addListeners()
  {}

  /**
   * Is this a valid panel? If false will disable the next button.
   * @return boolean True if valid.  Valid means has a non blank watershed file name and
   * the watershed file exists.
   */
  public boolean isValidPanel()
  {
    String path = _wkspFileFld.getPath();
    // An empty path disables Next without contacting the server.
    if(path.isEmpty())
    {
      return false;
    }
    try {
      // Existence is checked by the server's file manager, so the path is one the server can see.
      if(((RmiFileManager)ClientApp.app().getFileManager().getRemote()).fileExists(path))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    catch(RemoteException e)
    {
      return true;
    }
  }

  /**
   * Gets the panel name "SelectWatershed". Used by the <code>Wizard Panel</code>
   * to associate an action name.
   * @return String Returns panel name
   */
  public String getPanelName()
  {
    return PANEL_NAME;
  }

  /**
   * Sets the Rmi Application Server for file selection.
   * @param appServer the chosen app server
   */
  public void setAppServer(RmiApp appServer)
  {
    _appServer = appServer;
  }

  /**
   * Opens the watershed file and returns the <code>ClientWorkspace</code>
   * @return The open ClientWorkspace,or previous wksp if watershed not selected.
   */
  public ClientWorkspace openSelectedWorkspace()
  {
    Identifier id = getSelectedWatershedIdentifier();
    // Null means the server lookup failed. In that case the previous workspace is returned
    // unchanged, and it may be null.
    if(id == null)
    {
      return _wksp;//could be null!
    }
    // is this the main workspace?
    if(id.getPath().equals(ClientApp.Workspace().getWorkspaceConfigFile("main")))
    {
      // The main workspace reuses the application's own instance. closeSelectedWorkspace never
      // closes it.
      _wksp = ClientApp.Workspace();
    }
    else
    {   // only need to open workspace if user changed watershed
        // Repeat calls with the same path return the workspace already held instead of reopening
        // it.
        if(_wksp == null || !id.getPath().equals(_wksp.getWorkspacePath()))
        {
          // Closes a previously opened non-main workspace first, so this panel holds at most one.
          closeSelectedWorkspace();
          try
          {
            String[] bindingSites = ClientApp.app().getAppServer().getBindingSites();
            String bindingSite = null;
            // A binding site is used only when networked and the server lists at least one; the
            // first is taken, otherwise null.
            if(ClientApp.app().isNetworked() && bindingSites != null && bindingSites.length >0)
            {
              bindingSite = bindingSites[0];
            }
            RmiWorkspace rmiWksp = ClientApp.Workspace().getData().openWorkspace(id,bindingSite);
            _wksp = new ClientWorkspace(ClientApp.app(),rmiWksp);
            DataListContainer  dlc = _wksp.getDataListContainer();
            if(dlc != null)
            {
              StudyDataList sdl = (StudyDataList)dlc.getDataList(Study.class.getName());
              if(sdl != null)
              {
                sdl.getOpenStudy();
              }
            }
          }
          catch(RemoteException re)
          {
            System.out.println("openWorkspace: RMI Error opening workspace "+re);
            _wksp = null;
            JOptionPane.showMessageDialog(this,
                "Unable to open the selected Watershed.\n"+re.getMessage(),
                "Error Opening Watershed",
                JOptionPane.ERROR_MESSAGE);
          }
        }
    }
    return _wksp;
  }

  /**
   * Closes the current watershed.
   */
  public void closeSelectedWorkspace()
  {
    if(_wksp != null)
    {
      // Only a workspace this panel opened is closed and cleared. The application's main workspace
      // is left open.
      if(ClientApp.Workspace() != _wksp)
      {
        _wksp.close();
        _wksp = null;
      }
    }
  }

  /**
   * Returns the selected watershed identifier.
   * @return Identifier for the selected watershed
   */
  private Identifier getSelectedWatershedIdentifier()
  {
    Identifier id = new Identifier(_wkspFileFld.getPath());
    try
    {
      // The server opens the path for the current user and returns its identifier.
      // openSelectedWorkspace compares that identifier's path.
      return ((RmiFileManager)ClientApp.app().getFileManager().getRemote()).openFile(UserId.getUserId(),id);
    }
    catch(RemoteException e)
    {
      System.out.println("getSelectedWatershedIdentifier:error getting wksp file "+e);
      // Null tells openSelectedWorkspace to keep the previous workspace.
      return null;
    }
  }

  /**
   * Set the selected watershed location. Currently does nothing.
   * @param watershedLocation
   */
  public void setSelectedWatershedLocation(WatershedLocation watershedLocation)
  {}

  public void setSelectedWorkspace(Identifier id)
  {
    // The field is cleared first, so a null id leaves it empty.
    _wkspFileFld.clearPerformed();
    if(id == null)
    {
      return;
    }
    _wkspFileFld.setText(id.getPath());
  }
}
