/*
 * A Swing panel that edits one time-series icon layer item kept in the attribute set of the map's
 * time-series location glyph. buildControls lays out the controls and loads the layer combo from
 * the attribute set's items. It also loads the template combo from two remote plot directories.
 * Picking a layer in the combo calls fillPanel, which copies that item's fields into the controls.
 * savePanel copies the controls back into the selected item, registers it with the attribute set
 * and writes the set to file, while newItem adds a new, unsaved item to the combo.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.io.Identifier;
import hec.map.MapPanel;
import hec.model.PreferencesManager;
import hec.gui.NameDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.event.ReflectListener;
import rma.swing.list.RmaListModel;

public class TimeSeriesIconLayersPanel extends DefaultJPanel
{
  private RmaJComboBox              layerNameCombo;
  private RmaJDescriptionField      layerDescTxt;
  private RmaJComboBox              templateNameCombo;
  private RmaJCheckBox              dataAcqCheckBox, dataVisCheckBox, 
                                    modelInterfaceCheckBox, allLayersCheckBox;
  private MapPanel                  _mapPanel;
  private DmgTSLocationGlyph        _glyph;
  /**
   * Set once in buildControls from the glyph's attribute set; it stays null when the map has no
   * such glyph, and savePanel then refuses to save.
   */
  private DmgTsLocationAttributeSet _tsAttributeSet;

  /**
   * The glyph passed in only lasts until buildControls, which replaces _glyph with whatever glyph
   * the map panel finds, possibly null.
   */
  public TimeSeriesIconLayersPanel(DmgTSLocationGlyph glyph)
  {
    _glyph = glyph;
    buildControls();
  }

  private void buildControls()
  {
    ClientApp.app();
    _mapPanel = ClientApp.frame().getMapPanel();

    // Found by fully qualified class name, so a rename or package move of DmgTSLocationGlyph needs
    // this string changed; a null result leaves the layer combo empty.
    _glyph = (DmgTSLocationGlyph)_mapPanel.findGlyphOfClass(
                                             "hec.dssmapgui.client.DmgTSLocationGlyph");

    setLayout(new GridBagLayout());
    setName("Layer Properties");

    JLabel label = new JLabel("Layer Name:",SwingConstants.RIGHT);
    label.setDisplayedMnemonic('L');
    GridBagConstraints gbc   = new GridBagConstraints();
    gbc.gridx                = 0; gbc.gridy       = 0;
    gbc.insets               = RmaInsets.insets(5,5,0,0);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    add(label,gbc);

    // Starts as an empty Vector so the layer combo always gets a model, even when no glyph was
    // found.
    Vector v = new Vector();

    if (_glyph != null)
      v = ((DmgTsLocationAttributeSet) _glyph.getAttributeSet()).getAttributeItems();

    layerNameCombo = new RmaJComboBox(new RmaListModel(true,v));
    label.setLabelFor(layerNameCombo);
    gbc   = new GridBagConstraints();
    gbc.gridx                = 1; gbc.gridy       = 0;
    gbc.insets               = RmaInsets.insets(5,5,0,5);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    gbc.weightx              = 1.0;
    add(layerNameCombo,gbc);

    JButton newItemButton      = new JButton("Add");
    newItemButton.setMnemonic('A');
    gbc   = new GridBagConstraints();
    gbc.gridx                = 2; gbc.gridy       = 0;
    gbc.insets               = RmaInsets.insets(5,5,0,5);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    gbc.weightx              = 1.0;
    add(newItemButton,gbc);

    label                    = new JLabel("Description:",SwingConstants.RIGHT);
    label.setDisplayedMnemonic('D');
    gbc                      = new GridBagConstraints();
    gbc.gridx                = 0; gbc.gridy       = 1;
    gbc.insets               = RmaInsets.insets(5,5,0,0);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    add(label,gbc);

    layerDescTxt             = new RmaJDescriptionField();
    label.setLabelFor(layerDescTxt);
    gbc                      = new GridBagConstraints();
    gbc.gridx                = 1; gbc.gridy       = 1;
    gbc.gridwidth            = 2;
    gbc.insets               = RmaInsets.insets(5,5,0,5);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    gbc.weightx              = 1.0;
    add(layerDescTxt,gbc);

    allLayersCheckBox                  = new RmaJCheckBox("Add all Time Series Icon data sets to this layer");
    allLayersCheckBox.setMnemonic('A');
    gbc                                = new GridBagConstraints();
    gbc.gridx                          = 0; gbc.gridy       = 2;
    gbc.gridwidth                      = 2;
    gbc.insets                         = RmaInsets.insets(5,5,0,5);
    gbc.anchor                         = GridBagConstraints.NORTHWEST;
    gbc.fill                           = GridBagConstraints.HORIZONTAL;
    gbc.weightx                        = 1.0;
    add(allLayersCheckBox,gbc);

    JPanel plotTemplatePanel = new JPanel(new GridBagLayout());
    plotTemplatePanel.setBorder(new TitledBorder("Default Plot Template"));

    // Row 3 spans all three columns, under the name, description and all-layers rows; the template
    // label and combo go inside this bordered sub-panel's own grid.
    gbc   = new GridBagConstraints();
    gbc.gridx                = 0; gbc.gridy       = 3;
    gbc.gridwidth            = 3;    
    gbc.insets               = RmaInsets.insets(5,5,0,5);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    gbc.weightx              = 1.0;
    add(plotTemplatePanel,gbc);

    label = new JLabel("Template:",SwingConstants.RIGHT);
    label.setDisplayedMnemonic('T');
    gbc   = new GridBagConstraints();
    gbc.gridx                = 0; gbc.gridy       = 0;
    gbc.insets               = RmaInsets.insets(5,5,0,0);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    plotTemplatePanel.add(label,gbc);

    templateNameCombo = new RmaJComboBox(new RmaListModel(true));
    label.setLabelFor(templateNameCombo);
    gbc   = new GridBagConstraints();
    gbc.gridx                = 1; gbc.gridy       = 0;
    gbc.insets               = RmaInsets.insets(5,5,0,0);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    gbc.weightx              = 1.0;
    plotTemplatePanel.add(templateNameCombo,gbc);


    JPanel modulePanel = new JPanel(new GridBagLayout());
    modulePanel.setBorder(new TitledBorder("Module"));

    // weighty of 1.0 gives this panel the spare vertical space, keeping the rows above packed at
    // the top.
    gbc   = new GridBagConstraints();
    gbc.gridx                = 0; gbc.gridy       = 4;
    gbc.gridwidth            = 3;    
    gbc.insets               = RmaInsets.insets(5,5,0,5);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    gbc.weightx              = 1.0;
    gbc.weighty              = 1.0;

    add(modulePanel,gbc);

    JPanel cbPanel = new JPanel(new GridBagLayout());

    gbc   = new GridBagConstraints();
    gbc.gridx                = 0; gbc.gridy       = 1;
    gbc.gridwidth            = 3;    
    gbc.insets               = RmaInsets.insets(5,5,0,0);
    gbc.anchor               = GridBagConstraints.NORTHWEST;
    gbc.fill                 = GridBagConstraints.HORIZONTAL;
    gbc.weighty              = 1.0;
    modulePanel.add(cbPanel,gbc);

    dataAcqCheckBox          = new RmaJCheckBox("Data Acquisition");
    dataAcqCheckBox.setMnemonic('D');

    gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.insets = RmaInsets.insets(5,5,0,0);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 1.0;

    cbPanel.add(dataAcqCheckBox,gbc);

    dataVisCheckBox          = new RmaJCheckBox("Data Visualization");
    dataVisCheckBox.setMnemonic('V');
    gbc = new GridBagConstraints();
    gbc.gridx = 1; gbc.gridy = 0;
    gbc.insets = RmaInsets.insets(5,5,0,0);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 1.0;

    cbPanel.add(dataVisCheckBox,gbc);

    modelInterfaceCheckBox   = new RmaJCheckBox("Model Interface");
    modelInterfaceCheckBox.setMnemonic('M');
    gbc = new GridBagConstraints();
    gbc.gridx = 2; gbc.gridy = 0;
    gbc.insets = RmaInsets.insets(5,5,0,0);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;

    cbPanel.add(modelInterfaceCheckBox,gbc);

    // Both listeners name their target methods by string, so renaming newItem or fillPanel is not
    // caught by the compiler and silently disconnects the Add button or the combo selection.
    newItemButton.addActionListener(new ReflectListener(this,"newItem"));
    layerNameCombo.addItemListener(new ReflectListener(this,"fillPanel"));

    // get the attribute set for the glyph

    if (_glyph != null)
       _tsAttributeSet
         = (DmgTsLocationAttributeSet)_glyph.getAttributeSet();

    // Runs last so the combos and checkboxes exist before they are cleared and the template list
    // is loaded.
    clearPanel();
    fillTemplateCombo();

  } // end buildControls

  /**
   * Lists *.template files under the plots folder of preference location 3, then location 2, and
   * appends both lists to the template combo in that order. An RMI failure on one directory is
   * printed and only that list is skipped, so the other can still load.
   */
  void fillTemplateCombo()
  {
    String dir = PreferencesManager.getDirectoryForLocation(3);
    dir += "/plots/";
    RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
    String user = ClientApp.app().getUser();
    Vector idList = null,otherIdList = null;

    try {
      idList = fm.getRemoteFileIDList(user,dir,"*.template");
    } catch(RemoteException e) {
      System.out.println("fillPanel: RMI Error getting list of templates from "
                          + dir + " Error " + e);
    }

    dir = PreferencesManager.getDirectoryForLocation(2);
    dir += "/plots/";

    try {
      otherIdList = fm.getRemoteFileIDList(user,dir,"*.template");
    } catch(RemoteException e) {
      System.out.println("fillPanel: RMI Error getting list of templates from "
                          + dir + " Error " + e);
    }

    RmaListModel model = (RmaListModel)templateNameCombo.getModel();
    if (idList != null)
       model.addAll(idList);

    if (otherIdList != null)
       model.addAll(otherIdList);

  } // end fillTemplateCombo

  /**
   * Returns false without writing when validation fails, no attribute set exists or no layer is
   * selected; otherwise it updates the selected item in place, adds it to the attribute set and
   * writes the file. Validation runs first so the user sees the error dialog before the silent
   * checks.
   */
  public boolean savePanel()
  {
    if (!validPanel())
       return false;

    if (_tsAttributeSet == null)
    {
      System.out.println("savePanel: no AttributeSet to save to");
      return false;
    }

    TimeSeriesIconLayerItem item
      = (TimeSeriesIconLayerItem)layerNameCombo.getSelectedItem();

    if (item == null)
       return false;

    item.description = layerDescTxt.getText();

    // Only the identifier's path is stored; fillPanel rebuilds an Identifier from that path to
    // reselect it. With no selection, the item keeps its earlier template name.
    Identifier id = (Identifier)templateNameCombo.getSelectedItem();

    if (id != null)
       item.templateName = id.getPath();

    // data acquisition | data visualization | model interface
    int modules = 0;
    // Each checkbox sets its own bit, so Data Acquisition plus Model Interface gives 1 | 4 = 5,
    // and none checked gives 0.
    if (dataAcqCheckBox.isSelected())
      modules |= 1;
    if (dataVisCheckBox.isSelected())
      modules |= 2;
    if (modelInterfaceCheckBox.isSelected())
      modules |= 4;

    // moduleState is built from 1, 2 and 4, the same masks fillPanel reads back into the three
    // checkboxes.
    item.moduleState = modules;
    item.visibleInAllLayers = allLayersCheckBox.isSelected();

    // The item is registered before writeFile so a newly added item is included in what gets
    // written.
    _tsAttributeSet.addLayerItem(item);

    _tsAttributeSet.writeFile();

    return true;

  } // end savePanel

  /**
   * The only rule checked is that a layer is selected. On failure an error dialog names the
   * problem and focus moves to the offending control, which comp must be whenever msg is set.
   */
  protected boolean validPanel()
  {
     JComponent comp = null;
     String msg = null;

     if (layerNameCombo.getSelectedItem() == null)
     {
        msg = "Please enter a layer name";
        comp = layerNameCombo;
     }

     if (msg == null)
        return true;

     JOptionPane.showMessageDialog(this,msg,"Incomplete Form",
                                   JOptionPane.ERROR_MESSAGE);
     comp.requestFocus();
     return false;
  } // end validPanel

  /**
   * Pre-checks the all-layers box; if no layer is selected, fillPanel(item) returns at once and
   * the box stays checked, otherwise the item's own visibleInAllLayers replaces it.
   */
  public void fillPanel() 
  {
     allLayersCheckBox.setSelected(true);
     TimeSeriesIconLayerItem item = (TimeSeriesIconLayerItem)layerNameCombo.getSelectedItem();
     fillPanel(item);
  } // end fillPanel

  /**
   * Looks the item up by name in the attribute set; with no attribute set, nothing beyond
   * clearPanel happens.
   */
  public void fillPanel(String tspName)
  {
     clearPanel();
     if (_tsAttributeSet != null)
     {
        TimeSeriesIconLayerItem tsp = _tsAttributeSet.getLayerItem(tspName);
        fillPanel(tsp);
     }

  } // end fillPanel

  /**
   * Copies one item into the controls; a null item leaves them unchanged. An empty or null
   * template name clears the template selection rather than leaving the previous item's choice.
   */
  protected void fillPanel(TimeSeriesIconLayerItem tsp)
  {
    if (tsp == null)
      return;

    layerNameCombo.setSelectedItem(tsp);
    layerDescTxt.setText(tsp.description);

    String template = tsp.templateName;

    if ((template != null) && (template.length() > 0))
    {
      Identifier id = new Identifier(template);
      templateNameCombo.setSelectedItem(id);
    }
    else
      templateNameCombo.setSelectedIndex(-1);

    // All three are cleared first so a bit that is not set leaves its box unchecked instead of
    // keeping the previous item's state. For example, moduleState 6 checks Data Visualization (2)
    // and Model Interface (4) only.
    dataAcqCheckBox.setSelected(false);
    dataVisCheckBox.setSelected(false);
    modelInterfaceCheckBox.setSelected(false);

    if ((tsp.moduleState & 1) > 0)
      dataAcqCheckBox.setSelected(true);

    if ((tsp.moduleState & 2) > 0)
      dataVisCheckBox.setSelected(true);

    if ((tsp.moduleState & 4) > 0)
      modelInterfaceCheckBox.setSelected(true);

    allLayersCheckBox.setSelected(tsp.visibleInAllLayers);

  } // end fillPanel

  /**
   * Opens a modal name dialog owned by this panel's window, a Dialog or a Frame as the constructor
   * needs. A cancel adds nothing. The new item only enters the combo and is selected; it reaches
   * the attribute set and the file only when savePanel runs.
   */
  public void newItem()
  {
    Window w = SwingUtilities.windowForComponent(this);

    NameDialog dialog;

    if (w instanceof Dialog)
      dialog = new NameDialog((Dialog)w,true);
    else
      dialog = new NameDialog((Frame)w,true);

    dialog.setTitle("New TimeSeries Icon Layer");
    dialog.setVisible(true);

    if (dialog.isCanceled())
      return;

    String name = dialog.getName();
    String desc = dialog.getDescription();

    TimeSeriesIconLayerItem item = new TimeSeriesIconLayerItem(name);
    item.description = desc;
    layerNameCombo.addItem(item);
    layerNameCombo.setSelectedItem(item);

  } // end newItem

  /**
   * Has no body, so calling it before a lookup in fillPanel(String) leaves the previous item's
   * values in the controls when no matching item is found.
   */
  void clearPanel()
  {
  } // end clearPanel

} // end class TimeSeriesIconLayersPanel
