/*
 * A Swing editor tab for a Condition. For each of four fixed GIS layer categories, the user picks
 * an ordered list of maps from the client map panel, and the panel stores their workspace-relative
 * paths in the Condition. The left list chooses the category. The right list shows the maps
 * assigned to it, found by matching the stored paths against the identifiers of glyphs now on the
 * map panel. fillPanel must supply a Condition first, since every load and save returns early
 * while _condition is null. Changing the category saves the shown list and then loads the new one;
 * savePanel saves it when modified, and editList writes the mover dialog's result straight away.
 */
package hec.watershed.client;

import hec.client.ClientApp;
import hec.gui.MoverDialog;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.watershed.model.Condition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.EditableComponent;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class ConditionGISPanel extends AbstractEditorPanel {

  //==========================================================================
  // CONSTANTS
  //==========================================================================

  public static final String NO_LAYER_SELECTED = "No Layer Selected";

  //==========================================================================
  // INSTANCE ATTRIBUTES
  //==========================================================================

  private RmaJList gisLayersList;
  /**
   * Holds MapIdentifier objects for the category named in currentLayerLabel, in the order they
   * will be written back as paths.
   */
  private RmaJList selectedLayersList;
  /**
   * The spin buttons and the edit button start disabled and, being EditableJButtons, can only turn
   * on after setIsEditable(true).
   */
  private EditableJButton spinDownButton;
  private EditableJButton spinUpButton;
  private EditableJButton editButton;
  
  /**
   * Besides titling the right list, its text records which category that list belongs to, so the
   * selection listener knows what to save before reloading.
   */
  private JLabel currentLayerLabel;

  /**
   * Stays null until fillPanel receives a Condition; loading, saving and editing return early
   * while it is null.
   */
  private Condition _condition;

  //==========================================================================
  // INSTANCE METHODS
  //==========================================================================

  /**
   * Constructor.
   */
  public ConditionGISPanel()
  {
    buildControls();
  }

  /**
   * Build the controls for this panel.
   */
  private void buildControls()
  {
    setLayout(new GridBagLayout());
    JPanel mapLayersPanel = new JPanel(new GridBagLayout());
    mapLayersPanel.setBorder(new TitledBorder("GIS Layers"));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    gbc.weightx = 2.0;
    add(mapLayersPanel, gbc);
    Vector layerNames = new Vector();
    layerNames.addElement("Land Use Layer");
    layerNames.addElement("Census Layer");
    layerNames.addElement("Terrain Layer");
    layerNames.addElement("Inundation Layer");
    // Empty clearPerformed and setIsEditable overrides ignore clear requests and editable toggling
    // on this list, so the four fixed category names are kept.
    gisLayersList = new RmaJList(new RmaListModel(false, layerNames)){
        public void clearPerformed(){}
        public void setIsEditable(boolean b) {}
      };
    gisLayersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(0, 0, 0, 0);
    mapLayersPanel.add(new JScrollPane(gisLayersList), gbc);
    // Unlike the category list, a clear request here empties the model of assigned maps.
    selectedLayersList = new RmaJList(new RmaListModel(false)) {
        public void clearPerformed() {
          ((RmaListModel)getModel()).clear();
        }
      };
    selectedLayersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 2.0;
    gbc.weighty = 6.0;
    gbc.gridheight = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(15, 5, 0, 5);
    currentLayerLabel = new JLabel(NO_LAYER_SELECTED, JLabel.CENTER);
    JScrollPane sp = new JScrollPane(selectedLayersList);
    // Used as the column header so the category name stays visible above the scrolled list.
    sp.setColumnHeaderView(currentLayerLabel);
    add(sp, gbc);
    JPanel spinButtonPanel = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    add(spinButtonPanel, gbc);
    spinUpButton = new EditableJButton(RmaImage.getImageIcon("images/spinUp2.gif"));
    spinUpButton.setEnabled(false);
    spinUpButton.setMargin(RmaInsets.insets(0, 0, 0, 0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    spinButtonPanel.add(spinUpButton, gbc);
    spinDownButton = new EditableJButton(RmaImage.getImageIcon("images/spinDown2.gif"));
    spinDownButton.setMargin(RmaInsets.insets(0, 0, 0, 0));
    spinDownButton.setEnabled(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 0, 5);
    spinButtonPanel.add(spinDownButton, gbc);
    // Its enabled state is decided again by loadCurrentLayer each time a category loads, based on
    // whether any matching map exists.
    editButton = new EditableJButton("Edit List...");
    editButton.setEnabled(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 5, 5, 5);
    add(editButton, gbc);
    editButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          editList();
        }
      });
    // This is set before the listener is added, so it does not fire during construction. The
    // label is set here to name the selected layer.
    gisLayersList.setSelectedIndex(0);
    currentLayerLabel.setText(gisLayersList.getSelectedValue().toString());
    gisLayersList.addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // Intermediate events during a drag are skipped so each selection change saves and loads
          // only once.
          if (e.getValueIsAdjusting()) {
            return;
          }
          // At this point the label still names the category being left, so that category's list
          // is saved before loadCurrentLayer replaces it.
          if (!currentLayerLabel.getText().equals(NO_LAYER_SELECTED)) {
            saveCurrentLayer(currentLayerLabel.getText());
          }
          Object obj = gisLayersList.getSelectedValue();
          String title = NO_LAYER_SELECTED;
          if (obj != null) {
            title = obj.toString();
          }
          currentLayerLabel.setText(title);
          // Clearing the right selection fires its listener, which disables the spin buttons until
          // a map is picked again.
          selectedLayersList.clearSelection();
          loadCurrentLayer();
        }
      });
    selectedLayersList.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (e.getValueIsAdjusting()) {
            return;
          }
          // Both buttons follow whether a row is selected; EditableJButton.setEnabled still forces
          // them off while not editable.
          boolean enabled = true;
          if (selectedLayersList.getSelectedIndex() < 0) {
            enabled = false;
          }
          spinDownButton.setEnabled(enabled);
          spinUpButton.setEnabled(enabled);
        }
      });
    // This is shared by both spin buttons, with the source deciding the direction. A reorder
    // changes only the list model. saveCurrentLayer writes it to the condition when another layer
    // is picked or the panel is saved.
    ActionListener spinAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object obj = e.getSource();
          boolean moveUp = false;
          if (obj == spinUpButton) moveUp = true;
          int idx;
          if ((idx = selectedLayersList.getSelectedIndex()) < 0) {
            return;
          }
          RmaListModel model = (RmaListModel)selectedLayersList.getModel();
          // Boundary moves are ignored: with three items, moving index 0 up or index 2 down
          // returns without change.
          if (moveUp && (idx < 1)) {
            return;
          }
          if (!moveUp && (idx == model.size()-1)) {
            return;
          }
          // Example: moving index 1 up removes the item, decrements idx to 0, and inserts it
          // there.
          obj = model.elementAt(idx);
          model.removeElementAt(idx);
          if (moveUp) idx--;
          else idx++;
          model.insertElementAt(obj, idx);
          // Reselecting the moved item keeps the spin buttons enabled and lets repeated clicks
          // keep moving the same entry.
          selectedLayersList.setSelectedIndex(idx);

          // Mark the panel as modified.
          setModified(true);
        }
      };
    spinDownButton.addActionListener(spinAction);
    spinUpButton.addActionListener(spinAction);
  }

  /**
   * Button that can only be enabled while it is editable.
   */
  public class EditableJButton extends JButton implements EditableComponent {

    /**
     * Starts false, so any setEnabled(true) is turned into false until setIsEditable(true) is
     * called.
     */
    boolean isEditable = false;

    //==========================================================================
    // INSTANCE METHODS
    //==========================================================================
    
    public EditableJButton (String text) {
      super(text);
    }

    public EditableJButton (ImageIcon icon) {
      super(icon);
    }

    //---------------------------------------------------------------//
    // Interface Implementations
    //---------------------------------------------------------------//

    /**
     * Declare if this component can be edited. If false, the
     * button is disabled.
     */
    public void setIsEditable(boolean b) {
      // Setting true does not re-enable the button; a later setEnabled(true) is needed.
      isEditable = b;
      if (!b) {
        setEnabled(false);
      }
    }

    /**
     * Set whether this component is enabled
     */
    public void setEnabled(boolean b) {
      // Every enable request goes through this check, so code elsewhere can call setEnabled freely
      // without knowing the editable state.
      if (isEditable) {
        super.setEnabled(b);
      } else {
        super.setEnabled(false);
      }
    }

  }

