package hec.map.streamAlignment;

import hec.gui.SelectorPanelEditor;

import java.awt.Frame;

/**
 * Editor of the junctions of a stream alignment, chosen by name (and described) in its selector.
 */
public class StreamJunctionEditor extends SelectorPanelEditor {
	public StreamJunctionEditor(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("Stream Junction Editor");
	}
}
