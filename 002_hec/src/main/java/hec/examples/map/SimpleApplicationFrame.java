/*
 * A Swing main window for a map example builds a tabbed area holding one SimpleModule map view, a
 * read-only status line and File and View menus, then wires each menu item to a handler method.
 * Adding maps runs from a multi-select file chooser through the AppDaddy workspace, which opens
 * each file, to MapObjectFactory, whose results go onto the module's map panel before extents are
 * updated and the panel repainted. The last chosen directory is stored in user Preferences and
 * read back when the frame is built. Through its UserInterface methods the frame also receives
 * status text, which printStatus shows in the message line.
 */
package hec.examples.map;

import hec.appInterface.AppDaddy;
import hec.io.Identifier;
import hec.map.JLayerSelector;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.appInterface.MapApplicationModule;
import hec.model.UserInterface;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import rma.swing.RmaInsets;
import rma.util.RMAFilenameFilter;

public class SimpleApplicationFrame extends JFrame
  implements MapApplicationFrame, UserInterface
{
    private JMenuItem _addMapMenu;
    private JMenuItem   _exitMenu;
    private JMenuItem   _layersMenuItem;
    /**
     * Start folder for the map chooser; stays null until Preferences or a pick supplies one, and a
     * null folder makes JFileChooser open in its default directory.
     */
    private String   _lastDirectory;
    private JTextArea   _msgLine;

    private JCheckBoxMenuItem     _addManagerMenu;
    /**
     * Created on the first toggle of the Add Manager item and reused afterwards, so adding and
     * removing always use the same instance.
     */
    private SimpleManager         _mgr;
    private JTabbedPane           _tabbedPane;
    private SimpleModule          _module;
      private JLayerSelector _layerSelector;

    public
      SimpleApplicationFrame()
      {
      super();
      // Controls must be built before addListeners runs, because the listeners are attached to
      // menu items that buildMenus creates.
      buildControls();
      addListeners();

      //get last directory viewed from user preferences
      Preferences prefs = Preferences.userNodeForPackage(getClass());
      // The default passed is the field's current value, which is still null here, so a missing
      // key leaves the directory null.
      _lastDirectory  = prefs.get("LastDirectory",_lastDirectory);

    }

    /**
     * build panel and control objects.
     */
    protected void
    buildControls()
    {
      setTitle("Simple Map Example");
      getContentPane().setLayout(new GridBagLayout());
      setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

      //add module to a tabbedPane but keep a link to
      //module for processing
      _tabbedPane = new JTabbedPane();
      // One constraints object is reused for both components; each field is reassigned before the
      // second add.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.weighty = 1;
      // The tabbed pane spans two columns, while the message line below it takes only the first
      // column.
      gbc.gridwidth = 2;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets=RmaInsets.INSETS5505;
      add(_tabbedPane,gbc);

      // The module must exist before buildMenus runs, since the import action is handed its map
      // panel.
      _module = new SimpleModule(this);
      _tabbedPane.addTab("Map",_module);

      _msgLine = new JTextArea();
      _msgLine.setEditable(false);
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 1;
      gbc.weighty = 0;
      gbc.gridwidth = 1;
      gbc.anchor = GridBagConstraints.SOUTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets=RmaInsets.INSETS5505;

      getContentPane().add(_msgLine,gbc);

    //add menu bar
    buildMenus();
  }

  /**
   * build menu bar and menu objects.
   */
  protected void
      buildMenus()
  {
    JMenu filemenu;

    JMenuBar mbar = new JMenuBar();

    //add file menu items to menu bar
    filemenu = new JMenu("File");
    filemenu.setMnemonic('F');
    mbar.add(filemenu);

    SimpleImportImageAction action = new SimpleImportImageAction();
    action.setParentComponent(this);
    // The mapsRoot system property falls back to user.dir; with mapsRoot unset and user.dir of
    // /work, the root is /work and the maps directory is /work/maps.
    action.setRootDirctory(System.getProperty("mapsRoot", System.getProperty("user.dir")));
    action.setMapsDirectory(System.getProperty("mapsRoot", System.getProperty("user.dir")) + "/maps");
    action.setMapPanel(_module.getMapPanel());
    filemenu.add(action);

    _addMapMenu  = new JMenuItem("Add Map",KeyEvent.VK_A);
    filemenu.add(_addMapMenu);

    _addManagerMenu  = new JCheckBoxMenuItem("Add Manager");
    _addManagerMenu.setMnemonic('M');
    filemenu.add(_addManagerMenu);

    _exitMenu  = new JMenuItem("Exit",KeyEvent.VK_E);
    filemenu.add(_exitMenu);

    //--------------- view menu -------------------------------
    JMenu viewmenu;
    viewmenu = new JMenu("View");
    mbar.add(viewmenu);

    _layersMenuItem = new JMenuItem("Layers");
    viewmenu.add(_layersMenuItem);

    //add menu bar to the frame
    setJMenuBar(mbar);
  }

  /*------------------------------------------------------------------------*
   *                           ADD LISTENERS
   *-----------------------------------------------------------------------*/

  /**
   *  Added action listeners to control objects.
   */
  protected void
    addListeners()
  {
      _addMapMenu.addActionListener(new ActionListener()
      {
        @Override
          public void actionPerformed(ActionEvent e)
          {
            addMapAction();
          }
      });


       _addManagerMenu.addActionListener(new ActionListener()
       {
        @Override
          public void actionPerformed(ActionEvent e)
          {
            addManagerAction();
          }

       });


    _exitMenu.addActionListener(new ActionListener()
    {
      @Override
       public void actionPerformed(ActionEvent e)
       {
         exitAction();
       }
    });
      _layersMenuItem.addActionListener(new ActionListener()
      {
        @Override
         public void actionPerformed(ActionEvent e)
         {
           viewLayersAction();
         }
      });
  }

  protected void
    addManagerAction()
  {

    if (_mgr == null)
      _mgr = new SimpleManager();

    // A checked item adds the manager's map to the module, and an unchecked item removes it; the
    // repaint after this makes either change visible.
    if (_addManagerMenu.isSelected()) {
      _module.addManagerMap(_mgr);
    }
    else if (_mgr != null) {
      _module.removeManagerMap(_mgr);
    }
    _module.getMapPanel().paintMap();
  }


  /**
   * Add file of selected type to maps in workspace and show it in selector.
   */
  protected boolean
      addMapAction()
  {
      // create file chooser to get maps name provided by the user
      JFileChooser chooser = new JFileChooser(_lastDirectory);
      // The combined All Maps filter accepts every extension that the single-type filters below
      // offer one at a time.
      String[] filters = {"dlg", "dxf", "shp", "img", "dem", "asc", "net", "smrmp", "tms"};
      FileFilter allMaps = new RMAFilenameFilter(filters, "All Maps");
      chooser.addChoosableFileFilter(allMaps);
      chooser.addChoosableFileFilter(new RMAFilenameFilter("dlg", "USGS DLG"));
      chooser.addChoosableFileFilter(new RMAFilenameFilter("dxf", "Autocad DXF"));
      chooser.addChoosableFileFilter(new RMAFilenameFilter("shp", "Arc Shape"));
      chooser.addChoosableFileFilter(new RMAFilenameFilter("img", "Raster_Image"));
      chooser.addChoosableFileFilter(new RMAFilenameFilter("dem", "USGS DEM"));
      chooser.addChoosableFileFilter(new RMAFilenameFilter("asc", "ArcInfo DEM"));
      chooser.addChoosableFileFilter(new RMAFilenameFilter("net", "ASCII NetTin"));
      chooser.addChoosableFileFilter(new RMAFilenameFilter("smrmp", "SMRMP"));
      chooser.addChoosableFileFilter(new RMAFilenameFilter("tms", "TMS"));

      chooser.setMultiSelectionEnabled(true);
      chooser.setAcceptAllFileFilterUsed(true);
      // All Maps is preselected, while the accept-all filter stays available in the list.
      chooser.setFileFilter(allMaps);
      chooser.setDialogTitle("Add Map");

      // display file chooser and exit if no files selected by the user
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
          return false;

      File[] selectedMaps = chooser.getSelectedFiles();
      if (selectedMaps == null || selectedMaps.length == 0)
          return false;

      // save last directory to user preferences.
      _lastDirectory = selectedMaps[0].getParent();

      if (_lastDirectory != null) {
          Preferences prefs = Preferences.userNodeForPackage(getClass());
          prefs.put("LastDirectory", _lastDirectory);
      }

      Identifier openId;

      for (int i = 0; i < selectedMaps.length; i++) {
          File selectedMap = selectedMaps[i];
          // put map into worksapce
          openId = AppDaddy.getWorkspace().openFile(new Identifier(selectedMap.getPath()), false);


          MapIdentifier mapIdToAdd = new MapIdentifier(openId);
          mapIdToAdd.setMapShown(true, null);
          // The factory result is checked for null; files for which it returns null are passed
          // over without any message.
          MapObject mo = MapObjectFactory.newMapObject(AppDaddy.getWorkspace(), mapIdToAdd);

          if (mo != null) {
              _module.getMapPanel().addMap(mo);
          }
      }

      // Extents are recomputed once after all files are added, not once per file.
      _module.getMapPanel().updateExtents();
      _module.getMapPanel().paintMap();

      // True means the user approved a selection, even if no map object was actually added.
      return true;
  }

  protected void
    exitAction()
  {
    System.exit(0);
  }

  /** UserInterface methods ---------------------------------*/
  @Override
  public boolean addMap(Frame parent) {
    // The parent argument is not used; the chooser is always parented to this frame.
    return addMapAction();
  }

  @Override
  public MapApplicationModule getCurrentModule()
  {
      return _module;
  }

  @Override
  public MapPanel getMapPanel()
  {
    return _module.getMapPanel();
  }

  @Override
  public void computeComplete()
  {

  }

  @Override
  public boolean isCanceled()
  {
    // Always false, so any caller polling for cancellation never stops.
    return false;
  }

  @Override
  public void printErrorMessage(String s)
  {

  }

  @Override
  public void printMessage(String s)
  {

  }

  @Override
  public void printStatus(String s)
  {
    // Each call replaces the previous text rather than appending to it.
    _msgLine.setText(s);
  }

  @Override
  public void printWarningMessage(String s)
  {

  }

  @Override
  public void setProgress(int i)
  {

  }

    /**
     * show the layer selector for the map panel, creating it if needed.
     */
    public void viewLayersAction()
    {
        // The selector is created once and reused; on later calls it is re-pointed at the module's
        // current map panel.
        if (_layerSelector == null) {
            _layerSelector = new JLayerSelector(this, false, _module.getMapPanel());
            _layerSelector.setSystemClosable(false);
        }
        else {
            _layerSelector.setMapPanel(_module.getMapPanel());
        }

        // show layer selector if hidden
        if (!_layerSelector.isVisible()) {
            // A hidden selector is shown, an iconified one is restored to normal, and toFront then
            // raises it in every case.
            _layerSelector.setVisible(true);
        }
        else if (_layerSelector.getState() == JFrame.ICONIFIED) {
            _layerSelector.setState(JFrame.NORMAL);
        }
        _layerSelector.toFront();
    }

}
