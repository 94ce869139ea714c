package hec.event;

import hec.gui.PanelEditor;

/**
 * Told when an editor has saved.
 */
public interface SaveEventListener extends java.util.EventListener
{
	public void saveActionPerformed(PanelEditor editor);
}
