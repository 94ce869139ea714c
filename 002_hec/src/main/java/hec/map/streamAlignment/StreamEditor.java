/*
 * Builds the reach editor on SelectorPanelEditor and adds one Stations tab. When a reach is shown,
 * fillPanel copies its upstream and downstream stations into two decimal fields. On save, saveForm
 * copies the selector's description onto the object and then runs the superclass save; savePanel
 * writes the stations back only if either value changed. setStationText relabels both fields.
 */
package hec.map.streamAlignment;

import hec.gui.AbstractEditorPanel;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;
import hec.model.StreamElement;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

/**
 * Editor of the reaches of a stream alignment: the reach is chosen (and named and described) in
 * the selector; a tab holds its upstream and downstream stations, labelled with the station text
 * the mode uses ("Station", "River Mile", ...).
 */
public class StreamEditor extends SelectorPanelEditor {
	/**
	 * One panel serves every reach; fillPanel overwrites its fields each time a reach is shown.
	 */
	private final StationPanel _stationPanel = new StationPanel();

	public StreamEditor(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("Stream Editor");
		addPanel(_stationPanel);
	}

	/** @param text the word stations are called by */
	public void setStationText(String text) {
		// For the text "River Mile" the labels read "Upstream River Mile:" and "Downstream River
		// Mile:", so callers pass the bare word.
		_stationPanel._upLabel.setText("Upstream " + text + ":");
		_stationPanel._downLabel.setText("Downstream " + text + ":");
	}

	public boolean saveForm(NamedType dobj) {
		// The description is copied only onto the item now selected in the selector, so saving any
		// other object never gives it that item's description.
		if (dobj != null && selectorPanel.getSelectedItem() == dobj)
			dobj.setDescription(selectorPanel.getDescription());
		return super.saveForm(dobj);
	}

	/** the stations of the reach */
	private static class StationPanel extends AbstractEditorPanel {
		final JLabel _upLabel = new JLabel("Upstream Station:");
		final JLabel _downLabel = new JLabel("Downstream Station:");
		final RmaJDecimalField _upField = new RmaJDecimalField(0, 12);
		final RmaJDecimalField _downField = new RmaJDecimalField(0, 12);

		StationPanel() {
			super(new GridBagLayout());
			add(_upLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));
			add(_upField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
			// Only the second row has vertical weight, so any extra height goes below it and both
			// rows stay at the top.
			add(_downLabel, new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));
			add(_downField, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
		}

		public String getTabname() {
			return "Stations";
		}

		public void fillPanel(NamedType dobj) {
			if (!(dobj instanceof StreamElement))
				return;
			StreamElement se = (StreamElement) dobj;
			_upField.setValue(se.getUpstreamStation());
			_downField.setValue(se.getDownstreamStation());
		}

		public boolean savePanel(NamedType dobj) {
			if (!(dobj instanceof StreamElement))
				return true;
			StreamElement se = (StreamElement) dobj;
			double up = _upField.getValue(), down = _downField.getValue();
			// Values are compared exactly, so saving a reach with unedited stations leaves it
			// unmarked as modified.
			if (up != se.getUpstreamStation() || down != se.getDownstreamStation()) {
				se.setStations(up, down);
				se.setModified(true);
			}
			return true;
		}
	}
}