//---------------------------------------------------------------//
// Inherited Methods
//---------------------------------------------------------------//

  /**
   * This override fills the panel with the data from the model
   */
  public void fillPanel(NamedType nt) {
    // Other types are ignored and leave any previously filled condition in place.
    if (!(nt instanceof Condition)) {
      return;
    }
    _condition = (Condition)nt;
    // Loads whichever category is selected; after construction that is index 0.
    loadCurrentLayer();
  }

  /**
   * Writes the maps listed for the shown layer to the condition once they were changed here.
   * @param dobj the data object
   * @return always true
   */
  public boolean savePanel(NamedType dobj) {
    // Writes only when something was changed and a category is shown; loading alone never writes
    // to the condition.
    if (isModified() && !currentLayerLabel.getText().equals(NO_LAYER_SELECTED)) {
      saveCurrentLayer(currentLayerLabel.getText());
    }
    return true;
  }

//---------------------------------------------------------------//
// Implementations
//---------------------------------------------------------------//

  /**
   * Edit the list of layers for the selected GIS Layer
   */
  protected void editList() {
    if (_condition == null) {
      return;
    }
    Object selectedLayer = gisLayersList.getSelectedValue();
    if (selectedLayer == null) {
      return;
    }
    String gisLayer = selectedLayer.toString();
    if (gisLayer == null) {
      return;
    }
    // The stored strings for this category, which the loop below matches against map paths.
    Vector gisVector = _condition.getGISLayers(gisLayer);
    Vector selectedMaps = new Vector(gisVector.size());
    Vector availableMaps = getMapIdVector();
    Vector tmp = new Vector(availableMaps.size());
    Class gisMapClass = null;
    // Filters the map panel's identifiers by category. Land Use and Census accept only the
    // RasterDbfMap class, Inundation only InundationGroup, and Terrain only classes declaring
    // ElevationMap. An identifier whose class name fails to load is skipped.
    for (int ii=0; ii<availableMaps.size(); ii++) {
      MapIdentifier mapId = (MapIdentifier)availableMaps.elementAt(ii);
      if (mapId != null) {
        Class watershedMapClass = null;
        try {
          watershedMapClass = Class.forName(mapId.getClassName());
        }
        catch (Exception e) {}
        if (watershedMapClass != null) {
          if ((gisLayer.equals("Land Use Layer") || gisLayer.equals("Census Layer")) &&
                watershedMapClass.getName().equals("hec.watershed.map.raster.dbf.RasterDbfMap")) {
            tmp.add(mapId);
          }
          else if (gisLayer.equals("Inundation Layer") &&
                   watershedMapClass.getName().equals("hec.map.inundation.InundationGroup")) {
            tmp.add(mapId);
          }
          else if (gisLayer.equals("Terrain Layer")) {
            // ElevationMap is looked up once and reused; if it cannot be loaded, continue skips
            // this map, and the lookup is tried again for the next one.
            if (gisMapClass == null) {
              try {
                gisMapClass = Class.forName("hec.map.ElevationMap");
              }
              catch (Exception e) {}
              if (gisMapClass == null) continue;
            }
            // getInterfaces returns only interfaces the class itself declares, so a class that
            // gets ElevationMap through a superclass is not matched.
            Class[] interfaces = watershedMapClass.getInterfaces();
            for (int jj=0; jj<interfaces.length; jj++) {
              if (interfaces[jj].equals(gisMapClass)) {
                tmp.add(mapId);
                break;
              }
            }
          }
        }
      }
    }
    availableMaps = tmp;
    int i;
    // Preselects, in stored-path order, every available map whose path equals a stored path after
    // both are made relative. Stored paths with no matching map are dropped.
    for (i=0; i<gisVector.size(); i++) {
      String s = gisVector.elementAt(i).toString();
      for (int j=0; j<availableMaps.size(); j++) {
        MapIdentifier mapId = (MapIdentifier)availableMaps.elementAt(j);
        if (mapId != null) {
          String mapIdPath = mapId.getPath();
          if (ClientApp.app().Workspace().isFullPath(mapIdPath))
            mapIdPath = ClientApp.app().Workspace().getRelativePath(mapIdPath);
          if (mapIdPath.equals(s)) {
            selectedMaps.addElement(mapId);
          }
        }
      }
    }
    // The enclosing window must be a JDialog, or the cast throws ClassCastException.
    MoverDialog moverDialog = new MoverDialog((JDialog)SwingUtilities.windowForComponent(this), true);
    if (gisLayer.equals("Land Use Layer") || gisLayer.equals("Census Layer")) {
      // Land Use and Census get a different selection type from the other two categories.
      moverDialog.setSelectionType(1);
    }
    
    moverDialog.setMoveUpDownVisible(true);
    moverDialog.setTitle("Select " + gisLayer + "s");
    moverDialog.setData(availableMaps, selectedMaps);
    moverDialog.setAvailableListLabel("Available Layers");
    moverDialog.setSelectedListLabel("Selected Layers");
    moverDialog.setDescVisible(false);
    moverDialog.setVisible(true);
    // Cancelling leaves both the right list and the condition unchanged.
    if (moverDialog.isCanceled()) {
      return;
    }
    // The dialog result replaces the right list and is written to the condition at once as
    // relative paths, so the change does not wait for savePanel.
    Vector newSelections = moverDialog.getSelectedObjectsVector();
    Vector newSelectionPaths = new Vector(newSelections.size());
    RmaListModel model = (RmaListModel)selectedLayersList.getModel();
    model.clear();
    for (i=0; i<newSelections.size(); i++) {
      MapIdentifier mapId = (MapIdentifier)newSelections.elementAt(i);
      if (mapId != null) {
        String mapIdPath = mapId.getPath();
        if (ClientApp.app().Workspace().isFullPath(mapIdPath))
          mapIdPath = ClientApp.app().Workspace().getRelativePath(mapIdPath);
        newSelectionPaths.addElement(mapIdPath);
        model.addElement(mapId);
      }
    }
    _condition.setGISLayers(gisLayer, newSelectionPaths);
    setModified(true);
  }

  /**
   * Persist the current layer data to the model
   */
  private void saveCurrentLayer(String gisLayer) {
    // Also needed because the category listener can call this before fillPanel has run.
    if (_condition == null) {
      return;
    }
    Vector currentLayers = _condition.getGISLayers(gisLayer);
    Vector layers = ((RmaListModel)selectedLayersList.getModel()).getVector();
    int size = layers.size();
    // When both the stored and shown lists are empty, nothing is written.
    if (currentLayers.size() == 0 && size == 0) {
      return;
    }
    // Null identifiers are skipped, so layerPaths can be shorter than the shown list.
    Vector layerPaths = new Vector(size);
    for (int i=0; i<size; i++) {
      MapIdentifier mapId = (MapIdentifier)layers.elementAt(i);
      if (mapId != null) {
        String mapIdPath = mapId.getPath();
        if (ClientApp.app().Workspace().isFullPath(mapIdPath))
          mapIdPath = ClientApp.app().Workspace().getRelativePath(mapIdPath);
        layerPaths.addElement(mapIdPath);
      }
    }
    _condition.setGISLayers(gisLayer, layerPaths);
  }

  /**
   * Load the layer data for the current selected layer from 
   * the data model
   */
  private void loadCurrentLayer() {
    // Cleared first, so a missing condition, selection or stored list leaves the right list empty.
    RmaListModel model = (RmaListModel)selectedLayersList.getModel();
    model.clear();
    if (_condition == null) {
      return;
    }
    Object obj = gisLayersList.getSelectedValue();
    if (obj == null) {
      return;
    }
    String gisLayer = obj.toString();
    Vector currentLayers = _condition.getGISLayers(gisLayer);
    if (currentLayers == null) {
      return;
    }
    // Decides whether editing makes sense: the loop stops at the first map of a kind matching the
    // category. Unlike editList, here Inundation also counts maps declaring ElevationMap.
    Vector mapIds = getMapIdVector();
    boolean foundMap = false;
    Class gisMapClass = null;
    for (int ii=0; ii<mapIds.size(); ii++) {
      MapIdentifier mapId = (MapIdentifier)mapIds.elementAt(ii);
      if (mapId != null) {
        Class watershedMapClass = null;
        try {
          watershedMapClass = Class.forName(mapId.getClassName());
        }
        catch (Exception e) {}
        if (watershedMapClass != null) {
          if ((gisLayer.equals("Land Use Layer") || gisLayer.equals("Census Layer")) &&
                watershedMapClass.getName().equals("hec.watershed.map.raster.dbf.RasterDbfMap")) {
            foundMap = true;
            break;
          }
          else if (gisLayer.equals("Inundation Layer") &&
                   watershedMapClass.getName().equals("hec.map.inundation.InundationGroup")) {
            foundMap = true;
            break;
          }
          else if (gisLayer.equals("Terrain Layer") || gisLayer.equals("Inundation Layer")) {
            if (gisMapClass == null) {
              try {
                gisMapClass = Class.forName("hec.map.ElevationMap");
              }
              catch (Exception e) {}
              if (gisMapClass == null) continue;
            }
            Class[] interfaces = watershedMapClass.getInterfaces();
            boolean foundInterface = false;
            for (int jj=0; jj<interfaces.length; jj++) {
              if (interfaces[jj].equals(gisMapClass)) {
                foundInterface = true;
                break;
              }
            }
            if (foundInterface) {
              foundMap = true;
              break;
            }
          }
        }
      }
    }
    if (foundMap) {
      editButton.setEnabled(true);
    }
    else {
      editButton.setEnabled(false);
    }
    // Each stored path is made relative when the workspace reports it as full, then matched
    // against each map's path treated the same way. Every match is appended, so stored order is
    // kept, and a stored path with no loaded map simply doesn't appear.
    int size = currentLayers.size();
    int mapIdSize = mapIds.size();
    for (int i=0; i<size; i++) {
      String path = currentLayers.elementAt(i).toString();
      if (path != null) {
        if (ClientApp.app().Workspace().isFullPath(path))
          path = ClientApp.app().Workspace().getRelativePath(path);
        for (int j=0; j<mapIdSize; j++) {
          MapIdentifier mapId = (MapIdentifier)mapIds.elementAt(j);
          if (mapId != null) {
            String mapIdPath = mapId.getPath();
            if (ClientApp.app().Workspace().isFullPath(mapIdPath))
              mapIdPath = ClientApp.app().Workspace().getRelativePath(mapIdPath);
            if (mapIdPath.equals(path)) {
              model.addElement(mapId);
            }
          }
        }
      }
    }
  }

  /**
   * Collect the map identifiers of all glyphs on the map panel
   */
  private Vector getMapIdVector() {
    // Works from the glyphs on the main map panel at call time, so the results change as maps are
    // added to or removed from the map.
    List glyphVector = ClientApp.app().frame().getMapPanel().glyphList();
    int size = glyphVector.size();
    Vector mapIdVector = new Vector(size);
    for (int i=0; i<size; i++) {
      MapGlyph glyph = (MapGlyph)glyphVector.get(i);
      if (glyph != null) {
        // Assumes every glyph has a map; null glyphs are skipped.
        mapIdVector.addElement(glyph.getMap().getMapIdentifier());
      }
    }
    return mapIdVector;
  }

  @Override
  public String getTabname()
  {
    // Label of the tab that holds this panel.
    return "GIS";
  }

}
