/*
 * Tab that draws one grid on a map panel filling the whole tab. fillPanel wraps the grid in a
 * SingleGrid, makes it the map's only layer, zooms to its extent and repaints, then keeps the map
 * viewport sized to the tab whenever the tab is resized or shown.
 */
package hec.dssgui.grid;

import hec.dssgui.AbstractGridInfoTab;
import hec.dssgui.SingleGrid;
import hec.heclib.grid.GridData;
import hec.map.MapPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import rma.swing.RmaInsets;
import rma.util.PrintUtilities;

public class GridDataMapPanel extends AbstractGridInfoTab {

	private MapPanel _mapPanel;

	private SingleGrid _map;

	public GridDataMapPanel() {
		super(new GridBagLayout());
		buildControls();
	}

	/**
	 * Adds the map panel that fills the whole tab.
	 */
	public void buildControls() {

		_mapPanel = new MapPanel();

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;

		add(_mapPanel, gbc);

	}

	/**
	 * fillPanel Shows the given grid on the map.
	 */
	@Override
	public void fillPanel(String pathStr, GridData gridData) {

		// A null grid leaves whatever map was shown before.
		if (gridData == null) {
			return;
		}

		_map = new SingleGrid(gridData, pathStr);
		List l = new ArrayList(1);
		l.add(_map);
		_mapPanel.resetManagerMaps(l);
		_mapPanel.setExtents(_map.getExtent(), false);
		_mapPanel.scale().setRegionExtents(_map.getExtent());
		_mapPanel.paintMap();

		// The viewport size is recomputed from the tab's current size, so it follows the tab as it
		// grows or shrinks.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				_mapPanel.viewport().setSize(getViewportSize());
				_mapPanel.resetScrollbars();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				_mapPanel.viewport().setSize(getViewportSize());
				_mapPanel.resetScrollbars();
			}
		});
	}

	protected Dimension getViewportSize() {
		// Subtracts the scroll bars, the tool panel and a fixed border from the tab size; an 800
		// by 600 tab with 16 pixel scroll bars and a 30 pixel tool panel gives 742 by 574.
		Dimension d = getSize();
		d.width -= _mapPanel.getVerticalScrollBarWidth();
		d.height -= _mapPanel.getHorizontalScrollBarHeight();
		d.width -= _mapPanel.getMapToolPanel().getWidth();
		d.width -= 12; // for border
		d.height -= 10;
		return d;
	}

	@Override
	public String getTabname() {
		return "Grid Display";
	}

	@Override
	public boolean print() {
		// Prints only the map viewport, not the tool panel or the scroll bars.
		PrintUtilities.printComponent(_mapPanel.viewport());
		return true;
	}
}
