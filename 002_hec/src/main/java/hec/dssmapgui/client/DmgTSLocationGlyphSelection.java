/*
 * Manages the "Time Series Icons" entry in a map layer selection panel. The constructor looks up
 * that layer's model attribute set for the current mode and listens to it for changes, additions
 * and removals. The options popup gains an "Add" item that asks for a name, stores a new
 * TimeSeriesIconLayerItem in the attribute set, and saves both the layer config and the glyph's
 * location set. Right-clicking a layer row opens a menu that records the current map scale as that
 * layer's zoom-in or zoom-out limit, clears the limits, or opens the layers dialog. Add and remove
 * events rebuild the tree node from the attribute set.
 */
package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.dssmapgui.model.TimeSeriesIconLayerItem;
import hec.event.AttributeAddRemoveListener;
import hec.gui.NameDialog;
import hec.map.JLayerSelectionParent;
import hec.map.ManagerGlyphSelection;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.model.TSLocationSet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

/**
 *DmgTSLocationGlyphSelection Manages the TSMap.
 *
 */

 public class DmgTSLocationGlyphSelection extends ManagerGlyphSelection
				   implements AttributeAddRemoveListener {

	/**
	 * Created on first use by showOptionDialog and reused after that, so its form is refilled each
	 * time it is shown.
	 */
	TimeSeriesIconLayersDialog _dialog;
	private DmgTsLocationAttributeSet _tsAttributeSet;

	public DmgTSLocationGlyphSelection(
		      JLayerSelectionParent parent, JFrame parentFrame,
			  MapPanel mapPanel, MapGlyph glyph)
	{
		super(parent, parentFrame, mapPanel, glyph,
					   "Time Series Icons");
		ModeDrawingAttributeSet modeDas =
			ModeDrawingAttributeSet.getModeAttributeSet(
				ClientApp.app().frame().getCurrentMode().toString());

		// With no attribute set for the current mode, the layer checkbox is disabled and no
		// listeners are registered.
		if (modeDas == null) {
			System.out.println("DmgTSLocationGlyphSelection: Failed to find the " +
							   "module drawing attribute set");
			_layerShown.setEnabled(false);
			return;
		}
		_modelDas = modeDas.getModelAttributeSet("Time Series Icons");
		_modelDas.addAttributeChangedListener(this);
		_modelDas.addAttributeAddRemoveListener(this);
	}


	protected void addOptionsPopupMenu()
	{
		super.addOptionsPopupMenu();

		_popupMenu.addSeparator();
		JMenuItem addMenuItem = new JMenuItem("Add");
		addMenuItem.addActionListener(this);
		_popupMenu.add(addMenuItem);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() instanceof JMenuItem) {
			JMenuItem mi = (JMenuItem)e.getSource();
			// Only the "Add" item is handled here; every other menu action goes to the superclass.
			if (mi.getText().equals("Add")) {
				addTSLayer(null);
				return;
			}
		}

		super.actionPerformed(e);
	}

	public void addTSLayer(Window w)
	{
		// find parent frame
		if (w == null)
			w = w = SwingUtilities.windowForComponent(this);
		// The dialog's owner must match the window type, so a Dialog owner and a Frame owner use
		// different constructors.
		NameDialog dialog;
		if (w instanceof Dialog)
			dialog = new NameDialog((Dialog)w, true);
		else
			dialog = new NameDialog((Frame)w, true);
		dialog.setTitle("New Time Series Icon Layer");
		JPanel panel = new JPanel(new GridBagLayout());

		RmaJCheckBox allLayersCheckBox =
			new RmaJCheckBox("Add all Time Series Icon data sets to this layer");
		allLayersCheckBox.setMnemonic('A');
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		panel.add(allLayersCheckBox,gbc);

		dialog.setAccessoryPanel(panel);
		dialog.setVisible(true);
		// A cancelled dialog leaves the attribute set and both files unchanged.
		if (dialog.isCanceled())
			return;
		String name = dialog.getName();
		String desc = dialog.getDescription();
		TimeSeriesIconLayerItem item = new TimeSeriesIconLayerItem(name);
		item.description = desc;
		item.visibleInAllLayers = allLayersCheckBox.isSelected();
		// Assumes the model set is a DmgTsLocationAttributeSet; any other type throws
		// ClassCastException here.
		DmgTsLocationAttributeSet as =
		   (DmgTsLocationAttributeSet)_modelDas;
		as.addLayerItem(item);  // fires event
		// addLayerItem marks the set modified, so this write goes ahead even when the table was
		// empty before.
		as.writeFile();

		if (_glyph instanceof DmgTSLocationGlyph) {
			DmgTSLocationGlyph tsGlyph = (DmgTSLocationGlyph)_glyph;
			TSLocationSet tsSet = (TSLocationSet)tsGlyph.getMap();
			// The glyph's location set is saved to its own identifier as well as the layer config.
			tsSet.writeFile(tsSet.getIdentifier());
		}
	}

	/**
	 * Runs one action from the layer-row popup; m_maxMin selects the action and m_attribute names
	 * the layer.
	 */
	private class AttributeMenuListener implements ActionListener
	{
		String m_maxMin = null;
		String m_attribute = null;

		public AttributeMenuListener( String maxMin, String attrib )
		{
			m_maxMin = maxMin;
			m_attribute = attrib;
		}

		public void actionPerformed( ActionEvent e )
		{
			if (!(_glyph instanceof DmgTSLocationGlyph))
				return;
			TSGlobalProperties properties =
				((DmgTSLocationGlyph)_glyph).getProperties();
			// The current map scale is cut to an int before it is stored as a limit.
			int scale = (int)_glyph.getMapPanel().viewport().computeMapScale();

			// "MAX" and "PROPERTIES" match in any case but "MIN" must match exactly; any other
			// value, such as "REMOVE", falls through to clearing both limits.
			if ( m_maxMin.equalsIgnoreCase( "MAX" ) )
				properties.setMaximumScale( m_attribute, scale );
			else if ( m_maxMin.equals( "MIN" ) )
				properties.setMinimumScale( m_attribute, scale );
			else if ( m_maxMin.equalsIgnoreCase( "PROPERTIES" ) )
			{
				showOptionDialog( m_attribute );
				// Zooming by 1.0 keeps the view but redraws it, so the new settings take effect at
				// once.
				_mapPanel.zoomByFactor( 1.0 );	// check new properties
			}
			else
			{
				// The widest int range puts no scale limit on the layer, so it draws at every zoom
				// level.
				properties.setMinimumScale( m_attribute, Integer.MIN_VALUE );
				properties.setMaximumScale( m_attribute, Integer.MAX_VALUE );
				_mapPanel.zoomByFactor( 1.0 );
			}
		}
	}

	/**
	 * Shows the layer popup menu on a right click; double left clicks are ignored.
	 */
	public void attributeMouseClicked( MouseEvent e,
		ModelDrawingAttributeSet as, String attribute )
	{
		// A double left click returns here, before the right-button check below.
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() >= 2) {
			return;
		}
		if ( SwingUtilities.isRightMouseButton( e ) )
		{
			JPopupMenu pMenu = new JPopupMenu();

			JMenuItem menuItem = new JMenuItem( "Properties" );
			menuItem.addActionListener( new AttributeMenuListener( "PROPERTIES", attribute )  );
			pMenu.add( menuItem );

			pMenu.addSeparator();
			menuItem = new JMenuItem( "Set Scale for Zoom-in" );
			menuItem.addActionListener( new AttributeMenuListener( "MAX", attribute )  );
			pMenu.add( menuItem );

			menuItem = new JMenuItem( "Set Scale for Zoom-out" );
			menuItem.addActionListener( new AttributeMenuListener( "MIN", attribute )  );
			pMenu.add( menuItem );

			menuItem = new JMenuItem( "Remove Scale Factors" );
			menuItem.addActionListener( new AttributeMenuListener( "REMOVE", attribute )  );
			pMenu.add( menuItem );

			// The menu appears at the click point, relative to the component that got the click.
			pMenu.show( (Component) e.getSource(), e.getX(), e.getY() );
		}
	}

	/**
	 * Can this manager create and remove data sets from layers?
	 */
	public boolean canAddLayer()
	{
		return true;
	}

	public Object addLayer()
	{
		System.out.println("add layer time series groups");
		return null;
	}

	public boolean hasOptionDialog()
	{
		return true;
	}

	public void showOptionDialog()
	{
		// Passing null opens the dialog without preselecting a layer.
		showOptionDialog(null);
 	}

	private void showOptionDialog(String attribute)
	{
		if (_dialog == null)
			_dialog = new TimeSeriesIconLayersDialog(_parentFrame, true);
		_dialog.fillForm();
		if (attribute != null) {
			_dialog.selectLayer(attribute);
		}
		_dialog.setVisible(true);
		// Runs after setVisible returns and resets the tree node to the glyph's attribute set, so
		// any edits made in the dialog show up.
		_treeNode.setAttributeSet( _glyph.getAttributeSet() );
	}

	public void closeOptionDialog()
	{
		// Nothing happens if the dialog was never created or is already hidden.
		if (_dialog != null) {
			if (_dialog.isVisible())
				_dialog.setVisible(false);
		}
	}

	public void attributeAdded(String listName, Object attribute)
	{
		// The tree node is rebuilt from the full model set whatever the list name or attribute.
		_treeNode.setAttributeSet(_modelDas);
	}

	 public void attributeRemoved(String listName, Object attribute)
	{
		_treeNode.setAttributeSet(_modelDas);
	}

	/**
	 * Shows a popup with a single "TEST!" item on a right click.
	 */
	private class PopupMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				JPopupMenu pMenu = new JPopupMenu();
				pMenu.add(new JMenuItem("TEST!"));
				pMenu.show((Component) e.getSource(), e.getX(), e.getY());
			}
		}
	}

}
