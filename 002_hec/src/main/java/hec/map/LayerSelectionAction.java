package hec.map;

import javax.swing.Action;

/**
 * An action in a layer selection row's popup menu; it acts on the row it is given.
 */
public interface LayerSelectionAction extends Action, Cloneable
{
	void setJLayerSelection(JLayerSelection selection);

	LayerSelectionAction clone();
}
