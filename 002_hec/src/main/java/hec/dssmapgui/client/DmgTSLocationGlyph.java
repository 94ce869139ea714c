/*
 * Draws the time-series location nodes of a TSLocationSet as icons on a map panel, and handles
 * selection, popup menus and menu actions for those nodes. Icon definitions are read once from a
 * property file into a static list that every instance shares. Size lookups fall back to smaller
 * sizes, and images are loaded on first use and cached in those shared entries. draw paints every
 * node, then paints the selected nodes again on top; drawTSNode picks, sizes and paints an icon
 * and queues a label on the viewport. Popup menu items carry the node name as their component
 * name, which actionPerformed uses to find the node again.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.HecClientFrame;
import hec.client.ModePopupMenuFactory;
import hec.gfx2d.PlotIconBase;
import hec.heclib.util.ObjectContainer;
import hec.lang.NamedType;
import hec.map.IconGlyph;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapLabelItem;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.model.IconNode;
import hec.model.TSLocationSet;
import hec.model.TsDataSetName;
import hec.model.TsNode;
import hec.util.PhotoViewerIcon;
import hec.watershed.client.WatershedConfigMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import rma.swing.RmaImage;
import rma.util.RMAIO;

public class DmgTSLocationGlyph
    extends MapGlyph
    implements IconGlyph, ActionListener
{
  /**
   * Size codes used by the icon lookups. As the override, DEFAULT (-1) means no override. CUSTOM
   * takes width and height from the global properties instead of the icon file.
   */
  public static final int DEFAULT_ICON_SIZE = -1;
  public static final int SMALL_ICON_SIZE = 0;
  public static final int MEDIUM_ICON_SIZE = 1;
  public static final int LARGE_ICON_SIZE = 2;
  public static final int CUSTOM_ICON_SIZE = 3;

  /**
   * Per-layer settings read by sizing, layer choice and label drawing: icon size code, scale
   * range, custom sizes, label font and colors.
   */
  TSGlobalProperties _props = new TSGlobalProperties();

  /**
   * The node set drawn by this glyph. While it is null, most methods do nothing or return null or
   * false.
   */
  TSLocationSet _sysmap = null;
  /**
   * Name of the node picked with Copy. Paste reads it, and deleting that node clears it.
   */
  String _copyNode = null;

  // display properties ...

  protected String _iconType = "Default";
  /**
   * Static, so one override applies to all glyph instances. When it is not -1 it replaces the size
   * argument in getIconWidthAndHeight.
   */
  protected static int _iconOverrideSize = -1;

  // mouse interaction state ...

  List<MapGlyph.Selection> _selectionVector = new ArrayList<MapGlyph.Selection>();
  // cache of icons.  Load on demand when map accesses the node's icons.
  static Vector _iconInfoVector;
  static String _iconImagePropFilePath = RMAIO.getPropertyFilePath("iconimage.properties");
  /**
   * Attribute set named "Time Series Icons" in the mode that is current at construction. It stays
   * null when that mode has no attribute set. isShown, setShown, showMapElement and
   * getAttributeSet all use it directly.
   */
  DmgTsLocationAttributeSet _tsDas = null;
  /**
   * Stacking level of this glyph on the panel. It is refreshed at the start of each draw and sets
   * the label priority.
   */
  int _glyphLevel;

  // temporary object for use inside methods so we don't have to new it every time
  // only used inside methods!!
  LocalPt _lpt = new LocalPt();

  // read the icon definitions (name, size, image, selected image, width, height)
  // from the icon image property file
  static
  {
    // Each property value must hold six comma-separated tokens: name, size code, image path,
    // selected image path, width and height. A value with fewer tokens throws, which ends the loop
    // and leaves only the entries read so far in the list.
    Properties iconImageProp = new Properties();
    _iconInfoVector = new Vector();
    try
    {
      iconImageProp.load(new FileInputStream(_iconImagePropFilePath));
      Enumeration enumeration = iconImageProp.keys();
      String delim = ",";
      while (enumeration.hasMoreElements())
      {
        String key = enumeration.nextElement().toString();
        String str = iconImageProp.getProperty(key);
        StringTokenizer st = new StringTokenizer(str, delim);
        String name = st.nextToken();
        String strSize = st.nextToken();
        String filepath = st.nextToken();
        String selFilepath = st.nextToken();
        String strWidth = st.nextToken();
        String strHeight = st.nextToken();
        int size = RMAIO.parseInt(strSize);
        int width = RMAIO.parseInt(strWidth);
        int height = RMAIO.parseInt(strHeight);
        // Integer.MIN_VALUE is treated as a missing number. The size code then becomes 0 (small),
        // and width or height becomes 20 pixels.
        if (size == Integer.MIN_VALUE)
        {
          size = 0;
        }
        if (width == Integer.MIN_VALUE)
        {
          width = 20;
        }
        if (height == Integer.MIN_VALUE)
        {
          height = 20;
        }
        IconInfo info = new IconInfo(name, size);
        info.width = width;
        info.height = height;
        info.imagePath = filepath;
        info.selectedImagePath = selFilepath;
        _iconInfoVector.addElement(info);
      }
    }
    catch (Exception e)
    {
      // A missing or unreadable file leaves the list empty or partial. Lookups then return null,
      // so drawing uses the fixed default sizes and the red dot.
      System.out.println("Error loading Icon Images from file: " +
                         _iconImagePropFilePath + "  " + e);
      System.out.println("Using default graphic icons.");
      ClientApp.app().postWarning("Cannot access icon image property file: " +
                                  _iconImagePropFilePath + "\n" + e, " ");
    }
  }

  /**
   * Constructor for a glyph that will be added to a map base.
   *
   * @param panel MapPanel for panel
   * @param map the time series locations shown by this glyph
   */
  public DmgTSLocationGlyph(MapPanel panel, TSLocationSet map)
  {
    super(panel, map);
    _sysmap = map;

    // The attribute set is looked up under the name of the current client mode. If that mode has
    // none, the constructor returns with _tsDas still null.
    ModeDrawingAttributeSet
        modeDas = ModeDrawingAttributeSet.getModeAttributeSet(ClientApp.frame().
        getCurrentMode().toString());

    if (modeDas == null)
    {
      return;
    }

    _tsDas = (DmgTsLocationAttributeSet) modeDas.getModelAttributeSet(
        "Time Series Icons");
  }

  public TSLocationSet getTSLocationSet()
  {
    return _sysmap;
  }

  public String[] getIconNames()
  {
    // Names whose image path is longer than one character come first, sorted among themselves,
    // followed by names seen without such a path, sorted separately. Within each group a name
    // appears only once.
    Vector names = new Vector();
    Vector namesNoImage = new Vector();
    for (int i = 0; i < _iconInfoVector.size(); i++)
    {
      IconInfo info = (IconInfo) _iconInfoVector.elementAt(i);
      if (info.imagePath != null && info.imagePath.length() > 1)
      {
        if (!names.contains(info.name))
        {
          names.add(info.name);
        }
      }
      else if (!namesNoImage.contains(info.name))
      {
        namesNoImage.add(info.name);
      }
    }
    int numberWith = names.size();
    names.addAll(namesNoImage);

    String[] strArray = new String[names.size()];
    names.copyInto(strArray);
    // Two range sorts keep the group with images ahead of the rest instead of merging both groups
    // alphabetically.
    Arrays.sort(strArray, 0, numberWith);
    Arrays.sort(strArray, numberWith, names.size());

    return strArray;
  }

  public int getNumIcons()
  {
    // Counts distinct names by keying a table on the name, so one icon defined at three sizes
    // counts once.
    Hashtable hash = new Hashtable();
    Enumeration enumeration = _iconInfoVector.elements();
    while (enumeration.hasMoreElements())
    {
      IconInfo info = (IconInfo) enumeration.nextElement();
      hash.put(info.name, info);
    }
    return hash.size();
  }

  public ImageIcon getIconImage(String name, int size)
  {
    try
    {
      // Because of the size fallback in getIconInfo, a request for an undefined size can return a
      // smaller size's image.
      IconInfo info = getIconInfo(name, size);
      if (info == null)
      {
        return null;
      }
      // The image is loaded from the entry's path on first request and cached in the shared entry,
      // so later calls and other instances reuse it. An unknown name, a failed load or any
      // exception returns null.
      if (info.image == null)
      {
        Image img = RmaImage.loadURLImage(_mapPanel, info.imagePath);
        if (img == null)
        {
          return null;
        }
        info.image = new ImageIcon(img);
      }
      return info.image;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public ImageIcon getSelectedIconImage(String name, int size)
  {
    IconInfo info = getIconInfo(name, size);
    if (info == null)
    {
      return null;
    }
    // Loaded on first use and cached, like the normal image, but from the selected-image path.
    // Exceptions from loading are not caught in this method.
    if (info.selectedImage == null)
    {
      Image img = RmaImage.loadURLImage(_mapPanel, info.selectedImagePath);
      if (img == null)
      {
        return null;
      }
      info.selectedImage = new ImageIcon(img);
    }
    return info.selectedImage;
  }

  public int[] getIconWidthAndHeight(String name, int size)
  {
    return getIconWidthAndHeight(name, size, "");
  }

  /**
   * Static, so the value changes size lookups for every glyph instance at once.
   */
  public static void setIconOverrideSize(int iconOverrideSize){
    _iconOverrideSize = iconOverrideSize;
  }

  public int getIconOverrideSize() {
    return _iconOverrideSize;
  }

  public int[] getIconWidthAndHeight(String name, int size,
                                     String activeLayerName)
  {
    int[] num = new int[2];
    // The override is applied first, so a set override also decides whether the CUSTOM branch is
    // taken.
    if ( _iconOverrideSize != DEFAULT_ICON_SIZE){
      size = _iconOverrideSize;
    }
    // With CUSTOM, the name picks a category of per-layer sizes. Names containing "ThumbnailPlot"
    // use thumbnail sizes, names containing "Quality" or "Threshold" use color-bar sizes, and all
    // others use graphic sizes.
    if (size == CUSTOM_ICON_SIZE)
    {
      if (name.indexOf("ThumbnailPlot") > -1)
      {
        num[0] = _props.getCustomThumbWidth(activeLayerName);
        num[1] = _props.getCustomThumbHeight(activeLayerName);
      }
      else if ( (name.indexOf("Quality") > -1) ||
               (name.indexOf("Threshold") > -1))
      {
        num[0] = _props.getCustomColorWidth(activeLayerName);
        num[1] = _props.getCustomColorHeight(activeLayerName);
      }
      else
      {
        num[0] = _props.getCustomGraphicWidth(activeLayerName);
        num[1] = _props.getCustomGraphicHeight(activeLayerName);
      }
      return num;
    }


    IconInfo info = getIconInfo(name, size);
    // When no entry exists at or below the requested size, fixed sizes apply. Thumbnails get
    // 30x30. "QualityColorBar" (any case) or any name containing "Threshold" gets 70x8. Everything
    // else gets 8x8.
    if (info == null)
    {
      if (name.indexOf("ThumbnailPlot") > -1)
      {
        num[0] = 30;
        num[1] = 30;
      }
      else if (name.equalsIgnoreCase("QualityColorBar"))
      {
        num[0] = 70;
        num[1] = 8;
      }
      else if (name.indexOf("Threshold") > -1){
        num[0] = 70;
        num[1] = 8;
      }
      else
      {
        num[0] = 8;
        num[1] = 8;
      }
      return num;
    }
    num[0] = info.width;
    num[1] = info.height;
    return num;
  }

  public LocalRect getIconRectangle(TsNode tsNode, int size)
  {
    // A rectangle already stored on the node takes precedence over one computed from the icon
    // size.
    LocalRect rect = tsNode.getRectangle();
    if (rect != null)
    {
      return rect; // use existing rectangle
    }
    // compute rectangle bounds for current icon ...
    String activeLayerName = getActiveLayerName(tsNode);
    if (activeLayerName == null)
    {
      activeLayerName = "";
    }
    String iconName = tsNode.getIconTypeName(false);
    // When the node's icon type is the first entry of TsNode.IconTypes, the node's own icon name
    // is looked up instead of the type name.
    if (iconName.equals(TsNode.IconTypes[0]))
    {
      iconName = tsNode.getIconName();
    }

    int[] dim = getIconWidthAndHeight(iconName, size, activeLayerName);

    rect = new LocalRect();
    // The box is centered on the node's point. For example, 30x20 gives l=-15, r=15, t=-10, b=10.
    // An odd width of 7 gives l=-3 (integer division) and r=4.
    rect.l = -dim[0]/2;
    rect.r = rect.l + dim[0];
    rect.t = -dim[1]/2;
    rect.b = rect.t + dim[1];
    return rect;
  }

  private IconInfo getIconInfo(String name, int size)
  {
    // "CumulativeThreshold" shares the entries defined for "ThresholdColorBar".
    if (name.equals("CumulativeThreshold"))
    {
      name = "ThresholdColorBar";
    }

    // Negative sizes, including the -1 default code, are searched as size 0.
    if (size < 0)
    {
      size = 0;
    }

    // look for the requested size; fall back to the next smaller size if not found
    for (int ii = 0; ii < _iconInfoVector.size(); ii++)
    {
      IconInfo info = (IconInfo) _iconInfoVector.elementAt(ii);
      if (info.name.equals(name))
      {
        if (info.size == size) {
          return info;
        }
      }
    }

    // Steps down one size at a time. A request for size 2 of a name defined only at 0 tries 2,
    // then 1, then 0, and returns null if 0 also fails. A CUSTOM (3) request coming from image
    // loading falls back the same way.
    if (size > 0)
    {
      return getIconInfo(name, size-1);
    }

    return null;
  }

  public int getNameIndex(String name)
  {
    // Returns the position of the name among the distinct names in the Hashtable's key enumeration
    // order. If the name is absent, the loop uses up every key and returns the number of distinct
    // names.
    Hashtable hash = new Hashtable();
    Enumeration enumeration = _iconInfoVector.elements();
    while (enumeration.hasMoreElements())
    {
      IconInfo info = (IconInfo) enumeration.nextElement();
      hash.put(info.name, info);
    }

    enumeration = hash.keys();
    int ii = 0;
    while (enumeration.hasMoreElements() &&
           !name.equals(enumeration.nextElement().toString()))
    {
      ii++;
    }
    return ii;
  }

  /**
   * interaction
   */

  public boolean objectDoubleClick(LocalPt pt, int modifiers)
  {
    // see if double-click is on a TSIcon
    IconNode node = findNode(pt);

    // The mode's default action runs only when a visible node's icon is under the point. With no
    // node there, the method returns false.
    if (node != null)
    {
      defaultMouseAction(node);
      return true;
    }

    return false;
  }

  public void defaultMouseAction( IconNode tsnode)
  {
    // Does nothing while the glyph is hidden. Otherwise the current mode decides what the action
    // does for this node.
    if (!isShown())
    {
      return;
    }
    HecClientFrame frame = ClientApp.frame();
    ClientMode mode = frame.getCurrentMode();
    mode.defaultMouseAction((TsNode) tsnode);
  }

  /** objectPopupMenu()
   */
  public boolean objectPopupMenu(LocalPt pt, int modifiers)
  {
    IconNode node = null;
    // mouse state determines selection ...

    if ( (modifiers & 1) != 0) // shift key
    {
      node = selectNode(pt, true, false); // add selection
    }
    else
    {
      if ( (node = findNode(pt)) != null) // find a node ...
      {
        List selectedObjects = getSelectedObjects();
        // Right-clicking an unselected node makes it the only selection. Right-clicking a node
        // that is already selected keeps the current multi-selection.
        if (!selectedObjects.contains(node))
        {
          clearSelection();
          selectNode(node, false, false);
        }
      }
    }

    return nodePopupMenu(pt, node);
  }

  public boolean nodePopupMenu(LocalPt pt)
  {
    return nodePopupMenu(pt, null);
  }

  /** nodePopupMenu()
   *  build and display object-specific popup menu.
   *  returns TRUE if a popup menu was shown
   */
  public boolean nodePopupMenu(LocalPt pt, IconNode tsnode)
  {
    // No menu is shown while the glyph is hidden, without a node set or point, or when no node is
    // found. In all those cases the method returns false.
    if (!isShown())
    {
      return false;
    }
    if ( (_sysmap != null) && (pt != null))
    {
      TsNode node = null;

      _sysmap.getNodeVector();
      if (tsnode != null)
      {
        node = (TsNode) tsnode;
      }
      else {
        node = (TsNode) findNode(pt);
      }
      if (node == null)
      {
        return false;
      }
      HecClientFrame frame = ClientApp.frame();
      ClientMode mode = frame.getCurrentMode();
      JMenuItem mitem;
      // The base menu comes from the factory for the current mode, which receives this glyph. The
      // items added below also report to actionPerformed.
      JPopupMenu menu = ModePopupMenuFactory.buildPopupMenu(node.getName(),
          mode, node, this);
      // The lower-cased mode menu name does two jobs. Any name containing "setup" skips photos and
      // scripts entirely, and the name also filters which photos and scripts are listed.
      String moduleName = mode.menuName().toLowerCase();

      // SETUP TAB DOES NOT HAVE PHOTOS OR SCRIPTS
      if (moduleName.indexOf("setup") == -1)
      {
        // if there are any photos, get a list of all photos with
        // the moduleName substring and add a menu item for each.
        // An option for the default image will be added

        if (node.hasPhotos())
        {
          Vector photoNames = node.getPhotoNameList(moduleName);
          if (photoNames.size() > 0)
          {
            menu.addSeparator();

            // "Show Default" is offered only when the node's current icon is a photo. Choosing it
            // brings back the default icon.
            ImageIcon icon = node.getIcon();
            if (icon instanceof PhotoViewerIcon)
            {
              mitem = new JMenuItem("Show Default");
              mitem.addActionListener(this);
              mitem.setName(node.getName()); // name of node for subsequent ID
              menu.add(mitem);
            }

            for (int i = 0; i < photoNames.size(); i++)
            {
              // actionPerformed strips the five-character "View " prefix again to match the photo
              // name.
              String photoName = "View " + (String) photoNames.elementAt(i);
              mitem = new JMenuItem(photoName);
              mitem.addActionListener(this);
              mitem.setName(node.getName()); // name of node for subsequent ID
              menu.add(mitem);
            }
          }
        }

        // same for scripts //
        if (node.hasScripts())
        {
          Vector scriptNames = node.getScriptNameList(moduleName);
          if (scriptNames.size() > 0)
          {
            menu.addSeparator();
            for (int i = 0; i < scriptNames.size(); i++)
            {
              // actionPerformed strips the four-character "Run " prefix again to match the script
              // name.
              String name = "Run " + (String) scriptNames.elementAt(i);
              mitem = new JMenuItem(name);
              mitem.addActionListener(this);
              mitem.setName(node.getName()); // name of node for subsequent ID
              menu.add(mitem);
            }
          }
        }

      }

      // If a Plot was added, find it.
      JMenu plot = null, tabulate = null, plotLiveData = null;
      // Finds submenus by their exact titles among the menu's top-level components only.
      for (int ii = 0; ii < menu.getComponentCount(); ii++)
      {
        Object obj = menu.getComponentAtIndex(ii);
        if (obj instanceof JMenu)
        {
          JMenu item = (JMenu) obj;
          if (item.getText().equals("Plot Parameter"))
          {
            plot = item;
          }
          else if (item.getText().equals("Tabulate Parameter"))
          {
            tabulate = item;
          }
          else if (item.getText().equals("Plot Live Data"))
          {
            plotLiveData = item;
          }
        }
      }

      node.getManager().getDSSFileManager();

      // Shown at the click point in viewport coordinates. Returning true tells the caller a menu
      // was shown.
      menu.show(_mapPanel.viewport(), pt.x, pt.y);
      return true; // make the parent menu not show
    }
    return false;
  }

  public void actionPerformed(ActionEvent event)
  {
    // Dispatches on the text of the menu item. The node is found again by the name stored on the
    // item, and a node that no longer exists ends the action quietly.
    Object object = event.getSource();
    if (_sysmap == null)
    {
      return;
    }

    if (object instanceof JMenuItem)
    {
      JMenuItem mitem = (JMenuItem) object;
      if (mitem.getText().equals("Properties..."))
      {
        String regionName = mitem.getName();
        TsNode node = _sysmap.findNode(regionName);
        if (node == null)
        {
          return;
        }

        // show 2d properties ...

        HecClientFrame frame = ClientApp.frame();
        ClientMode mode = frame.getCurrentMode();

        TsNodePropertiesJDialog dialog = new TsNodePropertiesJDialog(ClientApp.frame(),
            _mapPanel, false, node, this, mode);
        // The map is repainted as soon as setVisible returns, so a changed icon appears.
        dialog.pack();
        dialog.setVisible(true);
        _mapPanel.paintMap(); // re-paint to show new icon (if changed)
      }
      else if (mitem.getText().equals("Icon Legend"))
      {
        String regionName = mitem.getName();
        TsNode node = _sysmap.findNode(regionName);
        if (node == null)
        {
          return;
        }
        PlotIconBase iconBase = node.getPlotIcon();
        if (iconBase == null)
        {
          return;
        }
        // The legend type follows the class of the node's plot icon. Other icon classes show no
        // legend.
        if (iconBase instanceof QualityColorBarContainer)
        {
          QualityColorBarLegend legend = new QualityColorBarLegend(ClientApp.
              frame(), (QualityColorBarContainer) iconBase);
          legend.setVisible(true);
        }
        else if (iconBase instanceof ThresholdColorBarContainer)
        {
          ThresholdColorBarLegend legend = new ThresholdColorBarLegend(ClientApp.
              frame(),
              (ThresholdColorBarContainer) iconBase, node.getLocationId().
              getLocation());
          legend.setVisible(true);
        }
        else if (iconBase instanceof ThumbnailPlot)
        {
          ThumbnailPlotLegend legend = new ThumbnailPlotLegend(ClientApp.frame(),
              (ThumbnailPlot) iconBase, node.getLocationId().getLocation());
          legend.setVisible(true);
        }
      }
      else if (mitem.getText().equals("Move"))
      {
        // Move mode starts only under a DmgTSMouseAdapter, but the set is marked modified whenever
        // any adapter exists.
        MapMouseAdapter adapter = _mapPanel.getMapMouseAdapter();
        if (adapter == null)
        {
          return;
        }
        if (adapter instanceof DmgTSMouseAdapter)
        {
          String nodeName = mitem.getName();
          ( (DmgTSMouseAdapter) adapter).moveMode(nodeName);
        }
        setModified(true);
      }
      else if (mitem.getText().equals("Delete"))
      {
        String regionName = mitem.getName();
        Object[] options =
            {
            "Yes", "No"};
        int option = JOptionPane.
            showOptionDialog(ClientApp.frame(),
                             "Ok to delete time series location " + regionName +
                             "?",
                             "", JOptionPane.DEFAULT_OPTION,
                             JOptionPane.QUESTION_MESSAGE, null, options,
                             options[0]);

        // "Yes" is first in the custom options, so choosing it returns index 0, which equals
        // YES_OPTION.
        if (option == JOptionPane.YES_OPTION)
        {
          // Clearing the copied name keeps a later Paste from looking for the deleted node.
          if ( (_copyNode != null) && (_copyNode.equals(regionName)))
          {
            _copyNode = null; // release reference to node
          }
          // The selection entry is removed before the node itself is deleted and the map
          // repainted.
          clearSelection(regionName);
          if (_sysmap != null)
          {
            _sysmap.deleteNode(regionName);
          }
          _mapPanel.paintMap();
          ClientApp.frame().printMessage("\nTime Series location " +
                                         regionName + " deleted.");
          setModified(true);
        }

      }
      else if (mitem.getText().equals("Copy"))
      {
        // Copy only records the name. The source node is looked up again at Paste time.
        _copyNode = mitem.getName();
      }

      else if (mitem.getText().equals("Paste"))
      {
        if (_copyNode == null)
        {
          JOptionPane.showMessageDialog(ClientApp.frame(),
                                        "No node to copy from", " ",
                                        JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // If the copied node has been deleted or renamed since Copy, Paste stops without a
        // message.
        TsNode fromNode = _sysmap.findNode(_copyNode);
        if (fromNode == null)
        {
          return;
        }

        Vector fromLocationNames = fromNode.getLocationNames();
        // The "To" column starts as a copy of the "From" names. The table edits only this copy, so
        // each location can be renamed before pasting.
        Vector toLocationNames = (Vector) fromLocationNames.clone();

        // show mapNode's name that is to be replaced.
        String copyToName = mitem.getName();
        PasteDataTableModel tm = new PasteDataTableModel(fromLocationNames,
            toLocationNames);
        JTable table = new JTable(tm);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);

        String message1 = "Copy data names in icon " + _copyNode +
            " to icon " + copyToName;
        String message2 = "and change the location name(s) as follows?\n ";
        Object[] array =
            {
            message1, message2, panel};
        Object[] options =
            {
            "Yes", "No"};
        int option = JOptionPane.
            showOptionDialog(ClientApp.frame(), array, "Paste Icon",
                             JOptionPane.DEFAULT_OPTION,
                             JOptionPane.QUESTION_MESSAGE,
                             null, options, options[0]);

        if (option == JOptionPane.YES_OPTION)
        {
          // A cell edit still in progress is committed first. Otherwise the last typed name would
          // not reach toLocationNames.
          TableCellEditor cellEditor = table.getCellEditor();
          if (cellEditor != null)
          {
            cellEditor.stopCellEditing();
          }

          TsNode toNode = _sysmap.findNode(copyToName);

          if (toNode == null)
          {
            return;
          }
          toNode.paste(fromNode, fromLocationNames, toLocationNames);
          _mapPanel.paintMap();
          setModified(true);
        }
      }

      else if (mitem.getText().startsWith("View "))
      {
        String regionName = mitem.getName();
        TsNode node = _sysmap.findNode(regionName);
        if (node == null)
        {
          return;
        }
        String name = mitem.getText().substring(5);
        // The name is matched against all of the node's photos, not only the module-filtered list
        // the menu was built from.
        Vector photoNames = node.getPhotoNameList(false); // get all photos

        for (int i = 0; i < photoNames.size(); i++)
        {
          String photoName = (String) photoNames.elementAt(i);
          if (photoName.equals(name))
          {
            node.showPhoto(photoName, false); // false to use non-modal dialog
            _mapPanel.paintMap();
            return;
          }
        }
      }

      else if (mitem.getText().equals("Show Default"))
      {
        String regionName = mitem.getName();
        TsNode node = _sysmap.findNode(regionName);
        if (node == null)
        {
          return;
        }
        // Marks the node dirty and repaints, which shows the default icon in place of the photo.
        node.setDirty(true, true);
        _mapPanel.paintMap(); // show default as new icon
      }

      else if (mitem.getText().startsWith("Run "))
      {
        String regionName = mitem.getName();
        TsNode node = _sysmap.findNode(regionName);
        if (node == null)
        {
          return;
        }
        String name = mitem.getText().substring(4);
        // The name is matched against the node's full script list. Only the first match runs.
        Vector scriptNames = node.getScriptNameList();
        for (int i = 0; i < scriptNames.size(); i++)
        {
          String script = (String) scriptNames.elementAt(i);
          if (script.equals(name))
          {
            node.runScript(script);
            return;
          }
        }
      }
    }
  }

  public boolean isShown()
  {
    return _tsDas.isShown();
  }

  public void setShown(boolean show)
  {
    _tsDas.setShown(show);
  }

  public void clearSelection()
  {
    // Repaints so that deselected nodes lose their highlight.
    _selectionVector.clear();
    _mapPanel.paintMap();
  }

  public void clearSelection(String name)
  {
    // Removes only the first entry whose object is a NamedType with that name. The map is
    // repainted only when such an entry was found.
    boolean found = false;
    for (int i = 0; i < _selectionVector.size(); i++)
    {
      Selection sel = _selectionVector.get(i);
      if ( (sel != null) && sel.object instanceof NamedType)
      {
        NamedType ireg = (NamedType) sel.object;
        if (name.equals(ireg.getName()))
        {
          _selectionVector.remove(sel);
          found = true;
          break;
        }
      }
    }
    if (found) {
      _mapPanel.paintMap();
    }
  }

  public List<IconNode> getSelectedObjects()
  {
    // Returns a new list, so callers can change it without touching the selection. The cast
    // assumes every entry holds an IconNode.
    int size = _selectionVector.size();
    List<IconNode> vec = new ArrayList<IconNode>(size);
    for (int i = 0; i < size; i++)
    {
      vec.add( (IconNode) _selectionVector.get(i).object);
    }
    return vec;
  }

  public IconNode findNode(LocalPt pt)
  {
    TsNode node = null;

    if ( (_sysmap != null) && (pt != null))
    {
      // One rectangle is reused for every node tested.
      LocalRect lrc = new LocalRect();

      Vector nvec = _sysmap.getNodeVector();
      int i;
      for (i = nvec.size() - 1; i >= 0; --i) // iterate backward to return most "recent" object ....
      {
        TsNode nd = (TsNode) nvec.elementAt(i);
        if (nd != null)
        {
          String activeLayerName = getActiveLayerName(nd);

          // The hit box is the icon rectangle at the layer's icon size, offset by the node's
          // screen point; hidden nodes are skipped. Example: a node at local (100,50) with a 30x20
          // icon gives the box (85,40)-(115,60).
          LocalRect rect = getIconRectangle(nd, _props.getIconSize(
              activeLayerName)); // includes custom icon size
          WorldPt wpt = nd.getLocation();
          LocalPt lpt = _mapPanel.scale().wp2lp(wpt);

          lrc.init(lpt.x + rect.l, lpt.y + rect.t,
                   lpt.x + rect.r, lpt.y + rect.b);
          if ( (lrc.contains(pt)) && (nd.isVisible()))
          {
            node = nd;
            break;
          }
        }
      }

      return node;
    }
    return null;
  }

  /**
   * Shift, bit 1 of modifiers, makes the selection additive. The result is null when nothing is
   * hit or the hit node was toggled off.
   */
  public NamedType objectSelect(LocalPt pt, int modifiers)
  {
    IconNode node = null;

    // shift-selection for multi-selection ...
    node = selectNode(pt, ( (modifiers & 1) != 0), false);
    return (NamedType) node;
  }

  public IconNode selectNode(LocalPt pt, boolean add, boolean editing)
  {
    // Without add, the selection is cleared even when no node is hit, so clicking empty space
    // deselects everything.
    if (!add)
    {
      _selectionVector.clear();
    }

    if ( (_sysmap != null) && (pt != null))
    {
      MapMouseAdapter adapter = _mapPanel.getMapMouseAdapter();
      if (adapter == null)
      {
        return null;
      }
      // Nodes are selected only under a DmgTSMouseAdapter. With any other adapter the selection
      // may already be cleared, but nothing is selected.
      if (adapter instanceof DmgTSMouseAdapter)
      {
        // find a node ...
        IconNode node = findNode(pt);
        return selectNode(node, add, editing);
      }
      return null;

    }
    return null;
  }

  public IconNode selectNode(IconNode node, boolean add, boolean editing)
  {
    // Works as a toggle. A node that is not yet selected (compared by identity) is appended and
    // returned. A node that is already selected goes to the deselect branch, which redraws it
    // unselected and returns null.
    if (node != null)
    {
      Selection sel = new Selection(node, editing);

      boolean found = false;
      for (int i = 0; i < _selectionVector.size(); i++)
      {
        Selection sel0 = _selectionVector.get(i);
        if (sel.object == sel0.object)
        {
          found = true;
          break;
        }
      }

      if (!found)
      {
        _selectionVector.add(sel);

        if (add)
        {
          // In additive mode the node is first drawn highlighted straight onto the viewport
          // graphics, and then the whole map is repainted.
          Graphics g = _mapPanel.viewport().getGraphics();
          drawTSNode(g, _mapPanel.scale(), (TsNode) node, true, false, editing);
          g.dispose();
          _mapPanel.paintMap();
          return node;
        }
        else
        {
          _mapPanel.paintMap();
          return node;
        }
      }
      else
      { // deselect?
        _selectionVector.remove(sel);
        Graphics g = _mapPanel.viewport().getGraphics();
        drawTSNode(g, _mapPanel.scale(), (TsNode) node);
        g.dispose();
        _mapPanel.paintMap();
        return null;
      }
    }
    else
    {
      // A null node with add false repaints the map to show the cleared selection.
      if (!add)
      {
        _mapPanel.paintMap();
      }
    }
    return node;
  }

  public IconNode selectNode(String name, boolean add, boolean editing)
  {
    TsNode node = null;
    if (!add)
    {
      _selectionVector.clear();
    }

    // A null or empty name returns null, after the selection has already been cleared when add is
    // false.
    if ( (_sysmap != null) && (name != null) && (name.length() >= 1))
    {

      // find a node ...
      Vector nvec = _sysmap.getNodeVector();
      int i;
      for (i = nvec.size() - 1; i >= 0; --i) // iterate backward to return most "recent" object ....
      {
        TsNode nd = (TsNode) nvec.elementAt(i);
        if (nd != null)
        {
          if (nd.getName().equals(name))
          {
            node = nd;
            break;
          }
        }
      }
      if (node == null)
      {
        System.out.println("selectTSNode: failed to find TsNode named " + name);
        return null;
      }

      // Passes add=true because clearing was already done above when it was requested. A name that
      // is already selected is therefore toggled off.
      return selectNode(node, true, editing);
    }

    return null;
  }

  public IconNode createNode(LocalPt pt)
  {
    TsNode node = null;
    if (_sysmap == null)
    {
      return node;
    }
    // Converts the click point to world coordinates, adds a node there, and adds it to the
    // selection without clearing the existing one.
    WorldPt wpt = _mapPanel.scale().lp2wp(pt);
    node = _sysmap.addNode(wpt);
    if (node != null)
    {
      selectNode(node, true, false);
    }
    return node;
  }

  public String getActiveLayerName(TsNode node)
  {
    // The map scale is truncated to an int before it is compared with layer ranges.
    int scale = (int) _mapPanel.viewport().computeMapScale();
    Vector activeDataNameList = node.getActiveDataNameList();

    if (activeDataNameList == null)
    {
      return "";
    }
    if (activeDataNameList.size() == 0)
    {
      return "";
    }

    // Watershed modules ignore layers and always get "".
    if (_sysmap.getCurrentModuleName().startsWith("Watershed"))
    {
      return "";
    }
    int totalLayers = 0;
    for (int i = 0; i < activeDataNameList.size(); i++)
    {
      TsDataSetName tsName = (TsDataSetName) activeDataNameList.elementAt(i);
      if (tsName.layers != null)
      {
        for (int j = 0; (tsName.layers != null) && (j < tsName.layers.size()); j++)
        {
          totalLayers++;
          String layerName = (String) tsName.layers.elementAt(j);
          if (getAttributeSet().isAttributeShown(layerName))
          {
            // The first layer, in data-name then layer order, that is shown and whose [min, max]
            // range contains the scale wins. Example: at scale 24000 a shown layer with range
            // 10000–50000 is returned.
            int maxScale = _props.getMaximumScale(layerName);
            int minScale = _props.getMinimumScale(layerName);
            if (scale >= minScale && scale <= maxScale)
            {
              return (String) tsName.layers.elementAt(j);
            }
          }
        }
      }
    }

    // "" means no layers are defined, while null means layers exist but none is shown at this
    // scale. getIconRectangle turns null into "", but other callers pass null on to the property
    // lookups.
    if (totalLayers == 0)
    {
      return "";
    }

    // layers exist, but none is shown at the current scale
    return null;
  }

  public void setIconType(String iconType)
  {
    _iconType = iconType;
  }

  public void drawTSNode(Graphics g, MapScale scl, TsNode node)
  {
    drawTSNode(g, scl, node, false, false, false);
  }

  public void drawSelectedNode(Graphics g, MapScale scl, IconNode node,
                               boolean isXOR, boolean editing)
  {
    drawTSNode(g, scl, (TsNode) node, true, isXOR, editing);
  }

  public void drawTSNode(Graphics g, MapScale scl, TsNode node, boolean selected,
                         boolean isXOR, boolean edit)
  {
    // Null nodes, a null icon type and hidden nodes draw nothing, not even a label.
    if (node == null || _iconType == null)
      return;
    if (!node.isVisible())
      return;
    if (isXOR)
    {
      // XOR with white means drawing the same shapes twice restores the original pixels.
      g.setXORMode(new Color(255, 255, 255)); // Erase
    }
    String activeLayerName = getActiveLayerName(node);
    int iconSize = _props.getIconSize(activeLayerName);

    WorldPt pt = node.getLocation();
    int x = scl.e2x(pt.e);
    int y = scl.n2y(pt.n);

    int iconHeight = 0;
    int iconWidth = 0;
    float priority = -1;

    int[] size;
    // "none" draws no icon. The 0x1 size only positions the edit corner marks, and the label's
    // icon width and height stay 0.
    if (_iconType.equalsIgnoreCase("none"))
    {
      size = new int[2];
      size[0] = 0;
      size[1] = 1;
    }
    else
    {
      // display program-set icon type, or ... get icon type & name from node
      String iconType = _iconType;
      if ( (_iconType.equals("Default")) || (_iconType.trim().length() == 0))
      {
        iconType = node.getIconTypeName(true);
      }
      String iconName;
      // "Graphic Symbol" uses the node's own icon name from the icon file. Any other type is asked
      // of the node as its own icon, with the file images used when the node supplies none.
      if (iconType.equals("Graphic Symbol"))
      {
        iconName = node.getIconName();
      }
      else
      {
        iconName = iconType;
      }
      size = getIconWidthAndHeight(iconName, iconSize, activeLayerName);

      ImageIcon icon = null;
      if (!iconType.equals("Graphic Symbol"))
      {
        icon = node.getIcon(iconName);
      }
      if (icon == null)
      {
        ImageIcon img;
        if (selected)
        {
          img = getSelectedIconImage(iconName, _props.getIconSize(activeLayerName));
        }
        else {
        img = getIconImage(iconName, _props.getIconSize(activeLayerName));
        }
        // Checked after the image lookup and before any drawing, so a paint that has been stopped
        // draws nothing further.
        if (!_paintOk)
        {
          return;
        }
        if (img != null)
        {
          // The image is scaled to the looked-up size and centered on the node's screen point.
          g.drawImage(img.getImage(), x - size[0] / 2, y - size[1] / 2, size[0],
                      size[1], _mapPanel);
        }
        else
        { // draw a red dot
          // When no image exists, an 8x8 red dot with a blue outline is drawn centered on the
          // point.
          g.setColor(Color.red);
          g.fillOval(x - 4, y - 4, 8, 8);
          g.setColor(Color.blue);
          g.drawOval(x - 4, y - 4, 8, 8);
        }
      }
      else
      {

        // A plot icon is resized to the looked-up size and drawn with the selected flag. The flag
        // is then reset, so the node's icon is not left marked as selected.
        if (icon instanceof PlotIconBase)
        {
          ( (PlotIconBase) icon).setSize(new Dimension(size[0], size[1]));
          ( (PlotIconBase) icon).setSelected(selected);
          // draw on map ....
          ( (PlotIconBase) icon).paintIcon(_mapPanel, g, x - size[0] / 2,
                                           y - size[1] / 2);
          ((PlotIconBase) icon).setSelected(false);
        }
        else
        {
          // Other node icons keep their own size, which replaces the looked-up size for the corner
          // marks below.
          size = new int[2];
          size[0] = icon.getIconWidth();
          size[1] = icon.getIconHeight();

          icon.paintIcon(_mapPanel, g, x - size[0] / 2, y - size[1] / 2);
        }
      }

      // A rectangle stored on the node, when present, sets the icon extent passed to the label.
      LocalRect lr = node.getRectangle();
      if (lr == null)
      {
        iconHeight = size[0];
        iconWidth = size[0];
      }
      else {
        iconHeight = lr.height();
        iconWidth = lr.width();
      }
    }
    if (!_paintOk)
    {
      return;
    }
    // labels are drawn only if enabled for the layer, or in the Watershed module
    if (!_props.drawLabels(activeLayerName))
    {
      // Returning here also skips the edit corner marks below. Outside Watershed modules, a layer
      // with labels turned off gets neither.
      if (!_sysmap.getCurrentModuleName().startsWith("Watershed"))
      {
        return;
      }
    }
    // mark the corners of a node being edited
    if (edit)
    {
      g.setColor(Color.black);
      // Four 4x4 squares just outside the icon box. For a 20x20 icon at (100,100) the top-left
      // square starts at (86,86) and the bottom-right at (112,112).
      g.fillRect(x - (size[0]/2 + 4), y - (size[1]/2 + 4), 4, 4);
      g.fillRect(x - (size[0]/2 + 4), y + (size[1]/2 + 2), 4, 4);
      g.fillRect(x + (size[0]/2 + 2), y - (size[1]/2 + 4), 4, 4);
      g.fillRect(x + (size[0]/2 + 2), y + (size[1]/2 + 2), 4, 4);
    }
    // label priority depends on whether labels may overlap
    if (_props.overlapLabels(activeLayerName))
    {
      // -1 is used when labels may overlap. Otherwise the priority is the glyph level plus 0.3, so
      // level 2 gives 2.3.
      priority = -1;
    }
    else
    {
      priority = _glyphLevel + 0.300f;
    }

    ObjectContainer color = new ObjectContainer();
    // The node returns the label text and places its label color in the container.
    String label = node.getLabelData(color);
    Color foreground = (Color) color.object;
    Color background = _props.getBackgroundColor(activeLayerName);
    // This is an identity test, so only the Color.BLACK constant itself counts as "no color" and
    // takes the layer's label foreground.
    if (foreground == Color.BLACK)
    {
      foreground = _props.getLabelForeground(activeLayerName);
    }
    else
    {
      // A node color instead becomes the label background, and the layer background becomes the
      // text color. A bright color (brightness above 0.6) with hue between 0.1 and 0.5 gets black
      // text; pure green (hue 0.333, brightness 1.0), for example, gives black text.
      float[] hsb = Color.RGBtoHSB(foreground.getRed(),
                                   foreground.getGreen(),
                                   foreground.getBlue(),
                                   null);
      if (hsb[2] > .6 && hsb[0] > .1 && hsb[0] < .5)
      {
        background = Color.BLACK;
      }
      Color temp = background;
      background = foreground;
      foreground = temp;
      // If the layer has no background color, the text falls back to white.
      if (foreground == null)
      {
        foreground = Color.WHITE;
      }
    }

    // The label is queued on the viewport rather than drawn immediately. It carries the icon
    // extent and priority set above.
    _mapPanel.viewport().addMapLabelItem(new MapLabelItem(
        label, x, y,
        node.getLabelPosition(),
        iconWidth, iconHeight, priority,
        _props.getFont(activeLayerName),
        foreground, background, false, g));
    if (isXOR)
    {
      // Restores normal painting after XOR drawing.
      g.setPaintMode();
    }

  }

  /**
   * draw() method overridden from MapGlyph base class
   */
  public void draw(Graphics g, MapScale scl)
  {
    if (_sysmap == null) // if a map is not assigned, do nothing ...
    {
      return;
    }
    // In Watershed modules this permanently sets the glyph to "Graphic Symbol", since nothing
    // resets _iconType afterwards.
    if (_sysmap.getCurrentModuleName().startsWith("Watershed"))
    {
      _iconType = "Graphic Symbol";
    }
    _glyphLevel = _mapPanel.getGlyphLevel(this);

    Vector tsVec = _sysmap.getNodeVector();
    // Both loops stop as soon as _paintOk turns false.
    for (int i = 0; _paintOk && i < tsVec.size(); i++)
    {
      TsNode node = (TsNode) tsVec.elementAt(i);
      if (node != null)
      {
        drawTSNode(g, scl, node);
      }
    }

    // draw any selected nodes ...
    for (int i = 0; _paintOk && i < _selectionVector.size(); i++)
    {
      // Selected nodes are drawn in a second pass, so their highlighted icons sit on top of
      // unselected ones.
      Selection sel = _selectionVector.get(i);
      if ( (sel.object != null) && sel.object instanceof TsNode)
      {
        TsNode node = (TsNode) sel.object;
        drawTSNode(g, scl, node, true, false, sel.editing);
      }
      continue;
    }
  }

  public void setModified(boolean flag)
  {
    // The modified flag is kept on the node set rather than on the glyph.
    _sysmap.setModified(flag);
  }

//---------------------------------------------------------------------------//
//--------- MapGlyph interface ------------------------------------------//
//---------------------------------------------------------------------------//

  /**
   * Show a map element of the glyph.  Map elements allow glyph attributes
   * to be displayed selectively on the map.  Elements are defined by a
   * (String) glyphName, (String) glyphElementName, and (boolean) show value
   * @param name the glyph or "data provider" name providing the data.
   *    It either matches a generic glyph.getName() or some string inside
   *    the glyph
   * @param glyphElement glyph element name, i.e., some attribute inside the glyph,
   * (such as boolean on-off contour visibility level) to be shown/hidden
   * @param show if TRUE show the element, else hide it.
   */
  public void showMapElement(String name, String glyphElement, boolean show)
  {
    if (glyphElement == null)
    {
      return;
    }
    DmgTsLocationAttributeSet set = _tsDas;
    // "shown" (any case) toggles the whole glyph. Any other element name is stored as a named
    // on/off attribute in the attribute set.
    if (glyphElement.equalsIgnoreCase("shown"))
    {
      _tsDas.setShown(show);
    }
    else
    {
      _tsDas.setAttribute(glyphElement, show);
    }
  }

  /**
   * Get the DrawingAttributeSet for this glyph.  The DrawingAttributeSet persists
   * graphics settings for the glyph, such as color, line width, linestyle,
   * icon index, dash pattern, etc.
   */
  public ModelDrawingAttributeSet getAttributeSet()
  {
    return (ModelDrawingAttributeSet) _tsDas;
  }

  /**
   * Get a tooltip string associated with the specified point, or null if none exists.
   * @param wpt the current world (map units) location of the mouse
   * @param e the MouseEvent  -- <b>NOTE</b>: this may be null!
   * @return the tooltip associated with the current point, or null if no tooltip available.
   */
  public String getToolTipText(WorldPt wpt, MouseEvent e)
  {
    if (wpt == null)
    {
      return null;
    }
    // Converts the world point into the shared scratch point, then uses the same hit test as
    // clicks.
    _mapPanel.scale().wp2lp(wpt, _lpt);
    TsNode node = (TsNode) findNode(_lpt);
    if (node != null)
    {
      return node.getToolTip();
    }
    return null;
  }

  /**
   * Retrieve global properties of this glyph.
   * @return the global properties of this class
   */
  public TSGlobalProperties getProperties()
  {
    return _props;
  }

  /**
   * Check whether the current mode holds a write lock on this glyph;
   * in the watershed configuration mode a lock is requested first.
   * @return true if the glyph is write locked
   */
  public boolean isWriteLocked()
  {
    // No mode means not locked.
    ClientMode mode = ClientApp.frame().getCurrentMode();
    if (mode == null)
    {
      return false;
    }
    if (mode.hasWriteLock(this))
    {
      return true;
    }
    // In the watershed configuration mode, calling this can start configuration editing in order
    // to get the lock.
    if (mode instanceof WatershedConfigMode)
    {
      WatershedConfigMode wcm = (WatershedConfigMode) mode;
      wcm.editConfiguration(true); // try to lock it
      return wcm.hasWriteLock(this); // see if it worked ....
    }
    return false;
  }

  /**
   * Table model to select locations to copy between old (from) and new (to) icons
   */
  public class PasteDataTableModel
      extends AbstractTableModel
  {
    /**
     * Parallel lists indexed by row. Paste builds the "to" list as a clone of the "from" list, so
     * both have the same length.
     */
    Vector _fromLocationNames = null;
    Vector _toLocationNames = null;

    public PasteDataTableModel(Vector fromLocationNames, Vector toLocationNames)
    {
      super();

      _fromLocationNames = fromLocationNames;
      _toLocationNames = toLocationNames;
    }

    public int getColumnCount()
    {
      return 2;
    }

    public int getRowCount()
    {
      return _toLocationNames.size();
    }

    public Class getColumnClass(int column)
    {
      // The column class is taken from the value in row 0.
      return getValueAt(0, column).getClass();
    }

    public Object getValueAt(int row, int column)
    {
      if (column == 0)
      {
        return (String) _fromLocationNames.elementAt(row);
      }
      else
      {
        return (String) _toLocationNames.elementAt(row);
      }
    }

    public void setValueAt(Object object, int row, int column)
    {
      // Only the "To" column is written. It changes the Vector passed in, which Paste then reads
      // after the dialog closes.
      if (column == 1)
      {
        _toLocationNames.setElementAt(object, row);
      }
    }

    public boolean isCellEditable(int row, int column)
    {
      if (column == 0)
      {
        return false;
      }
      return true;
    }

    public String getColumnName(int column)
    {
      if (column == 0)
      {
        return "From";
      }
      else
      {
        return "To";
      }
    }

  } // end of pasteDataTableModel class
}
